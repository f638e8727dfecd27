/*
 * Lets the user move tab entries between a draggable grid of chosen tabs and a list of reserve
 * tabs, and mirrors each move into the table behind TypeDbAdapter. setData must run after findID,
 * because it attaches the two adapters to the views found there, and both onItemClick and
 * ItemRemove use those adapters. A move first adds the entry to the target adapter while that
 * adapter is set not visible. After a 50 ms delay it makes the target visible, removes the entry
 * from the source adapter and inserts or deletes the database row. The isMove flag makes clicks
 * return early while a delayed move from a click is pending.
 */
package com.meldemex.mumbuy.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.database.TypeDbAdapter;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.rewriteview.MyListView;
import com.example.topnewgrid.adapter.DragAdapter;
import com.example.topnewgrid.adapter.OtherAdapter;
import com.example.topnewgrid.view.DragGrid;

import java.util.List;

public class PopupMain extends BaseContent implements AdapterView.OnItemClickListener,
		DragGrid.OnItemRemoveListener {

	private ScrollView scrollView;
	private DragGrid userGridView;
	private MyListView myListView;
	/**
	 * Adapter of the grid that holds the chosen tabs; created in setData.
	 */
	DragAdapter userAdapter;
	/**
	 * Adapter of the list that holds the reserve tabs; created in setData.
	 */
	OtherAdapter otherAdapter;
	/**
	 * True from the moment a click schedules a move until its delayed runnable ends; ItemRemove
	 * neither reads nor sets it.
	 */
	boolean isMove = false;

	private TypeDbAdapter mDbAdapter;

	public PopupMain(BaseActivity activity, int resourceID) {
		super(activity, resourceID);
	}

	@Override
	public void findID() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		myListView = (MyListView) findViewById(R.id.myListView);

	}

	@Override
	public void Listener() {
		// Only the list listener is set here; the grid's click and remove listeners are attached
		// in setData, once its adapter exists.
		myListView.setOnItemClickListener(this);

	}

	@Override
	public void InData() {
		mDbAdapter = new TypeDbAdapter(activity);
		myListView.setFocusable(false);
		scrollView.scrollTo(0, 0);

	}

	/**
	 * GRIDVIEW对应的ITEM移除监听接口
	 */
	@Override
	public void ItemRemove(AdapterView<?> parent, View view, final int position,
			final int x, final int y) {
		// Position 0 is never moved, by removal or by click, so the first chosen tab always stays
		// in the grid.
		if (position != 0) {
			ImageView moveImageView = getView(view);
			if (moveImageView != null) {
				int[] location = new int[2];
				location[0] = x;
				location[1] = y;
				final MainInfo.MainTypeInfo channel = ((DragAdapter) parent.getAdapter())
						.getItem(position);// 获取点击的频道内容
				// The entry is appended to the reserve adapter while it is set not visible, and
				// setVisible(true) comes only inside the delayed runnable.
				otherAdapter.setVisible(false);
				// 添加到最后一个
				otherAdapter.addItem(channel);
				// The runnable is posted on a Handler of the calling thread; an exception in any
				// step ends it at once, so the steps after it, including the database delete, do
				// not run.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							int[] location = new int[2];
							myListView.getChildAt(
									myListView.getFirstVisiblePosition())
									.getLocationInWindow(location);
							// 用户
							userAdapter.setRemove(position);

							// 其它频道
							otherAdapter.setVisible(true);
							otherAdapter.notifyDataSetChanged();
							userAdapter.remove();
							DeleteData(channel);
						} catch (Exception e) {
						}
					}
				}, 50L);
			}
		}

	}

	/**
	 * GRIDVIEW与listView点击监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The base class handler runs first, even while a move is pending.
		super.onItemClick(parent, view, position, id);
		if (isMove)
			return;
		switch (parent.getId()) {
		
		// Grid click: the chosen tab goes to the end of the reserve list and its row is deleted.
		case R.id.userGridView:
			// position为 0 的不可以进行任何操作
			if (position != 0) {
				ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					TextView newTextView = (TextView) view.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final MainInfo.MainTypeInfo channel = ((DragAdapter) parent.getAdapter()).getItem(position);	// 获取点击的频道内容
					otherAdapter.setVisible(false);				
					otherAdapter.addItem(channel);					// 添加到最后一个
					isMove = true;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {		
								int[] endLocation = new int[2];
								myListView.getChildAt(myListView.getLastVisiblePosition()).getLocationInWindow(endLocation);
								otherAdapter.setVisible(true);
								otherAdapter.notifyDataSetChanged();
								userAdapter.setRemove(position);
								userAdapter.remove();
								DeleteData(channel);
							} catch (Exception e) {
							}
							// Reset outside the try, so the flag clears even when a step throws;
							// otherwise every later click would return early.
							isMove = false;
						}
					}, 50L);
				}
			}
			break;
		
		// List click: the reserve entry goes to the end of the grid and a row is inserted for it;
		// unlike the grid, position 0 here can move.
		case R.id.myListView:
			ImageView moveImageView = getView(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final MainInfo.MainTypeInfo channel = ((OtherAdapter) parent.getAdapter())
						.getItem(position);// 获取点击的频道内容
				userAdapter.setVisible(false);
				// 添加到最后一个
				userAdapter.addItem(channel);
				isMove = true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							userGridView.getChildAt(
									userGridView.getLastVisiblePosition())
									.getLocationInWindow(endLocation);
							userAdapter.setVisible(true);
							userAdapter.notifyDataSetChanged();
							otherAdapter.setRemove(position);
							otherAdapter.remove();
							AddData(channel);
						} catch (Exception e) {
						}
						isMove = false;
					}
				}, 50L);
			}
			break;
		
		default:
			break;
		}

	}

	/**
	 * Returns an ImageView holding a bitmap snapshot of the item view; it builds a new ImageView
	 * each time and never returns null.
	 */
	private ImageView getView(View view) {
		// 得到选项栏目的视图
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(activity);
		iv.setImageBitmap(cache);
		
		return iv;
	}
	
	/**
	 * Opens and closes the adapter around a single insert of the entry's NavicatNo and Title.
	 */
	private void AddData(MainInfo.MainTypeInfo channel){
		mDbAdapter.open();		
		mDbAdapter.insertArea(channel.NavicatNo, channel.Title);
		mDbAdapter.close();				
	}
	
	/**
	 * Opens and closes the adapter around a single delete keyed by NavicatNo.
	 */
	private void DeleteData(MainInfo.MainTypeInfo channel){
		mDbAdapter.open();		
		mDbAdapter.delete(channel.NavicatNo);
		mDbAdapter.close();					
	}

	/**
	 * Must run after findID and before any click or removal, since the handlers use both adapters
	 * created here.
	 */
	public void setData(List<MainInfo.MainTypeInfo> navicatTabs,
			List<MainInfo.MainTypeInfo> reserveTabData) {
		userAdapter = new DragAdapter(activity, navicatTabs);
		userGridView.setAdapter(userAdapter);
		otherAdapter = new OtherAdapter(activity, reserveTabData);
		myListView.setAdapter(otherAdapter);
		userGridView.setOnItemClickListener(this);
		userGridView.setOnItemRemoveListener(this);
	}

}
