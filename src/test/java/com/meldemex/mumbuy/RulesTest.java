/*
 * Plain Robolectric tests, with no host server, of three things the screens share: Tool's parsing
 * of the server's JSON envelope, Tool's preference store, and the tab table behind TypeDbAdapter.
 */
package com.meldemex.mumbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.meldemex.mumbuy.database.TypeDbAdapter;
import com.meldemex.mumbuy.info.BaseBean;
import com.meldemex.mumbuy.info.MainInfo;
import com.meldemex.mumbuy.info.NullInfo;
import com.meldemex.mumbuy.tool.Tool;

/** The rules every screen rests on: the server's envelope, the preferences, the tab table. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void envelopeIsJudgedByItsErrorCode() {
		Tool tool = Tool.getInstance();
		// Tool is a singleton, so it is initialised with the test application before use.
		tool.init(RuntimeEnvironment.getApplication());
		BaseBean<MainInfo> ok = tool.CreateJsonObject(MainInfo.class,
				"{\"error\":0,\"msg\":\"\",\"data\":{\"Title\":\"首页\",\"Skip\":\"24\"}}");
		// IsTrue judges only the error code. An error of 0 passes with or without data, an error
		// of 1 fails, and a body that is not JSON also fails rather than throwing.
		assertTrue(tool.IsTrue(ok));
		assertEquals("首页", ok.GetBean().Title);
		assertTrue(tool.IsTrue(tool.CreateJsonObject(NullInfo.class, "{\"error\":0,\"msg\":\"\"}")));
		assertFalse(tool.IsTrue(tool.CreateJsonObject(NullInfo.class, "{\"error\":1,\"msg\":\"失败\"}")));
		assertFalse(tool.IsTrue(tool.CreateJsonObject(MainInfo.class, "<html>502</html>")));
	}

	@Test
	public void preferencesDefaultToEmptyAndCommitEveryWriteTogether() {
		Tool tool = Tool.getInstance();
		tool.init(RuntimeEnvironment.getApplication());
		// Unset keys read as an empty string or as 0.
		assertEquals("", tool.getShareValue("user_id"));
		assertEquals(0, tool.getIntShareValue(com.meldemex.mumbuy.constants.Constants.News));
		tool.setShareValue("user_id", "u1");
		tool.setIntShareValue(com.meldemex.mumbuy.constants.Constants.News, 3);
		// Both writes go out in one commit, and the reads after it see both values.
		tool.setCommit();
		assertEquals("u1", tool.getShareValue("user_id"));
		assertEquals(3, tool.getIntShareValue(com.meldemex.mumbuy.constants.Constants.News));
	}

	@Test
	public void tabTableIgnoresASecondRowOfTheSameTab() {
		TypeDbAdapter db = new TypeDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertArea("12", "玩具");
		// The repeated tab "12" is kept once, and the row with an empty id still counts, giving 2
		// rows.
		db.insertArea("12", "玩具");
		db.insertArea("", "推荐");
		android.database.Cursor rows = db.getTypeTop();
		assertEquals(2, rows.getCount());
		rows.close();
		// clear empties the table, after which isExist no longer finds "12".
		db.clear();
		assertFalse(db.isExist("12"));
		db.close();
	}
}
