/*
 * Tests third-party login, both from the drawer of MainActivity and from LoginActivity, with
 * ShareSDK.nextOutcome choosing the authorization result and ApiServer answering ThirdPartyLogin.
 * Each test checks the fields sent in the request, the user values stored through Tool, and
 * whether the drawer shows its login icons or the user row. drawer() stores a Uid and launches the
 * home screen. Server error replies and failed connections are queued with errorNext and failNext
 * before the click they should affect.
 */
package com.meldemex.mumbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldemex.mumbuy.event.LoginEvent;
import com.meldemex.mumbuy.tool.Tool;

import de.greenrobot.event.EventBus;

public class LoginTest extends HostTestBase {

	static MainActivity drawer() {
		// A stored Uid makes this launch a later run, so it does not start by calling DeviceUid.
		Tool.getInstance().setShareValue("Uid", "d5f0c1e2a3b4000000000777");
		Tool.getInstance().setCommit();
		MainActivity main = launch(MainActivity.class, null);
		waitFor("the drawer", () -> main.findViewById(R.id.user_layout) != null);
		return main;
	}

	static boolean shown(Activity a, int id) {
		// Only the view's own visibility is checked, not whether its parents are shown.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private JsonObject loginRequest() {
		// The login fields are sent as a JSON body nested under "request".
		return JsonParser.parseString(server.body("ThirdPartyLogin")).getAsJsonObject().getAsJsonObject("request");
	}

	@Test
	public void drawerIconsLogInThroughThePlatformAndShowTheUser() throws Exception {
		MainActivity main = drawer();
		Tool tool = Tool.getInstance();
		int[] icons = {R.id.weixin, R.id.sina, R.id.qq};
		// These arrays run parallel to icons: icon i must send thirdPartyType types[i] and a nick
		// that starts with names[i].
		String[] types = {"0", "3", "2"}, names = {"Wechat", "SinaWeibo", "QQ"};
		for (int i = 0; i < 3; i++) {
			assertTrue(shown(main, R.id.login_layout));
			// The count is taken before the click so each round checks that exactly one request
			// was added.
			int before = server.count("ThirdPartyLogin");
			main.findViewById(icons[i]).performClick();
			waitFor("the login answered", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(before + 1, server.count("ThirdPartyLogin"));
			JsonObject r = loginRequest();
			assertEquals(types[i], r.get("thirdPartyType").getAsString());
			assertEquals(names[i] + "用户", r.get("nick").getAsString());
			assertTrue(r.get("openId").getAsString().startsWith(names[i] + "-"));
			assertTrue(r.has("headImg"));
			String id = tool.getShareValue("user_id");
			assertEquals(types[i], server.user(id).get("thirdPartyType"));
			assertEquals(names[i] + "用户", tool.getShareValue("user_name"));
			assertEquals("", tool.getShareValue("bodySex"));
			assertFalse(shown(main, R.id.login_layout));
			assertTrue(shown(main, R.id.user_layout));
			assertEquals(names[i] + "用户", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
			// Logging out between rounds: the cleared user_id and a LoginEvent bring the login
			// icons back for the next round's first check. Resetting the toasts stops the next
			// wait from matching this round's success toast.
			tool.setShareValue("user_id", "");
			tool.setCommit();
			EventBus.getDefault().post(new LoginEvent());
			ShadowToast.reset();
		}
	}

	@Test
	public void aFavouriteWithoutLoginOpensTheLoginScreenWhichLogsInAndCloses() throws Exception {
		MainActivity main = drawer();
		main.findViewById(R.id.favorites_layout).performClick();
		Intent next = started(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Only the login screen was started, not the favourites screen.
		assertNull(started(main));

		Activity login = open(next);
		login.findViewById(R.id.qq_layout).performClick();
		waitFor("the login screen closed", login::isFinishing);
		assertEquals("2", loginRequest().get("thirdPartyType").getAsString());
		Tool tool = Tool.getInstance();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(main, R.id.user_layout));
		assertFalse(shown(main, R.id.login_layout));
		assertEquals(tool.getShareValue("user_name"), ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		main.findViewById(R.id.favorites_layout).performClick();
		// Once logged in, the same entry opens the favourites screen.
		assertEquals(FavoritesActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void failedOrCancelledAuthorizationSendsNothingAndKeepsTheLoginIcons() throws Exception {
		MainActivity main = drawer();
		// nextOutcome sets what the platform returns for the next authorization: here an error,
		// and then a cancel.
		ShareSDK.nextOutcome = ShareSDK.ERROR;
		main.findViewById(R.id.weixin).performClick();
		waitFor("the failure shown", () -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		ShareSDK.nextOutcome = ShareSDK.CANCEL;
		main.findViewById(R.id.qq).performClick();
		waitFor("the cancel shown", () -> "授权取消".equals(ShadowToast.getTextOfLatestToast()));
		// Neither outcome reaches the server or stores a user.
		assertEquals(0, server.count("ThirdPartyLogin"));
		assertEquals("", Tool.getInstance().getShareValue("user_id"));
		assertTrue(shown(main, R.id.login_layout));
	}

	@Test
	public void aLoginTheServerRefusesOrFailsBringsTheDrawersLoginIconsBack() throws Exception {
		MainActivity main = drawer();
		// An error reply and then a failed connection, and each one leaves the login icons
		// showing.
		server.errorNext("ThirdPartyLogin");
		main.findViewById(R.id.weixin).performClick();
		answered("ThirdPartyLogin", 1);
		assertTrue(shown(main, R.id.login_layout));
		assertFalse(shown(main, R.id.user_layout));
		server.failNext("ThirdPartyLogin");
		main.findViewById(R.id.qq).performClick();
		answered("ThirdPartyLogin", 2);
		assertTrue(shown(main, R.id.login_layout));
		assertEquals("", Tool.getInstance().getShareValue("user_id"));
	}

	@Test
	public void aRefusedLoginLeavesTheLoginScreenOpenAndStoresNoUser() throws Exception {
		Activity login = launch(LoginActivity.class, null);
		server.errorNext("ThirdPartyLogin");
		login.findViewById(R.id.sina_layout).performClick();
		// A refused login shows no toast to wait for, so the wait looks for the logged reply that
		// carries error 5 instead.
		waitFor("the refusal read", () -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.contains("\"error\":5")));
		assertFalse(login.isFinishing());
		server.failNext("ThirdPartyLogin");
		login.findViewById(R.id.weixin_layout).performClick();
		waitFor("the failure shown", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", Tool.getInstance().getShareValue("user_id"));
	}
}
