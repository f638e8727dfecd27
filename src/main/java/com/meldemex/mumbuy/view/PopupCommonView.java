/*
 * Wraps a given content view in a PopupWindow that can be shown full screen below an anchor, along
 * the bottom with an offset, centered, or as a narrow panel at the right. The constructors hook
 * the view's popup_layout so a click on it dismisses the window, and every show method registers
 * this object as dismiss listener so an optional CallBack runs after a dismissal. Each show call
 * creates a new PopupWindow and replaces the field, so isShowing and dismissPopup act only on the
 * latest one.
 */
package com.meldemex.mumbuy.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.meldemex.mumbuy.R;

public class PopupCommonView implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	private LinearLayout popup_layout;
	private Activity activity;
	private View view;
	private PopupWindow popupWindow;
	private CallBack callBack;

	public interface CallBack {
		public void callback();
	}

	public PopupCommonView(Activity activity, View view) {
		super();
		this.activity = activity;
		this.view = view;

		// A view without popup_layout just gets no click-to-dismiss; any exception here is
		// swallowed.
		try {
			popup_layout = (LinearLayout) view.findViewById(R.id.popup_layout);
			if (popup_layout != null)
				popup_layout.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * 带有背景图的点击消失
	 * 
	 * @param activity
	 * @param view
	 * @param res
	 */
	public PopupCommonView(Activity activity, View view, int res) {
		super();
		this.activity = activity;
		this.view = view;

		try {
			popup_layout = (LinearLayout) view.findViewById(R.id.popup_layout);
			popup_layout.setBackgroundResource(res);
			if (popup_layout != null)
				popup_layout.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		dismissPopup();
	}

	/**
	 * 显示popup对话框,全屏
	 * 
	 * @param v
	 */
	public void showPopup(final View v) {
		popupWindow = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.animPop);
		popupWindow.setFocusable(true);
		// With a background drawable set, touches outside the focusable popup and the back key can
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(this);

		// 显示在v的下方
		try {
			// Any exception from showing is ignored, and the popup then simply does not appear.
			popupWindow.showAsDropDown(v);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示popup对话框,靠底部显示,加入偏移高度
	 * 
	 * @param v
	 * @param Height
	 */
	@SuppressLint("NewApi")
	public void showPopupTop(final View v, int Height) {

		popupWindow = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.animPop);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(this);

		try {
			// The y offset is Height + 3 pixels up from the bottom edge; for example, Height 100
			// puts the popup 103 px up.
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, Height + 3);
		} catch (Exception e) {
		}

	}

	/**
	 * 使用指定动画显示popup,靠底部显示
	 * 
	 * @param v
	 * @param Height
	 * @param res
	 */
	@SuppressLint("NewApi")
	public void showPopupTop(final View v, int Height, int res) {

		popupWindow = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Uses the caller's animation style, and this variant does not call setFocusable.
		popupWindow.setAnimationStyle(res);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(this);

		try {
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, Height + 3);
		} catch (Exception e) {
		}

	}

	/**
	 * 显示popup对话框,添加过渡动画,全屏居中
	 * 
	 * @param v
	 */
	public void showPopup1(final View v) {
		popupWindow = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.animPop);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(this);

		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 显示popup对话框,添加过渡动画,靠右显示
	 * 
	 * @param v
	 */
	public void showPopup2(final View v) {
		
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();  
        // 宽度160dp，横向偏移15dp
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, dm);  
        // Both values are converted from dp to pixels: at density 2.0 the width is 320 px and the
        // offset from the right edge is 30 px.
        int xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);  
		
		popupWindow = new PopupWindow(view,
				width,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.animPop);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(this);

		popupWindow.showAtLocation(v, Gravity.RIGHT, xOffset, 0);
	}

	/**
	 * 设置消失后的回调
	 * 
	 * @param callBack
	 */
	public void SetCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public boolean isShowing() {
		// Also false before any show call, since popupWindow is still null then.
		if (popupWindow != null && popupWindow.isShowing())
			return true;
		return false;
	}

	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	@Override
	public void onDismiss() {
		// Runs for each dismissal reported by the window, whether it came from dismissPopup, a
		// click on popup_layout or the window itself.
		if (callBack != null)
			callBack.callback();
	}
}
