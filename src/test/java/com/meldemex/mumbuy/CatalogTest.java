/*
 * Robolectric tests of browsing products: the category screen opened from the drawer, a
 * sub-category's product list with sorting and favourite state carried back from the product page,
 * and specials shown either as one list or as one tab per sub-list. The list, rows, tap, text and
 * title helpers come from ProductTest. The local helpers drive the sort popup, a pull-down gesture
 * and a special's launch. Each step waits on the stub server's recorded parameters (NavicatNo,
 * FilterTpye, ActID, Skip) and on the rows shown.
 */
package com.meldemex.mumbuy;

import static com.meldemex.mumbuy.ProductTest.list;
import static com.meldemex.mumbuy.ProductTest.rows;
import static com.meldemex.mumbuy.ProductTest.tap;
import static com.meldemex.mumbuy.ProductTest.text;
import static com.meldemex.mumbuy.ProductTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.meldemex.mumbuy.adapter.MyPagerAdapter;

/** J22 categories and a category's products, J23 specials with one list or a tab per sub-list. */
public class CatalogTest extends HostTestBase {

	/** Picks row of the sort popup that top_right opens. */
	static void sort(BaseActivity a, int row) {
		a.findViewById(R.id.top_right).performClick();
		// The popup has no anchor to search from, so it is taken as the latest one the application
		// has shown, and its rows are read from its own content view.
		ListView sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		// A null view is passed because the click handler only uses the row index. Row 3 sends
		// FilterTpye "2" and row 2 sends "1".
		sort.performItemClick(null, row, 0);
	}

	/** Drags the list's wrapper down past its header height: a pull-down refresh. */
	static void pull(View root) {
		View v = root.findViewById(R.id.plaView);
		// The drag goes to 20 dp below the down point, converted to pixels. At density 1.5, for
		// example, y is 130.
		float y = 100 + 20 * v.getResources().getDisplayMetrics().density;
		// A down at 100, a move to y, a further move 400 px lower and an up there, with timestamps
		// 0 to 30 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, y + 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, y + 400, 0));
	}

	/** A special as a promotion opens it, once ActivityItem's reply has built its list or its tabs. */
	static SpecialActivity special(String id) {
		SpecialActivity a = launch(SpecialActivity.class, new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class)
				.putExtra("id", id).putExtra("title", "专题").putExtra("HeadImg", "").putExtra("type", "0"));
		// A special with no sub-lists builds plaView and one with sub-lists builds viewPager, so
		// the wait accepts either.
		waitFor("the special's content", () -> a.findViewById(R.id.plaView) != null || a.findViewById(R.id.viewPager) != null);
		return a;
	}

	@Test
	public void categoriesFromTheDrawerLeadToASubCategorysProducts() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		answered("PageAddCommodities", 1);
		main.findViewById(R.id.classify_layout).performClick();
		ClassifyActivity c = (ClassifyActivity) open(started(main));
		assertEquals("分类", text(c, R.id.top_title));
		ListView left = c.findViewById(R.id.listView), right = c.findViewById(R.id.rightListView);
		// Six top categories and, for the first one, three sub-categories.
		waitFor("the categories", () -> left.getChildCount() == 6 && right.getChildCount() == 3);
		assertEquals("上装", text(right.getChildAt(0), R.id.title));
		left.performItemClick(left.getChildAt(1), 1, 0);
		// Waiting for the layout request to clear makes sure the new rows for the second category
		// are in place before they are read.
		waitFor("the second category", () -> right.getChildCount() == 2 && !right.isLayoutRequested());
		// The chosen category row is marked with a white background.
		assertEquals(Color.WHITE, ((ColorDrawable) left.getChildAt(1).getBackground()).getColor());
		assertEquals("奶瓶餐具", text(right.getChildAt(0), R.id.title));
		GridView grid = right.getChildAt(0).findViewById(R.id.myGridView);
		assertEquals("餐具", text(grid.getChildAt(1), R.id.title));
		grid.performItemClick(grid.getChildAt(0), 0, 0);

		Intent next = started(c);
		// The grid cell's id is passed on, and it is sent later as NavicatNo.
		assertEquals("10201", next.getStringExtra("id"));
		ClassifyDetailActivity d = (ClassifyDetailActivity) open(next);
		assertEquals("奶瓶", text(d, R.id.top_title));
		MultiColumnListView l = list(d.findViewById(R.id.layout));
		waitFor("the products", () -> rows(l) == 2);
		assertEquals("10201", server.params("PageAddCommodities").get("NavicatNo"));
		assertEquals("宽口径玻璃奶瓶", title(l, 0));
		sort(d, 3); // 价格最高
		waitFor("sorted", () -> "2".equals(server.params("PageAddCommodities").get("FilterTpye")) && rows(l) == 2
				&& title(l, 0).equals("防胀气硅胶奶瓶"));

		IntentForResult r = tap(d, l, 1);
		// The category list opens products with request code 10; the special list below uses 20.
		assertEquals(10, r.requestCode);
		// Returns IsFavorite "1" for position 1, so the next tap on that row passes the new state
		// on.
		shadowOf(d).receiveResult(r.intent, 1, new Intent().putExtra("IsFavorite", "1").putExtra("position", 1));
		assertEquals("1", tap(d, l, 1).intent.getStringExtra("IsFavorite"));
	}

	@Test
	public void specialWithoutSubListsShowsOneListUnderItsHeaderImage() throws Exception {
		SpecialActivity a = special("54e0b2c3a1b2c3d4e5f60204");
		assertEquals("专题", text(a, R.id.top_title));
		MultiColumnListView l = list(a.findViewById(R.id.layout));
		waitFor("the list", () -> rows(l) == 6);
		// The single header is the special's image, above six product rows.
		assertEquals(1, l.getHeaderViewsCount());
		assertEquals("54e0b2c3a1b2c3d4e5f60204", server.params("ActivityItem").get("ActID"));
		assertEquals("超薄透气纸尿裤 M码", title(l, 0));
		sort(a, 3); // 价格最高
		waitFor("sorted", () -> "2".equals(server.params("ActivityItem").get("FilterTpye")) && title(l, 0).equals("夜用纸尿裤 XL码"));
		assertEquals(6, rows(l));
		l.scrollTo(0, 100000);
		// Scrolling to the end asks for the next page, skipping the 6 rows already loaded.
		waitFor("more asked for", () -> "6".equals(server.params("ActivityItem").get("Skip")));

		IntentForResult r = tap(a, l, 2);
		assertEquals(20, r.requestCode);
		shadowOf(a).receiveResult(r.intent, 1, new Intent().putExtra("IsFavorite", "1"));
		assertEquals("1", tap(a, l, 2).intent.getStringExtra("IsFavorite"));
	}

	@Test
	public void specialWithSubListsShowsATabPerSubListEachWithItsOwnList() throws Exception {
		SpecialActivity a = special("54e0b2c3a1b2c3d4e5f60201");
		ViewPager pager = a.findViewById(R.id.viewPager);
		// The wait lasts until the pager adapter has built the view for tab index 1.
		waitFor("the tabs", () -> pager.getAdapter() != null && ((MyPagerAdapter) pager.getAdapter()).viewMap.get(1) != null);
		// The tab strip is the first child of the tabs view, with one TextView per sub-list in
		// order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("连体衣专区", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("外套专区", ((TextView) strip.getChildAt(1)).getText().toString());
		View second = ((MyPagerAdapter) pager.getAdapter()).viewMap.get(1);
		MultiColumnListView l = list(second);
		waitFor("both tabs' lists", () -> rows(l) == 2 && rows(list(((MyPagerAdapter) pager.getAdapter()).viewMap.get(0))) == 2);
		assertEquals("女童连帽防风外套", title(l, 0));

		strip.getChildAt(1).performClick();
		// Polls until the pager's primary item is the second page, which means the tab click has
		// taken effect.
		waitFor("the second tab shown", () -> ((MyPagerAdapter) pager.getAdapter()).getPrimaryItem() == second);
		pull(second);
		waitFor("refresh asked for", () -> server.count("ActivityItem") == 4);
		// The pull on the second tab asks with that tab's own ActID and Skip 2.
		assertEquals("54e0b2c3a1b2c3d4e5f60203", server.params("ActivityItem").get("ActID"));
		assertEquals("2", server.params("ActivityItem").get("Skip"));
		sort(a, 2); // 价格最低
		// Sorting applies to the tab on show, keeping its ActID, with FilterTpye "1" for row 2.
		waitFor("sorted", () -> "1".equals(server.params("ActivityItem").get("FilterTpye")) && title(l, 0).equals("宝宝摇粒绒外套"));
		assertEquals("54e0b2c3a1b2c3d4e5f60203", server.params("ActivityItem").get("ActID"));

		IntentForResult r = tap(a, l, 1);
		shadowOf(a).receiveResult(r.intent, 1, new Intent().putExtra("IsFavorite", "1"));
		assertEquals("1", tap(a, l, 1).intent.getStringExtra("IsFavorite"));
		// The favourite result changes only the second tab; the first tab still holds its 2 rows.
		assertEquals(2, rows(list(((MyPagerAdapter) pager.getAdapter()).viewMap.get(0))));
	}
}
