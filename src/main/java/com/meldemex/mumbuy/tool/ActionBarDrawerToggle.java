package com.meldemex.mumbuy.tool;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.meldemex.mumbuy.R;

/**
 * Drawer toggle that shows a DrawerArrowDrawable as the action bar's home-as-up indicator and
 * moves it from the menu icon (progress 0, drawer closed) to the back icon (1, open) as the drawer
 * slides. The support base handles the content descriptions and the home item.
 */
public class ActionBarDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {

	private Activity activity;
	private DrawerLayout drawerLayout;
	private DrawerArrowDrawable drawerArrow;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, DrawerArrowDrawable drawerArrow,
			int openDescRes, int closeDescRes) {
		// The base needs a drawable resource; its own indicator is replaced in syncState.
		super(activity, drawerLayout, R.drawable.ic_launcher, openDescRes, closeDescRes);
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.drawerArrow = drawerArrow;
	}

	@Override
	public void syncState() {
		super.syncState();
		drawerArrow.setProgress(drawerLayout.isDrawerOpen(GravityCompat.START) ? 1 : 0);
		activity.getActionBar().setHomeAsUpIndicator(drawerArrow);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		if (slideOffset >= 1) {
			drawerArrow.setVerticalMirror(true);
		} else if (slideOffset <= 0) {
			drawerArrow.setVerticalMirror(false);
		}
		drawerArrow.setProgress(slideOffset);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		drawerArrow.setVerticalMirror(true);
		drawerArrow.setProgress(1);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		drawerArrow.setVerticalMirror(false);
		drawerArrow.setProgress(0);
	}

}
