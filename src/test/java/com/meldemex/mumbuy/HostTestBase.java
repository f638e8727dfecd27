package com.meldemex.mumbuy;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldemex.mumbuy.constants.Constants;
import com.meldemex.mumbuy.fragment.MainFragment;
import com.meldemex.mumbuy.tool.Tool;

import de.greenrobot.event.EventBus;
import stubs.server.ApiServer;

/**
 * The host's part for the tests: the API stand-in on a loopback port, Constants pointed at it,
 * the main looper run while the app's requests come back, and each started activity built.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

	protected ApiServer server;

	@Before
	public void startHost() throws Exception {
		server = ApiServer.start();
		Constants.DATA_PORT = server.base();
		Constants.APKURL = server.base() + "download/mumbuy.apk";
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		Tool.getInstance().init(RuntimeEnvironment.getApplication());
		// A new process: the app's static data starts empty.
		LoadingActivity.mainInfo = null;
		MainFragment.deleteData.clear();
	}

	@After
	public void stopHost() {
		// Requests still on their way are answered first: none retries against a closed port and
		// lands its failure in the next test.
		waitFor("the app's requests", HostTestBase::requestsDone);
		server.stop();
	}

	/** No request of the app's HTTP client is running. */
	protected static boolean requestsDone() {
		return ((ThreadPoolExecutor) Constants.httpClient.getThreadPool()).getActiveCount() == 0;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper.idleMainLooper();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/** Waits until the n-th request to endpoint has been answered and its reply handled. */
	protected void answered(String endpoint, int n) {
		waitFor(endpoint, () -> server.count(endpoint) == n && requestsDone());
		ShadowLooper.idleMainLooper();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent the activity started last, or null. */
	protected static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Builds the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The first shown view with a click listener, depth first. */
	protected static View clickable(View view) {
		if (view.hasOnClickListeners() && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = clickable(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Every text under the view, joined by |. */
	protected static String texts(View view) {
		String all = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all += "|" + texts(((ViewGroup) view).getChildAt(i));
		}
		return all;
	}
}
