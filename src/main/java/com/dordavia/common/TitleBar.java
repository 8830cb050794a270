/*
 * Static helpers that set up a shared title bar layout found in an activity or in a given view.
 * The bar has left text and an icon, right text and an icon, and a clickable right area. Most
 * helpers pass through to fillTitleBar, which takes string resource IDs, or fillTitleBarTextSub,
 * which takes plain strings. Both look up left_txt, left_img, right_txt, right_img and
 * title_right, so the layout needs all five IDs. When no left listener is given, left clicks call
 * the activity's back handling; setLeftTitle only updates the left text.
 */
package com.dordavia.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

public final class TitleBar
{

    /**
     * Shows the left text from res with the back icon, hides the right text and image, and
     * attaches no right listener.
     */
    public static void showTitleBar(Activity activity, View mView, int res)
    {
        fillTitleBar(activity, mView, res, null, -1, 0, null);
    }
    
    /**
     * Like showTitleBar, but shows the right image resId and puts the listener on the right area.
     */
    public static void showTitleBarWithRight(Activity activity, View mView, int res, int resId, View.OnClickListener onclicklistener)
    {
    	fillTitleBar(activity, mView, res, null, -1, resId, onclicklistener);
    }

    /**
     * leftTextRes and rightTextRes set to -1 hide the left and right text. resId 0 hides the
     * right image.
     */
    @SuppressLint({"CutPasteId"})
    public static void fillTitleBar(Activity activity, View mView, int leftTextRes, View.OnClickListener onclicklistener, int rightTextRes, int resId, android.view.View.OnClickListener onclicklistener2)
    {
        View view;
        TextView textview;
        ImageView imageview;
        LinearLayout linearlayout;
        // With no view given, the first child of android.R.id.content is taken as the root to
        // search, so the bar must sit inside the activity's own layout.
        if(mView == null)
        {
            view = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        } else
        {
            view = mView;
        }
        textview = (TextView)view.findViewById(R.id.left_txt);
        if(leftTextRes != -1)
        {
            textview.setVisibility(View.VISIBLE);
            textview.setText(activity.getResources().getString(leftTextRes));
        } else
        {
            textview.setVisibility(View.GONE);
        }
        // The left image is shown with the back icon whatever leftTextRes is. Both left views then
        // share the given listener, or each gets its own listener that calls the activity's back
        // press.
        imageview = (ImageView)view.findViewById(R.id.left_img);
        imageview.setVisibility(View.VISIBLE);
        imageview.setImageResource(R.drawable.icon_titlebar_back);
        ((TextView)view.findViewById(R.id.left_txt)).setOnClickListener(onclicklistener != null ? onclicklistener : new TitleBackListener(activity));
        ((ImageView)view.findViewById(R.id.left_img)).setOnClickListener(onclicklistener != null ? onclicklistener : new BackButtonListener(activity));
        
        //右边
        textview = (TextView)view.findViewById(R.id.right_txt);
        if(rightTextRes != -1)
        {
            textview.setVisibility(View.VISIBLE);
            textview.setText(activity.getResources().getString(rightTextRes));
        } else
        {
            textview.setVisibility(View.GONE);
        }
        imageview = (ImageView)view.findViewById(R.id.right_img);
        if(resId != 0)
        {
            imageview.setVisibility(View.VISIBLE);
            imageview.setImageResource(resId);
        } else
        {
            imageview.setVisibility(View.GONE);
        }
        linearlayout = (LinearLayout)view.findViewById(R.id.title_right);
        // The right listener is set only when non-null, so passing null keeps any listener set
        // earlier on title_right.
        if(onclicklistener2 != null)
        {
            linearlayout.setOnClickListener(onclicklistener2);
        }
    }
    
    /**
     * Right text only: the right image is hidden because resId is passed as 0.
     */
    public static void fillTitleBarRightClick(Activity activity, View mView, int leftTextRes, View.OnClickListener onclicklistener, int rightTextRes, android.view.View.OnClickListener onclicklistener2)
    {
    	fillTitleBar(activity, mView, leftTextRes, onclicklistener, rightTextRes, 0, onclicklistener2);
    }

    /**
     * String left text with the back icon, default back clicks on the left, no right text, and an
     * optional right image and listener.
     */
    public static void showTitleBarText(Activity activity, View mView, String text, int resId, android.view.View.OnClickListener onclicklistener)
    {
        fillTitleBarTextSub(activity, mView, text, R.drawable.icon_titlebar_back, (android.view.View.OnClickListener)null, (String)null, resId, onclicklistener);
    }
	/**
	 * Like showTitleBarText, but the caller chooses the left icon and left listener.
	 */
	public static void fillTitleBarText(Activity activity, View mView, String text, int res, android.view.View.OnClickListener onclicklistener, int resId, android.view.View.OnClickListener onclicklistener2)
	{
		fillTitleBarTextSub(activity, mView, text, res, onclicklistener, null, resId, onclicklistener2);
	}

	@SuppressLint("CutPasteId")
	public static void fillTitleBarTextSub(Activity activity, View mView, String text, int res, android.view.View.OnClickListener onclicklistener, String title, int resId, android.view.View.OnClickListener onclicklistener2)
	{
        View view;
        TextView textview;
        ImageView imageview;
        LinearLayout linearlayout;
        if(mView == null)
        {
            view = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        } else
        {
            view = mView;
        }
        textview = (TextView)view.findViewById(R.id.left_txt);
        // Here, text that AppUtils.isEmpty judges empty hides the left text, instead of the -1
        // rule, and res 0 hides the left icon.
        if(!AppUtils.isEmpty(text))
        {
            textview.setVisibility(View.VISIBLE);
            textview.setText(text);
        } else
        {
            textview.setVisibility(View.GONE);
        }
        imageview = (ImageView)view.findViewById(R.id.left_img);
        if(res != 0)
        {
            imageview.setVisibility(View.VISIBLE);
            imageview.setImageResource(res);
        } else
        {
            imageview.setVisibility(View.GONE);
        }
        ((TextView)view.findViewById(R.id.left_txt)).setOnClickListener(onclicklistener != null ? onclicklistener : new TitleBackListener(activity));
        ((ImageView)view.findViewById(R.id.left_img)).setOnClickListener(onclicklistener != null ? onclicklistener : new ToolbarBackListener(activity));
        textview = (TextView)view.findViewById(R.id.right_txt);
        if(!AppUtils.isEmpty(title))
        {
            textview.setVisibility(View.VISIBLE);
            textview.setText(title);
        } else
        {
            textview.setVisibility(View.GONE);
        }
        imageview = (ImageView)view.findViewById(R.id.right_img);
        if(resId != 0)
        {
            imageview.setVisibility(View.VISIBLE);
            imageview.setImageResource(resId);
        } else
        {
            imageview.setVisibility(View.GONE);
        }
        linearlayout = (LinearLayout)view.findViewById(R.id.title_right);
        if(onclicklistener2 != null)
        {
            linearlayout.setOnClickListener(onclicklistener2);
        }
    }

	/**
	 * Adds a right-side text, title, to the back-icon layout of showTitleBarText.
	 */
	public static void showTitleBarSubtitle(Activity activity, View mView, String text, String title, int resId, android.view.View.OnClickListener onclicklistener)
	{
		fillTitleBarTextSub(activity, mView, text, R.drawable.icon_titlebar_back, null, title, resId, onclicklistener);
	}

	/**
	 * Changes only the left text of a bar that is already set up; there is no activity fallback,
	 * so mView must not be null.
	 */
	public static void setLeftTitle(View mView, String str)
	{
		TextView textview;
		textview = (TextView)mView.findViewById(R.id.left_txt);
		if(!AppUtils.isEmpty(str))
		{
			textview.setVisibility(View.VISIBLE);
			textview.setText(str);
		} else
		{
			textview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resolves res to a string first, so the left text is shown unless that string is empty.
	 */
	public static void fillTitleBarResId(Activity activity, View mView, int res, android.view.View.OnClickListener onclicklistener, int resId, android.view.View.OnClickListener onclicklistener2)
	{
		fillTitleBarTextSub(activity, mView, activity.getResources().getString(res), R.drawable.icon_titlebar_back, onclicklistener, (String)null, resId, onclicklistener2);
	}

}
