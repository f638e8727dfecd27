/*
 * Covers the drawer's 大秀台 talent page, the talent header and its contribute link, and
 * ArticleActivity opened on its own. The ladybro helper opens the page and waits until both pager
 * lists are filled. In each list, child 0 is the header, which shows a favorite count, and later
 * children are article rows. Liking a row raises that count, and clicking a row starts
 * ArticleDetailActivity for a result. The login, list, text and toast helpers come from
 * ArticleTest; server counts show which requests were sent.
 */
package com.meldemex.mumbuy;

import static com.meldemex.mumbuy.ArticleTest.list;
import static com.meldemex.mumbuy.ArticleTest.login;
import static com.meldemex.mumbuy.ArticleTest.text;
import static com.meldemex.mumbuy.ArticleTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.mumbuy.tool.Tool;

/** J30, J31, J47: the talent header and its contribute link, ArticleActivity, the 大秀台 page. */
public class TalentTest extends HostTestBase {

	/** The drawer's 大秀台 entry, its pager loaded. */
	private ViewPager ladybro(MainActivity main) {
		// The drawer entry may not be in the view tree yet, so the test waits for it before the
		// click.
		waitFor("the drawer", () -> main.findViewById(R.id.ladybro_layout) != null);
		main.findViewById(R.id.ladybro_layout).performClick();
		waitFor("the page", () -> main.getFragmentManager().findFragmentByTag(MainActivity.Ladybro_N) != null);
		View page = main.getFragmentManager().findFragmentByTag(MainActivity.Ladybro_N).getView();
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
		// The first list needs more than one child because child 0 is the header, so a row must
		// follow it; the second list only needs a non-empty adapter.
		waitFor("the talent pages", () -> pager.getChildCount() == 2 && list(pager.getChildAt(0)).getChildCount() > 1
				&& list(pager.getChildAt(1)).getCount() > 0);
		return pager;
	}

	private MainActivity main() {
		// Uid is saved and committed before launch, so MainActivity starts with it already stored.
		Tool.getInstance().setShareValue("Uid", "d7");
		Tool.getInstance().setCommit();
		return launch(MainActivity.class, null);
	}

	@Test
	public void talentShowPageHasTwoTabsOpensArticlesAndIsKept() throws Exception {
		login(ArticleTest.USER3);
		MainActivity main = main();
		ViewPager pager = ladybro(main);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.getFragmentManager().findFragmentByTag(MainActivity.Ladybro_N)
				.getView().findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("赞妈星座", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("更多达人", ((TextView) tabs.getChildAt(1)).getText().toString());
		ListView talent = list(pager.getChildAt(0));
		assertEquals("赞妈星座", text(talent.getChildAt(0), R.id.nick));
		assertEquals("1", text(talent.getChildAt(0), R.id.favorite));
		assertEquals(5, list(pager.getChildAt(1)).getCount());

		// Liking row 1 through its share_layout moves the header favorite count from "1" to "2";
		// the update is not immediate, so it is waited for.
		talent.getChildAt(1).findViewById(R.id.share_layout).performClick();
		waitFor("the header count", () -> "2".equals(text(talent.getChildAt(0), R.id.favorite)));
		assertEquals("收藏成功", toast());

		// Position 1 is the first article row, since position 0 is the header; its intent must
		// carry the id A102.
		talent.performItemClick(talent.getChildAt(1), 1, 0);
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ArticleTest.A102, opened.intent.getStringExtra("id"));
		ArticleDetailActivity article = (ArticleDetailActivity) open(opened.intent);
		waitFor("the article", () -> article.findViewById(R.id.item_layout) != null);
		article.findViewById(R.id.like_toolbar_layout).performClick();
		// The unlike inside the article sets result code 1. The article's result is passed to main
		// with receiveResult, and the looper is idled so the list can apply it. A second
		// AddAsFavorite request then shows the row accepted a new like.
		waitFor("the unlike", () -> shadowOf(article).getResultCode() == 1);
		shadowOf(main).receiveResult(opened.intent, 1, shadowOf(article).getResultIntent());
		ShadowLooper.idleMainLooper();
		talent.getChildAt(1).findViewById(R.id.share_layout).performClick();
		waitFor("the like again", () -> server.count("AddAsFavorite") == 2);

		Fragment page = main.getFragmentManager().findFragmentByTag(MainActivity.Ladybro_N);
		// Picking the main entry only hides the talent fragment. Reopening brings back the same
		// instance, and TalentArticleLoad stays at 2, so the kept page does not load again.
		main.findViewById(R.id.main_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(page.isHidden());
		main.findViewById(R.id.ladybro_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertSame(page, main.getFragmentManager().findFragmentByTag(MainActivity.Ladybro_N));
		assertFalse(page.isHidden());
		assertEquals(2, server.count("TalentArticleLoad"));
	}

	@Test
	public void talentShowPageSurvivesARecreate() throws Exception {
		Tool.getInstance().setShareValue("Uid", "d7");
		Tool.getInstance().setCommit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ladybro(c.get());
		// After a recreate, the fragment manager must restore the fragment tagged Ladybro_N.
		c.recreate();
		assertNotNull(c.get().getFragmentManager().findFragmentByTag(MainActivity.Ladybro_N));
	}

	@Test
	public void talentHeaderLinkOpensContributeWhichCopiesTheAddress() throws Exception {
		MainActivity main = main();
		View header = list(ladybro(main).getChildAt(0)).getChildAt(0);
		// The header's article_person view starts the contribute screen, which main records as its
		// next started activity.
		header.findViewById(R.id.article_person).performClick();
		Activity contribute = open(started(main));
		assertEquals("投稿", text(contribute, R.id.top_title));
		contribute.findViewById(R.id.content).performClick();
		String copied = ((ClipboardManager) contribute.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		// Tapping the content copies a string containing an @; it must be part of the shown
		// content text.
		assertTrue(copied.contains("@") && text(contribute, R.id.content).contains(copied));
		assertEquals("已将邮箱信息复制剪切板", toast());
	}

	@Test
	public void talentArticleListStartedByTheHostMovesTheHeaderCount() throws Exception {
		login(ArticleTest.USER3);
		// The screen title comes from the "title" extra; the list is found in the decor view.
		ArticleActivity a = launch(ArticleActivity.class, new Intent().putExtra("title", "达人文章"));
		ListView list = list(a.getWindow().getDecorView());
		// Three children means the header plus two article rows.
		waitFor("the articles", () -> list.getChildCount() == 3);
		assertEquals("达人文章", text(a, R.id.top_title));
		assertEquals("赞妈星座", text(list.getChildAt(0), R.id.nick));
		assertEquals("1", text(list.getChildAt(0), R.id.favorite));
		list.getChildAt(1).findViewById(R.id.share_layout).performClick();
		waitFor("the header count", () -> "2".equals(text(list.getChildAt(0), R.id.favorite)));
		// The liked row's own share_count reads "2" as well as the header.
		assertEquals("2", text(list.getChildAt(1), R.id.share_count));

		list.performItemClick(list.getChildAt(1), 1, 0);
		IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
		// The article is started for a result with request code 40.
		assertEquals(40, opened.requestCode);
		assertEquals(ArticleTest.A102, opened.intent.getStringExtra("id"));
	}
}
