package com.meldemex.mumbuy;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's start (README): LoadingActivity launched as a launcher would, in Robolectric, against
 * the API stand-in; each activity the app starts is built in turn until it rests. On the welcome
 * tour the user's tap on the last page's start button is made. Prints the top screen's name and
 * the texts on screen and writes target/start.png. Not a test: Surefire's default includes leave it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends HostTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.meldemex.mumbuy", LoadingActivity.class.getName());
		Activity top = rest(open(launcher));
		if (top instanceof WelcomeActivity) {
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) top.findViewById(R.id.pager);
			pager.setCurrentItem(3);
			waitFor("the last welcome page", () -> clickable(pager) != null);
			System.out.println("tap: the welcome tour's start button");
			clickable(pager).performClick();
			top = rest(top);
		}
		if (top instanceof MainActivity) {
			View tabs = top.findViewById(R.id.viewPager);
			waitFor("the home tabs", () -> ((android.support.v4.view.ViewPager) tabs).getAdapter() != null);
		}
		System.out.println("screen: " + top.getClass().getSimpleName());
		printTexts(top.getWindow().getDecorView());
		View root = top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/start.png");
	}

	/** Builds each activity the app starts until none is started for three seconds. */
	private Activity rest(Activity top) throws Exception {
		long quiet = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < quiet) {
			waitFor("the main looper", () -> true);
			Thread.sleep(50);
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next != null) {
				System.out.println("started: " + next.getComponent().getShortClassName());
				top = open(next);
				quiet = System.currentTimeMillis() + 3000;
			}
		}
		return top;
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
