/*
 * Builds the home screen: a tab strip over a ViewPager whose pages come from a list of active
 * tabs, plus a subscription popup and a sort popup. Page data comes from LoadingActivity.mainInfo
 * when that is set, otherwise from a FristPageLoad_V20 request. SetTabViews then splits the
 * server's NavicatTabs into active and reserve lists, taking the active order from the saved tab
 * table when it has rows. Subscription events, pager-change events and onDestroy edit or persist
 * these lists. The selected page index decides whether the sort menu item shows and which page
 * sort and activity results reach.
 */
package com.meldemex.mumbuy.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.LoadingActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.SearchActivity;
import com.meldemex.mumbuy.adapter.MyPagerAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.database.TypeDbAdapter;
import com.meldemex.mumbuy.event.MainTypeInfoEvent;
import com.meldemex.mumbuy.event.PagerAdaperDataChangeEvent;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.info.MainInfo.Commoditises;
import com.meldemex.mumbuy.info.MainInfo.MainTypeInfo;
import com.meldemex.mumbuy.rewriteview.PagerSlidingTabStrip;
import com.meldemex.mumbuy.tool.IconDrawable;
import com.meldemex.mumbuy.tool.Tool;
import com.meldemex.mumbuy.view.AnimationView;
import com.meldemex.mumbuy.view.BasePLAListContent;
import com.meldemex.mumbuy.view.PopupCommonView;
import com.meldemex.mumbuy.view.PopupMain;
import com.meldemex.mumbuy.view.PopupSort;
import com.meldemex.mumbuy.view.PopupSort.SortClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 主界面
 *
 */
public class MainFragment extends BaseFragment implements OnPageChangeListener {

	/** 底部tab */
	private PagerSlidingTabStrip tabs;

	/** 切换tab后,VIewPager内容区域 */
	private ViewPager viewPager;

	/** 切换后的位置 */
	private int position = 0;

	/** VIewPager内容区域，顶部标题 */
	private LinearLayout name_layout;

	/** VIewPager内容区域顶部 中间弹出试按钮 */
	private Button popupBtn;

	/** 网络失败时的重连布局 */
	private LinearLayout reconnectLayout;

	/** 刷新按钮 */
	private Button reconnectBtn;

	/**
	 * Tabs shown in the pager, in display order; this list object is handed to MyPagerAdapter, the
	 * tab strip and PopupMain, and edits to it are followed by notifyDataSetChanged calls.
	 */
	private List<MainTypeInfo> AliveTabData;

	/**
	 * Server tabs that are not shown; filled in SetTabViews and fed by the pager-change events.
	 */
	private List<MainTypeInfo> ReserveTabData;

	/**
	 * Stays null until the first request succeeds or LoadingActivity supplies it; popup_btn checks
	 * it before opening the popup.
	 */
	private MainInfo mInfo;

	/**
	 * Saved active tabs (NavicatNo and title); each use is bracketed by open and close.
	 */
	private TypeDbAdapter mDbAdapter;

	private MyPagerAdapter pagerAdapter;

	private PopupMain mPopupMain;

	private PopupSort mPopupSort;

	/**
	 * Wraps the subscription view of mPopupMain; built once, in setSubscribeView.
	 */
	private PopupCommonView commonView;

	/**
	 * Wraps the sort view of mPopupSort; built in InData and shown from the sort menu action.
	 */
	private PopupCommonView commonView2;

	/** 二级分类 菜单里面的排序按钮 */
	private MenuItem sortmenuItem;

	/**
	 * Kept so the sort action can clear its notify mark after the first use.
	 */
	private IconDrawable sortIconDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the sort and search items never
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_main);
	}

	@Override
	public void findID() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		name_layout = (LinearLayout) findViewById(R.id.name_layout);
		popupBtn = (Button) findViewById(R.id.popup_btn);
		reconnectBtn = (Button) findViewById(R.id.reconnect_btn);
		reconnectLayout = (LinearLayout) findViewById(R.id.reconnect_laytou);
	}

	@Override
	public void Listener() {
		popupBtn.setOnClickListener(this);
		reconnectBtn.setOnClickListener(this);
	}

	@Override
	public void InData() {
		mDbAdapter = new TypeDbAdapter(getActivity());
		mPopupSort = new PopupSort((BaseActivity) getActivity());
		mPopupSort.setSrotClick(new SortClick() {
			@Override
			public void OnClick(String FilterTpye) {
				// Page 0 is the recommend tab and takes no sort; for other pages, the current page
				// view's tag holds its BasePLAListContent, which reloads with the chosen filter.
				if (position != 0) {
					BasePLAListContent view = (BasePLAListContent) pagerAdapter.getPrimaryItem().getTag();
					view.setFilterRefresh(FilterTpye);
				}
				commonView2.dismissPopup();
			}
		});
		commonView2 = new PopupCommonView(getActivity(), mPopupSort.getView());
		//first request sever
		FristPageRequest();
		activity.registerEventBugs(this);
	}

	@Override
	public void onDestroy() {
		// save bottom tab layout
		if (AliveTabData != null) {
			mDbAdapter.open();
			mDbAdapter.clear();
			mDbAdapter.close();
			for (int i = 0; i < AliveTabData.size(); i++) {
				AddData(AliveTabData.get(i));
			}
		}
		super.onDestroy();
	}

	/**
	 * substriber or cancelSubriber event
	 *
	 * @param event
	 */
	public void onEvent(MainTypeInfoEvent event) {
		if (event.isAdd) {
			// Subscribing moves the tab out of the reserve list into AliveTabData at index 2 (or at
			// the end of a shorter list). The whole table is then rewritten so the stored order
			// matches the pager.
			if (ReserveTabData.contains(event.getMainTypeInfo())) {
				ReserveTabData.remove(event.getMainTypeInfo());
			}
			AliveTabData.add(Math.min(2, AliveTabData.size()), event.getMainTypeInfo());
			pagerAdapter.notifyDataSetChanged();
			tabs.notifyDataSetChanged();
			mDbAdapter.open();
			mDbAdapter.clear();
			mDbAdapter.close();
			for (int i = 0; i < AliveTabData.size(); i++) {
				AddData(AliveTabData.get(i));
			}
			tool.ShowToast("订阅成功！");

		}
		else {
			// Only the first equal entry is removed, and the tab is not put back into
			// ReserveTabData here.
			for (int i = 0; i < AliveTabData.size(); i++) {
				if (AliveTabData.get(i).equals(event.getMainTypeInfo())) {
					AliveTabData.remove(i);
					pagerAdapter.notifyDataSetChanged();
					tabs.notifyDataSetChanged();
					break;
				}
			}
			mDbAdapter.open();
			mDbAdapter.clear();
			mDbAdapter.close();
			for (int i = 0; i < AliveTabData.size(); i++) {
				AddData(AliveTabData.get(i));
			}
			tool.ShowToast("退订成功！");
		}
		// Both branches return to page 0, since inserting or removing a tab shifts page indexes.
		viewPager.setCurrentItem(0);
		tabs.setCurrentItem(0);
	}

	/**
	 * tab list change event
	 *
	 * @param event
	 */
	public void onEvent(PagerAdaperDataChangeEvent event) {
		MainTypeInfo info = event.getInfo();
		// Its meaning depends on the type: insertion index for ALIVE_ADD2, removal index for both
		// REMOVE types, unused for ALIVE_ADD and RESERVE_ADD.
		int position = event.getPosition();
		switch (event.getType()) {
		case PagerAdaperDataChangeEvent.ALIVE_ADD:
			AliveTabData.add(info);
			break;
		case PagerAdaperDataChangeEvent.ALIVE_ADD2:
			AliveTabData.add(position, info);
			break;
		case PagerAdaperDataChangeEvent.ALIVE_REMOVE:
			AliveTabData.remove(position);
			break;
		case PagerAdaperDataChangeEvent.RESERVE_ADD:
			ReserveTabData.add(info);
			break;
		case PagerAdaperDataChangeEvent.RESERVE_REMOVE:
			ReserveTabData.remove(position);
			break;
		default:
			break;
		}
		// Only the pager adapter is notified; the saved table is rewritten later, in onDestroy.
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.reconnect_btn:
			// onSuccess and onFailure both cancel the dialog shown here.
			reconnectBtn.setVisibility(View.GONE);
			ShowDiglog();
			FristPageRequest();
			break;
		case R.id.popup_btn:
			if (mInfo != null) {
				// showPopup runs before PopupNameShow, which reads isShowing to pick the button
				// icon.
				commonView.showPopup(v);
				PopupNameShow();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * first page and sub type request data from sever
	 */
	private void FristPageRequest() {
		// A result already loaded by LoadingActivity is reused with no network call.
		if (LoadingActivity.mainInfo == null) {
			RequestParams params = new RequestParams();
			params.put("UserId", tool.getShareValue("user_id"));
			params.put("FilterTpye", "");
			params.put("IDFA", Constants.IDFA);
			params.put("MAC", Constants.Mac);
			params.put("OS", Constants.OS);
			params.put("DeviceType", Constants.DeviceType);
			params.put("AppVersion", Constants.AppVersion);
			Constants.httpClient.get(Constants.DATA_PORT + "FristPageLoad_V20", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] arg0) {
					BaseBean<MainInfo> mainInfo = tool.CreateJsonObject(MainInfo.class, new String(arg0));
					tool.CancelDialog();
					// A response that fails IsTrue leaves the pager and reconnect layout as they
					// are, and gives back the reconnect button that a retry hid.
					if (tool.IsTrue(mainInfo)) {
						viewPager.setVisibility(View.GONE);
						reconnectLayout.setVisibility(View.GONE);
						viewPager.setVisibility(View.VISIBLE);
						MainFragment.this.mInfo = mainInfo.GetBean();
						SetTabViews();
					} else {
						reconnectBtn.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] arg0, Throwable arg1) {
					tool.ShowToast("网络连接失败");
					// The reconnect layout and button stay visible until a later successful
					// response hides the layout.
					reconnectLayout.setVisibility(View.VISIBLE);
					reconnectBtn.setVisibility(View.VISIBLE);
					tool.CancelDialog();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});
		} else {
			mInfo = LoadingActivity.mainInfo;
			SetTabViews();
		}
	}

	/**
	 * 设置 底部tab,根据 Dataphase in DB,and compare sever data
	 */
	private void SetTabViews() {
		activity.setFirstPageTitle(mInfo.Title);
		activity.setActionbarTitile(mInfo.Title, 0);
		// With saved rows, those rows set the active tabs and their order, and ReserveTabData is
		// every server tab the saved list does not contain.
		if (GetDbStatus()) {
			AliveTabData = getDefault();
			for (int i = 0; i < AliveTabData.size(); i++) {

			}
			ReserveTabData = new ArrayList<MainTypeInfo>();
			for (int i = 0; i < mInfo.NavicatTabs.size(); i++) {
				if (!AliveTabData.contains(mInfo.NavicatTabs.get(i))) {
					ReserveTabData.add(mInfo.NavicatTabs.get(i));
				}
			}
			setSubscribeView();
		}
		else {
			/** The first time entering the app */
			AliveTabData = new ArrayList<MainTypeInfo>();
			ReserveTabData = new ArrayList<MainTypeInfo>();
			MainTypeInfo info = new MainInfo().new MainTypeInfo();
			info.NavicatNo = "0";
			info.Title = "推荐";
			info.Reveal = "1";
			AliveTabData.add(info);
			AddData(info);
			for (int i = 0; i < mInfo.NavicatTabs.size(); i++) {
				if (mInfo.NavicatTabs.get(i).Reveal != null && mInfo.NavicatTabs.get(i).Reveal.equals("1")) {
					AliveTabData.add(mInfo.NavicatTabs.get(i));
					AddData(mInfo.NavicatTabs.get(i));
				}
				else {
					ReserveTabData.add(mInfo.NavicatTabs.get(i));
				}
			}
			setSubscribeView();
		}

	}

	/**
	 * 底部tab 是否存在 ，existent is false or true
	 *
	 * @return
	 */
	private boolean GetDbStatus() {
		// Opens its own adapter and only counts rows, so a table with no rows counts as a first
		// run.
		TypeDbAdapter mDbAdapter = new TypeDbAdapter(getActivity());
		mDbAdapter.open();
		Cursor cursor = mDbAdapter.getTypeTop();
		int rowCount = cursor.getCount();// 获取行总数
		cursor.close();
		mDbAdapter.close();
		if (rowCount == 0)
			return false;
		else
			return true;
	}

	/**
	 * 保存 底部tab 数据
	 *
	 * @param info
	 */
	private void AddData(MainTypeInfo info) {
		mDbAdapter.open();
		// Each insert opens and closes the database, so rewriting n tabs opens it n times.
		mDbAdapter.insertArea(info.NavicatNo, info.Title);
		mDbAdapter.close();
	}

	/**
	 * 设置 底部tab 点击事件 和 title 中间的弹出按钮
	 */
	private void setSubscribeView() {
		if (sortmenuItem != null) {
			// A new adapter starts on page 0, where sort does not apply.
			sortmenuItem.setVisible(false);
		}
		pagerAdapter = new MyPagerAdapter(AliveTabData, getActivity(), mInfo);
		viewPager.setAdapter(pagerAdapter);
		tabs.setViewPager(viewPager, AliveTabData, activity);
		tabs.setOnPageChangeListener(this);
		// Built only on the first call; later calls, such as after a retry, keep the existing
		// popups and the lists given to them at that time.
		if (mPopupMain == null) {
			mPopupMain = new PopupMain(activity, R.layout.activity_subscribe);
			mPopupMain.setData(AliveTabData, ReserveTabData);
		}
		if (commonView == null) {
			commonView = new PopupCommonView(activity, mPopupMain.getView());
			commonView.SetCallBack(new PopupCommonView.CallBack() {

				@Override
				public void callback() {
					PopupNameShow();
				}
			});
		}
	}

	/** 中间缩放按钮，popup show 设置按钮 */
	public void PopupNameShow() {
		if (commonView.isShowing()) {
			// While the popup is open the title row shows; on close the pager returns to page 0
			// and the strip is refreshed, so tab edits made in the popup appear.
			name_layout.setVisibility(View.VISIBLE);
			popupBtn.setBackgroundResource(R.drawable.pulldown_icon);
		} else {
			popupBtn.setBackgroundResource(R.drawable.pulldown_arrow_btn);
			name_layout.setVisibility(View.INVISIBLE);
			viewPager.setCurrentItem(0);
			tabs.setCurrentItem(0);
			tabs.notifyDataSetChanged();
		}
	}

	/**
	 * 获取 底部tab 数据
	 *
	 * @return
	 */
	private List<MainTypeInfo> getDefault() {
		List<MainTypeInfo> data = new ArrayList<MainTypeInfo>();
		mDbAdapter.open();
		Cursor cursor = mDbAdapter.getTypeTop();
		while (cursor.moveToNext()) {
			MainTypeInfo info = new MainInfo().new MainTypeInfo();
			// Only columns 1 and 2 are read; rows keep the order getTypeTop returns, which becomes
			// the tab order.
			info.NavicatNo = cursor.getString(1);
			info.Title = cursor.getString(2);
			data.add(info);
		}
		cursor.close();
		mDbAdapter.close();
		return data;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.action_bar_menu, menu);
		// The first menu item is used as the sort item; it stays hidden on page 0.
		sortmenuItem = menu.getItem(0);
		if (position == 0) {
			sortmenuItem.setVisible(false);
		}
		sortIconDrawable = new IconDrawable(getActivity(), sortmenuItem.getIcon());
		// The stored flag is 0 until the sort action first runs, so the icon shows its notify mark
		// until then.
		if (Tool.getInstance().getIntShareValue("sortIconDrawable_tNotify") == 0) {
			sortIconDrawable.setNotify(true);
		}
		else {
			sortIconDrawable.setNotify(false);
		}
		sortmenuItem.setIcon(sortIconDrawable);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_sort:
			// Stored as 1 and committed, so later menu builds draw the icon without the mark.
			tool.setIntShareValue("sortIconDrawable_tNotify", 1);
			tool.setCommit();
			sortIconDrawable.setNotify(false);
			commonView2.showPopup2(findViewById(R.id.layout));
			break;
		case R.id.action_search:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		// Returns true for every item, including ones no case handles.
		return true;
	}

	/**
	 * tabs change listener
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Stored first, because the sort callback and onCreateOptionsMenu read position.
		position = arg0;
		// viewMap has no entry for a page that is not built yet, and such a page gets no
		// onPageSelected call.
		if (pagerAdapter.viewMap.get(arg0) != null) {
			BasePLAListContent view = (BasePLAListContent) pagerAdapter.viewMap.get(arg0).getTag();
			view.onPageSelected();
		}
		if (arg0 != 0) {
			sortmenuItem.setVisible(true);
		} else {
			sortmenuItem.setVisible(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A favorite change for one item returns the new IsFavorite value and its index in the
		// current page's list, which defaults to 0.
		case Constants.MainPLACode:
			if (data!= null && data.hasExtra("IsFavorite")) {
				String IsFavorite		= data.getStringExtra("IsFavorite");
				int position			= data.getIntExtra("position", 0);
				BasePLAListContent view = (BasePLAListContent) pagerAdapter.getPrimaryItem().getTag();
				view.setIsFavorite(IsFavorite,position);
			}
			break;
		case Constants.SwitchAgeCode:
			if (data != null) {
				BasePLAListContent view = (BasePLAListContent) pagerAdapter.getPrimaryItem().getTag();
				String content			= data.getStringExtra("content");
				// Passes the saved AgeTag value together with the returned content.
				view.setAgeTag(tool.getShareValue("AgeTag"),content);
			}
			break;
		case Constants.FavoritesCode:

			// Loops over the pager's attached child views, at most one per active tab. Items whose
			// CommodityId matches an entry in deleteData get IsFavorite "0", the matched entry is
			// removed, and each view is then refreshed.
			for (int i = 0; i < AliveTabData.size(); i++) {
				if (viewPager.getChildAt(i) != null) {
					BasePLAListContent view = (BasePLAListContent) viewPager.getChildAt(i).getTag();
					if (view.getCommoditisesList() != null) {
						List<Commoditises> list = view.getCommoditisesList();
						for (int j = 0; j < list.size(); j++) {
							Commoditises commoditises1 = list.get(j);
							for (int k = 0; k < deleteData.size(); k++) {
								Commoditises commoditises2 = deleteData.get(k);
								if (commoditises1.CommodityId != null && commoditises2.CommodityId != null) {
									if (commoditises1.CommodityId.contentEquals(commoditises2.CommodityId)) {
										commoditises1.IsFavorite = "0";
										deleteData.remove(k);
									}
								}
							}
						}
					}
					view.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so it is shared by every instance; entries matched in the FavoritesCode branch are
	 * removed from it.
	 */
	public static List<Commoditises> deleteData = new ArrayList<Commoditises>();

	public void InitView() {
		viewPager.setCurrentItem(0);
	}

	public void ShowDiglog() {
		// The loading animation gets the app background color and is shown through tool.ShowDialog
		// together with reconnectLayout.
		AnimationView animationView = new AnimationView(activity, R.layout.view_animation, R.anim.animation_list);
		animationView.SetBackGround(R.color.background_color);
		tool.ShowDialog(animationView.getView(), reconnectLayout);
	}

}
