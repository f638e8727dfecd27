/*
 * Drives the product detail pages through Robolectric. Both the web page and the native page are
 * launched with the id, ShopType, IsFavorite and position extras a list would send. The tests then
 * read each page's title, loaded url, countdown text, favourite icon and result intent. The static
 * helpers here walk the waterfall list's view tree, tap rows and read texts, and SearchTest
 * imports several of them, so their signatures are shared. Each test sets the login or the
 * server's state before the launch or click that reads it, and waits for the asynchronous loads
 * before asserting.
 */
package com.meldemex.mumbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.lee.pullrefresh.ui.PullToRefresPLAtView;
import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.tool.Tool;

/** J16-J18: the product pages, their favourite button and the native page's reports. */
public class ProductTest extends HostTestBase {

	/**
	 * User id stored by login(); the favourite tests look it up again through server.favorites, so
	 * both must use this same value.
	 */
	static final String USER = "54d1f0c2a1b2c3d4e5f60002";

	/**
	 * Writes the user id into the shared preferences and commits it. Call this before a favourite
	 * click that should send a request rather than open the login page.
	 */
	static void login() {
		Tool.getInstance().setShareValue("user_id", USER);
		Tool.getInstance().setCommit();
	}

	/**
	 * Builds the launch intent a list sends. A null shopType or isFavorite still puts the key,
	 * with a null value. The position is fixed at 2, and the native page's result echoes it back.
	 */
	static Intent page(Class<?> cls, String id, String shopType, String isFavorite) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id).putExtra("ShopType", shopType)
				.putExtra("IsFavorite", isFavorite).putExtra("position", 2);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the text from the activity's whole window, so any view on the page can be found by id.
	 */
	static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The waterfall list of a screen or page. */
	static MultiColumnListView list(View root) {
		// The list sits inside the pull-to-refresh wrapper found by R.id.plaView, and
		// getRefreshableView returns the inner MultiColumnListView.
		return ((PullToRefresPLAtView) root.findViewById(R.id.plaView)).getRefreshableView();
	}

	/**
	 * Reaches row i through the list's first child and then that child's second child. It
	 * therefore depends on the waterfall's view nesting and only sees rows that have been laid
	 * out.
	 */
	static View cell(MultiColumnListView list, int i) {
		return ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(i);
	}

	/**
	 * Returns the adapter count, or 0 before the list has an adapter, so waitFor conditions can
	 * poll it before the first load.
	 */
	static int rows(MultiColumnListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static String title(MultiColumnListView list, int i) {
		return text(cell(list, i), R.id.titleTextView);
	}

	/** Taps row i as a finger would and gives the detail page asked for, with its request code. */
	static IntentForResult tap(BaseActivity host, MultiColumnListView list, int i) {
		// The click goes through the cell's own listener, and the shadow returns the next activity
		// started for a result, together with its request code.
		cell(list, i).performClick();
		return shadowOf(host).getNextStartedActivityForResult();
	}

	/**
	 * Opens the search results for the given words, with isHot put under Constants.isHot.
	 */
	static SearchResultActivity results(String words, String isHot) {
		return launch(SearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra("SearchWords", words).putExtra(Constants.isHot, isHot));
	}

	/**
	 * Text of the latest toast in the whole run, so checks compare it with the expected text
	 * instead of assuming no earlier toast exists.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static WebCommodityDetailActivity web(String id, String shopType, String isFavorite) {
		return launch(WebCommodityDetailActivity.class, page(WebCommodityDetailActivity.class, id, shopType, isFavorite));
	}

	/**
	 * Last url the page's WebView was told to load, or null before any load; the shop-type test
	 * polls on that null.
	 */
	static String url(BaseActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/**
	 * Resource id the favourite button's drawable was made from, which tells the plain and hit
	 * icons apart.
	 */
	static int icon(BaseActivity a) {
		return shadowOf(((ImageButton) a.findViewById(R.id.top_right)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void productFromAListShowsItsShopPageWithTheFlashCountdown() throws Exception {
		// The results for these words hold two rows, and tapping the first must ask for the web
		// detail page with request code 30.
		SearchResultActivity s = results("外套", "0");
		MultiColumnListView l = list(s.findViewById(R.id.layout));
		waitFor("results", () -> rows(l) == 2);
		assertEquals("女童连帽防风外套", title(l, 0));
		IntentForResult r = tap(s, l, 0);
		assertEquals(30, r.requestCode);
		WebCommodityDetailActivity w = (WebCommodityDetailActivity) open(r.intent);
		assertEquals("http://detail.m.tmall.com/item.htm?id=41000000003", url(w));
		assertEquals("天猫商品", text(w, R.id.top_title));
		// The countdown is filled in asynchronously, so the test waits for its text before reading
		// the flash price and the both-layout.
		waitFor("the countdown", () -> text(w, R.id.time_value2).length() > 0);
		assertEquals("限时价 ￥99.00，手慢无", text(w, R.id.kit_value2));
		assertTrue(w.findViewById(R.id.both_layout).isShown());
		String first = text(w, R.id.time_value2);
		// The remaining time is formatted as days, hours, minutes and seconds, and the pattern
		// accepts either 05 or 06 hours.
		assertTrue(first, first.matches("剩01天0[56]小时\\d\\d分\\d\\d秒"));
		// Strings of the same length compare digit by digit, so a smaller text means less time is
		// left. For example, a text ending 59秒 followed by one ending 58秒 proves the countdown
		// ticks.
		waitFor("the next second", () -> text(w, R.id.time_value2).compareTo(first) < 0);

		// A second product whose flash price has ended: the kit layout shows the ended text and
		// the countdown's both-layout stays hidden.
		WebCommodityDetailActivity ended = web("41000000010", "0", "0");
		waitFor("the ended flash price", () -> ended.findViewById(R.id.kit_layout).isShown());
		assertEquals("限时价已结束", text(ended, R.id.kit_value));
		assertFalse(ended.findViewById(R.id.both_layout).isShown());
	}

	@Test
	public void aFlashPriceWithoutAnEndDateShowsNoCountdown() throws Exception {
		// setExpiry with 0 gives this product a flash price with no end date. Both the native
		// header row and the web page must then hide the countdown.
		server.setExpiry("41000000020", 0);
		CommodityDetailActivity a = launch(CommodityDetailActivity.class, page(CommodityDetailActivity.class, "41000000020", null, "0"));
		ListView list = a.findViewById(R.id.listView);
		waitFor("the product", () -> list.getAdapter() != null);
		// The native page's first adapter row is its header, and getView builds it afresh so
		// time_layout's visibility can be read.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.time_layout).getVisibility());

		WebCommodityDetailActivity w = web("41000000020", "1", "0");
		waitFor("the ended flash price", () -> w.findViewById(R.id.kit_layout).isShown());
		assertFalse(w.findViewById(R.id.both_layout).isShown());
	}

	@Test
	public void closingTheShopPageEndsItsCountdownThread() throws Exception {
		// Threads alive before the launch are recorded so the page's new countdown timer can be
		// found by difference.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<WebCommodityDetailActivity> c = Robolectric.buildActivity(WebCommodityDetailActivity.class,
				page(WebCommodityDetailActivity.class, "41000000003", "1", "0")).setup();
		waitFor("the countdown", () -> text(c.get(), R.id.time_value2).length() > 0);
		List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
		// java.util.Timer names its threads Timer-N, so after the filter only timer threads
		// started by this page remain, and exactly one is expected.
		timers.removeIf(t -> before.contains(t) || !t.getName().startsWith("Timer-"));
		assertEquals(1, timers.size());
		// Pausing, stopping and destroying the page must end that timer. Waiting for the thread to
		// die shows the countdown does not outlive the page.
		c.pause().stop().destroy();
		waitFor("the countdown's thread to end", () -> !timers.get(0).isAlive());
	}

	@Test
	public void withoutShopTypeTheServerPicksThePageAndPlainItemsHaveNoCountdown() throws Exception {
		// With no ShopType extra, the url stays null until the detail reply arrives. This
		// product's reply picks the second site's url and title, and none of the countdown or
		// flash layouts are shown.
		WebCommodityDetailActivity w = web("41000000004", null, "0");
		waitFor("the server's shop type", () -> url(w) != null);
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=41000000004", url(w));
		assertEquals("淘宝商品", text(w, R.id.top_title));
		for (int id : new int[] {R.id.timer_layout, R.id.both_layout, R.id.kit_layout}) assertFalse(w.findViewById(id).isShown());

		// When the detail request fails, the page must show the network-failure toast and still
		// load a url, of the same form as the plain item above.
		server.failNext("CommodityDetial");
		WebCommodityDetailActivity down = web("41000000003", "0", "0");
		waitFor("the failure told", () -> "网络连接失败".equals(toast()));
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=41000000003", url(down));
	}

	@Test
	public void favouriteAddsAndRemovesAndTheListThatOpenedThePageFollows() throws Exception {
		// Logged in first, so the favourite click sends a request instead of opening the login
		// page.
		login();
		SearchResultActivity s = results("外套", "0");
		MultiColumnListView l = list(s.findViewById(R.id.layout));
		waitFor("results", () -> rows(l) == 2);
		// Row 1 is a product that is not yet a favourite, so the list sends IsFavorite "0".
		IntentForResult r = tap(s, l, 1);
		assertEquals("0", r.intent.getStringExtra("IsFavorite"));
		WebCommodityDetailActivity w = (WebCommodityDetailActivity) open(r.intent);
		assertEquals(R.drawable.web_detail_fav_btn, icon(w));

		// The first click adds the favourite. Expect the success toast, the id stored on the
		// server, the hit icon, and result code 1 set on the page.
		w.findViewById(R.id.top_right).performClick();
		waitFor("added", () -> "收藏成功".equals(toast()));
		assertTrue(server.favorites(USER).contains("41000000004"));
		assertEquals(R.drawable.web_detail_fav_hit, icon(w));
		assertEquals(1, shadowOf(w).getResultCode());
		// Hands the page's result back to the results screen as onActivityResult would. Tapping
		// the same row must then send IsFavorite "1", showing the list updated that row from the
		// result.
		shadowOf(s).receiveResult(r.intent, 1, shadowOf(w).getResultIntent());
		assertEquals("1", tap(s, l, 1).intent.getStringExtra("IsFavorite"));

		// A second click on the same page removes the favourite, and the result intent now carries
		// IsFavorite "0".
		w.findViewById(R.id.top_right).performClick();
		waitFor("removed", () -> "取消收藏成功".equals(toast()));
		assertFalse(server.favorites(USER).contains("41000000004"));
		assertEquals(R.drawable.web_detail_fav_btn, icon(w));
		assertEquals("0", shadowOf(w).getResultIntent().getStringExtra("IsFavorite"));
	}

	@Test
	public void favouriteAsksForALoginAndTellsARefusal() throws Exception {
		// No user is stored yet, so the click opens the login page instead of sending a request.
		WebCommodityDetailActivity w = web("41000000004", "0", "0");
		w.findViewById(R.id.top_right).performClick();
		assertEquals(LoginActivity.class.getName(), started(w).getComponent().getClassName());

		login();
		// errorNext makes the add answer with a failing envelope. The page must show the refusal
		// toast, keep the plain icon and set no result.
		server.errorNext("AddAsFavorite");
		w.findViewById(R.id.top_right).performClick();
		waitFor("the refusal told", () -> "收藏失败".equals(toast()));
		assertFalse(server.favorites(USER).contains("41000000004"));
		assertEquals(R.drawable.web_detail_fav_btn, icon(w));
		assertNull(shadowOf(w).getResultIntent());

		// A list that gave no IsFavorite (the home header) gets a delete: only "0" adds.
		web("41000000009", "1", null).findViewById(R.id.top_right).performClick();
		// The add count stays at the single refused call from above, so the null case sent only
		// the delete.
		waitFor("the delete", () -> server.count("DelAsFavorite") == 1);
		assertEquals(1, server.count("AddAsFavorite"));
	}

	@Test
	public void nativePageShowsTheProductAndReportsTheBuyAndTheTimeSpent() throws Exception {
		login();
		// Built with a controller rather than launch so the page can be closed at the end, which
		// is when the visit report goes out.
		ActivityController<CommodityDetailActivity> c = Robolectric.buildActivity(CommodityDetailActivity.class,
				page(CommodityDetailActivity.class, "41000000020", null, "0")).setup();
		CommodityDetailActivity a = c.get();
		assertEquals("商品详情", text(a, R.id.top_title));
		ListView list = a.findViewById(R.id.listView);
		waitFor("the product", () -> list.getAdapter() != null);
		View head = list.getAdapter().getView(0, null, list);
		assertEquals("磁力画板", text(head, R.id.title));
		assertEquals("￥35.0", text(head, R.id.price));
		assertEquals("5.1折", text(head, R.id.discount));
		assertEquals(2 + 1 + 1, list.getAdapter().getCount()); // header, two description images, footer
		// The flash price is shown in a popup window, and the latest popup's prompt text carries
		// it.
		assertEquals("限时价 ￥25.00，手慢无",
				text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.prompt_text));
		// Waits until the header built above shows 05 hours 59 minutes left.
		waitFor("the countdown", () -> text(head, R.id.time_textview).startsWith("距离活动结束还有05小时59分"));

		a.findViewById(R.id.top_right).performClick();
		waitFor("added", () -> "收藏成功".equals(toast()));
		assertTrue(server.favorites(USER).contains("41000000020"));
		// The result intent carries the new favourite state and echoes the position 2 set by
		// page().
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("IsFavorite"));
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("position", -1));

		// Buying opens TaoBaoActivity with the product url and reports UserClickBuy with the two
		// category codes checked below.
		a.findViewById(R.id.buy).performClick();
		Intent shop = started(a);
		assertEquals(TaoBaoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://detail.m.tmall.com/item.htm?id=41000000020", shop.getStringExtra("url"));
		waitFor("the buy reported", () -> server.count("UserClickBuy") == 1);
		assertEquals("103", server.params("UserClickBuy").get("Nc1"));
		assertEquals("10303", server.params("UserClickBuy").get("Nc2"));

		// Closing the page sends UserClickCommodity with the product id and a whole-number
		// Duration.
		c.pause().stop().destroy();
		waitFor("the visit reported", () -> server.count("UserClickCommodity") == 1);
		assertEquals("41000000020", server.params("UserClickCommodity").get("CommodityId"));
		assertTrue(server.params("UserClickCommodity").get("Duration").matches("\\d+"));
	}
}
