// Stand-in for the PinterestLikeAdapterView library's MultiColumnListView (not served by any
// registry): header views across the full width, then the adapter's items in two staggered
// columns (each item goes under the shorter column). Item views are reused by view type when the
// data changes; item clicks give positions that count the headers.
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiColumnListView extends PLA_AbsListView {
	private static final int COLUMNS = 2;

	private final LinearLayout headers;
	private final Columns columns;
	private ListAdapter adapter;
	private final Map<Integer, List<View>> scrap = new HashMap<Integer, List<View>>();
	private int selection = -1, selectionTop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public MultiColumnListView(Context context) {
		super(context);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		headers = new LinearLayout(context);
		headers.setOrientation(LinearLayout.VERTICAL);
		columns = new Columns(context);
		body.addView(headers, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		body.addView(columns, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addHeaderView(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		headers.addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
	}

	public int getHeaderViewsCount() {
		return headers.getChildCount();
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		scrapItems();
		// views of the old adapter are not reused by the new one
		scrap.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/** The list keeps no drawing cache, so there is nothing to tint. */
	public void setCacheColorHint(int color) {
	}

	/** Scrolls so that the view at position (headers counted) is y pixels below the top. */
	public void setSelectionFromTop(int position, int y) {
		selection = position;
		selectionTop = y;
		if (!isLayoutRequested()) {
			applySelection();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (selection >= 0) {
			applySelection();
		}
	}

	private void applySelection() {
		View v = viewAt(selection);
		selection = -1;
		if (v != null) {
			scrollTo(0, topOf(v) - selectionTop);
		}
	}

	@Override
	public int getCount() {
		return getHeaderViewsCount() + (adapter == null ? 0 : adapter.getCount());
	}

	@Override
	public int getFirstVisiblePosition() {
		for (int i = 0; i < getCount(); i++) {
			if (isVisible(viewAt(i))) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getLastVisiblePosition() {
		for (int i = getCount() - 1; i >= 0; i--) {
			if (isVisible(viewAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/** The header or item cell at a position counting the headers. */
	private View viewAt(int position) {
		int h = getHeaderViewsCount();
		if (position < h) {
			return headers.getChildAt(position);
		}
		return columns.getChildAt(position - h);
	}

	private int topOf(View v) {
		return ((View) v.getParent()).getTop() + v.getTop();
	}

	private boolean isVisible(View v) {
		if (v == null || v.getVisibility() == GONE || getHeight() == 0) {
			return false;
		}
		int top = topOf(v);
		int bottom = top + v.getHeight();
		// a zero-height view counts while it sits inside the window
		return top < getScrollY() + getHeight() && Math.max(bottom, top + 1) > getScrollY();
	}

	/** Moves every item view to the scrap heap, keyed by its view type. */
	private void scrapItems() {
		for (int i = 0; i < columns.getChildCount(); i++) {
			Cell cell = (Cell) columns.getChildAt(i);
			View item = cell.getChildAt(0);
			cell.removeAllViews();
			if (cell.type >= 0) {
				List<View> list = scrap.get(cell.type);
				if (list == null) {
					list = new ArrayList<View>();
					scrap.put(cell.type, list);
				}
				list.add(item);
			}
			if (recyclerListener != null) {
				recyclerListener.onMovedToScrapHeap(item);
			}
		}
		columns.removeAllViews();
	}

	/** Rebuilds the item cells from the adapter, reusing scrapped views of the same type. */
	private void fill() {
		scrapItems();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = adapter.getItemViewType(i);
			List<View> list = type >= 0 ? scrap.get(type) : null;
			View convert = list != null && !list.isEmpty() ? list.remove(list.size() - 1) : null;
			View item = adapter.getView(i, convert, this);
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			Cell cell = new Cell(getContext(), i, type);
			cell.addView(item, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
			columns.addView(cell);
		}
	}

	/** Holds one item view; a tap on it is an item click. */
	private class Cell extends FrameLayout implements View.OnClickListener {
		final int position, type;
		int column, top;

		Cell(Context context, int position, int type) {
			super(context);
			this.position = position;
			this.type = type;
			setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			performItemClick(getChildAt(0), getHeaderViewsCount() + position, adapter.getItemId(position));
		}
	}

	/** Lays cells out in equal-width columns, each cell under the shortest column so far. */
	private class Columns extends ViewGroup {
		Columns(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int columnWidth = width / COLUMNS;
			int[] heights = new int[COLUMNS];
			for (int i = 0; i < getChildCount(); i++) {
				Cell cell = (Cell) getChildAt(i);
				if (cell.getVisibility() == GONE) {
					continue;
				}
				cell.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int column = 0;
				for (int c = 1; c < COLUMNS; c++) {
					if (heights[c] < heights[column]) {
						column = c;
					}
				}
				cell.column = column;
				cell.top = heights[column];
				heights[column] += cell.getMeasuredHeight();
			}
			int height = 0;
			for (int c = 0; c < COLUMNS; c++) {
				height = Math.max(height, heights[c]);
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int columnWidth = (r - l) / COLUMNS;
			for (int i = 0; i < getChildCount(); i++) {
				Cell cell = (Cell) getChildAt(i);
				if (cell.getVisibility() != GONE) {
					int left = cell.column * columnWidth;
					cell.layout(left, cell.top, left + cell.getMeasuredWidth(), cell.top + cell.getMeasuredHeight());
				}
			}
		}
	}
}
