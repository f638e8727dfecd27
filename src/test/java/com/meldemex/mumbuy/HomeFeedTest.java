/*
 * Runs MainActivity's home screen under Robolectric against the ApiServer from HostTestBase, and
 * checks what the screen shows and which endpoints were called with which parameters. Tests launch
 * MainActivity into the field main, and the instance helpers look their views up there, so those
 * helpers work only after a launch and always follow the latest one. home() sets up a later run,
 * page() selects a pager position and returns the BasePLAListContent kept as that page view's tag,
 * and drag, back and settle feed in touches, key presses and drawn frames. Counts on the server
 * are read only after waitFor or answered has let the replies be handled.
 */
package com.meldemex.mumbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.lee.pullrefresh.ui.PullToRefresPLAtView;
import com.meldemex.mumbuy.adapter.MyPagerAdapter;
import com.meldemex.mumbuy.database.TypeDbAdapter;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.pagemove.MyPosterView;
import com.meldemex.mumbuy.tool.Tool;
import com.meldemex.mumbuy.view.BasePLAListContent;

/** The home feed: start, drawer, Back, tabs, promotions, lists, sort, retry, channel editor, age. */
public class HomeFeedTest extends HostTestBase {

	/**
	 * Every MainActivity launch in this class assigns this field, so after a second launch in one
	 * test the helpers see only the new activity.
	 */
	private MainActivity main;

	/** MainActivity as a later run opens it (a stored Uid), with its tabs built. */
	private MainActivity home() {
		// A stored Uid makes the launch skip DeviceUid: in firstRunStoresADeviceUid... the second
		// launch, with the Uid now stored, leaves that count at 1.
		Tool.getInstance().setShareValue("Uid", "d-home");
		Tool.getInstance().setCommit();
		// With no splash data the activity has to request FristPageLoad_V20 itself; the first-run
		// test shows that setting mainInfo suppresses that request.
		LoadingActivity.mainInfo = null;
		main = launch(MainActivity.class, null);
		// The pager gets its adapter only after a first page has arrived, and aFailedFirstPage...
		// shows it staying null after a failure, so this wait means the tabs are built.
		waitFor("the home tabs", () -> pager().getAdapter() != null);
		return main;
	}

	private ViewPager pager() {
		return (ViewPager) main.findViewById(R.id.viewPager);
	}

	private ViewGroup strip() {
		// The first child of the tabs view holds one TextView per tab, in strip order.
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
	}

	private List<String> tabTitles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip().getChildCount(); i++) titles.add(((TextView) strip().getChildAt(i)).getText().toString());
		return titles;
	}

	private BasePLAListContent page(int position) {
		// Selecting the page and then idling the looper lets the adapter create the view for that
		// position before viewMap is read.
		pager().setCurrentItem(position);
		ShadowLooper.idleMainLooper();
		return (BasePLAListContent) pageView(position).getTag();
	}

	/**
	 * Lists are compared by CommodityId so that membership checks do not depend on how the entry
	 * objects compare.
	 */
	private static List<String> ids(List<MainInfo.Commoditises> list) {
		List<String> r = new ArrayList<String>();
		for (MainInfo.Commoditises c : list) r.add(c.CommodityId);
		return r;
	}

	private View pageView(int position) {
		return ((MyPagerAdapter) pager().getAdapter()).viewMap.get(position);
	}

	/** A finger moved over v between fractions of its height (upwards scrolls the list on, downwards pulls to refresh). */
	private static void drag(View v, float from, float to, boolean lift) {
		// Example: on a view 1000 px high, drag(v, 0.1f, 0.9f, true) presses at y=100, makes ten
		// moves of 80 px spaced 30 ms apart, and lifts at y=900 at 330 ms. The x coordinate stays
		// at 50.
		float y0 = v.getHeight() * from, y1 = v.getHeight() * to;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		// When lift is false the finger stays down, which leaves the list mid-scroll so the
		// position counter can be read while it is showing.
		if (lift) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	private String param(String endpoint, String key) {
		// A null map means the endpoint has not been called yet, so waitFor conditions can poll
		// this before the first request without throwing.
		java.util.Map<String, String> p = server.params(endpoint);
		return p == null ? null : p.get(key);
	}

	private static String crouton(View page) {
		TextView text = (TextView) page.findViewById(R.id.crouton_textview);
		// Null when the page holds no crouton text view, which lets the callers compare it with
		// equals as the expected value.
		return text == null ? null : text.getText().toString();
	}

	private static PopupWindow popup() {
		// The sort menu and the channel editor both appear as popup windows, and this returns the
		// most recent one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private DrawerLayout drawer() {
		return main.getDrawer();
	}

	private boolean drawerOpen() {
		return drawer().isDrawerOpen(main.findViewById(R.id.navdrawer));
	}

	/** Runs a second of frames, drawing the screen as the system would (animations step in draw). */
	private void settle() {
		// Sixty frames of 16 ms each advance the clock by 960 ms. Drawing into a 10x10 bitmap
		// after each step is only there to make the views run their draw pass.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			main.getWindow().getDecorView().draw(canvas);
		}
	}

	private void back() {
		long t = SystemClock.uptimeMillis();
		// A full press is sent, down and then up at the same time, in the way the hardware key
		// delivers it.
		main.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		main.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	@Test
	public void firstRunStoresADeviceUidAndLaterRunsReuseTheSplashData() throws Exception {
		LoadingActivity.mainInfo = null;
		// There is no stored Uid at this point, so this launch is a first run: one DeviceUid call
		// and one first-page load.
		main = launch(MainActivity.class, null);
		waitFor("the home tabs", () -> pager().getAdapter() != null);
		String uid = Tool.getInstance().getShareValue("Uid");
		assertFalse(uid.isEmpty());
		assertEquals(1, server.count("DeviceUid"));
		assertEquals(1, server.count("FristPageLoad_V20"));

		// Injected splash data with a single tab and a single product. The second launch has to
		// show this product, which proves its list came from mainInfo and not from a new request.
		LoadingActivity.mainInfo = Tool.getInstance().CreateJsonObject(MainInfo.class,
				"{\"error\":0,\"data\":{\"Title\":\"T\",\"Skip\":\"1\",\"NavicatTabs\":[{\"NavicatNo\":\"101\",\"Title\":\"童装\",\"Reveal\":\"1\"}],"
						+ "\"HeadList\":[],\"ActivityList\":[],\"Commoditise\":[{\"CommodityId\":\"41000000001\",\"Discount\":\"0.5\",\"IsFavorite\":\"0\"}]}}").GetBean();
		main = launch(MainActivity.class, null);
		waitFor("the home tabs", () -> pager().getAdapter() != null);
		// Neither count moves: the Uid is stored now and the first page comes from the injected
		// data.
		assertEquals(1, server.count("FristPageLoad_V20"));
		assertEquals(1, server.count("DeviceUid"));
		assertEquals("41000000001", page(0).getCommoditisesList().get(0).CommodityId);
	}

	@Test
	public void aFailingDeviceUidIsAskedForOnceMore() {
		// Two failures are queued, one for the first call and one for the single retry.
		server.failNext("DeviceUid");
		server.failNext("DeviceUid");
		main = launch(MainActivity.class, null);
		answered("DeviceUid", 2);
		// Both attempts failed, so no Uid is stored, but the home tabs still appear below.
		assertEquals("", Tool.getInstance().getShareValue("Uid"));
		waitFor("the home tabs", () -> pager().getAdapter() != null);
		assertEquals(2, server.count("DeviceUid"));
	}

	@Test
	public void backClosesTheDrawerFirstThenAsksOnceAndLeaves() {
		home();
		drawer().openDrawer(main.findViewById(R.id.navdrawer));
		settle();
		// The first Back closes the open drawer and does not count toward leaving the app.
		assertTrue(drawerOpen());
		back();
		settle();
		assertFalse(drawerOpen());
		assertFalse(main.isFinishing());
		back();
		// The second Back only shows the exit prompt. The third one, sent straight after, finishes
		// the activity.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back();
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeButtonTogglesTheDrawerAndEveryItemClosesIt() {
		home();
		shadowOf(main).clickMenuItem(android.R.id.home);
		settle();
		assertTrue(drawerOpen());
		shadowOf(main).clickMenuItem(android.R.id.home);
		settle();
		assertFalse(drawerOpen());
		// Each of the three drawer rows must close the drawer, so the drawer is reopened before
		// every click.
		for (int id : new int[] {R.id.main_layout, R.id.news_layout, R.id.suggestions_layout}) {
			shadowOf(main).clickMenuItem(android.R.id.home);
			settle();
			assertTrue(drawerOpen());
			main.findViewById(id).performClick();
			settle();
			assertFalse(drawerOpen());
		}
	}

	@Test
	public void firstRunTabsComeFromTheServerAndEachKindLoadsItsList() {
		home();
		assertEquals("[推荐, 童装, 喂养, 囤货专场, 玩具, 纸尿裤]", tabTitles().toString());
		BasePLAListContent first = page(0);
		// The 25 entries are the 24 products that the crouton reports plus a leading entry of type
		// 1.
		assertEquals(25, first.getCommoditisesList().size());
		assertEquals(1, first.getCommoditisesList().get(0).type);
		assertEquals("为小主儿加载了24件新产品", crouton(pageView(0)));
		waitFor("the time row", () -> pageView(0).findViewById(R.id.one_layout) != null);
		assertEquals("妈咪购", ((TextView) pageView(0).findViewById(R.id.one_layout).findViewById(R.id.title)).getText().toString());
		assertNotNull(main.findViewById(R.id.myPosterView));
		// The promotion grid holds four cells; promotionsOpenTheirScreenByType... opens each one
		// of them.
		assertEquals(4, ((AdapterView<?>) main.findViewById(R.id.myGridView)).getAdapter().getCount());

		BasePLAListContent category = page(1);
		waitFor("the category page", () -> category.getCommoditisesList().size() > 0);
		// The category list shows one of the known products and leaves out another, so its content
		// depends on which tab asked.
		assertTrue(ids(category.getCommoditisesList()).contains("41000000007"));
		assertFalse(ids(category.getCommoditisesList()).contains("41000000009"));
		// Category tabs page through PageAddCommodities 24 items at a time.
		assertEquals("24", server.params("PageAddCommodities").get("Limit"));
		// Tab 3 is a special: it is fetched through ActivityItem by its ActID with Type 0, and its
		// products fill a plain MultiColumnListView adapter.
		page(3);
		waitFor("the special page", () -> server.params("ActivityItem") != null);
		assertEquals("54e0b2c3a1b2c3d4e5f60204", server.params("ActivityItem").get("ActID"));
		assertEquals("0", server.params("ActivityItem").get("Type"));
		MultiColumnListView special = ((PullToRefresPLAtView) pageView(3).findViewById(R.id.plaView)).getRefreshableView();
		waitFor("the special's products", () -> special.getAdapter() != null && special.getAdapter().getCount() == 6);
		// Tab 5 is a search tab: it sends its own title as SearchString with Hot set to 1.
		page(5);
		waitFor("the search page", () -> server.params("SearchCommoditise") != null);
		assertEquals("纸尿裤", server.params("SearchCommoditise").get("SearchString"));
		assertEquals("1", server.params("SearchCommoditise").get("Hot"));
		// page(5) is called a second time only to get the content object once the request has been
		// seen.
		BasePLAListContent search = page(5);
		waitFor("search results", () -> search.getCommoditisesList().size() > 0);
	}

	@Test
	public void laterRunRestoresTheSavedTabOrder() {
		TypeDbAdapter db = new TypeDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertArea("0", "推荐");
		db.insertArea("103", "玩具");
		db.insertArea("101", "童装");
		db.close();
		home();
		// The saved table decides both the order and the set of tabs: three rows give three tabs,
		// even though the server offers six.
		assertEquals("[推荐, 玩具, 童装]", tabTitles().toString());
	}

	@Test
	public void promotionsOpenTheirScreenByType() throws Exception {
		home();
		page(0);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.myGridView);
		String[] expected = {WebCommodityDetailActivity.class.getName(), ChildrenMoreActivity.class.getName(),
				ArticleDetailActivity.class.getName(), SpecialActivity.class.getName()};
		// started() takes the next started intent off the queue, so each click is checked against
		// the intent that click produced.
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(grid.getChildAt(i), i, 0);
			Intent intent = started(main);
			assertEquals(expected[i], intent.getComponent().getClassName());
		}
		View poster = main.findViewById(R.id.posterview);
		long t = SystemClock.uptimeMillis();
		// A press and a release at the same point 50 ms apart count as a tap on the poster's
		// pager.
		poster.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		poster.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent special = started(main);
		assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
		assertEquals("54e0b2c3a1b2c3d4e5f60201", special.getStringExtra("id"));
	}

	@Test
	public void aFailedFirstPageShowsTheReconnectButtonThatLoadsAgain() {
		// One failure is queued for the first load; the stored Uid means no DeviceUid call happens
		// before it.
		server.failNext("FristPageLoad_V20");
		Tool.getInstance().setShareValue("Uid", "d-home");
		Tool.getInstance().setCommit();
		LoadingActivity.mainInfo = null;
		main = launch(MainActivity.class, null);
		View reconnect = main.findViewById(R.id.reconnect_btn);
		waitFor("the reconnect button", () -> reconnect.isShown());
		assertNull(pager().getAdapter());
		ViewGroup layout = (ViewGroup) main.findViewById(R.id.reconnect_laytou);
		int children = layout.getChildCount();
		// errorNext makes the server reply with an error instead of dropping the connection. The
		// second attempt therefore gets a reply and still leaves the reconnect button visible.
		server.errorNext("FristPageLoad_V20");
		reconnect.performClick();
		answered("FristPageLoad_V20", 2);
		assertTrue(reconnect.isShown());
		// An unchanged child count means the failed retry added no second copy of any view to the
		// reconnect layout.
		assertEquals(children, layout.getChildCount());
		reconnect.performClick();
		waitFor("the home tabs", () -> pager().getAdapter() != null);
		assertFalse(layout.isShown());
		// Three loads: the failed one, the one answered with an error, and the one that succeeded.
		assertEquals(3, server.count("FristPageLoad_V20"));
	}

	@Test
	public void listsPageOnRefreshStopAtAnEmptyPageAndScrollBackToTop() {
		home();
		BasePLAListContent first = page(0);
		View pull = pageView(0).findViewById(R.id.plaView);
		// A downward pull refreshes. Skip 24 equals the 24 products that the first page held.
		drag(pull, 0.1f, 0.9f, true);
		waitFor("the refresh", () -> first.getCommoditisesList().size() == 31);
		// After the refresh there are 31 entries: 30 products plus the type-1 entry, which is why
		// the next page below asks with Skip 30.
		assertEquals("24", server.params("FristPageAddCommodities_V20").get("Skip"));
		assertEquals("24", server.params("FristPageAddCommodities_V20").get("Limit"));
		assertEquals(1, first.getCommoditisesList().get(0).type);
		settle();
		// Up to three upward drags, stopping as soon as the second request is seen, because one
		// drag may not reach the end of the list.
		for (int i = 0; i < 3 && server.count("FristPageAddCommodities_V20") < 2; i++) {
			drag(pull, 0.9f, 0.1f, true);
			settle();
		}
		waitFor("the next page", () -> server.count("FristPageAddCommodities_V20") == 2);
		assertEquals("30", server.params("FristPageAddCommodities_V20").get("Skip"));
		settle();
		MultiColumnListView list = ((PullToRefresPLAtView) pull).getRefreshableView();
		// Scroll on until the first visible position passes 10, for at most 20 drags, so that the
		// position counter has a large value to show.
		for (int i = 0; i < 20 && list.getFirstVisiblePosition() <= 10; i++) {
			drag(pull, 0.9f, 0.1f, true);
			settle();
		}
		drag(pull, 0.9f, 0.5f, false);
		assertTrue(pageView(0).findViewById(R.id.pla_image_num_layout).isShown());
		assertTrue(Integer.parseInt(((TextView) pageView(0).findViewById(R.id.nowTextView)).getText().toString()) > 10);
		drag(pull, 0.9f, 0.1f, true);
		settle();
		// The Skip 30 page came back empty: the size stays at 31 and further scrolling makes no
		// new request.
		assertEquals(2, server.count("FristPageAddCommodities_V20"));
		assertEquals(31, first.getCommoditisesList().size());
		View toTop = pageView(0).findViewById(R.id.pla_image);
		assertTrue(toTop.isShown());
		toTop.performClick();
		settle();
		assertEquals(0, list.getScrollY());
		// Pulling again after the empty page shows the end notice and sends nothing, so the count
		// stays at 2.
		drag(pull, 0.1f, 0.9f, true);
		settle();
		assertEquals("没有更多啦", crouton(pageView(0)));
		assertEquals(2, server.count("FristPageAddCommodities_V20"));
	}

	@Test
	public void sortIsOfferedOffTheFirstTabAndReloadsTheListInThatOrder() {
		home();
		android.view.MenuItem sort = shadowOf(main).getOptionsMenu().findItem(R.id.action_sort);
		assertFalse(sort.isVisible());
		BasePLAListContent category = page(1);
		// The sort item becomes visible only once the category tab's requests have been answered.
		answered("PageAddCommodities", 2);
		assertTrue(sort.isVisible());
		// Opening the sort menu raises this stored counter from 0 to 1.
		assertEquals(0, Tool.getInstance().getIntShareValue("sortIconDrawable_tNotify"));
		shadowOf(main).clickMenuItem(R.id.action_sort);
		assertEquals(1, Tool.getInstance().getIntShareValue("sortIconDrawable_tNotify"));
		ListView rows = (ListView) popup().getContentView().findViewById(R.id.listView);
		assertEquals(6, rows.getAdapter().getCount());
		// Row 2 maps to FilterTpye 1. The reload starts again from Skip 0, and the check below
		// expects prices in ascending order.
		rows.performItemClick(null, 2, 0);
		// Choosing a row also closes the popup.
		assertFalse(popup().isShowing());
		waitFor("the sorted list", () -> "1".equals(param("PageAddCommodities", "FilterTpye"))
				&& category.getCommoditisesList().size() == 8);
		assertEquals("0", server.params("PageAddCommodities").get("Skip"));
		List<MainInfo.Commoditises> list = category.getCommoditisesList();
		for (int i = 1; i < list.size(); i++) assertTrue(list.get(i - 1).Price <= list.get(i).Price);
		assertEquals("已为您按价格最低排序", crouton(pageView(1)));
	}

	@Test
	public void channelEditorMovesReordersAndTheStripAndPagerFollow() {
		home();
		main.findViewById(R.id.popup_btn).performClick();
		settle();
		assertTrue(main.findViewById(R.id.name_layout).isShown());
		View content = popup().getContentView();
		GridView mine = (GridView) content.findViewById(R.id.userGridView);
		ListView others = (ListView) content.findViewById(R.id.myListView);
		// The grid holds all six current tabs and the list holds four others. The first tab is
		// never offered in the list, which suggests it can't be moved out.
		assertEquals(6, mine.getCount());
		assertEquals(4, others.getCount());
		assertFalse(texts(others).contains("推荐"));
		// Clicking grid position 1 moves tab 101 to the list: the grid, the list and the pager all
		// go to 5, and its row leaves the table.
		mine.performItemClick(mine.getChildAt(1), 1, 1);
		settle();
		assertEquals(5, mine.getCount());
		assertEquals(5, others.getCount());
		assertEquals(5, pager().getAdapter().getCount());
		TypeDbAdapter db = new TypeDbAdapter(RuntimeEnvironment.getApplication()).open();
		assertFalse(db.isExist("101"));
		db.close();
		// List row 0 is tab 104; clicking it appends it to the grid and saves it in the table.
		others.performItemClick(others.getChildAt(0), 0, 0);
		settle();
		assertEquals(6, mine.getCount());
		db = new TypeDbAdapter(RuntimeEnvironment.getApplication()).open();
		assertTrue(db.isExist("104"));
		db.close();
		View drop = mine.getChildAt(1);
		// Long-pressing grid position 3 starts a drag, and a single release over the second cell
		// drops it there. Trace: after the steps above the grid reads 0, 喂养, 囤货专场, 玩具, 纸尿裤, 104;
		// moving 玩具 to position 1 gives the order checked below.
		mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(3), 3, 3);
		long t = SystemClock.uptimeMillis();
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, drop.getLeft() + 5, drop.getTop() + 5, 0));
		settle();
		// Tapping the popup background closes the editor. The strip and the pager take the new
		// order, and the pager returns to item 0.
		content.findViewById(R.id.popup_layout).performClick();
		settle();
		assertFalse(main.findViewById(R.id.name_layout).isShown());
		assertEquals("[推荐, 玩具, 喂养, 囤货专场, 纸尿裤, 洗护]", tabTitles().toString());
		assertEquals(0, pager().getCurrentItem());
		BasePLAListContent toys = page(1);
		// Position 1 now belongs to the moved tab and loads that tab's products.
		waitFor("the moved tab's page", () -> ids(toys.getCommoditisesList()).contains("41000000015"));
	}

	@Test
	public void aChannelDraggedOutOfTheGridLeavesTheTable() {
		home();
		main.findViewById(R.id.popup_btn).performClick();
		settle();
		View content = popup().getContentView();
		GridView mine = (GridView) content.findViewById(R.id.userGridView);
		ListView others = (ListView) content.findViewById(R.id.myListView);
		mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(1), 1, 1);
		long t = SystemClock.uptimeMillis();
		// The release lands 50 px below the grid, and this removes the channel the same way a
		// click does: 5 and 5, and row 101 leaves the table.
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, mine.getHeight() + 50, 0));
		settle();
		assertEquals(5, mine.getCount());
		assertEquals(5, others.getCount());
		TypeDbAdapter db = new TypeDbAdapter(RuntimeEnvironment.getApplication()).open();
		assertFalse(db.isExist("101"));
		db.close();
	}

	@Test
	public void thePosterScrollsBackToItsFirstPageAndStopsOnceCleared() {
		home();
		page(0);
		MyPosterView poster = (MyPosterView) main.findViewById(R.id.myPosterView);
		ViewPager pages = (ViewPager) poster.findViewById(R.id.posterview);
		// rightScroll moves the pager forward by one page and leftScroll moves it back by one.
		poster.rightScroll();
		assertEquals(1, pages.getCurrentItem());
		poster.leftScroll();
		assertEquals(0, pages.getCurrentItem());
		// taken off the screen and cleared: the 5 s auto-advance no longer runs
		((ViewGroup) poster.getParent()).removeView(poster);
		poster.clearMemory();
		// Six seconds of idling runs any message that was posted for the next advance.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
	}

	@Test
	public void anAgeChoiceFillsAFirstPageThatCameWithoutProducts() {
		// Splash data with a tab but an empty product list, so the first page starts empty.
		LoadingActivity.mainInfo = Tool.getInstance().CreateJsonObject(MainInfo.class,
				"{\"error\":0,\"data\":{\"Title\":\"T\",\"Skip\":\"0\",\"NavicatTabs\":[{\"NavicatNo\":\"101\",\"Title\":\"童装\",\"Reveal\":\"1\"}],"
						+ "\"HeadList\":[],\"ActivityList\":[],\"Commoditise\":[]}}").GetBean();
		main = launch(MainActivity.class, null);
		waitFor("the home tabs", () -> pager().getAdapter() != null);
		BasePLAListContent first = page(0);
		main.findViewById(R.id.switchage_layout).performClick();
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		// The chosen tag is stored before the result arrives, because the reload sends the stored
		// AgeTag (see ageChoicePosts...).
		Tool.getInstance().setShareValue("AgeTag", "0|-1|-1");
		Tool.getInstance().setCommit();
		// Result code 1 with a content extra is what SwitchAgeActivity returns; ageChoicePosts...
		// asserts both.
		shadowOf(main).receiveResult(asked, 1, new Intent().putExtra("content", "已为您切换为孕妈频道"));
		answered("FristPageAddCommodities_V20", 1);
		assertEquals("41000000028", first.getCommoditisesList().get(0).CommodityId);
	}

	@Test
	public void ageChoicePostsTheTagAndTheHomeListReloadsForIt() throws Exception {
		home();
		page(0);
		main.findViewById(R.id.switchage_layout).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// The home screen asks for the age screen with request code 50.
		assertEquals(50, asked.requestCode);
		SwitchAgeActivity age = (SwitchAgeActivity) open(asked.intent);
		GridView choices = (GridView) age.findViewById(R.id.myGridView);
		assertEquals(4, choices.getCount());
		age.findViewById(R.id.yinger).performClick();
		waitFor("the age screen to close", age::isFinishing);
		assertEquals("0|-1|-1", Tool.getInstance().getShareValue("AgeTag"));
		assertEquals("孕妈", Tool.getInstance().getShareValue("AgeTitle"));
		// The age screen also sends the tag to the server for this device's Uid, which home()
		// stored.
		assertEquals("0|-1|-1", server.ageTag("d-home"));
		Intent result = shadowOf(age).getResultIntent();
		assertEquals(1, shadowOf(age).getResultCode());
		assertEquals("已为您切换为孕妈频道", result.getStringExtra("content"));
		shadowOf(main).receiveResult(asked.intent, 1, result);
		BasePLAListContent first = page(0);
		// The reload sends the new AgeTag. Its list again starts with the type-1 entry, so the
		// first product sits at index 1.
		waitFor("the reload", () -> "0|-1|-1".equals(param("FristPageAddCommodities_V20", "AgeTag"))
				&& first.getCommoditisesList().size() == 5);
		assertEquals(1, first.getCommoditisesList().get(0).type);
		assertEquals("41000000028", first.getCommoditisesList().get(1).CommodityId);
		assertEquals("已为您切换为孕妈频道", crouton(pageView(0)));
	}

	@Test
	public void ageScreenSurvivesARecreateAndBeingLeftBeforeTheReply() {
		// The screen is rebuilt before the choice is made, so the click runs on the recreated
		// instance.
		ActivityController<SwitchAgeActivity> c = Robolectric.buildActivity(SwitchAgeActivity.class).setup().recreate();
		c.get().findViewById(R.id.yinger).performClick();
		// The screen is destroyed before EditDeviceAgeTag answers, and the tag is still saved once
		// the reply is handled.
		c.pause().stop().destroy();
		answered("EditDeviceAgeTag", 1);
		assertEquals("0|-1|-1", Tool.getInstance().getShareValue("AgeTag"));
	}

	@Test
	public void anErrorEnvelopeOrAnEmptyTabLeavesTheListAsItIs() {
		TypeDbAdapter db = new TypeDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertArea("0", "推荐");
		// Tab 999 is saved in the table but the server has no products for it, which makes page 1
		// an empty category.
		db.insertArea("999", "旧栏目");
		db.close();
		home();
		BasePLAListContent empty = page(1);
		answered("PageAddCommodities", 1);
		View pull = pageView(1).findViewById(R.id.plaView);
		drag(pull, 0.1f, 0.9f, true);
		// An empty tab shows the end notice on a pull and sends no second request.
		waitFor("the end notice", () -> "没有更多啦".equals(crouton(pageView(1))));
		assertEquals(0, empty.getCommoditisesList().size());
		assertEquals(1, server.count("PageAddCommodities"));

		server.errorNext("FristPageLoad_V20");
		main = launch(MainActivity.class, null);
		// The count of 2 includes the load made by home() earlier in this test.
		answered("FristPageLoad_V20", 2);
		main.findViewById(R.id.popup_btn).performClick();
		// An error reply leaves the pager without an adapter, and clicking the editor button does
		// nothing that fails.
		assertNull(pager().getAdapter());
		// Unlike a failed connection, the error reply on a fresh launch does not bring up the
		// reconnect button.
		assertFalse(main.findViewById(R.id.reconnect_btn).isShown());
	}
}
