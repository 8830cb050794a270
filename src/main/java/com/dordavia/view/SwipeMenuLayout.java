/*
 * Row container that slides its content view left to reveal a menu strip parked just past its
 * right edge. Callers pass MotionEvents to handleTouch, which drags both views together through
 * offsetContent. On release the row opens if SwipeGestureListener flagged a fling or the drag
 * passed half the menu width, and closes otherwise. Opening and closing run on separate scrollers
 * that computeScroll drives, choosing one by state. offsetContent clamps every offset to between 0
 * and the menu width.
 */
package com.dordavia.view;

import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public final class SwipeMenuLayout extends FrameLayout {
    private int position;
    /**
     * X of the last ACTION_DOWN; move and up events measure the drag from it.
     */
    private int downX;
	android.support.v4.widget.ScrollerCompat closeScroller;
	private android.support.v4.widget.ScrollerCompat openScroller;
    /**
     * Content offset when close started; computeScroll subtracts the close scroller's progress
     * from it.
     */
    private int scrollStart;
    private android.support.v4.view.GestureDetectorCompat gestureDetector;
    /**
     * SwipeGestureListener sets this on a qualifying fling, and each down event clears it.
     */
    boolean flung; 
    /**
     * 0 means closed and 1 means open; isOpen, handleTouch and computeScroll read it.
     */
    int state = 0;
    private GestureDetector.OnGestureListener gestureListener;
    /**
     * Field initializers run after the FrameLayout constructor, so getContext works here. The
     * thresholds are 15 dp of travel and -500 dp/s, negative because leftward velocity is
     * negative.
     */
    int flingDistance = dpToPx(15);
    int flingVelocity = -dpToPx(500);
    private SwipeMenuItemView menuView;
    private View contentView;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;
    
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }
    
    public SwipeMenuLayout(View contentView,SwipeMenuItemView menuView,Interpolator closeInterpolator, Interpolator openInterpolator)
    {
    	super(contentView.getContext());
    	this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        this.contentView = contentView;
        this.menuView = menuView;
        this.menuView.setLayout(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the list's width and wraps
        // its height.
        setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        gestureListener = new SwipeGestureListener(this);
        gestureDetector = new android.support.v4.view.GestureDetectorCompat(getContext(), gestureListener);
        
        // A null interpolator falls back to the scroller's default one.
        if (this.closeInterpolator != null)
        	closeScroller = android.support.v4.widget.ScrollerCompat.create(getContext(), this.closeInterpolator);
        else 
        	closeScroller = android.support.v4.widget.ScrollerCompat.create(getContext());
        
		if (this.openInterpolator != null)
			openScroller = android.support.v4.widget.ScrollerCompat.create(getContext(), this.openInterpolator);
		else
			openScroller = android.support.v4.widget.ScrollerCompat.create(getContext());
		this.contentView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
		if (this.contentView.getId() <= 0)
		{
			this.contentView.setId(1);
		}
		this.menuView.setId(2);
		this.menuView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
		addView(this.contentView);
		addView(this.menuView);
    }
    
    /**
     * Shifts the content left by offset pixels and lays the menu directly to its right. Example:
     * with a 200 px menu and 1080 px content, an offset of 250 clamps to 200, so the content spans
     * -200 to 880 and the menu 880 to 1080. An offset of -30 clamps to 0, which restores the
     * closed layout.
     */
    final void offsetContent(int offset)
    {
    	int i = 0;
    	i = offset;
    	if (i > menuView.getWidth())
    		i = menuView.getWidth();
    	if (i < 0)
    		i = 0;
    	int j = contentView.getWidth();
        contentView.layout(-i, contentView.getTop(), j - i, getMeasuredHeight());
        menuView.layout(j - i, menuView.getTop(), j + menuView.getWidth() - i, menuView.getBottom());
    }

    public final boolean isOpen()
    {
    	return this.state == 1;
    }
    
    public final boolean handleTouch(MotionEvent event)
    {
        // The detector sees each event first, so a fling detected on ACTION_UP has already set
        // flung when the case below reads it.
        gestureDetector.onTouchEvent(event);
        
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        	downX = (int) event.getX();
            flung = false;
            break;
        case MotionEvent.ACTION_MOVE:
        	// Positive means a leftward drag. When the row is already open the menu width is
        	// added, so with a 200 px menu a 50 px rightward move gives -50 + 200 = 150.
        	int dis = (int) (downX - event.getX());
        	if (state == 1)
        		dis += menuView.getWidth();
            offsetContent(dis);
			break;
        case MotionEvent.ACTION_UP:
        	// With a 200 px menu, a drag without a fling must exceed 100 px leftward to open the
        	// row.
        	if (flung || (downX - event.getX() > menuView.getWidth() / 2))
        	{
        		state = 1;
        		// The open scroller runs from the current offset to that offset plus the menu
        		// width, and offsetContent clamps the overshoot. Example: from 120 with a 200 px
        		// menu the scroller goes to 320, but the content stops at 200.
        		int distance = -contentView.getLeft();
        		int dx = menuView.getWidth();
        		openScroller.startScroll(distance, 0, dx, 0, 350);
        		postInvalidate();
        	}
        	else
        	{
        		close();
        		// Only a release that ends in closing makes handleTouch return false.
        		return false;
        	}
        	break;
        default:
        	break;
        }
        return true;
    }
    
    /**
     * Also called by SwipeMenuListAdapter after a menu item is handled. The scroller counts from 0
     * up to start and computeScroll applies start minus that count, so a start of 200 moves the
     * offset from 200 down to 0.
     */
    public final void close()
    {
        state = 0;
        int start = -contentView.getLeft();
        scrollStart = start;
        closeScroller.startScroll(0, 0, start, 0, 350);
        postInvalidate();
    }
    
    public final void computeScroll()
    {
    	// state picks the scroller, so calling close during an open animation stops the content
    	// from following openScroller.
    	if (state == 1)
    	{
    		if (openScroller.computeScrollOffset())
    		{
    			int oldX = openScroller.getCurrX();
    			offsetContent(oldX);
    			// Each step applies the scroller's current value and posts another invalidate, so
    			// the framework calls computeScroll again until the scroller finishes.
    			postInvalidate();
    		}
    	}
    	else if (closeScroller.computeScrollOffset())
        {
            offsetContent(scrollStart - closeScroller.getCurrX());
            postInvalidate();
        }
    }

    public final View getContentView()
    {
    	return contentView;
    }

    public final SwipeMenuItemView getMenuView()
    {
    	return menuView;
    }

    public final int getPosition() 
    {
        return position;
    }

    protected final void onAttachedToWindow() 
    {
        super.onAttachedToWindow();
    }

    protected final void onLayout(boolean changed, int l, int t, int r, int b) 
    {
    	// Closed layout: the content fills the measured width and the menu sits just past the
    	// right edge at the content's height. Each layout pass puts both views back in this
    	// position, whatever the current offset.
    	int contentLeft = 0;
    	int menuLeft = getMeasuredWidth();
    	int contentWidth = getMeasuredWidth();
    	int contentHight = contentView.getMeasuredHeight();;
    	int itemWidth = menuView.getMeasuredWidth();
        contentView.layout(contentLeft, 0, contentWidth, contentHight);
        menuView.layout(menuLeft, 0, menuLeft + itemWidth, contentHight);
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu is measured again with an unspecified width, so it takes its natural width, and
        // with exactly the row's measured height.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY);
		menuView.measure(width, height);
    }

    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public final boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    public final void setMenuHeight(int measuredHeight) {
    	Log.d("byz", "pos = " + position + ", height = " + measuredHeight);
        // The menu's existing params are changed in place and set again only when the height
        // differs, which requests a new layout; an equal height does nothing.
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams)menuView.getLayoutParams();
        if (params.height != measuredHeight) 
        {
        	params.height = measuredHeight;
            menuView.setLayoutParams(menuView.getLayoutParams());
        }
    }

    public final void setPosition(int position) 
    {
        this.position = position;
        // Keeps the menu strip's position in step with the row, so a menu click reports this row.
        menuView.setPosition(position);
    }
}
