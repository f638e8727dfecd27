package com.meldemex.mumbuy.widget.crouton;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A transient banner: the given view is shown at the top of the ViewGroup and removed after the
 * configuration's duration. Croutons for one ViewGroup are shown one after another, so a view
 * reused for every message is only added once it has been taken down.
 */
public final class Crouton {
	private static final Map<ViewGroup, LinkedList<Crouton>> queues = new WeakHashMap<ViewGroup, LinkedList<Crouton>>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final Activity activity;
	private final View view;
	private final ViewGroup viewGroup;
	private Configuration configuration = Configuration.DEFAULT;

	private Crouton(Activity activity, View view, ViewGroup viewGroup) {
		this.activity = activity;
		this.view = view;
		this.viewGroup = viewGroup;
	}

	public static Crouton make(Activity activity, View customView, ViewGroup viewGroup) {
		return new Crouton(activity, customView, viewGroup);
	}

	public Crouton setConfiguration(Configuration configuration) {
		this.configuration = configuration;
		return this;
	}

	public void show() {
		LinkedList<Crouton> queue = queues.get(viewGroup);
		if (queue == null) {
			queue = new LinkedList<Crouton>();
			queues.put(viewGroup, queue);
		}
		queue.add(this);
		if (queue.size() == 1) {
			showNext(queue);
		}
	}

	private static void showNext(final LinkedList<Crouton> queue) {
		final Crouton crouton = queue.peek();
		if (crouton == null) {
			return;
		}
		if (crouton.activity.isFinishing()) {
			queue.poll();
			showNext(queue);
			return;
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Frame and relative layouts draw the last child on top; others get it as first child.
		if (crouton.viewGroup instanceof FrameLayout || crouton.viewGroup instanceof RelativeLayout) {
			crouton.viewGroup.addView(crouton.view, params);
		} else {
			crouton.viewGroup.addView(crouton.view, 0, params);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				crouton.viewGroup.removeView(crouton.view);
				queue.poll();
				showNext(queue);
			}
		}, crouton.configuration.durationInMilliseconds);
	}
}
