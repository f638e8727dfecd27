/*
 * Shows the commodities of one activity in a multi-column list, fetched with a GET to the
 * "ActivityItem" endpoint. The four-argument setData takes data the caller already holds, adds an
 * image header and builds the adapter without a request. The two-argument setData adds an
 * invisible header and starts FirstLoad. FirstLoad, Refresh, Increase and FilterRefresh send the
 * same query fields and differ only in how the response is merged into mInfo.Commoditise: it is
 * replaced with a new adapter, prepended, appended, or cleared and refilled. A click opens the
 * detail screen and records the item's index, which setIsFavorite later uses.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.WebCommodityDetailActivity;
import com.meldemex.mumbuy.adapter.MainPlaAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.rewriteview.FillWidthCropImageView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 图文展示 自定义class
 */
public class SpecialView extends BasePLAListContent implements PLA_AdapterView.OnItemClickListener {

	/**
	 * Rebuilt by disposeView on each first load; the other loaders only notify it after changing
	 * mInfo.Commoditise, the list it was built with.
	 */
	private MainPlaAdapter adapter;

	private Intent intent;

	/**
	 * Stays null until setData receives a MainInfo or a first load succeeds; Refresh, Increase and
	 * FilterRefresh fall back to FirstLoad while it is null.
	 */
	private MainInfo mInfo;

	private String type;

	private DisplayImageOptions options;

	/**
	 * Index of the last clicked item in mInfo.Commoditise, with header rows subtracted;
	 * setIsFavorite reads it.
	 */
	private int position;

	private String imageUrl;
	
	/**
	 * Sort index sent as "FilterTpye"; empty until FilterRefresh stores one, and later loads keep
	 * sending it.
	 */
	private String filterTpye="";
	
	private String id;


	public SpecialView(BaseActivity activity ) {
		super(activity, R.layout.view_pla_view);
	}

	@Override
	public void findID() {

	}

	@Override
	public void Listener() {

	}

	@Override
	public void InData() {

		// AddHead hands these options to ImageLoader, so they must be set before the header image
		// is requested.
		options = tool.GetDisPlayOptions2(R.drawable.floor_banner);
	}

	/**
	 * No request is sent here; each call adds another header view on top of any already present.
	 */
	public void setData(String res_id, String imageUrl, String type, MainInfo mainInfo) {

		this.id = res_id;

		this.imageUrl = imageUrl;

		this.type = type;

		this.mInfo = mainInfo;

		/** 添加头部 */
		AddHead();

		// Skip arrives as a string and is parsed, so a non-numeric value throws
		// NumberFormatException before the list is built.
		UpdateSkip(Integer.parseInt(mInfo.Skip), true,mInfo.Commoditise .size(),tool.getFirstloadCrouton(res_id, mainInfo));

		/** 加载数据 */
		disposeView(mainInfo);

	}

	public void setData(String id, String type) {

		this.id = id;

		this.type = type;

		// The check keeps repeated calls from stacking placeholder headers; the zero-height header
		// leaves one header row, which onItemClick accounts for when it maps positions to items.
		if (mMultiColumnListView.getHeaderViewsCount() == 0) {
			/** 高度为0的占位头部 */
			TextView tv = new TextView(activity);
			tv.setText("");
			int pl = (int) activity.getResources().getDimension(R.dimen.main_list_head_padding_left);
			tv.setPadding(pl, 0, pl, 0);
			tv.setTextColor(0xff999a9c);
			tv.setBackgroundColor(0xffffffff);
			tv.setHeight(0);
			mMultiColumnListView.addHeaderView(tv);
			mMultiColumnListView.setAdapter(adapter);
		}

		FirstLoad();
	}

	/** 第一次加载？*/
	@Override
	protected void FirstLoad() {

		// The dialog is closed in onFinish, which runs after success and after failure alike.
		ShowDiglog2();
		
		RequestParams params = new RequestParams();

		/** 下拉搜索条件 */
		params.put("FilterTpye", filterTpye);
		
		params.put("Type", type);

		params.put("Uid", tool.getShareValue("Uid"));

		params.put("UserId", tool.getShareValue("user_id"));

		params.put("Uid", tool.getShareValue("Uid"));

		/** 活动ID*/
		params.put("ActID", id);
		
		params.put("Skip", String.valueOf(Skip));

		params.put("Limit", String.valueOf(Limit));

		Constants.httpClient.get(Constants.DATA_PORT + "ActivityItem", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				tool.ShowToast("网络连接失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				BaseBean<MainInfo> bean = tool.CreateJsonObject(MainInfo.class, new String(responseBody));
				
				// When the bean is not accepted, nothing changes; onFinish still resets the dialog
				// and the pull indicator.
				if (tool.IsTrue(bean)) {
					
					// mInfo is replaced and disposeView binds a new adapter to its list, so
					// earlier pages are dropped.
					mInfo = bean.GetBean();

					UpdateSkip(Integer.parseInt(bean.GetBean().Skip), true,mInfo.Commoditise .size(),tool.getFirstloadCrouton(id, mInfo));

					disposeView(mInfo);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();

				CancelDialog();

				pullView.onPullDownRefreshComplete();
			}

		});
	}

	/** 
	 *  下拉刷新？*/
	@Override
	protected void Refresh() {

		// Prepending needs an existing list; without one a full first load runs instead.
		if (mInfo == null) {
			FirstLoad();
			return;
		}

		RequestParams params = new RequestParams();

		params.put("FilterTpye", filterTpye);
		
		params.put("Uid", tool.getShareValue("Uid"));

		params.put("Type", type);

		params.put("UserId", tool.getShareValue("user_id"));

		params.put("Uid", tool.getShareValue("Uid"));

		params.put("ActID", id);

		/** 跳过的笔数 */
		params.put("Skip", String.valueOf(Skip));

		/** 返回多少笔 */
		params.put("Limit", String.valueOf(Limit));

		Constants.httpClient.get(Constants.DATA_PORT + "ActivityItem", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				tool.ShowToast("网络连接失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				BaseBean<MainInfo> bean = tool.CreateJsonObject(MainInfo.class, new String(responseBody));

				if (tool.IsTrue(bean)) {

					MainInfo mainInfo = bean.GetBean();

					UpdateSkip(Integer.parseInt(mainInfo.Skip), true,mainInfo.Commoditise.size());
					
					// New items go in front: existing [A,B] with response [C] gives [C,A,B].
					mInfo.Commoditise.addAll(0 , mainInfo.Commoditise);

					adapter.notifyDataSetChanged();
				}
				
			}

			@Override
			public void onFinish() {
				super.onFinish();

				CancelDialog();

				pullView.onPullDownRefreshComplete();
			}

		});
	}

	/** 上拉加载？ */
	@Override
	protected void Increase() {

		// Appending needs an existing mInfo list too; without one, a full first load is done instead.
		if (mInfo == null) {
			FirstLoad();
			return;
		}

		RequestParams params = new RequestParams();

		params.put("FilterTpye", filterTpye);
		
		params.put("Type", type);

		params.put("UserId", tool.getShareValue("user_id"));

		params.put("Uid", tool.getShareValue("Uid"));

		params.put("ActID", id);

		/** 跳过的笔数 */
		params.put("Skip", String.valueOf(Skip));

		/** 返回多少笔 */
		params.put("Limit", String.valueOf(Limit));

		params.put("Uid", tool.getShareValue("Uid"));

		Constants.httpClient.get(Constants.DATA_PORT + "ActivityItem", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				tool.ShowToast("网络连接失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				BaseBean<MainInfo> bean = tool.CreateJsonObject(MainInfo.class, new String(responseBody));

				if (tool.IsTrue(bean)) {

					MainInfo mainInfo = bean.GetBean();

					// The false flag marks this as a pull-up page, unlike the true passed by the
					// other loaders.
					UpdateSkip(Integer.parseInt(mainInfo.Skip), false,mainInfo.Commoditise.size());

					// Items are appended: existing [A,B] with response [C] gives [A,B,C].
					mInfo.Commoditise.addAll(mainInfo.Commoditise);

					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();

				CancelDialog();

				pullView.onPullUpRefreshComplete();
			}

		});
	}
	
	/**
	 * 排序刷新？
	 */
	protected void FilterRefresh(String type) {

		// Stored so later Refresh and Increase calls keep the same sort.
		this.filterTpye=type;
		
		// Skip and LastSkip are zeroed so the sorted request starts again from the first item.
		Skip = 0;
		
		LastSkip = 0;
		
		// type must parse to a valid index into PopupSort.names, e.g. "1" picks names[1];
		// otherwise parsing or indexing throws before any request.
		FilterString = "已为您按"+ PopupSort.names[Integer.parseInt(type)]+"排序";

		// FirstLoad reads the filterTpye stored above, so the first load already uses the new
		// sort.
		if (mInfo == null) {
			FirstLoad();
		} else {
			ShowDiglog2();

			RequestParams params = new RequestParams();

			params.put("FilterTpye", type);
			
			params.put("Uid", tool.getShareValue("Uid"));

			params.put("Type", this.type);

			params.put("UserId", tool.getShareValue("user_id"));

			params.put("Uid", tool.getShareValue("Uid"));

			params.put("ActID", id);

			/** 跳过的笔数 */
			params.put("Skip", String.valueOf(Skip));

			/** 返回多少笔 */
			params.put("Limit", String.valueOf(Limit));

			Constants.httpClient.get(Constants.DATA_PORT + "ActivityItem", params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					tool.ShowToast("网络连接失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					BaseBean<MainInfo> bean = tool.CreateJsonObject(MainInfo.class, new String(responseBody));

					if (tool.IsTrue(bean)) {

						MainInfo mainInfo = bean.GetBean();

						UpdateSkip(Integer.parseInt(mainInfo.Skip), true,mainInfo.Commoditise.size());

						// Clearing and refilling keeps the same list object, so the existing
						// adapter stays valid.
						mInfo.Commoditise.clear();

						mInfo.Commoditise.addAll(mainInfo.Commoditise);

						adapter.notifyDataSetChanged();
						
						// Jumps back to the top so the reordered list is seen from its first item.
						ScrollSelection();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();

					CancelDialog();

					pullView.onPullDownRefreshComplete();
				}

			});
		}
	}

	@Override
	public void InitListView() {

		mMultiColumnListView.setOnItemClickListener(this);
	}

	@Override
	public void notifyDataSetChanged() {

		adapter.notifyDataSetChanged();
	}

	@Override
	public void ScrollSelection() {

		// The adapter exists only after data has been bound, so this is skipped before the first
		// load.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			mMultiColumnListView.setSelectionFromTop(0 ,0);
		}
	}

	private void AddHead() {

		// The header image fills the width above the list; imageUrl comes from the four-argument
		// setData.
		FillWidthCropImageView headView = new FillWidthCropImageView(activity);

		headView.setAdjustViewBounds(true);

		headView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		ImageLoader.getInstance().displayImage(imageUrl, headView, options);

		mMultiColumnListView.addHeaderView(headView);
	}

	private void disposeView(MainInfo mainInfo) {

		// Each call makes a new adapter over mainInfo.Commoditise in the wish style.
		adapter = new MainPlaAdapter(activity, mainInfo.Commoditise, MainPlaAdapter.WishStyle);

		adapter.setLoveBack(new MainListTwoView.LoveBack() {

			@Override
			public void LongClick() {
			}

			// A favorite toggle redraws the list so the changed state shows.
			@Override
			public void Love(int position) {
				adapter.notifyDataSetChanged();
			}
		});

		mMultiColumnListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, final int position, long itemId) {

		// With one header, tapping position 3 stores 2, the same item that position - 1 reads
		// below.
		this.position = position - mMultiColumnListView.getHeaderViewsCount();

		// Position 0 is the header row, so a tap there opens nothing.
		if (position > 0) {
			intent = new Intent(activity, WebCommodityDetailActivity.class);

			intent.putExtra("id", mInfo.Commoditise.get(position - 1).CommodityId);

			intent.putExtra("ShopType", mInfo.Commoditise.get(position - 1).ShopType);

			intent.putExtra("IsFavorite", mInfo.Commoditise.get(position - 1).IsFavorite);

			// The detail screen is started for a result under Constants.SpecialCode.
			startActivityForResult(intent, Constants.SpecialCode);

			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * Acts on the item from the last click; isFavorite must not be null, since equals is called on
	 * it.
	 */
	public void setIsFavorite(String isFavorite){

		// The list is redrawn only when the value really changes.
		if(!isFavorite.equals(mInfo.Commoditise.get(position).IsFavorite)){

			mInfo.Commoditise.get(position).IsFavorite = isFavorite ;

			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void setFilterRefresh(String type) {
		FilterRefresh(type);
	}
	
	/**
	 * Age tags have no effect on this view.
	 */
	@Override
	public void setAgeTag(String ageTag, String ageCustomizedGroup) {
	}

	@Override
	public void onPageSelected() {
		ShowCrouton();
	}

	@Override
	public List<MainInfo.Commoditises> getCommoditisesList() {
		// This view returns null here and does not expose its list through this method.
		return null;
	}
	
	/**
	 * The two-argument form does nothing here; only the one-argument form updates an item.
	 */
	@Override
	public void setIsFavorite(String isFavorite, int position) {
		
	}
}
