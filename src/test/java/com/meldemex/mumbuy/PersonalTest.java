/*
 * Tests three entries of the drawer: the message list, the web pages opened with a title and a
 * URL, and the feedback form. main(user) stores a user_id, a Uid and a News count of 3, then
 * launches the home screen and waits for the drawer. Each entry's screen is built from the intent
 * it started, and its behaviour is driven through its views or, for the web page, through the
 * WebView's chrome client.
 */
package com.meldemex.mumbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.tool.Tool;

/** J42 messages, J43 Taobao pages, J44 feedback: drawer entries of the personal area. */
public class PersonalTest extends HostTestBase {

	static final String USER = "54d1f0c2a1b2c3d4e5f60002";

	private MainActivity main(String user) {
		Tool tool = Tool.getInstance();
		tool.setShareValue("user_id", user);
		tool.setShareValue("Uid", "d5f0c1e2a3b4c5d6e7f80001");
		// An unread count of 3 is stored so the check can show that opening the messages resets it
		// to 0.
		tool.setIntShareValue(Constants.News, 3);
		tool.setCommit();
		MainActivity main = launch(MainActivity.class, null);
		waitFor("the drawer", () -> main.findViewById(R.id.news_layout) != null);
		return main;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.top_title)).getText().toString();
	}

	@Test
	public void messagesResetTheCountAndEachRowOpensItsTarget() throws Exception {
		MainActivity main = main("");
		main.findViewById(R.id.news_layout).performClick();
		Activity news = open(started(main));
		assertEquals("小纸条", title(news));
		assertEquals(0, Tool.getInstance().getIntShareValue(Constants.News));
		ListView list = (ListView) news.findViewById(R.id.listView);
		waitFor("the messages shown", () -> list.getChildCount() == 4);
		assertEquals("亲妈说说更新啦", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

		// Expected class and id extra for each row. Row 0 carries no id, so getStringExtra returns
		// null for it.
		String[][] targets = {{ChildrenMoreActivity.class.getName(), null},
				{ArticleDetailActivity.class.getName(), "54c9a0b1a1b2c3d4e5f60103"},
				{WebCommodityDetailActivity.class.getName(), "41000000007"},
				{SpecialActivity.class.getName(), "54e0b2c3a1b2c3d4e5f60201"}};
		for (int i = 0; i < 4; i++) {
			list.performItemClick(list.getChildAt(i), i, 0);
			Intent next = started(news);
			assertEquals(targets[i][0], next.getComponent().getClassName());
			assertEquals(targets[i][1], next.getStringExtra("id"));
		}
	}

	@Test
	public void taobaoEntriesOpenTheirPageWithAProgressBar() throws Exception {
		MainActivity main = main("");
		int[] entries = {R.id.taobao_car, R.id.taobao_Logistics, R.id.taobao_order};
		Intent next = null;
		String titles = "";
		// Each click's intent is read in turn, and only the last one is kept to open.
		for (int id : entries) {
			main.findViewById(id).performClick();
			next = started(main);
			titles += next.getStringExtra("title") + " ";
		}
		assertEquals("购物车 物流 淘宝订单 ", titles);
		Activity page = open(next);
		assertEquals("淘宝订单", title(page));
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals(next.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		View bar = page.findViewById(R.id.webprogressbar);
		// The progress callbacks are called directly: at 40 the bar is shown, and at 100 it is set
		// to GONE.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertTrue(bar.isShown());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void feedbackIsSentWithTheUserAndBlankTextIsRefused() throws Exception {
		MainActivity main = main(USER);
		main.findViewById(R.id.suggestions_layout).performClick();
		Activity page = open(started(main));
		assertEquals("吐槽", title(page));
		EditText box = (EditText) page.findViewById(R.id.submit_edit);
		View send = page.findViewById(R.id.submit_btn);

		// Text made only of spaces is refused before any request, so the total count below is 2.
		box.setText("   ");
		send.performClick();
		assertEquals("请您输入需要提交的数据", ShadowToast.getTextOfLatestToast());

		box.setText(" 希望多些玩具 ");
		server.failNext("Feedback");
		send.performClick();
		waitFor("the failure", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed send keeps the text as typed, spaces included. The server receives it trimmed.
		assertEquals(" 希望多些玩具 ", box.getText().toString());

		send.performClick();
		waitFor("the thanks", () -> "您的建议提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", box.getText().toString());
		assertEquals("[希望多些玩具]", server.feedback().toString());
		assertEquals(USER, server.params("Feedback").get("UserId"));
		// Two requests: the failed send and the successful one.
		assertEquals(2, server.count("Feedback"));
	}
}
