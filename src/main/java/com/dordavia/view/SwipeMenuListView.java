/*
 * Extends ListView so that a row wrapped as a SwipeMenuLayout can be swiped sideways to reveal a
 * menu. setAdapter wraps the caller's adapter. onTouchEvent tracks one active row and decides, for
 * each gesture, whether it is a horizontal swipe or a vertical scroll. Swipe events go to that row
 * and are cancelled for the ListView. Only one row's menu is open at a time, and touching another
 * row closes it first.
 */
package com.dordavia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	private int touchedPosition;		// 触摸选择的位置
	private float downX;				// 上一次按下的坐标
	private float downY;

	private int swipeState;				// 侧滑状态

	SwipeMenuLayout activeMenu;			// 活跃菜单 本列表中唯一一个

	MenuCreator menuCreator;						// 菜单构造类
	private SwipeMenuCallback swipeListener;		// 窗体的滑动监听
	OnMenuItemSelectedListener menuItemClickListener;		// 菜单项的点击监听

	private Interpolator closeInterpolator;			// 关闭侧滑时的插值器
	private Interpolator openInterpolator;
	
	private int verticalSlop = 5;						// 垂直滑动有效范围
	private int horizontalSlop = 3;						// 水平侧滑器滑动范围

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
				.getDisplayMetrics());
	}

	private void init() {
		// Each constructor runs init once, turning the dp slop defaults into pixels; at density 2,
		// for example, 3dp and 5dp become 6px and 10px.
		horizontalSlop = this.dpToPx(horizontalSlop);
		verticalSlop = this.dpToPx(verticalSlop);
		swipeState = 0;
	}

	public Interpolator getCloseInterpolator() {
		return closeInterpolator;
	}

	public Interpolator getOpenInterpolator() {
		return openInterpolator;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an active menu, only ACTION_DOWN needs the swipe logic, so every other event
		// goes straight to the ListView.
		if (ev.getAction() != MotionEvent.ACTION_DOWN && activeMenu == null) {
			return super.onTouchEvent(ev);
		}

		android.support.v4.view.MotionEventCompat.getActionMasked(ev);
		int action = ev.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				int oldPosition = touchedPosition;
				downX = ev.getX();
				downY = ev.getY();
				swipeState = 0;
				touchedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
				// A new press on the row whose menu is already open starts directly in swipe state
				// 1, so the menu can be dragged or closed; the event is consumed.
				if (touchedPosition == oldPosition
						&& activeMenu!=null && activeMenu.isOpen()) {		// 上一次有选择位置点，且菜单为打开状态
					swipeState = 1;
					activeMenu.handleTouch(ev);
					return true;
				}
				// A touch outside any row gives position -1, which puts the index out of range.
				// getChildAt then returns null, leaving no active menu.
				View touchedView = getChildAt(touchedPosition - getFirstVisiblePosition());
				if (activeMenu != null && activeMenu.isOpen()) {
					activeMenu.close();
					activeMenu = null;
					return super.onTouchEvent(ev);					// 关闭后中断之前动作
				}
				if (touchedView instanceof SwipeMenuLayout) {		// 仅当项为SwipeMenuLayout时作为活跃菜单
					activeMenu = (SwipeMenuLayout) touchedView;
				} else {
					activeMenu = null;
				}
				if (activeMenu != null) {
					activeMenu.handleTouch(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (swipeState == 1) {												// 侧滑状态下抬起
					if (activeMenu != null) {
						activeMenu.handleTouch(ev);
						if (!activeMenu.isOpen()) {
							// Resetting the position stops the next press on this row from being
							// treated as a touch on an open menu.
							touchedPosition = -1;
							activeMenu = null;
						}
					}
					// Turning the release into a cancel stops the ListView from firing an item
					// click after a swipe.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(ev);
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = Math.abs((ev.getY() - downY));
				float dx = Math.abs((ev.getX() - downX));
				if (swipeState == 1) {
					if (activeMenu != null) {
						activeMenu.handleTouch(ev);
					}
					// 更新子项Selector的状态
					ListView listView = this;
					Drawable d = listView.getSelector();
					d.setState(new int[] { 0 });

					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(ev);
					return true;
				}
				if (swipeState == 0) {
					// Vertical movement is checked first, so a diagonal move past both slops
					// counts as scrolling (state 2), and the rest of that gesture never reaches
					// the menu. With slops of 6px and 10px, dx 8 and dy 4 make it a swipe.
					if (Math.abs(dy) > verticalSlop) {
						swipeState = 2;
					} else if (dx > horizontalSlop) {
						swipeState = 1;
						if (swipeListener != null) {
						}
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 用侧滑菜单适配器包装传入的适配器
	 *
	 * @param adapter
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new SwipeMenuListAdapter(this, getContext(), adapter));
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		closeInterpolator = interpolator;
	}

	public void setMenuCreator(MenuCreator menu) {
		this.menuCreator = menu;
	}

	public void setOnMenuItemClickListener(OnMenuItemSelectedListener listener) {
		menuItemClickListener = listener;
	}

	public void setOnSwipeListener(SwipeMenuCallback swipeListener) {
		this.swipeListener = swipeListener;
	}

	public void setOpenInterpolator(Interpolator interpolator) {
		openInterpolator = interpolator;
	}
}
