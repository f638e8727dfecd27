/*
 * Shows one full-screen image, center-cropped, whose drawable id travels in the fragment
 * arguments. When that id is R.drawable.new4 a start button is laid over it near the bottom;
 * tapping it opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the current activity.
 */
package com.meldemex.mumbuy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldemex.mumbuy.MainActivity;
import com.meldemex.mumbuy.R;

public final class WelcomeFragment extends Fragment {

	 private int res;

	 /**
	  * The framework recreates fragments through a no-argument constructor; the image id then
	  * comes back from the saved arguments.
	  */
	 public WelcomeFragment() {
	 }

	 /**
	  * res is a drawable resource id shown full screen with center crop; it is kept in the
	  * arguments, so a recreated fragment shows it too.
	  */
	 public WelcomeFragment(int res) {
	  Bundle args = new Bundle();
	  args.putInt("res", res);
	  setArguments(args);
	 }

	 /**
	  * Same result as the one-argument constructor.
	  */
	 public static WelcomeFragment newInstance(int res) {
	  WelcomeFragment fragment = new WelcomeFragment(res);
	  return fragment;
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  // Read from the arguments on every view creation rather than trusted from the field, which a
	  // recreated instance would not have set.
	  res = getArguments().getInt("res");
	  ImageView imageView = new ImageView(getActivity());
	  imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	  imageView.setImageResource(res);
	  imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	  RelativeLayout layout = new RelativeLayout(getActivity());
	  layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	  layout.setGravity(Gravity.CENTER);
	  layout.addView(imageView);
	  // Only the page showing new4 gets the start button.
	  if (res == R.drawable.new4) {
	   ImageView startButton = new ImageView(getActivity());
	   startButton.setScaleType(ImageView.ScaleType.CENTER);
	   startButton.setImageResource(R.drawable.start_btn);
	   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	   int dpValue = 64;
	   float density = getActivity().getResources().getDisplayMetrics().density;
	   // Converts 64 dp to pixels: at density 2.0 the bottom margin is 128 px, at 3.0 it is 192
	   // px.
	   int margin = (int) (dpValue * density);
	   params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	   params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	   params.setMargins(0, 0, 0, margin);
	   startButton.setLayoutParams(params);
	   startButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	     Intent intent = new Intent(getActivity(), MainActivity.class);
	     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     startActivity(intent);
	     // Finishing the welcome activity keeps the back key in MainActivity from returning to it.
	     getActivity().finish();
	    }
	   });
	   layout.addView(startButton);
	  }
	  return layout;
	 }
	}
