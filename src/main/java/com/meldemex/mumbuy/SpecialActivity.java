/*
 * Loads one special/activity page from the server and shows it in one of two forms. InData sets
 * the title from the Intent and calls SpecialLoad, which shows a loading animation and requests
 * the first 24 ActivityItem entries. On a parsed success it calls InData2. InData2 builds a
 * SpecialView when the response's ActivityList is empty and a SpecialTabView otherwise, plus a
 * sort popup wired to whichever view it built. Favourite changes returned under
 * Constants.SpecialCode are forwarded to that same view.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.view.AnimationView;
import com.meldemex.mumbuy.view.PopupCommonView;
import com.meldemex.mumbuy.view.PopupSort;
import com.meldemex.mumbuy.view.SpecialTabView;
import com.meldemex.mumbuy.view.SpecialView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SpecialActivity extends BaseActivity {
	
	private ImageButton top_left,top_right;
	private TextView top_title;
	/**
	 * Filled in InitIntent. id is sent as ActID, HeadImg goes only to SpecialView, and type goes
	 * to the request and to both views.
	 */
	private String title,id,HeadImg, type;
	private LinearLayout layout;
	/**
	 * A call to InData2 sets only one of SView and STView; both stay null until a load succeeds.
	 */
	private SpecialView SView;
	private SpecialTabView STView;

	private PopupSort mPopupSort;
	private PopupCommonView commonView2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_special);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		layout = (LinearLayout) findViewById(R.id.layout);
		top_right = (ImageButton) findViewById(R.id.top_right);
		
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	@Override
	protected void InitIntent() {
		title=getIntent().getStringExtra("title");
		id=getIntent().getStringExtra("id");
		HeadImg=this.getIntent().getStringExtra("HeadImg");
		type=this.getIntent().getStringExtra("type");
	}

	@Override
	protected void InData() {
		top_title.setText(title);
		SpecialLoad();
	}
	
	private void InData2(MainInfo mInfo){
		
		// An empty ActivityList selects SpecialView, which also receives id and HeadImg. Any
		// entries select the tabbed SpecialTabView, which receives only type and the data.
		if(mInfo.ActivityList.size()==0){
			SView=new SpecialView(this);
			SView.setData(id, HeadImg,type, mInfo);
			layout.addView(SView.getView());

			// The popup is built here rather than in InData because its click handler must point
			// at the view just created.
			mPopupSort=new PopupSort(this);
			mPopupSort.setSrotClick(new PopupSort.SortClick() {
				
				@Override
				public void OnClick(String FilterTpye) {
					SView.setFilterRefresh(FilterTpye);
					commonView2.dismissPopup();
				}
			});
			commonView2=new PopupCommonView(SpecialActivity.this, mPopupSort.getView());
			
		}else{
			STView=new SpecialTabView(this);
			STView.setData(type, mInfo);
			layout.addView(STView.getView());

			mPopupSort=new PopupSort(this);
			mPopupSort.setSrotClick(new PopupSort.SortClick() {
				
				@Override
				public void OnClick(String FilterTpye) {
					STView.setFilterRefresh(FilterTpye);
					commonView2.dismissPopup();
				}
			});
			commonView2=new PopupCommonView(SpecialActivity.this, mPopupSort.getView());
		}
	}

	/**
	 * 网络加载
	 */
    private void SpecialLoad(){
    	// The loading dialog opens before the request and is closed in onFinish.
    	ShowDiglog();
		RequestParams params = new RequestParams();
		// The request always asks for the first page: filter "0", Skip 0 and Limit 24 cover items
		// 0 to 23. The user ids come from shared storage.
		params.put("FilterTpye", "0");
		params.put("Type", type);
		params.put("Uid", tool.getShareValue("Uid"));
		params.put("UserId", tool.getShareValue("user_id"));
		params.put("Uid", tool.getShareValue("Uid"));
		params.put("ActID",id);
		params.put("Skip", "0");
		params.put("Limit","24");
		
		Constants.httpClient.get(Constants.DATA_PORT+"ActivityItem",params,new AsyncHttpResponseHandler() {
			@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
				// The body bytes are decoded with the platform default charset and parsed into a
				// BaseBean wrapping MainInfo. If IsTrue rejects the result, no view is built and
				// the top-right button stays inert.
				BaseBean<MainInfo> mainInfo=tool.CreateJsonObject(MainInfo.class,new String(responseBody));
				if(tool.IsTrue(mainInfo)){
					MainInfo mInfo=mainInfo.GetBean();
					InData2(mInfo);
				}
            }
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// After a failure nothing is built, and onFinish still closes the dialog.
				tool.ShowToast("网络连接失败");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either outcome, so the loading dialog opened in ShowDiglog
				// is closed in both cases.
				tool.CancelDialog();
			}
		});
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		 case R.id.top_right:
			 // commonView2 stays null until InData2 has run, so a tap before a successful load
			 // does nothing.
			 if(commonView2!=null){
				 commonView2.showPopup2(findViewById(R.id.layout));
			 }
			 break;
		case R.id.top_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    if(resultCode==RESULT_CANCELED){
	    	return;
	    }else{
		    switch(requestCode){
			case Constants.SpecialCode:
				// The favourite state goes to whichever of the two views this screen built.
				if(SView!=null){
					String IsFavorite=data.getStringExtra("IsFavorite");
					SView.setIsFavorite(IsFavorite);
				}
				if(STView!=null){
					String IsFavorite=data.getStringExtra("IsFavorite");
					STView.setIsFavorite(IsFavorite);
				}
				break;
			}
	    }
	}
	
	public void ShowDiglog(){
		// Builds the animated loading view from view_animation and animation_list on the
		// background colour, then hands it to tool.ShowDialog2 with the content layout as parent.
		// It is paired with tool.CancelDialog in SpecialLoad's onFinish.
		AnimationView animationView=new AnimationView(this,R.layout.view_animation,R.anim.animation_list);
		animationView.SetBackGround(R.color.background_color);
		tool.ShowDialog2(animationView.getView(), (ViewGroup) findViewById(R.id.layout));
    }

}
