/*
 * Shows the detail page for an article or an activity item, and keeps its like, share and comment
 * counts in step with a footer view. InData shows a loading animation and fetches the article from
 * one of two endpoints. setValue turns the response into a stack of views inside `layout`, appends
 * the ArticleSeven footer, and then registers pre-draw listeners that measure the toolbar and the
 * content. The scroll callback uses those measurements to slide the bottom toolbar by changing its
 * margins as the footer comes into view. Favorite toggles, finished shares and comment results
 * update both the toolbar and the footer, and favorite changes are passed back to the caller with
 * setResult.
 */
package com.meldemex.mumbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.info.ArticleDetailInfo;
import com.meldemex.mumbuy.info.ArticleShareCountInfo;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.NullInfo;
import com.meldemex.mumbuy.rewriteview.MyScrollView;
import com.meldemex.mumbuy.view.AnimationView;
import com.meldemex.mumbuy.view.ArticleSeven;
import com.meldemex.mumbuy.view.ArticleSix;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.apache.http.Header;

public class ArticleDetailActivity extends BaseActivity {

	private String TAG = "ArticleDetail";

	private ImageButton top_left;
	private TextView top_title;

	private LinearLayout bottom_layout;// 底层Layout

	private LinearLayout like_toolbar_layout;// 收藏
	private ImageView like_toolbar_icon;
	private TextView like_toolbar_num;

	private LinearLayout share_toolbar_layout;// 分享
	private TextView share_toolbar_num;

	private LinearLayout comment_toolbar_layout;// 评论
	private TextView comment_toolbar_num;

	private LinearLayout layout;
	/**
	 * Margin sizes in pixels, read from dimens in InData and used as the spacing around each
	 * content view.
	 */
	private int height_f = 0;
	private int height_t = 0;

	private int ScrollHeight = 0;// ”中间控件“的高度
	private int LayoutHeight = 0;// 整个(”中间控件“ + 底部工具栏“)的高度
	/**
	 * Set in the scroll callback to ScrollHeight plus the scroll offset, which is the content
	 * position of the viewport's bottom edge.
	 */
	private float ScrollY = 0;// 整个Scroll滚动的偏移距离

	private ArticleSeven seven;
	/**
	 * Set by the ArticleSeven callback to the footer's reported height minus the article_Top
	 * dimension.
	 */
	private float EventHeight = 0;// 最后一个”六边形 + 日历“控件的高度

	private int ToolbarHeight;// 底部工具栏的高度

	private String id;// 文章的ID
	/**
	 * "1" means the article is favorited; any other value, including null, is treated as not
	 * favorited.
	 */
	private String IsFavorite;// 收藏状态
	/**
	 * Each successful add adds 1 and each successful removal subtracts 1, so adding and then
	 * removing reports 0.
	 */
	private int FavoriteChangeCount = 0;// 打开后收藏数的净变化
	private int position = 0;// 文章列表的位置

	private Intent intent;
	private String title = null;// 标题
	private String shareText = null;// 分享的文本
	private String shareImageUrl = null;// 分享的图片路径
	/**
	 * Null until a fetch succeeds; setValue and every later count update read from it.
	 */
	private ArticleDetailInfo.ArticleInfo info;

	private RelativeLayout.LayoutParams bottom_params;// 底部Layout的 params
	private MyScrollView scrollView;// ScrollView

	private boolean isActivityItem = false;// 用于判断进入活动文章详情的标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById in FindID only finds these views once this layout has been set.
		setContentView(R.layout.activity_article_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FindID() {
		top_left = (ImageButton) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		layout = (LinearLayout) findViewById(R.id.layout);
		like_toolbar_layout = (LinearLayout) findViewById(R.id.like_toolbar_layout);
		like_toolbar_icon = (ImageView) findViewById(R.id.like_toolbar_icon);
		like_toolbar_num = (TextView) findViewById(R.id.like_toolbar_num);
		share_toolbar_layout = (LinearLayout) findViewById(R.id.share_toolbar_layout);
		share_toolbar_num = (TextView) findViewById(R.id.share_toolbar_num);
		comment_toolbar_layout = (LinearLayout) findViewById(R.id.comment_toolbar_layout);
		comment_toolbar_num = (TextView) findViewById(R.id.comment_toolbar_num);
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
		like_toolbar_layout.setOnClickListener(this);
		share_toolbar_layout.setOnClickListener(this);
		comment_toolbar_layout.setOnClickListener(this);

		scrollView.setOnScroll(new MyScrollView.OnScroll() {

			@Override
			public void ScrollTop(int t, int Oldt) {
				// LayoutHeight minus ScrollY is the content still below the viewport. For example,
				// with LayoutHeight 3000, ScrollHeight 1000 and t 1500, ScrollY is 2500 and 500 px
				// remain.
				ScrollY = ScrollHeight + t;
				// The toolbar only moves while that remaining height is within one toolbar height
				// of the last block's height. For example, with EventHeight 600 and ToolbarHeight 120,
				// it moves when 480 to 600 px remain.
				if ((LayoutHeight - ScrollY) <= EventHeight && (LayoutHeight - ScrollY) >= (EventHeight - ToolbarHeight)) {
					// bottom_params and ToolbarHeight are filled in by the pre-draw listener in
					// getToolbarHeight, which is registered only after setValue has run.
					bottom_params.bottomMargin = bottom_params.bottomMargin - Oldt;
					// Both margins shift by the same amount, and the clamps below also keep
					// topMargin exactly one ToolbarHeight below bottomMargin.
					bottom_params.topMargin = bottom_params.topMargin - Oldt;
					// Clamps the margins to two states. Fully pushed out is bottomMargin
					// -ToolbarHeight and topMargin -2*ToolbarHeight, e.g. -120 and -240. Fully shown is
					// bottomMargin 0 and topMargin -ToolbarHeight.
					if (bottom_params.bottomMargin <= -ToolbarHeight) {
						bottom_params.topMargin = -2 * ToolbarHeight;
						bottom_params.bottomMargin = -ToolbarHeight;
					} else if (bottom_params.bottomMargin >= 0) {
						bottom_params.topMargin = -ToolbarHeight;
						bottom_params.bottomMargin = 0;
					}
					// Reapplying the params makes the layout pick up the new margins.
					bottom_layout.setLayoutParams(bottom_params);
				}
			}
		});
	}

	@Override
	protected void InitIntent() {
		// This id may later be replaced by the server's _id in setValue.
		id = getIntent().getStringExtra("id");
		IsFavorite = getIntent().getStringExtra("IsFavorite");
		position = getIntent().getIntExtra("position", 0);
		title = getIntent().getStringExtra("title");
		isActivityItem = getIntent().getBooleanExtra("isActivityItem", false);
	}

	@Override
	protected void InData() {
		// After any completed share, the share count is fetched again so the toolbar and the
		// footer show the server's value.
		this.setCallBack(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				tool.ShowToast("分享错误");
			}

			@Override
			public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
				// Every platform except Sina Weibo gets a success toast, but the count is
				// refreshed for every platform.
				if (!SinaWeibo.NAME.equals(platform.getName())) {
					tool.ShowToast("分享成功");
				}

				RequestParams params = new RequestParams();
				params.put("ArticleId", id);
				params.put("Uid", tool.getShareValue("Uid"));
				Constants.httpClient.get(Constants.DATA_PORT + "ArticleShareCount", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						BaseBean<ArticleShareCountInfo> baseBean = tool.CreateJsonObject(
								ArticleShareCountInfo.class, new String(responseBody));
						if (tool.IsTrue(baseBean)) {
							int count = baseBean.GetBean().ShareCount;
							share_toolbar_num.setText(String.valueOf(count));
							seven.setShare(count);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The dialog is closed in onFinish so that it goes away on both success
						// and failure.
						tool.CancelDialog();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						tool.ShowToast("网络连接失败");
					}

				});
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				tool.ShowToast("分享取消");
			}
		});

		// The casts truncate the pixel dimensions to whole pixels.
		height_f = (int) getResources().getDimension(R.dimen.article_detail_5);
		height_t = (int) getResources().getDimension(R.dimen.article_detail_10);

		AnimationView aniView = new AnimationView(this, R.layout.view_animation, R.anim.animation_list);
		aniView.SetBackGround(R.color.background_color);
		// The loading animation covers article_layout until onFinish of the fetch closes it.
		tool.ShowDialog(aniView.getView(), (ViewGroup) findViewById(R.id.article_layout));

		// The isActivityItem extra chooses between the article endpoint and the activity-item
		// endpoint.
		if (!isActivityItem)
			ArticleDetial(id);
		else
			ActivityItem(id);
	}

	/**
	 * Must run after the content views are added, because both listeners read measured sizes. Each
	 * call adds a new pair of listeners. They stay registered and return true, so drawing is never
	 * cancelled.
	 */
	public void getToolbarHeight() {
		ViewTreeObserver vto = bottom_layout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The toolbar height is read again on every draw. ToolbarHeight stays 0 until this
				// listener has run once.
				ToolbarHeight = bottom_layout.getMeasuredHeight();
				bottom_params = (RelativeLayout.LayoutParams) bottom_layout.getLayoutParams();
				return true;
			}
		});

		ViewTreeObserver vto_s = scrollView.getViewTreeObserver();
		vto_s.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Work is redone only when the content height changes, for example when images
				// finish loading and the content grows.
				if (LayoutHeight != layout.getMeasuredHeight()) {
					LayoutHeight = layout.getMeasuredHeight();
					ScrollHeight = scrollView.getMeasuredHeight();

					// 判断是否显示隐藏“底部Toolbar”
					if (ScrollHeight > (LayoutHeight - ToolbarHeight)) {
						bottom_layout.setVisibility(View.GONE);
					} else {
						bottom_layout.setVisibility(View.VISIBLE);
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.like_toolbar_layout:
			GoFavorite();
			break;
		case R.id.share_toolbar_layout:
			// The share link adds user_id and the article id as query parameters. info is set only
			// after a fetch has succeeded.
			showOnekeyshare(info.shareLink + "?UserId=" + tool.getShareValue("user_id") + "&ArticleId=" + id, false,
					title, shareText, shareImageUrl);
			break;
		case R.id.comment_toolbar_layout:
			intent = new Intent(this, CommentActivity.class);
			intent.putExtra("id", id);
			// The comment screen's result comes back in onActivityResult, which reads its "count"
			// extra.
			startActivityForResult(intent, 41);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a GET to ArticleDetial with ArticleId and Uid. On success it stores the returned
	 * ArticleInfo and renders it; on failure it shows a toast.
	 */
	private void ArticleDetial(String id) {
		RequestParams params = new RequestParams();
		params.put("ArticleId", id);
		params.put("Uid", tool.getShareValue("Uid"));
		Constants.httpClient.get(Constants.DATA_PORT + "ArticleDetial", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				BaseBean<ArticleDetailInfo> baseBean = tool.CreateJsonObject(ArticleDetailInfo.class, new String(
						responseBody));
				if (tool.IsTrue(baseBean)) {
					info = baseBean.GetBean().Article;
					setValue(info);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				tool.CancelDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				tool.ShowToast("网络连接失败");
			}

		});
	}

	/**
	 * Same flow as ArticleDetial, but calls ActivityItem with ActID, a fixed Type of "3", and
	 * UserId.
	 */
	private void ActivityItem(String id) {
		RequestParams params = new RequestParams();
		params.put("ActID", id);
		params.put("Uid", tool.getShareValue("Uid"));
		params.put("Type", "3");
		params.put("UserId", tool.getShareValue("user_id"));

		Constants.httpClient.get(Constants.DATA_PORT + "ActivityItem", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				BaseBean<ArticleDetailInfo> baseBean = tool.CreateJsonObject(ArticleDetailInfo.class, new String(
						responseBody));
				if (tool.IsTrue(baseBean)) {
					info = baseBean.GetBean().Article;
					setValue(info);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				tool.CancelDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				tool.ShowToast("网络连接失败");
			}
		});
	}

	private void setValue(ArticleDetailInfo.ArticleInfo info) {
		// From here on, favorite, share and comment requests use the server's _id.
		id = info._id;
		title = info.title;
		AddTypeHead();
		DefaultFavorite();
		comment_toolbar_num.setText(String.valueOf(info.commentCount));
		share_toolbar_num.setText(String.valueOf(info.shareCount));
		// Only the first value is kept, so a URL that is already set is not overwritten by the
		// cover.
		if (shareImageUrl == null) {
			shareImageUrl = info.cover;
		}
		for (int i = 0; i < info.contentList.size(); i++) {
			// Type is a string parsed to an int. Values 1 to 5 each add one view in list order,
			// and any other value adds nothing.
			switch (Integer.valueOf(info.contentList.get(i).Type)) {
			case 1:
				AddTypeOne(info.contentList.get(i));
				break;
			case 2:
				AddTypeTwo(info.contentList.get(i));
				break;
			case 3:
				AddTypeThree(info.contentList.get(i));
				break;
			case 4:
				AddTypeFour(info.contentList.get(i));
				break;
			case 5:
				AddTypeFive(info.contentList.get(i));
				break;
			default:
				break;
			}
		}
		// The footer is always added last. Its height feeds EventHeight, which the scroll callback
		// relies on.
		AddTypeSix();

		// Called last so that the listeners measure the finished content.
		getToolbarHeight();
	}

	// ===============================添加控件==============================================

	private void AddTypeHead() {
		// Reads the info field rather than a parameter. test12 is shown as a placeholder until
		// ImageLoader replaces it with the cover.
		top_title.setText(title);
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, height_f);
		image.setImageResource(R.drawable.test12);
		image.setLayoutParams(params);
		image.setAdjustViewBounds(true);
		ImageLoader.getInstance().displayImage(info.cover, image);
		layout.addView(image);
	}

	private void AddTypeOne(ArticleDetailInfo.ContentType info) {
		// adjustViewBounds with WRAP_CONTENT height lets the image's height follow its aspect
		// ratio across the full width.
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(height_t, height_f, height_t, height_f);
		image.setLayoutParams(params);
		image.setAdjustViewBounds(true);
		ImageLoader.getInstance().displayImage(info.ImageURL, image);
		layout.addView(image);
	}

	private void AddTypeTwo(ArticleDetailInfo.ContentType info) {
		// Type 2 is drawn as a large, fake-bold 20sp heading with equal margins on all sides.
		TextView text = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(height_t, height_t, height_t, height_t);
		text.setText(info.Text);
		text.setTextColor(0xFF3D3C3C);
		text.setTextSize(20);
		text.getPaint().setFakeBoldText(true);
		text.setLayoutParams(params);
		layout.addView(text);
	}

	private void AddTypeThree(ArticleDetailInfo.ContentType info) {
		// Type 3 is bold text at the default size.
		TextView text = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(height_t, height_f, height_t, height_f);
		text.setText(info.Text);
		text.setTextColor(0xFF3D3C3C);
		text.getPaint().setFakeBoldText(true);
		text.setLayoutParams(params);
		layout.addView(text);
	}

	private void AddTypeFour(ArticleDetailInfo.ContentType info) {
		// Type 4 is plain text; the first type-4 block becomes the share text.
		TextView text = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(height_t, height_f, height_t, height_f);
		text.setText(info.Text);
		if (shareText == null) {
			shareText = info.Text;
		}
		text.setTextColor(0xFF3D3C3C);
		text.setLayoutParams(params);
		layout.addView(text);
	}

	private void AddTypeFive(ArticleDetailInfo.ContentType info) {
		// Type 5 is built entirely by ArticleSix.
		ArticleSix six = new ArticleSix(this);
		six.setData(info);
		layout.addView(six.getView());
	}

	private void AddTypeSix() {
		seven = new ArticleSeven(this);
		// Share data is copied into the footer now, so shareText is the first type-4 text found by
		// the loop in setValue.
		seven.setData(id, info.shareLink, title, shareText, shareImageUrl);
		seven.setFavorite(IsFavorite, info.favoriteCount);
		seven.setComment(info.commentCount);
		seven.setShare(info.shareCount);
		seven.setCallBack(new ArticleSeven.CallBack() {
			@Override
			public void callBack(int height) {
				// The callback can run after layout, so EventHeight stays 0 until it does.
				EventHeight = height - getResources().getDimension(R.dimen.article_Top);
			}
		});
		layout.addView(seven.getView());
	}

	// ================================收藏==============================================

	/**
	 * @category 添加至收藏夹
	 * @param id
	 *            文章id
	 */
	public void AddAsFavorite(final String id) {
		// Only after the server confirms does it set the state to "1", raise the count, return a
		// result and refresh both views.
		RequestParams params = new RequestParams();
		params.put("Uid", tool.getShareValue("Uid"));
		params.put("ArticleId", id);
		params.put("UserId", tool.getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "AddAsFavorite", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				BaseBean<NullInfo> baseBean = tool.CreateJsonObject(NullInfo.class, new String(responseBody));
				if (tool.IsTrue(baseBean)) {
					tool.ShowToast("收藏成功");
					IsFavorite = "1";
					info.favoriteCount++;

					intent = new Intent();
					intent.putExtra("id", id);
					intent.putExtra("position", position);
					// The pre-increment passes the updated net change, for example 1 after the
					// first add.
					intent.putExtra("FavoriteChangeCount", ++FavoriteChangeCount);
					intent.putExtra("IsFavorite", IsFavorite);
					// Result code 1 tells the caller which list position changed and by how much
					// since the page opened.
					setResult(1, intent);
					setFavorite();
				} else {
					tool.ShowToast("收藏失败");
				}
			}

			@Override
			public void onFinish() {
				// Unlike the fetches, this handler does not close a dialog.
				super.onFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				tool.ShowToast("网络连接失败");
			}

		});
	}

	/**
	 * @category 取消收藏
	 * @param id
	 *            文章id
	 */
	public void DelAsFavorite(final String id) {
		// Mirror of AddAsFavorite: on success it sets the state to "0", lowers the count and
		// decrements FavoriteChangeCount before returning the result.
		RequestParams params = new RequestParams();
		params.put("Uid", tool.getShareValue("Uid"));
		params.put("ArticleId", id);
		params.put("UserId", tool.getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "DelAsFavorite", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				BaseBean<NullInfo> baseBean = tool.CreateJsonObject(NullInfo.class, new String(responseBody));
				if (tool.IsTrue(baseBean)) {
					tool.ShowToast("取消收藏成功");
					IsFavorite = "0";
					info.favoriteCount--;

					intent = new Intent();
					intent.putExtra("id", id);
					intent.putExtra("position", position);
					intent.putExtra("FavoriteChangeCount", --FavoriteChangeCount);
					intent.putExtra("IsFavorite", IsFavorite);
					setResult(1, intent);
					setFavorite();
				} else {
					// The removal failure shows the same toast text as a failed add.
					tool.ShowToast("收藏失败");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				tool.ShowToast("网络连接失败");
			}

		});
	}

	// ================================点赞==============================================

	/**
	 * @category 切换收藏状态
	 */
	public void GoFavorite() {
		// Nothing happens unless IsLoginFavourite returns true. The current state then decides
		// whether to remove or add.
		if (tool.IsLoginFavourite(this)) {
			if ("1".equals(IsFavorite)) {
				DelAsFavorite(id);
			} else {
				AddAsFavorite(id);
			}
		}
	}

	/**
	 * @category 设置是否收藏
	 */
	private void DefaultFavorite() {
		// The icon follows IsFavorite, and the count comes from info.favoriteCount.
		if ("1".equals(IsFavorite)) {
			like_toolbar_icon.setImageResource(R.drawable.like_toolbar_btn_hit);
		} else {
			like_toolbar_icon.setImageResource(R.drawable.like_toolbar_btn);
		}
		like_toolbar_num.setText(String.valueOf(info.favoriteCount));
	}

	private void setFavorite() {
		// Updates the toolbar and the footer together so that both show the same state.
		DefaultFavorite();
		seven.setFavorite(IsFavorite, info.favoriteCount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED is read as a new comment count; a missing "count"
		// extra becomes 0.
		if (resultCode != RESULT_CANCELED) {
			info.commentCount = data.getIntExtra("count", 0);
			comment_toolbar_num.setText(String.valueOf(info.commentCount));
			seven.setComment(info.commentCount);
		}
	}
}
