/*
 * Static loading dialogs: a tip dialog with an animated image and text, and an image dialog whose
 * cancel flags the caller chooses. showTip and showImage create or reuse the matching static
 * dialog and start the image's frame animation when they show it. Both install a dismiss listener
 * that calls dismissAll, so closing either dialog closes both.
 */
package com.dordavia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.iface.R;

/**
 * Each dialog kind is a single static instance. It is reused until dismissAll clears it (the image
 * dialog also until a call passes another context), so the context and flags from the first call
 * stay in effect.
 */
public final class LoadingDialog extends Dialog {
    private static ImageView imageView;

    /**
     * Shared by both dialogs and overwritten by each show call, so dismissAll stops whichever
     * animation was loaded last.
     */
    private static AnimationDrawable animation;

    private static Dialog circleTipDialog;

    private static Dialog imaDialog;

    private static Dialog baseDialog;

    private boolean canceledOnTouchOutside;

    private boolean cancelable;

    /**
     * Tip dialog: the back key cancels it, but a touch outside does not.
     */
    private LoadingDialog(Context context) {
        super(context, R.style.My90ImaDialog);
        this.canceledOnTouchOutside = false;
        this.cancelable = true;
        setContentView(R.layout.dialog_circle_tip);
    }

    /**
     * Image dialog; the flags are stored here and applied in onCreate.
     */
    private LoadingDialog(Context context, boolean canceledOnTouchOutside, boolean cancelable) {
        super(context, R.style.MyImaDialog);
        this.canceledOnTouchOutside = false;
        this.cancelable = false;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.cancelable = cancelable;
        setContentView(R.layout.dialog_ima);
    }

    /**
     * Dismisses and clears each static dialog, so the next show call builds a new one.
     */
    public static void dismissAll() {
        if (baseDialog != null) {
            baseDialog.dismiss();
            baseDialog = null;
            if (animation != null) {
                animation.stop();
            }
        }
        if (imaDialog != null) {
            imaDialog.dismiss();
            imaDialog = null;
            if (animation != null) {
                animation.stop();
            }
        }
        if (circleTipDialog != null) {
            circleTipDialog.dismiss();
            circleTipDialog = null;
            if (animation != null) {
                animation.stop();
            }
        }
    }

    public static void showLoading(Context context) {
        showImage(context, false, true, null);
    }

    public static void showTip(Context context, int textRes) {
        if (circleTipDialog == null) {
            circleTipDialog = new LoadingDialog(context);
        }
        imageView = (ImageView) circleTipDialog.findViewById(R.id.circleImage);
        TextView txtTip = (TextView) circleTipDialog.findViewById(R.id.txtTip);
        // Passing -1 keeps the text set in the layout.
        if (textRes != -1) {
            String textStr = context.getResources().getString(textRes);
            txtTip.setText(textStr);
        }

        animation = (AnimationDrawable) imageView.getDrawable();
        // Shows only for an Activity that isn't finishing and a dialog not already visible; the
        // cast makes any non-Activity context throw.
        if ((context != null) && (!((Activity) context).isFinishing()) && (circleTipDialog != null)
                && (!circleTipDialog.isShowing())) {
            circleTipDialog.show();
            if (animation != null)
                animation.start();
        }
        circleTipDialog.setOnDismissListener(new DefaultDismissListener());
    }

    public static void showWithCallback(Context context, boolean canceledOnTouchOutside,
            boolean cancelable, LoadingDismissCallback callback) {
        showImage(context, canceledOnTouchOutside, cancelable, callback);
    }

    public static void showImage(Context context, boolean canceledOnTouchOutside,
            boolean cancelable, LoadingDismissCallback callback) {
        // Dialog wraps the given context, so its base context is the one compared: a call from
        // another Activity builds a new dialog with the new flags.
        if (imaDialog == null
                || ((ContextWrapper) imaDialog.getContext()).getBaseContext() != context) {
            imaDialog = new LoadingDialog(context, canceledOnTouchOutside, cancelable);
        }
        imageView = (ImageView) imaDialog.findViewById(R.id.image);
        animation = (AnimationDrawable) imageView.getDrawable();
        if ((context != null) && (!((Activity) context).isFinishing()) && (imaDialog != null)
                && (!imaDialog.isShowing())) {
            imaDialog.show();
            if (animation != null)
                animation.start();
        }
        // Replaces any earlier listener, so only the latest call's callback runs on dismissal.
        imaDialog.setOnDismissListener(new CallbackDismissListener(callback));
    }

    /**
     * Applies the flags given to the constructor when the dialog is first created.
     */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setCancelable(this.cancelable);
        super.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
    }
}
