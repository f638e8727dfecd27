/*
 * Checks how the app starts, in two paths. On a first start, with no welcome or AppVersion
 * preference, the loading screen writes both values and removes any area row keyed "12". It then
 * hands over to a four-page welcome tour while the home-page data keeps loading into the static
 * LoadingActivity.mainInfo. From the tour's last page, a start button opens MainActivity with six
 * home tabs. On a later start the splash waits at least a second before opening MainActivity, and
 * it does so even when the home-page request fails.
 */
package com.meldemex.mumbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldemex.mumbuy.database.TypeDbAdapter;
import com.meldemex.mumbuy.tool.Tool;

public class StartTest extends HostTestBase {

	@Test
	public void firstStartShowsTheWelcomeTourAndPreloadsTheHomePage() throws Exception {
		// The area row is seeded before launch so the isExist check after launch can show that the
		// first-start path removed it.
		TypeDbAdapter db = new TypeDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertArea("12", "玩具");
		db.close();

		LoadingActivity loading = launch(LoadingActivity.class, null);
		Tool tool = Tool.getInstance();
		assertEquals("1", tool.getShareValue("welcome"));
		assertEquals("1.0.5", tool.getShareValue("AppVersion"));
		db = new TypeDbAdapter(RuntimeEnvironment.getApplication()).open();
		assertFalse(db.isExist("12"));
		db.close();
		Intent next = started(loading);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		Activity welcome = open(next);
		assertEquals(4, ((ViewPager) welcome.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(welcome.findViewById(R.id.indicator).isShown());
		// The loading screen has already moved on before the home data arrives, so the test waits
		// for the static mainInfo instead of reading it at once.
		waitFor("the first page preloaded", () -> LoadingActivity.mainInfo != null);
		assertTrue(LoadingActivity.mainInfo.NavicatTabs.size() > 0);
	}

	@Test
	public void firstStartReachesTheMainScreenWithItsTabs() throws Exception {
		LoadingActivity loading = launch(LoadingActivity.class, null);
		Activity welcome = open(started(loading));
		waitFor("the first page preloaded", () -> LoadingActivity.mainInfo != null);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
		// Index 3 is the last of the four tour pages, and the start button is only looked for
		// there; it may appear after the page is laid out, hence the wait.
		pager.setCurrentItem(3);
		waitFor("the start button", () -> clickable(pager) != null);
		clickable(pager).performClick();

		Activity main = open(started(welcome));
		assertTrue(main instanceof MainActivity);
		waitFor("the home page", () -> main.findViewById(R.id.tabs) != null);
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		// The tab strip is the first child of the tabs view; all six titles must appear in this
		// order, index 0 to 5.
		waitFor("the home tabs", () -> strip.getChildCount() == 6);
		String[] titles = { "推荐", "童装", "喂养", "囤货专场", "玩具", "纸尿裤" };
		for (int i = 0; i < titles.length; i++) {
			assertTrue(texts(strip.getChildAt(i)).contains(titles[i]));
		}
		assertTrue(texts(main.getActionBar().getCustomView()).contains(LoadingActivity.mainInfo.Title));
		// One home-page request in total: the data preloaded during the tour serves MainActivity
		// without a second FristPageLoad_V20 call.
		assertEquals(1, server.count("FristPageLoad_V20"));
	}

	@Test
	public void welcomeTourRecreatedKeepsItsStartButton() throws Exception {
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(3);
		// recreate runs the destroy-and-create cycle; the pager must come back on page 3 with its
		// start button.
		c.recreate();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.pager);
		assertEquals(3, pager.getCurrentItem());
		waitFor("the start button", () -> clickable(pager) != null);
	}

	@Test
	public void laterStartTakesTheSplashPathToTheMainScreen() throws Exception {
		Tool tool = Tool.getInstance();
		tool.setShareValue("welcome", "1");
		tool.setShareValue("AppVersion", "1.0.5");
		tool.setCommit();

		// Timed from before launch, so the check after the hand-over proves the splash held for at
		// least 1000 ms.
		long begin = System.currentTimeMillis();
		LoadingActivity loading = launch(LoadingActivity.class, null);
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda keep the intent it found, because a captured local
		// must be effectively final.
		waitFor("the main screen asked for", () -> (next[0] = started(loading)) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(System.currentTimeMillis() - begin >= 1000);
		assertTrue(server.requests().contains("GET FristPageLoad_V20"));
		assertTrue(LoadingActivity.mainInfo.NavicatTabs.size() > 0);
	}

	@Test
	public void splashWithTheServerDownStillOpensTheMainScreen() throws Exception {
		Tool tool = Tool.getInstance();
		tool.setShareValue("welcome", "1");
		tool.setShareValue("AppVersion", "1.0.5");
		tool.setCommit();
		// Both a failNext and, below, an errorNext home-page request must still end at
		// MainActivity, with mainInfo left null each time.
		server.failNext("FristPageLoad_V20");

		LoadingActivity loading = launch(LoadingActivity.class, null);
		Intent[] next = new Intent[1];
		waitFor("the main screen asked for", () -> (next[0] = started(loading)) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertNull(LoadingActivity.mainInfo);

		server.errorNext("FristPageLoad_V20");
		LoadingActivity refused = launch(LoadingActivity.class, null);
		waitFor("the main screen asked for after a refusal", () -> (next[0] = started(refused)) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertNull(LoadingActivity.mainInfo);
	}
}
