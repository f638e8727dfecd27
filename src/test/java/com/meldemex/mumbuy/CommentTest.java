/*
 * Robolectric tests of an article's comments: opening them from the article toolbar, replying to a
 * comment, paging ten at a time with a pull to restart, and the checks made before posting. A post
 * fills the text box and taps submit, and the stub server records the CommentArticle body and
 * every ArticleCommentLoad call. The result the comment screen leaves is passed back to the
 * article, which shows the new count.
 */
package com.meldemex.mumbuy;

import static com.meldemex.mumbuy.ArticleTest.list;
import static com.meldemex.mumbuy.ArticleTest.login;
import static com.meldemex.mumbuy.ArticleTest.text;
import static com.meldemex.mumbuy.ArticleTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meldemex.mumbuy.tool.Tool;

/** J29: the comments of an article, replies and posting. */
public class CommentTest extends HostTestBase {

	/**
	 * The author of comment row 0; a reply to that row sends this id as replyUserId.
	 */
	private static final String USER1 = "54d1f0c2a1b2c3d4e5f60001";

	private CommentActivity comments(String articleId) {
		CommentActivity c = launch(CommentActivity.class, new Intent().putExtra("id", articleId));
		// The comments count as loaded once the list holds any entry.
		waitFor("the comments", () -> list(view(c)).getCount() > 0);
		return c;
	}

	private static View view(CommentActivity c) {
		return c.getWindow().getDecorView();
	}

	private static void post(CommentActivity c, String text) {
		((EditText) c.findViewById(R.id.submit_text)).setText(text);
		c.findViewById(R.id.submit).performClick();
	}

	private static void pullDown(View pull) {
		long t = SystemClock.uptimeMillis();
		// A vertical drag at x 100: down at 50, moves to 80 and 400, then up. All events share one
		// timestamp.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 80},
				{MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	@Test
	public void replyToAnotherUsersCommentAndTheArticleShowsTheNewCount() throws Exception {
		login(ArticleTest.USER3);
		Tool.getInstance().setShareValue("user_name", "乐乐爸");
		Tool.getInstance().setCommit();
		ArticleDetailActivity article = launch(ArticleDetailActivity.class,
				new Intent().putExtra("id", ArticleTest.A102).putExtra("IsFavorite", "0"));
		waitFor("the article", () -> article.findViewById(R.id.item_layout) != null);
		article.findViewById(R.id.comment_toolbar_layout).performClick();
		IntentForResult opened = shadowOf(article).getNextStartedActivityForResult();
		CommentActivity c = (CommentActivity) open(opened.intent);
		ListView list = list(view(c));
		waitFor("the comments", () -> list.getChildCount() == 2);
		EditText box = (EditText) c.findViewById(R.id.submit_text);

		CharSequence hint = box.getHint();
		// A tap on row 1 leaves the hint unchanged, while a tap on row 0 turns the box into a
		// reply to that comment's author.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(hint, box.getHint());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("回复 小雨妈：", box.getHint().toString());
		post(c, " 谢谢 ");
		waitFor("the reload", () -> "评论成功".equals(toast()) && list.getChildCount() == 3);
		String body = server.body("CommentArticle");
		// The posted text is sent trimmed of its surrounding spaces, together with both user ids.
		assertTrue(body, body.contains("\"replyUserId\":\"" + USER1 + "\"") && body.contains("\"comment\":\"谢谢\"")
				&& body.contains("\"userId\":\"" + ArticleTest.USER3 + "\""));
		assertEquals("回复 小雨妈: 谢谢", text(list.getChildAt(0), R.id.content));
		assertEquals("", box.getText().toString());

		// The comment screen's result is handed to the article, which raises its count to 3 in
		// both the toolbar and the summary.
		shadowOf(article).receiveResult(opened.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("3", text(article.getWindow().getDecorView(), R.id.comment_toolbar_num));
		assertEquals("3评论", text(article.getWindow().getDecorView(), R.id.comment_num));
	}

	@Test
	public void commentsComeInPagesOfTenAndAPostReloadsTheFirstPage() {
		login(USER1);
		CommentActivity c = comments(ArticleTest.A101);
		ListView list = list(view(c));
		assertEquals(10, list.getCount());
		// Selecting the last of 10 rows asks for the next page with Skip 10, which brings 2 more
		// rows.
		list.setSelection(9);
		waitFor("the next page", () -> list.getCount() == 12);
		assertEquals("10", server.params("ArticleCommentLoad").get("Skip"));
		// Selecting the last of the 12 rows sends no third request.
		list.setSelection(11);
		ShadowLooper.idleMainLooper();
		assertEquals(2, server.count("ArticleCommentLoad"));

		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		// Back at the top, the pull reloads from Skip 0 and leaves 10 rows. This is call 3.
		pullDown(c.findViewById(R.id.listView));
		waitFor("the restart", () -> server.count("ArticleCommentLoad") == 3 && list.getCount() == 10);
		assertEquals("0", server.params("ArticleCommentLoad").get("Skip"));

		list.setSelection(9);
		waitFor("the next page", () -> list.getCount() == 12);
		// Call 4 loaded page two, and the post then reloads the first page as call 5, with the new
		// comment in row 0.
		post(c, "第十三条");
		waitFor("the reload", () -> server.count("ArticleCommentLoad") == 5 && list.getCount() == 10);
		assertEquals("0", server.params("ArticleCommentLoad").get("Skip"));
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		assertEquals("第十三条", text(list.getChildAt(0), R.id.content));
	}

	@Test
	public void postingNeedsALoginAndAText() {
		CommentActivity c = comments(ArticleTest.A101);
		// Logged out, the post only starts LoginActivity.
		post(c, "你好");
		assertEquals(LoginActivity.class.getName(), started(c).getComponent().getClassName());
		login(USER1);
		// Text made only of spaces is refused with a toast and sends nothing. Idling the looper
		// first means a pending call would have been counted.
		post(c, "   ");
		assertEquals("请填写要评论的信息", toast());
		ShadowLooper.idleMainLooper();
		assertEquals(0, server.count("CommentArticle"));
	}
}
