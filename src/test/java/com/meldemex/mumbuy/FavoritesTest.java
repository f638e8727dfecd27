/*
 * Robolectric tests of the favourites screen: its two pages of products and articles, removing a
 * favourite from the product page, from a row's heart or by multi-select, loading more products,
 * and the login check. Setup stores the user in Tool's shared values. Some tests first add
 * favourites by calling the stub server's AddAsFavorite URL directly. Row order is read through
 * reflection on the adapter's data list, and cells are found by walking the view tree. Changes are
 * checked on the server, on the adapter, on the result codes and on the home list's shared
 * Commoditises objects.
 */
package com.meldemex.mumbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.lee.pullrefresh.ui.PullToRefresPLAtView;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.meldemex.mumbuy.fragment.MainFragment;
import com.meldemex.mumbuy.info.MainInfo.Commoditises;
import com.meldemex.mumbuy.tool.Tool;
import com.meldemex.mumbuy.view.BasePLAListContent;

/** J41: the favourites screen from the drawer (products and articles). */
public class FavoritesTest extends HostTestBase {

	/**
	 * The favourites of USER are listed newest first, NEWER and then OLDER.
	 */
	static final String USER = "54d1f0c2a1b2c3d4e5f60001";
	static final String NEWER = "41000000022", OLDER = "41000000007";

	private MainActivity main(String user) {
		Tool tool = Tool.getInstance();
		tool.setShareValue("user_id", user);
		// Uid is set together with user_id before the launch.
		tool.setShareValue("Uid", "d5f0c1e2a3b4c5d6e7f80001");
		tool.setCommit();
		MainActivity main = launch(MainActivity.class, null);
		waitFor("the drawer", () -> main.findViewById(R.id.favorites_layout) != null);
		return main;
	}

	private static MultiColumnListView products(Activity fav) {
		// The id plaView names the pull-to-refresh wrapper; the rows live in its inner list, which
		// has no adapter until the first reply has been handled.
		MultiColumnListView list = ((PullToRefresPLAtView) fav.findViewById(R.id.plaView)).getRefreshableView();
		waitFor("the favourite products", () -> list.getAdapter() != null);
		return list;
	}

	/** The ids of the rows the list shows, in order. */
	private static String ids(MultiColumnListView list) throws Exception {
		// Reads the adapter's private data field by reflection, so this throws if the adapter
		// class has no such field. The ids are joined with spaces and the trailing space is
		// trimmed, giving for example "41000000022 41000000007".
		java.lang.reflect.Field f = list.getAdapter().getClass().getDeclaredField("data");
		f.setAccessible(true);
		StringBuilder sb = new StringBuilder();
		for (Object c : (List<?>) f.get(list.getAdapter())) sb.append(((Commoditises) c).CommodityId).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void drawerOpensFavouritesAndAProductsChangeLandsOnTheTappedRow() throws Exception {
		MainActivity main = main(USER);
		main.findViewById(R.id.favorites_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity fav = open(next);
		assertEquals("我的收藏", ((TextView) fav.findViewById(R.id.top_title)).getText().toString());
		ViewPager pager = (ViewPager) fav.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		MultiColumnListView list = products(fav);
		assertEquals(NEWER + " " + OLDER, ids(list));

		// the second row opens its product page; unfavouriting there removes that row, not row 0
		cells(list).get(1).performClick();
		Intent detail = shadowOf(fav).getNextStartedActivityForResult().intent;
		assertEquals(OLDER, detail.getStringExtra("id"));
		Activity page = open(detail);
		page.findViewById(R.id.top_right).performClick();
		// The product page reports the change with result code 1.
		waitFor("the product unfavourited", () -> shadowOf(page).getResultCode() == 1);
		// Passing that result back removes the tapped row, row 1, and leaves NEWER.
		shadowOf(fav).receiveResult(detail, 1, shadowOf(page).getResultIntent());
		assertEquals(NEWER, ids(list));
		assertFalse(server.favorites(USER).contains(OLDER));

		// 说说: the favourite articles, a row opens the article
		ListView articles = ((PullToRefreshListView) fav.findViewById(R.id.listView)).getRefreshableView();
		waitFor("the favourite articles", () -> articles.getAdapter() != null && articles.getAdapter().getCount() == 1);
		// Row 0 of the article page opens ArticleDetailActivity with that article's id.
		articles.performItemClick(null, 0, 0);
		Intent article = shadowOf(fav).getNextStartedActivityForResult().intent;
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("54c9a0b1a1b2c3d4e5f60101", article.getStringExtra("id"));
	}

	@Test
	public void aHeartRemovesAProductAndTheHomeListLosesItsHeartWhenTheScreenCloses() throws Exception {
		MainActivity main = main(USER);
		ViewPager home = (ViewPager) main.findViewById(R.id.viewPager);
		// A one-element array lets the lambda store the item it finds.
		Commoditises[] onHome = new Commoditises[1];
		waitFor("the favourite on the home list", () -> {
			if (home.getChildAt(0) == null) return false;
			List<Commoditises> l = ((BasePLAListContent) home.getChildAt(0).getTag()).getCommoditisesList();
			// The loop does not break, so when both favourites are on the home list the later
			// match is kept.
			if (l != null) for (Commoditises c : l) if (NEWER.equals(c.CommodityId) || OLDER.equals(c.CommodityId)) onHome[0] = c;
			return onHome[0] != null;
		});
		assertEquals("1", onHome[0].IsFavorite);
		main.findViewById(R.id.favorites_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity fav = open(next);
		MultiColumnListView list = products(fav);
		// Picks whichever row of the favourites list holds the item found on home.
		int row = ids(list).startsWith(onHome[0].CommodityId) ? 0 : 1;
		cells(list).get(row).findViewById(R.id.love_layout).performClick();
		waitFor("the product removed", () -> list.getAdapter().getCount() == 1);
		assertFalse(server.favorites(USER).contains(onHome[0].CommodityId));
		assertEquals(1, shadowOf(fav).getResultCode());

		// A null result intent is enough. The same Commoditises object from the home list loses
		// its heart and now reads "0".
		shadowOf(main).receiveResult(next, 1, null);
		assertEquals("0", onHome[0].IsFavorite);
	}

	/** The list's cells (one per row, in order): a tap on one is the list's item click. */
	private static List<View> cells(MultiColumnListView list) {
		List<View> out = new ArrayList<>();
		collect(list, out);
		return out;
	}

	private static void collect(View v, List<View> out) {
		// Stops at a Cell and does not descend into it, so each cell is collected once, in tree
		// order.
		if (v.getClass().getSimpleName().equals("Cell")) out.add(v);
		else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void multiSelectDeletesTheChosenProductsTogether() throws Exception {
		MainActivity main = main(USER);
		main.findViewById(R.id.favorites_layout).performClick();
		Activity fav = open(shadowOf(main).getNextStartedActivityForResult().intent);
		MultiColumnListView list = products(fav);
		((ViewGroup) cells(list).get(0)).getChildAt(0).performLongClick();
		assertTrue(fav.findViewById(R.id.bottom_layout).isShown());

		// nothing chosen yet: refused, nothing sent
		fav.findViewById(R.id.del_icon).performClick();
		assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.count("DelAsFavorite"));

		// Both cells are selected, and the first delete is made to fail, so both rows remain.
		for (View cell : cells(list)) cell.findViewById(R.id.select_layout).performClick();
		server.errorNext("DelAsFavorite");
		fav.findViewById(R.id.del_icon).performClick();
		waitFor("the refusal", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getAdapter().getCount());

		fav.findViewById(R.id.del_icon).performClick();
		waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The ids are sent comma-joined in row order. MainFragment.deleteData receives the two
		// items in the same order.
		assertEquals(NEWER + "," + OLDER, server.params("DelAsFavorite").get("CommodityId"));
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(server.favorites(USER).contains(NEWER) || server.favorites(USER).contains(OLDER));
		assertEquals(2, MainFragment.deleteData.size());
		assertEquals(NEWER + OLDER, MainFragment.deleteData.get(0).CommodityId + MainFragment.deleteData.get(1).CommodityId);
	}

	@Test
	public void moreFavouriteProductsLoadWhenTheListNearsItsEnd() throws Exception {
		StringBuilder more = new StringBuilder("41000000001");
		// Builds 30 ids by appending the two-digit i to the fixed prefix, so i = 2 gives
		// 41000000002. All of them are added in one request.
		for (int i = 2; i <= 30; i++) more.append(String.format(",410000000%02d", i));
		new java.net.URL(server.base() + "AddAsFavorite?UserId=" + USER + "&CommodityId=" + more).openStream().close();
		Tool.getInstance().setShareValue("user_id", USER);
		Tool.getInstance().setCommit();
		Activity fav = launch(FavoritesActivity.class, null);
		MultiColumnListView list = products(fav);
		// The first page shows 24 rows. Scrolling once the list has a height loads the remaining 6
		// with Skip 24.
		assertEquals(24, list.getAdapter().getCount());
		waitFor("the list laid out", () -> list.getHeight() > 0);
		list.scrollTo(0, 3000);
		waitFor("the next page", () -> list.getAdapter().getCount() == 30);
		assertEquals("24", server.params("FavoriteListAddCommodities").get("Skip"));
	}

	@Test
	public void aProductWhoseFlashSaleEndedShowsItsPrice() throws Exception {
		new java.net.URL(server.base() + "AddAsFavorite?UserId=" + USER + "&CommodityId=41000000010").openStream().close();
		Tool.getInstance().setShareValue("user_id", USER);
		Tool.getInstance().setCommit();
		MultiColumnListView list = products(launch(FavoritesActivity.class, null));
		assertTrue(ids(list).startsWith("41000000010 "));
		// The float 119.0f is concatenated as "119.0".
		assertEquals("\uffe5" + 119.0f, ((TextView) cells(list).get(0).findViewById(R.id.new_price)).getText().toString());
	}

	@Test
	public void favouritesAskForALoginFirst() throws Exception {
		// An empty id means no one is logged in.
		MainActivity main = main("");
		main.findViewById(R.id.favorites_layout).performClick();
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		// The second call returns null, so the tap started only the login screen.
		assertNull(started(main));
	}
}
