package com.meldemex.mumbuy.pagemove;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that sits inside other scrolling views. A horizontal drag keeps its parents from
 * intercepting the gesture; a tap (down and up without moving past the touch slop) calls
 * onSingleTouch. TouchCall(true) is called when a touch starts and TouchCall(false) when it ends or
 * is cancelled.
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();

		void TouchCall(boolean flag);
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;
	private boolean moved;
	private int touchSlop;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			if (onSingleTouchListener != null) {
				onSingleTouchListener.TouchCall(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (dx > touchSlop || dy > touchSlop) {
				moved = true;
			}
			// Once the drag is horizontal the parents stay out of it until the gesture ends.
			if (dx > dy) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (onSingleTouchListener != null) {
				onSingleTouchListener.TouchCall(false);
				if (!moved) {
					onSingleTouchListener.onSingleTouch();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (onSingleTouchListener != null) {
				onSingleTouchListener.TouchCall(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
