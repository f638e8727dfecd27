/*
 * Drives the settings reached from the main screen's drawer, then the version checks and the
 * package download. The download tests point Constants.APKURL at a server path and create
 * DownloadService directly. They then read the download's outcome from notification 366 and from
 * mumbuy.apk in the app's files directory. The server's request counts show which url was actually
 * fetched.
 */
package com.meldemex.mumbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.tool.DownloadService;
import com.meldemex.mumbuy.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

/** J45, J46, J40 settings from the drawer; J4 and J3 the version checks and the download. */
public class SettingsTest extends HostTestBase {

	/**
	 * Stores a device Uid, launches the main screen and waits for the drawer's settings row.
	 */
	private MainActivity main() {
		Tool.getInstance().setShareValue("Uid", "d5f0c1e2a3b4c5d6e7f80001");
		Tool.getInstance().setCommit();
		MainActivity main = launch(MainActivity.class, null);
		waitFor("the drawer", () -> main.findViewById(R.id.setting_layout) != null);
		return main;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.top_title)).getText().toString();
	}

	/**
	 * Where the downloaded package is expected to be written; the start test deletes it first, so
	 * the read at the end sees only this run's download.
	 */
	private static File apk() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "mumbuy.apk");
	}

	/** The text of notification 366, once the download has finished either way. */
	private static String downloadNote() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		String[] text = new String[1];
		// Polls notification 366 until its text starts with the prefix that both the success and
		// the failure texts share; the array carries the text out of the lambda.
		waitFor("the download's end", () -> {
			Notification n = shadowOf(nm).getNotification(366);
			text[0] = n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
			return text[0] != null && text[0].startsWith("下载");
		});
		return text[0];
	}

	@Test
	public void settingsClearTheImageCachesAndOpenAboutAndThePasswordPage() throws Exception {
		server.setVersion("1.0.5");
		MainActivity main = main();
		main.findViewById(R.id.setting_layout).performClick();
		Activity setting = open(started(main));
		assertEquals("设置", title(setting));

		ImageLoader images = ImageLoader.getInstance();
		// A small bitmap is stored in both the memory cache and the disk cache under one url, so
		// the clear can be checked in each.
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		images.getMemoryCache().put("http://img.test/a.png", bmp);
		images.getDiskCache().save("http://img.test/a.png", bmp);
		File cached = images.getDiskCache().get("http://img.test/a.png");
		assertTrue(cached.exists());
		// Clearing empties both caches, removes the disk file and confirms with a toast.
		setting.findViewById(R.id.clear_layout).performClick();
		waitFor("the caches cleared", () -> "清空完成".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(images.getMemoryCache().get("http://img.test/a.png"));
		assertFalse(cached.exists());

		setting.findViewById(R.id.about_layout).performClick();
		Activity about = open(started(setting));
		assertEquals("关于", title(about));
		assertEquals("版本 1.0.5", ((TextView) about.findViewById(R.id.version)).getText().toString());

		setting.findViewById(R.id.modify_pwd).performClick();
		Activity pwd = open(started(setting));
		assertEquals("修改密码", title(pwd));
		// The top-left button finishes the password page.
		pwd.findViewById(R.id.top_left).performClick();
		assertTrue(pwd.isFinishing());
	}

	@Test
	public void versionCheckByHandSaysUpToDateOrOffersTheSettingsPackageOnce() throws Exception {
		server.setVersion("1.0.5");
		Constants.APKURL = server.base() + "download/setting.apk";
		MainActivity main = main();
		// Waiting for the start-up check first keeps it apart from the hand check counted below.
		waitFor("the start's version check", () -> server.count("AppVersion") == 1);
		main.findViewById(R.id.setting_layout).performClick();
		Activity setting = open(started(main));
		Robolectric.buildService(DownloadService.class).create();

		// With the server at the same version, the hand check shows the up-to-date toast and no
		// dialog.
		setting.findViewById(R.id.version_layout).performClick();
		waitFor("up to date", () -> "已经是最新版本啦  ^_^".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.setVersion("1.0.7");
		// The server now reports a newer version, and the next download of the settings package is
		// made to fail.
		server.failNext("download/setting.apk");
		for (int i = 0; i < 2; i++) {
			// Clearing the dialog record makes each pass wait for a fresh offer; the offer is
			// accepted twice, yet only one download is asked below.
			ShadowAlertDialog.reset();
			setting.findViewById(R.id.version_layout).performClick();
			waitFor("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("有最新的版本，是否更新？", shadowOf(offer).getMessage().toString());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		assertEquals("下载失败", downloadNote());
		// Only the APKURL path was asked, and the package path was never tried.
		assertEquals(1, server.count("download/setting.apk"));
		assertEquals(0, server.count("download/mumbuy.apk"));
	}

	@Test
	public void startOffersTheNewVersionAndFetchesItsDownload() throws Exception {
		Constants.APKURL = server.base() + "download/fallback.apk";
		// Deletes any earlier package, so the content read below comes from this download.
		apk().delete();
		MainActivity main = main();
		Robolectric.buildService(DownloadService.class).create();
		// With no setVersion in this test, the start-up check is expected to find a newer version
		// and offer it.
		waitFor("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("下载完成，点击安装", downloadNote());
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's pending intent is the install intent, pointing at a content uri.
		Intent install = shadowOf(shadowOf(nm).getNotification(366).contentIntent).getSavedIntent();
		assertEquals("content", install.getData().getScheme());
		// The file holds the body served for download/mumbuy.apk, and the fallback count of 0
		// shows APKURL was not used.
		assertEquals("stand-in package download/mumbuy.apk", new String(Files.readAllBytes(apk().toPath()), "UTF-8"));
		assertEquals(0, server.count("download/fallback.apk"));
		// The version check sends OS as "Android".
		assertEquals("Android", server.params("AppVersion").get("OS"));
	}
}
