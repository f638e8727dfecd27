// Stand-in for the TopNewGrid channel editor's drag grid (not served by any registry): a GridView
// as tall as all its rows (it sits in a ScrollView). A tap is an item click; a long press picks an
// item up (not the first, fixed one) to follow the finger: dropped on another item (not the
// first) it moves there, dropped outside the grid it goes to the OnItemRemoveListener.
package com.example.topnewgrid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.topnewgrid.adapter.DragAdapter;

public class DragGrid extends GridView {

	public interface OnItemRemoveListener {
		void ItemRemove(AdapterView<?> parent, View view, int position, int x, int y);
	}

	private OnItemRemoveListener onItemRemoveListener;
	private View dragView;
	private int dragPosition;
	private float downRawX, downRawY;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					return false;
				}
				dragView = view;
				dragPosition = position;
				view.setAlpha(0.6f);
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	public void setOnItemRemoveListener(OnItemRemoveListener listener) {
		onItemRemoveListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downRawX = ev.getRawX();
				downRawY = ev.getRawY();
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationX(ev.getRawX() - downRawX);
			dragView.setTranslationY(ev.getRawY() - downRawY);
			break;
		case MotionEvent.ACTION_UP:
			drop((int) ev.getX(), (int) ev.getY(), (int) ev.getRawX(), (int) ev.getRawY());
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	private void drop(int x, int y, int rawX, int rawY) {
		View view = dragView;
		int from = dragPosition;
		endDrag();
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			if (onItemRemoveListener != null) {
				onItemRemoveListener.ItemRemove(this, view, from, rawX, rawY);
			}
		} else {
			int to = pointToPosition(x, y);
			if (to > 0 && to != from) {
				((DragAdapter) getAdapter()).exchange(from, to);
			}
		}
	}

	private void endDrag() {
		dragView.setTranslationX(0);
		dragView.setTranslationY(0);
		dragView.setAlpha(1f);
		dragView = null;
	}
}
