/*
 * Tests the profile screen reached from the drawer's user area, its two text editors, the sex
 * popup, the invite share and log-out. Before each test, a logged-in user is seeded in the Tool
 * preferences, and server.user(ID) reads that user's record on the test server. The profile starts
 * each editor for a result with a title and the current text. Saving in the editor updates the
 * server, the preferences and the drawer. The profile shows the new text only after back hands it
 * the editor's result.
 */
package com.meldemex.mumbuy;

import static com.meldemex.mumbuy.LoginTest.drawer;
import static com.meldemex.mumbuy.LoginTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.meldemex.mumbuy.tool.Tool;

public class UserTest extends HostTestBase {
	/**
	 * This id links the preferences seeded below to the record server.user reads.
	 */
	private static final String ID = "54d1f0c2a1b2c3d4e5f60001";

	@Before
	public void loggedIn() {
		Tool tool = Tool.getInstance();
		tool.setShareValue("user_id", ID);
		tool.setShareValue("user_name", "小雨妈");
		tool.setShareValue("user_personality", "爱分享的二胎妈妈");
		tool.setShareValue("bodySex", "2");
		tool.setCommit();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Activity profile(MainActivity main) throws Exception {
		// The drawer's user area starts UserActivity for a result; that intent is taken from
		// main's queue and then opened.
		main.findViewById(R.id.user_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
		return open(next);
	}

	/** Opens the editor the profile row starts, types text and saves; the editor is returned. */
	private Activity edit(Activity user, int row, String title, String before, String after) throws Exception {
		user.findViewById(row).performClick();
		// edit peeks at the started intent instead of taking it, so back can take it later and
		// send the result to the profile.
		Intent next = shadowOf(user).peekNextStartedActivityForResult().intent;
		assertEquals(title, next.getStringExtra("title"));
		assertEquals(before, next.getStringExtra("content"));
		Activity editor = open(next);
		((EditText) editor.findViewById(R.id.editText)).setText(after);
		// top_right saves; the editor is returned without waiting, so callers wait for it to
		// finish.
		editor.findViewById(R.id.top_right).performClick();
		return editor;
	}

	private void back(Activity user, Activity editor) {
		Intent req = shadowOf(user).getNextStartedActivityForResult().intent;
		// The editor's result code goes back to the profile with no data.
		shadowOf(user).receiveResult(req, shadowOf(editor).getResultCode(), null);
	}

	@Test
	public void drawerUserAreaOpensTheProfile() throws Exception {
		Activity user = profile(drawer());
		assertEquals("小雨妈", text(user, R.id.nick));
		assertEquals("爱分享的二胎妈妈", text(user, R.id.personality));
		assertEquals("女", text(user, R.id.sex));
	}

	@Test
	public void aNewNicknameIsSavedAndShownInProfileAndDrawer() throws Exception {
		MainActivity main = drawer();
		Activity user = profile(main);
		// " 新昵称 " is saved trimmed: the server, the preferences and the drawer all hold "新昵称".
		Activity editor = edit(user, R.id.nick_layout, "更改名字", "小雨妈", " 新昵称 ");
		assertTrue(editor instanceof UserValueActivity);
		waitFor("the editor closed", editor::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新昵称", server.user(ID).get("nick"));
		// Saving the nickname leaves the introduction on the server at the old signature.
		assertEquals("爱分享的二胎妈妈", server.user(ID).get("introduction"));
		assertEquals("新昵称", Tool.getInstance().getShareValue("user_name"));
		assertEquals("新昵称", text(main, R.id.user_name));
		back(user, editor);
		assertEquals("新昵称", text(user, R.id.nick));
	}

	@Test
	public void aNewSignatureIsSavedAndShownInTheProfile() throws Exception {
		Activity user = profile(drawer());
		Activity editor = edit(user, R.id.personality_layout, "更改签名", "爱分享的二胎妈妈", "三岁宝妈");
		assertTrue(editor instanceof UserValueActivity2);
		waitFor("the editor closed", editor::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("三岁宝妈", server.user(ID).get("introduction"));
		assertEquals("小雨妈", server.user(ID).get("nick"));
		assertEquals("三岁宝妈", Tool.getInstance().getShareValue("user_personality"));
		back(user, editor);
		assertEquals("三岁宝妈", text(user, R.id.personality));
	}

	@Test
	public void blankTextIsRefusedAndUnchangedTextClosesWithoutARequest() throws Exception {
		Activity editor = launch(UserValueActivity.class,
				new Intent().putExtra("title", "更改名字").putExtra("content", "小雨妈"));
		EditText edit = (EditText) editor.findViewById(R.id.editText);
		// Three spaces trim to nothing, so the save is refused with a toast and the editor stays
		// open.
		edit.setText("   ");
		editor.findViewById(R.id.top_right).performClick();
		assertEquals("设置的内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// 6 is EditorInfo.IME_ACTION_DONE, so Done saves as top_right does. "小雨妈 " trims to the
		// current name, so the editor closes with RESULT_CANCELED and the success toast, and no
		// EditUserInfo request is sent.
		edit.setText("小雨妈 ");
		edit.onEditorAction(6);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		assertEquals(0, server.count("EditUserInfo"));
	}

	@Test
	public void anEditForAUserTheServerDoesNotKnowLeavesTheEditorOpen() throws Exception {
		// The server does not know this id, so its answer, read from the log tagged TAG, carries
		// an error field; the editor stays open and user_name is unchanged.
		Tool.getInstance().setShareValue("user_id", "54d1f0c2a1b2c3d4e5f6ffff");
		Tool.getInstance().setCommit();
		Activity editor = launch(UserValueActivity.class,
				new Intent().putExtra("title", "更改名字").putExtra("content", "小雨妈"));
		((EditText) editor.findViewById(R.id.editText)).setText("新昵称");
		editor.findViewById(R.id.top_right).performClick();
		waitFor("the refusal read", () -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.contains("\"error\":2")));
		assertFalse(editor.isFinishing());
		assertEquals("小雨妈", Tool.getInstance().getShareValue("user_name"));
	}

	@Test
	public void theSexPopupStoresAndSendsANewChoiceOnly() throws Exception {
		// The seeded bodySex is "2" (女), so choosing women again sends nothing; only the switch to
		// 男 sends an EditUserInfo, giving a count of 1.
		Activity user = launch(UserActivity.class, null);
		user.findViewById(R.id.sex_layout).performClick();
		popup(R.id.sex_women).performClick();
		assertEquals("女", text(user, R.id.sex));
		user.findViewById(R.id.sex_layout).performClick();
		popup(R.id.sex_sun).performClick();
		assertEquals("男", text(user, R.id.sex));
		assertEquals("1", Tool.getInstance().getShareValue("bodySex"));
		waitFor("babySex sent", () -> "1".equals(server.user(ID).get("babySex")));
		assertEquals(1, server.count("EditUserInfo"));
	}

	private static View popup(int id) {
		// Takes views from the latest popup window Robolectric recorded for the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void inviteSharesTheLinkAndClosesTheProfile() throws Exception {
		Activity user = launch(UserActivity.class, null);
		// The stub share uses CANCEL and resets nextOutcome to COMPLETE, so the reset proves the
		// invite reached the share call.
		ShareSDK.nextOutcome = ShareSDK.CANCEL;
		user.findViewById(R.id.invate_layout).performClick();
		assertEquals(ShareSDK.COMPLETE, ShareSDK.nextOutcome);
		assertTrue(user.isFinishing());
	}

	@Test
	public void logOutClearsTheUserAndTheDrawerShowsTheLoginIcons() throws Exception {
		MainActivity main = drawer();
		Activity user = profile(main);
		// Log-out sets id, bodySex and personality to empty strings, sets result code 1 and
		// finishes; the drawer switches to its login icons afterwards.
		user.findViewById(R.id.exit_layout).performClick();
		Tool tool = Tool.getInstance();
		assertEquals("", tool.getShareValue("user_id"));
		assertEquals("", tool.getShareValue("bodySex"));
		assertEquals("", tool.getShareValue("user_personality"));
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(user).getResultCode());
		assertTrue(user.isFinishing());
		waitFor("the drawer switched", () -> shown(main, R.id.login_layout));
		assertFalse(shown(main, R.id.user_layout));
		// With the fields cleared, a new profile shows "设置" for the signature and "男" for the
		// empty sex value.
		Activity again = launch(UserActivity.class, null);
		assertEquals("设置", text(again, R.id.personality));
		assertEquals("男", text(again, R.id.sex));
	}
}
