/*
 * Robolectric tests of the parenting articles: the list reached from the home drawer, liking and
 * unliking from a list row or from the open article, the article body and summary counts, and
 * sharing. Each test logs in through Tool's shared values where needed, launches a screen, and
 * polls with waitFor until the asynchronous replies have reached the views. It then checks both
 * the views and what the stub server recorded for each call. The static helpers are shared with
 * CommentTest, which imports login, text, list and toast.
 */
package com.meldemex.mumbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

/** J24-J28: the parenting articles, likes from a list and from the open article, reading, sharing. */
public class ArticleTest extends HostTestBase {

	/**
	 * USER3 is the account the like tests log in as. A101 is the article at list row 0 and A102
	 * the one at row 1, as the row clicks below show.
	 */
	static final String USER3 = "54d1f0c2a1b2c3d4e5f60003", A101 = "54c9a0b1a1b2c3d4e5f60101",
			A102 = "54c9a0b1a1b2c3d4e5f60102";

	/**
	 * Stores the id under user_id and commits it. likesNeedALogin shows the id is read when a
	 * heart is tapped, so calling this after launch still counts as logged in.
	 */
	static void login(String id) {
		Tool.getInstance().setShareValue("user_id", id);
		Tool.getInstance().setCommit();
	}

	/**
	 * Throws ClassCastException if the view with that id is not a TextView, and
	 * NullPointerException if no such view exists under root.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The id listView names the pull-to-refresh wrapper; its inner ListView is what holds the
	 * rows, so getChildCount counts rows on screen.
	 */
	static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView();
	}

	/** True while an image under the view is still on its way (a display the image loader has not done yet). */
	static boolean imagesLoading(View view) {
		// Checks the view itself first, then recurses depth-first and stops at the first image
		// still loading. For a leaf the loop condition fails at once, so it returns false.
		if (view instanceof ImageView && ImageLoader.getInstance().getLoadingUriForView((ImageView) view) != null) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (imagesLoading(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The article screen as a list row opens it, loaded. */
	private ArticleDetailActivity article(String id, String isFavorite) {
		// The screen counts as loaded once a view with id item_layout can be found.
		ArticleDetailActivity a = launch(ArticleDetailActivity.class,
				new Intent().putExtra("id", id).putExtra("position", 1).putExtra("IsFavorite", isFavorite));
		waitFor("the article", () -> a.findViewById(R.id.item_layout) != null);
		return a;
	}

	private ChildrenMoreActivity parenting() {
		ChildrenMoreActivity more = launch(ChildrenMoreActivity.class, null);
		// Waits for more than one row because the tests use rows 0 and 1.
		waitFor("the articles", () -> list(more.getWindow().getDecorView()).getChildCount() > 1);
		return more;
	}

	@Test
	public void drawerOpensTheParentingArticlesAndClearsTheSpeakDot() throws Exception {
		Tool tool = Tool.getInstance();
		tool.setShareValue("Uid", "d7");
		// Speak starts at 2 so that the later check for 0 shows that opening the list cleared it.
		tool.setIntShareValue(Constants.Speak, 2);
		tool.setCommit();
		MainActivity main = launch(MainActivity.class, null);
		waitFor("the home grid", () -> main.findViewById(R.id.myGridView) != null
				&& ((GridView) main.findViewById(R.id.myGridView)).getAdapter() != null);

		main.findViewById(R.id.children_layout).performClick();
		IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		// The drawer entry starts the list for a result with request code 80.
		assertEquals(80, next.requestCode);
		Activity more = open(next.intent);
		assertEquals("亲妈说说", text(more, R.id.top_title));
		assertEquals(0, tool.getIntShareValue(Constants.Speak));
		ListView list = list(more.getWindow().getDecorView());
		waitFor("the articles", () -> list.getChildCount() > 1);
		assertEquals("54c8ea51f33fe303d30407e5", server.params("TalentArticleLoad").get("TalentId"));
		// The list holds five entries, and row 0 is the same article later used as A101.
		assertEquals(5, list.getCount());
		assertEquals("宝宝辅食添加时间表", text(list.getChildAt(0), R.id.title));
	}

	@Test
	public void rowHeartLikesAndUnlikesTheArticle() {
		login(USER3);
		ListView list = list(parenting().getWindow().getDecorView());
		assertEquals("2", text(list.getChildAt(0), R.id.share_count));

		// The first tap adds A101 to USER3's favourites and raises the count from 2 to 3; the
		// second tap removes it and brings the count back to 2.
		list.getChildAt(0).findViewById(R.id.share_layout).performClick();
		waitFor("the like", () -> "3".equals(text(list.getChildAt(0), R.id.share_count)));
		assertEquals("收藏成功", toast());
		assertEquals(A101, server.params("AddAsFavorite").get("ArticleId"));
		assertTrue(server.favorites(USER3).contains(A101));

		list.getChildAt(0).findViewById(R.id.share_layout).performClick();
		waitFor("the unlike", () -> "2".equals(text(list.getChildAt(0), R.id.share_count)));
		assertEquals("取消收藏成功", toast());
		assertFalse(server.favorites(USER3).contains(A101));
	}

	@Test
	public void likesNeedALoginAndAFailedLikeChangesNothing() {
		ChildrenMoreActivity more = parenting();
		ListView list = list(more.getWindow().getDecorView());
		// While logged out, the tap only starts LoginActivity.
		list.getChildAt(0).findViewById(R.id.share_layout).performClick();
		assertEquals(LoginActivity.class.getName(), started(more).getComponent().getClassName());

		login(USER3);
		// The next AddAsFavorite call fails, so the count must stay at 2.
		server.errorNext("AddAsFavorite");
		list.getChildAt(0).findViewById(R.id.share_layout).performClick();
		waitFor("the refusal", () -> "收藏失败".equals(toast()));
		assertEquals("2", text(list.getChildAt(0), R.id.share_count));
		// One recorded call means the logged-out tap never reached the server.
		assertEquals(1, server.count("AddAsFavorite"));
	}

	@Test
	public void articleShowsItsBlocksAndSummaryAndTheToolbarFollowsTheScroll() throws Exception {
		ArticleDetailActivity a = article(A101, "0");
		assertEquals(A101, server.params("ArticleDetial").get("ArticleId"));
		assertEquals("宝宝辅食添加时间表", text(a, R.id.top_title));
		LinearLayout layout = (LinearLayout) a.findViewById(R.id.layout);
		// The body holds 10 blocks in order: images, headings, text and a product block. Only the
		// first six are checked.
		assertEquals(10, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof ImageView);
		assertEquals("6个月：从米粉开始", ((TextView) layout.getChildAt(1)).getText().toString());
		assertTrue(layout.getChildAt(2) instanceof ImageView);
		assertTrue(((TextView) layout.getChildAt(3)).getText().toString().startsWith("宝宝满6个月后"));
		assertEquals("推荐：有机高铁营养米粉", ((TextView) layout.getChildAt(4)).getText().toString());
		assertEquals("价格：68.00", text(layout.getChildAt(5), R.id.price));
		assertEquals("2喜欢", text(a, R.id.like_num));
		assertEquals("5转发", text(a, R.id.share_num));
		assertEquals("12评论", text(a, R.id.comment_num));

		// The product block's detail button opens the web product page with that product's id.
		layout.getChildAt(5).findViewById(R.id.detail).performClick();
		Intent product = started(a);
		assertEquals(WebCommodityDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("41000000013", product.getStringExtra("id"));

		ScrollView scroll = (ScrollView) a.findViewById(R.id.scrollView);
		// Heights are final only after the images have arrived and the scroll view has been laid
		// out, so end is computed after this wait.
		waitFor("the article's images", () -> !imagesLoading(layout) && !scroll.isLayoutRequested());
		View bar = a.findViewById(R.id.bottom_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
		// end is the largest scroll offset. For example, 2000 px of content in an 800 px viewport
		// gives 1200.
		int end = layout.getHeight() - scroll.getHeight();
		// Scrolls in 10 px steps to 10 past the end and idles the main looper after each step so
		// the scroll handling runs. At the end the bar is fully hidden, with a margin of -height.
		for (int y = 10; y <= end + 10; y += 10) {
			scroll.scrollTo(0, y);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(-bar.getHeight(), params.bottomMargin);
		// Scrolling 10 px back up shows 10 px of the bar. For a 50 px bar the margin becomes -40.
		scroll.scrollTo(0, end - 10);
		assertEquals(10 - bar.getHeight(), params.bottomMargin);
	}

	@Test
	public void activityArticleLoadsThroughActivityItem() {
		// With isActivityItem set, the article loads through ActivityItem with Type "3", and no
		// ArticleDetial call is made.
		launch(ArticleDetailActivity.class, new Intent().putExtra("id", "54c9a0b1a1b2c3d4e5f60103")
				.putExtra("isActivityItem", true).putExtra("IsFavorite", "0"));
		waitFor("the article", () -> server.count("ActivityItem") == 1);
		assertEquals("3", server.params("ActivityItem").get("Type"));
		assertEquals("54c9a0b1a1b2c3d4e5f60103", server.params("ActivityItem").get("ActID"));
		assertEquals(0, server.count("ArticleDetial"));
	}

	@Test
	public void likingTheOpenArticleCarriesTheStateBackToTheList() throws Exception {
		login(USER3);
		ChildrenMoreActivity more = parenting();
		ListView list = list(more.getWindow().getDecorView());
		// Tapping row 1 starts the detail screen for a result, with A102 as its id.
		list.performItemClick(list.getChildAt(1), 1, 0);
		IntentForResult opened = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(A102, opened.intent.getStringExtra("id"));
		ArticleDetailActivity a = (ArticleDetailActivity) open(opened.intent);
		waitFor("the article", () -> a.findViewById(R.id.item_layout) != null);

		a.findViewById(R.id.like_layout).performClick();
		waitFor("the like", () -> "2".equals(text(a, R.id.like_toolbar_num)));
		assertEquals("2喜欢", text(a, R.id.like_num));
		// After the like, the screen has result code 1, and its result intent reports one change.
		assertEquals(1, shadowOf(a).getResultCode());
		// The default of 0 makes a missing extra fail the check.
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("FavoriteChangeCount", 0));

		// The toolbar heart undoes the like made from the body, so both hearts act on the same
		// state.
		a.findViewById(R.id.like_toolbar_layout).performClick();
		waitFor("the unlike", () -> "1".equals(text(a, R.id.like_toolbar_num)));
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("0", result.getStringExtra("IsFavorite"));
		// The default of 1 makes a missing extra fail the check.
		assertEquals(0, result.getIntExtra("FavoriteChangeCount", 1));
		assertFalse(server.favorites(USER3).contains(A102));
		// Delivers the detail's result to the list as if the detail had closed. Idling then lets
		// row 1 redraw its count, now 1.
		shadowOf(more).receiveResult(opened.intent, 1, result);
		ShadowLooper.idleMainLooper();
		assertEquals("1", text(list.getChildAt(1), R.id.share_count));
	}

	@Test
	public void sharingReportsTheShareAndShowsTheNewCount() {
		ArticleDetailActivity a = article(A101, "0");
		// With nextOutcome left as it is, the share succeeds and the count goes from 5 to 6 in
		// both the toolbar and the summary.
		a.findViewById(R.id.share_toolbar_layout).performClick();
		waitFor("the new count", () -> "6".equals(text(a, R.id.share_toolbar_num)));
		assertEquals("分享成功", toast());
		assertEquals("6转发", text(a, R.id.share_num));
		assertEquals(A101, server.params("ArticleShareCount").get("ArticleId"));
	}

	@Test
	public void failedOrCancelledShareShowsItsToastAndCountsNothing() {
		ArticleDetailActivity a = article(A101, "0");
		// nextOutcome is static and decides the result of the next share. Both share buttons are
		// tried, and neither sends ArticleShareCount or changes the count of 5.
		ShareSDK.nextOutcome = ShareSDK.ERROR;
		a.findViewById(R.id.share_layout).performClick();
		waitFor("the error", () -> "分享错误".equals(toast()));
		ShareSDK.nextOutcome = ShareSDK.CANCEL;
		a.findViewById(R.id.share_toolbar_layout).performClick();
		waitFor("the cancel", () -> "分享取消".equals(toast()));
		assertEquals(0, server.count("ArticleShareCount"));
		assertEquals("5", text(a, R.id.share_toolbar_num));
	}
}
