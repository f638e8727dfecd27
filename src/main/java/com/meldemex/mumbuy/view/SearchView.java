/*
 * Shows the results of a product search in a multi-column pull-to-refresh list. Each page comes
 * from the SearchCommoditise endpoint and is requested with the query, filter type, skip offset,
 * hot flag and the stored Uid. InitListView builds the adapter over newData. setData or
 * seFirstPageData then attaches a header once, records the query and starts a first load, which
 * clears newData and scrolls to the top. Refresh prepends results and Increase appends them, and
 * each passes the server's Skip to UpdateSkip. newData is shared with the adapter, so every change
 * to it is followed by notifyDataSetChanged.
 */
package com.meldemex.mumbuy.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.BaseActivity;
import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.WebCommodityDetailActivity;
import com.meldemex.mumbuy.adapter.MainPlaAdapter;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.MainInfo;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchView extends BasePLAListContent implements PLA_AdapterView.OnItemClickListener{
	


	/**
	 * Created only by setData, and only when the list has no header yet; the seFirstPageData path
	 * puts a blank TextView in the header slot instead.
	 */
	private SearchResultHeaderView searchResultHeaderView;
	
	/**
	 * Backing list given to the adapter; it is changed in place and never replaced, so the adapter
	 * sees each change once it is notified.
	 */
	private List<MainInfo.Commoditises> newData;
	
	private MainPlaAdapter adapter;

	
	private LinearLayout search_null;

	
	private String title ;
	
	/**
	 * Sent as the Hot parameter; starts at "0" and is replaced by the Hot argument of setData or
	 * seFirstPageData.
	 */
	private String hotString="0";
	
	/**
	 * Sent as the FilterTpye parameter; starts at "0" and changes only through FilterRefresh.
	 */
	private String filterTpye="0";

	private Intent intent;
	
	public SearchView(BaseActivity activity) {
		super(activity, R.layout.view_search2);
	}
	@Override
	public void findID() {
		
		search_null =(LinearLayout) findViewById(R.id.search_null);
		
	}
	@Override
	public void Listener() {
		
	}
	@Override
	public void InData() {
		
	}
	
	//********使用方法********
	@Override
	public void InitListView(){

		// The adapter holds this same list instance, so the loaders below fill it instead of
		// building a new one.
		newData = new ArrayList<MainInfo.Commoditises>();
		
		adapter = new MainPlaAdapter(activity, newData, MainPlaAdapter.WishStyle);
		adapter.setLoveBack(new MainListTwoView.LoveBack() {
			
			@Override
			public void Love(int position) {
				// A favorite toggle only needs a redraw, because the item's state is already held
				// in newData.
				adapter.notifyDataSetChanged();
				
			}

			@Override
			public void LongClick() {
				
			}

		});
		
		mMultiColumnListView.setOnItemClickListener(this);
		
		pullView.isSearch =true;
	}
	
	//*****************
	//从主界面搜索
	public void setData(String SearchString,String Hot){
		
		// Resetting Skip makes a new search start from offset 0 instead of continuing the previous
		// query's paging.
		Skip =0;
		title = SearchString;

		ShowDiglog2();
		
		
		// The header and adapter are attached only on the first search, and the header is added
		// before the adapter is set; later searches reuse both.
		if (mMultiColumnListView.getHeaderViewsCount() == 0) {
		
			searchResultHeaderView = new SearchResultHeaderView(activity);

			mMultiColumnListView.addHeaderView(searchResultHeaderView.getView());

		    mMultiColumnListView.setAdapter(adapter);
		}
		
		//热门标记
		hotString = Hot;
		
		// Puts the current query in the search header.
		searchResultHeaderView.setSearchWords(title);
		
		FirstLoad();
	
	}
	//***********************
	//从部门标签商家列表页搜索（所以要加下面视图直接把部门标签隐藏了）
	public void seFirstPageData(String SearchString,String Hot){
		
		Skip =0;
		title = SearchString;

		ShowDiglog2();
		
		
		if (mMultiColumnListView.getHeaderViewsCount() == 0) {
			
			// A zero-height, empty header keeps the header count at one, so onItemClick's
			// position-0 check and header offset still hold while nothing is shown above the
			// results.
			TextView textView=new TextView(activity);
			textView.setText("");
			int padding = (int)activity.getResources().getDimension(R.dimen.main_list_head_padding_left);
			textView.setPadding(padding, 0, padding, 0);
			textView.setTextColor(0xff999a9c);
			textView.setBackgroundColor(0xffffffff);
			textView.setHeight(0);
		
			mMultiColumnListView.addHeaderView(textView);

		    mMultiColumnListView.setAdapter(adapter);
		}
		
		//热门标记
		hotString = Hot;
		
		FirstLoad2();
	
	}
	//************************
	@SuppressWarnings("unchecked")
	private void setRefresh(MainInfo mInfo){

		//刷新不需要变结果数据集adapter也需加了新数据要刷新adapter
		newData.addAll(0, mInfo.Commoditise);
		adapter.notifyDataSetChanged();
		// The server's Skip arrives as a string, and Integer.parseInt throws NumberFormatException
		// if it is not numeric; true marks this as a refresh for UpdateSkip.
		UpdateSkip(Integer.parseInt(mInfo.Skip), true, mInfo.Commoditise.size());
	}
	//******************
	//从主界面搜索
	@SuppressWarnings("unchecked")
	private void setRefresh(MainInfo mInfo,String Crouton){

		//刷新不需要变结果数据集adapter也需加了新数据要刷新adapter
		newData.addAll(0, mInfo.Commoditise);
		adapter.notifyDataSetChanged();
		
		// Same as the single-argument form, but it passes Crouton to UpdateSkip; FirstLoad2 passes
		// null here.
		UpdateSkip(Integer.parseInt(mInfo.Skip), true, mInfo.Commoditise.size(),Crouton);
		
	}
	//*****************
	@SuppressWarnings("unchecked")
	private void setIncrease(MainInfo mInfo){
		
		// Appends at the end for pull-up paging; false tells UpdateSkip this is a load of more
		// items.
		newData.addAll( mInfo.Commoditise);
		adapter.notifyDataSetChanged();

		UpdateSkip(Integer.parseInt(mInfo.Skip), false, mInfo.Commoditise.size());
	}
	//*****************
	//有标记的首次加载
	@Override
	protected void FirstLoad() {
		
		RequestParams params = new RequestParams();
		params.put("FilterTpye", filterTpye);
		params.put("SearchString", title);
		params.put("Skip", Skip);
		params.put("Hot", hotString);
		params.put("Uid", tool.getShareValue("Uid"));
		
		Constants.httpClient.get(Constants.DATA_PORT+"SearchCommoditise", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				tool.ShowToast("网络连接失败");
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				BaseBean<MainInfo> mainInfo = tool.CreateJsonObject(MainInfo.class, new String(arg2));

				if (tool.IsTrue(mainInfo)) {
					
					MainInfo mInfo = mainInfo.GetBean();
					// Clearing before setRefresh means the prepend yields only the new first page,
					// not the new page on top of the old results.
					newData.clear();
				
					// The crouton text comes from the tool helper, based on the response.
					setRefresh(mInfo,tool.getFirstloadCrouton(mInfo));
					//恢复到顶部
					ScrollSelection();
				
				}
			
			}

			@Override
			public void onFinish() {
				// onFinish runs after either success or failure, so the dialog and the pull-down
				// indicator are cleared in both cases.
				super.onFinish();
				CancelDialog();
				pullView.onPullDownRefreshComplete();
			}
		});
	}
	//不带标记的首次加载
	@SuppressWarnings("unchecked")
	private void FirstLoad2() {
		
		RequestParams params = new RequestParams();
		params.put("FilterTpye", filterTpye);
		params.put("SearchString", title);
		params.put("Skip", Skip);
		params.put("Hot", hotString);
		params.put("Uid", tool.getShareValue("Uid"));
		
		Constants.httpClient.get(Constants.DATA_PORT+"SearchCommoditise", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				tool.ShowToast("网络连接失败");
			}
			

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				BaseBean<MainInfo> mainInfo = tool.CreateJsonObject(MainInfo.class, new String(arg2));

				if (tool.IsTrue(mainInfo)) {
					
					MainInfo mInfo = mainInfo.GetBean();
					newData.clear();
				
					// Identical to FirstLoad except that no crouton text is passed.
					setRefresh(mInfo,null);
					//恢复到顶部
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
	@Override
	protected void Refresh() {
		
		RequestParams params = new RequestParams();
		params.put("FilterTpye", filterTpye);
		params.put("SearchString", title);
		params.put("Skip", Skip);
		params.put("Hot", hotString);
		params.put("Uid", tool.getShareValue("Uid"));
		
		Constants.httpClient.get(Constants.DATA_PORT+"SearchCommoditise", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				tool.ShowToast("网络连接失败");
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				BaseBean<MainInfo> mainInfo = tool.CreateJsonObject(MainInfo.class, new String(arg2));

				if (tool.IsTrue(mainInfo)) {
					
					// Does not clear the list: a pull-down refresh prepends to what is already
					// shown.
					setRefresh(mainInfo.GetBean());
					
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
	@Override
	protected void Increase() {

		
		RequestParams params = new RequestParams();
		params.put("FilterTpye", filterTpye);
		params.put("SearchString", title);
		params.put("Skip", Skip);
		params.put("Hot", hotString);
		params.put("Uid", tool.getShareValue("Uid"));
		
		Constants.httpClient.get(Constants.DATA_PORT+"SearchCommoditise", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				tool.ShowToast("网络连接失败");
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				BaseBean<MainInfo> mainInfo = tool.CreateJsonObject(MainInfo.class, new String(arg2));

				if (tool.IsTrue(mainInfo)) {
					
					// Adds the page to the end; the pull-up indicator is ended in onFinish.
					setIncrease(mainInfo.GetBean());
					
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
	
	//****************排序的修改筛选器
	private void FilterRefresh(String FilterTpye){
		
		filterTpye =FilterTpye;
		Skip =0;
		// LastSkip is reset together with Skip, so the filtered load starts from offset 0.
		LastSkip = Skip;

		// FilterTpye is used as an index into PopupSort.names; for example "2" selects names[2],
		// while a non-numeric value or an index outside the array throws.
		FilterString="已为您按"+PopupSort.names[Integer.parseInt(FilterTpye)]+"排序";
		
		FirstLoad();
		
	}
	//*****************


	
	@Override
	public void ScrollSelection() {
		if (adapter != null) {
			
			adapter.notifyDataSetChanged();
			// Scrolls so that list position 0, the header, sits at the top edge.
			mMultiColumnListView.setSelectionFromTop(0, 0);
			
		}
	}
	
	@Override
	public void setIsFavorite(String IsFavorite,int position) {
		
		// position is an index into newData, not a list position, and the adapter is redrawn only
		// when the value actually changes.
		if (!IsFavorite.equals(newData.get(position).IsFavorite)) {
		
			newData.get(position).IsFavorite = IsFavorite;
			
			adapter.notifyDataSetChanged();
			
		}
	}

//************************************************
	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
	
		// Position 0 is the header row, so tapping it opens nothing.
		if (position != 0) {
			
			// Converts the list position to a data index; for example, position 3 with one header
			// gives newData[2].
			int index =position-mMultiColumnListView.getHeaderViewsCount();
		
		intent =new Intent(activity, WebCommodityDetailActivity.class);
		intent.putExtra("ShopType",newData.get(index).ShopType);
		intent.putExtra("IsFavorite",newData.get(index).IsFavorite);
		intent.putExtra("id",newData.get(index).CommodityId);
		// The position extra is the data index, the same indexing that setIsFavorite uses.
		intent.putExtra("position", index);
		
		startActivityForResult(intent,Constants.SearchCode);
		
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		
		
		}
		
	}
	
	

	@Override
	public void setFilterRefresh(String FilterTpye) {
		// Shows the loading dialog, which FirstLoad's onFinish later dismisses.
		ShowDiglog2();
		FilterRefresh(FilterTpye);
		
	}
	@Override
	public void setAgeTag(String title, String moudleName) {
		
	}
	@Override
	public void onPageSelected() {
		
	}
	@Override
	public List<MainInfo.Commoditises> getCommoditisesList() {
		// Returns the live list shared with the adapter, not a copy.
		return newData;
	}
	@Override 
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		
	}

}
