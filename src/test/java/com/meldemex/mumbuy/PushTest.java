/*
 * Checks how the app reacts to push broadcasts. A received message raises the unread counters kept
 * in Tool's shared preferences and the badges on the main screen. An opened notification starts
 * the screen its messageType names. push() sends the broadcast and idles the main looper, so every
 * assertion after it sees the receiver's work done. Counts are read from the news badge, from the
 * home grid's channel cell and, by reflection, from the number drawn on the drawer button.
 */
package com.meldemex.mumbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.tool.DrawerArrowDrawable;
import com.meldemex.mumbuy.tool.Tool;

/** J6 and J7: the push service's broadcasts delivered to the manifest's MyReceiver. */
public class PushTest extends HostTestBase {

	/**
	 * Shared Tool singleton; the counters under Constants.Speak and Constants.News are read back
	 * from its preferences.
	 */
	private final Tool tool = Tool.getInstance();

	@Before
	public void knownDevice() {
		// Commits a device Uid before each test, so every case starts with one stored.
		tool.setShareValue("Uid", "u-push");
		tool.setCommit();
	}

	/** Sends the broadcast as the push service does (its action, the app's category). */
	private static void push(String action, String extra, String title) {
		// The category is the app's package, so the broadcast matches the receiver's filter. The
		// extra and title are left out when null, to mimic a push without them.
		Intent intent = new Intent(action).addCategory("com.meldemex.mumbuy");
		if (extra != null) intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		if (title != null) intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// sendBroadcast only queues delivery; idling the main looper runs the receiver before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static Intent opened() {
		// Takes and consumes the next activity started on the application, so each case sees its
		// own.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The number drawn on the action bar's drawer button. */
	private static int homeNumber(MainActivity main) throws Exception {
		// Reads MainActivity's drawerArrow field and then its mNumber by reflection. Renaming
		// either field breaks this helper at run time, not at compile time.
		Field arrow = MainActivity.class.getDeclaredField("drawerArrow");
		arrow.setAccessible(true);
		Field number = DrawerArrowDrawable.class.getDeclaredField("mNumber");
		number.setAccessible(true);
		return number.getInt(arrow.get(main));
	}

	/** The badge of the home grid's channel cell (亲妈说说, Type "2"), once the grid is shown. */
	private static TextView channelBadge(MainActivity main) {
		// The one-element array lets the lambda hand back the grid it found. The wait lasts until
		// the grid is attached and holds all four cells.
		GridView[] grid = new GridView[1];
		waitFor("the home grid", () -> (grid[0] = (GridView) main.findViewById(R.id.myGridView)) != null
				&& grid[0].getChildCount() == 4);
		for (int i = 0; i < grid[0].getChildCount(); i++) {
			View cell = grid[0].getChildAt(i);
			// The cell is matched by its title text rather than its position.
			if ("亲妈说说".contentEquals(((TextView) cell.findViewById(R.id.title)).getText())) {
				return (TextView) cell.findViewById(R.id.number);
			}
		}
		throw new AssertionError("no channel cell");
	}

	private static String shown(TextView badge) {
		// A badge that is not visible reads as empty, so hidden and blank look the same to the
		// assertions.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	@Test
	public void talkMessageRaisesTheDrawerGridAndHomeBadges() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		TextView channel = channelBadge(main);
		TextView news = (TextView) main.findViewById(R.id.news_number);
		assertEquals("", shown(news));
		assertEquals("", shown(channel));
		assertEquals(0, homeNumber(main));

		// A talk message (messageType "0") adds one to both the talk counter and the messages
		// counter, and the drawer number shows their sum, 1 + 1 = 2.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"messageType\":\"0\"}", null);
		assertEquals(1, tool.getIntShareValue(Constants.Speak));
		assertEquals(1, tool.getIntShareValue(Constants.News));
		assertEquals("1", shown(news));
		assertEquals("1", shown(channelBadge(main)));
		assertEquals(2, homeNumber(main));
	}

	@Test
	public void openedNotificationOpensTheScreenOfItsType() throws Exception {
		// messageType, id, screen, endpoint it asks, parameter that carries the id
		String[][] cases = {
				{"0", "", ChildrenMoreActivity.class.getName(), "TalentArticleLoad", null},
				{"2", "54c9a0b1a1b2c3d4e5f60101", ArticleDetailActivity.class.getName(), "ArticleDetial", "ArticleId"},
				{"3", "41000000003", WebCommodityDetailActivity.class.getName(), "CommodityDetial", "ID"},
				{"4", "", NewsActivity.class.getName(), "MessageLoad", null},
				{"5", "54e0b2c3a1b2c3d4e5f60202", SpecialActivity.class.getName(), "ActivityItem", "ActID"},
				{"1", "", MainActivity.class.getName(), "AppVersion", null}};
		// Each case opens its notification and checks the screen it starts. It then opens that
		// screen and waits until it asks its endpoint, with the id arriving as the named parameter
		// when the case has one.
		for (String[] c : cases) {
			push(JPushInterface.ACTION_NOTIFICATION_OPENED,
					"{\"messageType\":\"" + c[0] + "\",\"id\":\"" + c[1] + "\",\"HeadImg\":\"h.png\"}", "春季童装专场");
			Intent intent = opened();
			assertEquals(c[2], intent.getComponent().getClassName());
			// A screen started outside an activity needs NEW_TASK; the flags must be exactly
			// NEW_TASK and CLEAR_TOP.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
			// The count is taken before opening, because earlier cases may already have asked the
			// same endpoint.
			int before = server.count(c[3]);
			open(intent);
			waitFor(c[2] + " asking " + c[3], () -> server.count(c[3]) > before
					&& (c[4] == null || c[1].equals(server.params(c[3]).get(c[4]))));
		}
	}

	@Test
	public void homeNumberAfterAResumeIsTheTotal() throws Exception {
		// A talk arrives while the main screen is not up.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"messageType\":\"0\"}", null);
		// The main screen is built after the push, so its number must come from the stored
		// counters.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals(2, homeNumber(main));

		// Reading the talks (the grid's channel cell) clears them; back on the main screen the
		// number is the remaining total.
		assertEquals("1", shown(channelBadge(main)));
		GridView grid = (GridView) main.findViewById(R.id.myGridView);
		// Clicking position 1, the channel cell, starts the talks screen, which is opened while
		// main is paused and clears the talk counter.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		controller.pause();
		open(started(main));
		assertEquals(0, tool.getIntShareValue(Constants.Speak));
		// Resuming recomputes the drawer number from the counters: with Speak back at 0, only the
		// message remains, so 0 + 1 = 1.
		controller.resume();
		assertEquals(1, homeNumber(main));
		assertEquals("", shown(channelBadge(main)));
	}

	@Test
	public void unreadableMessageOnlyRaisesTheMessagesCount() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		TextView channel = channelBadge(main);
		// Neither text is JSON with a known type (the second gives "talk", not "0"), so each adds
		// only to the messages counter. The result is two messages, no talks, and a drawer number
		// of 2.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "not json", null);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"messageType\":\"talk\"}", null);
		assertEquals(0, tool.getIntShareValue(Constants.Speak));
		assertEquals(2, tool.getIntShareValue(Constants.News));
		assertEquals("2", shown((TextView) main.findViewById(R.id.news_number)));
		assertEquals("", shown(channel));
		assertEquals(2, homeNumber(main));
	}

	@Test
	public void notificationWithoutATypeOpensTheSpecial() throws Exception {
		// A notification without messageType opens the special screen as type "0" with the
		// notification's title, and the JSON id is not passed on.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"id\":\"54e0b2c3a1b2c3d4e5f60201\"}", "专场");
		Intent intent = opened();
		assertEquals(SpecialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("type"));
		assertEquals("专场", intent.getStringExtra("title"));
		assertNull(intent.getStringExtra("id"));

		// An empty messageType is handled the same way.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"messageType\":\"\",\"id\":\"x\"}", "专场");
		assertEquals(SpecialActivity.class.getName(), opened().getComponent().getClassName());
	}
}
