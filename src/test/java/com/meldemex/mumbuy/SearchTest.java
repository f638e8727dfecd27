/*
 * Tests search from the main screen's search action through to the results list, and subscribing
 * search words as a tab on the main screen. It reuses ProductTest's static helpers for the
 * waterfall list, texts and toasts. keywords() joins the hot-keyword group into one
 * comma-separated string and checks that the words fit on at most three lines. subscribed() opens
 * the tab table afresh for each check. The subscription tests count the main screen's tabs before
 * and after a click on the results page, so the main screen is launched first.
 */
package com.meldemex.mumbuy;

import static com.meldemex.mumbuy.ProductTest.list;
import static com.meldemex.mumbuy.ProductTest.results;
import static com.meldemex.mumbuy.ProductTest.rows;
import static com.meldemex.mumbuy.ProductTest.text;
import static com.meldemex.mumbuy.ProductTest.title;
import static com.meldemex.mumbuy.ProductTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.meldemex.mumbuy.database.TypeDbAdapter;
import com.meldemex.mumbuy.rewriteview.MyViewGroup;

/** J19 search with hot keywords, J21 subscribing the search words as a home tab. */
public class SearchTest extends HostTestBase {

	/**
	 * The home tabs load after launch, so this waits until the ViewPager exists and has its
	 * adapter; tab counts are read through that adapter.
	 */
	static MainActivity main() {
		MainActivity main = launch(MainActivity.class, null);
		waitFor("the home tabs", () -> main.findViewById(R.id.viewPager) != null
				&& ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null);
		return main;
	}

	static String keywords(MyViewGroup group) {
		StringBuilder s = new StringBuilder();
		Set<Integer> rows = new HashSet<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Each child's text is appended with a comma before all but the first. Its top edge
			// goes into a set, so the set's size is the number of lines the words wrap onto.
			s.append(i == 0 ? "" : ",").append(((TextView) group.getChildAt(i)).getText());
			rows.add(group.getChildAt(i).getTop());
		}
		// At most three distinct top edges means the keywords fit in three lines.
		assertTrue(rows.size() <= 3);
		return s.toString();
	}

	static boolean subscribed(String words) {
		// Opens and closes the table on each call, so the check reads what the screens wrote.
		TypeDbAdapter db = new TypeDbAdapter(RuntimeEnvironment.getApplication()).open();
		boolean r = db.isExist(words);
		db.close();
		return r;
	}

	@Test
	public void searchActionShowsHotKeywordsAndOpensTheResults() throws Exception {
		MainActivity main = main();
		// The search action is a menu item, and clicking it starts SearchActivity.
		shadowOf(main).clickMenuItem(R.id.action_search);
		SearchActivity s = (SearchActivity) open(started(main));
		MyViewGroup group = s.findViewById(R.id.myViewGroup);
		// Waits until the words are both added and laid out, since getTop only means something
		// after layout.
		waitFor("hot keywords", () -> group.getChildCount() > 0 && !group.isLayoutRequested());
		assertEquals("纸尿裤,连体衣,积木,奶瓶,米粉,凉鞋,外套,湿巾,待产包,孕妇装", keywords(group));
		s.findViewById(R.id.refresh).performClick();
		// Refresh asks HotKeyword again with Skip 10, the ten words already shown, and the group's
		// first word changes.
		waitFor("the next batch", () -> server.count("HotKeyword") == 2 && !keywords(group).startsWith("纸尿裤"));
		assertEquals("10", server.params("HotKeyword").get("Skip"));
		assertTrue(keywords(group).startsWith("毛绒玩具,运动鞋,拼图,润肤霜,"));

		// The third hot word opens the results with that word as SearchWords, and the results
		// request carries Hot "1".
		group.getChildAt(2).performClick();
		Intent hot = started(s);
		assertEquals("拼图", hot.getStringExtra("SearchWords"));
		SearchResultActivity r = (SearchResultActivity) open(hot);
		MultiColumnListView l = list(r.findViewById(R.id.layout));
		waitFor("results", () -> rows(l) > 0);
		assertEquals("1", server.params("SearchCommoditise").get("Hot"));
		assertEquals("儿童拼图套装", title(l, 0));
		assertEquals("拼图", text(r, R.id.search_result_header_title));

		EditText box = s.findViewById(R.id.search_edit);
		box.setText("奶瓶");
		// A search typed into the box sends isHot "0".
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent typed = started(s);
		assertEquals("奶瓶", typed.getStringExtra("SearchWords"));
		assertEquals("0", typed.getStringExtra("isHot"));
	}

	@Test
	public void resultsSortSearchAgainFromTheBoxAndLoadMore() throws Exception {
		SearchResultActivity r = results("奶瓶", "1");
		MultiColumnListView l = list(r.findViewById(R.id.layout));
		waitFor("results", () -> rows(l) == 2);
		assertEquals("宽口径玻璃奶瓶", title(l, 0));
		r.findViewById(R.id.top_right).performClick();
		ListView sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		// Position 3 of the sort popup sends FilterTpye "2" and reorders the list, so a different
		// product comes first.
		sort.performItemClick(null, 3, 0); // 价格最高
		waitFor("sorted", () -> "2".equals(server.params("SearchCommoditise").get("FilterTpye")) && title(l, 0).startsWith("防胀气"));

		EditText box = r.findViewById(R.id.search_edit);
		box.setText("童");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Searching from the results page's own box reloads the same list with 15 rows. Scrolling
		// to the bottom then asks for more with Skip 15, the number already shown.
		waitFor("the new search", () -> rows(l) == 15);
		assertEquals("0", server.params("SearchCommoditise").get("Hot"));
		assertEquals("童", text(r, R.id.search_result_header_title));
		l.scrollTo(0, 100000);
		waitFor("more asked for", () -> "15".equals(server.params("SearchCommoditise").get("Skip")));
	}

	@Test
	public void subscribingTheWordsAddsAHomeTabAndUnsubscribingTakesItAway() throws Exception {
		MainActivity main = main();
		ViewPager pager = main.findViewById(R.id.viewPager);
		// Tab count before subscribing: subscribing adds one tab, and unsubscribing brings the
		// count back to this value.
		int tabs = pager.getAdapter().getCount();
		SearchResultActivity r = results("奶瓶", "0");
		waitFor("results", () -> server.count("SearchCommoditise") == 1);
		assertEquals("订阅", text(r, R.id.subscribetTextView));

		// relativeLayout1 toggles the subscription. The label flips, a crouton is added as the
		// header's last child, and a toast confirms.
		r.findViewById(R.id.relativeLayout1).performClick();
		assertEquals("已订", text(r, R.id.subscribetTextView));
		ViewGroup header = r.findViewById(R.id.search_result_header_layout);
		assertEquals("订阅成功，将每天为您全网甄选", text(header.getChildAt(header.getChildCount() - 1), R.id.crouton_textview));
		assertEquals("订阅成功！", toast());
		assertEquals(tabs + 1, pager.getAdapter().getCount());
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		// The new tab's title sits at index 2 of the tab strip.
		assertEquals("奶瓶", ((TextView) strip.getChildAt(2)).getText().toString());
		assertTrue(subscribed("奶瓶"));
		// Showing the new tab makes its list ask SearchCommoditise with the words and Hot "1",
		// even though the words were first searched with isHot "0".
		pager.setCurrentItem(2);
		waitFor("the new tab's list", () -> server.count("SearchCommoditise") == 2);
		assertEquals("奶瓶", server.params("SearchCommoditise").get("SearchString"));
		assertEquals("1", server.params("SearchCommoditise").get("Hot"));
		pager.setCurrentItem(0);

		r.findViewById(R.id.relativeLayout1).performClick();
		assertEquals("订阅", text(r, R.id.subscribetTextView));
		assertEquals("退订成功！", toast());
		assertEquals(tabs, pager.getAdapter().getCount());
		assertFalse(subscribed("奶瓶"));
	}

	@Test
	public void subscribingBesideTheRecommendedTabAloneAddsTheSecondTab() throws Exception {
		// A single tab row leaves the main screen with one tab, and subscribing must still add a
		// second.
		TypeDbAdapter db = new TypeDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertArea("0", "推荐");
		db.close();
		ViewPager pager = main().findViewById(R.id.viewPager);
		assertEquals(1, pager.getAdapter().getCount());
		SearchResultActivity r = results("奶瓶", "0");
		r.findViewById(R.id.relativeLayout1).performClick();
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(subscribed("奶瓶"));
	}

	@Test
	public void wordsOfDigitsOnlyAreNotSubscribed() throws Exception {
		// Words made only of digits are refused with a toast, the label stays unsubscribed, and no
		// row is stored.
		SearchResultActivity r = results("2015", "0");
		waitFor("results", () -> server.count("SearchCommoditise") == 1);
		r.findViewById(R.id.relativeLayout1).performClick();
		assertEquals("订阅内容不能为纯数字哦！^_^", toast());
		assertEquals("订阅", text(r, R.id.subscribetTextView));
		assertFalse(subscribed("2015"));
	}
}
