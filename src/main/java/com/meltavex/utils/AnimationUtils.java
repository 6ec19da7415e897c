/*
 * Builds a new AnimationSet on each call and plays it on the layout given to the constructor.
 */
package com.meltavex.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 喜欢、收藏的"+1"动画：显示布局，上移并淡出后隐藏
 */
public class AnimationUtils {
	private Context context;
	private LinearLayout layout;

	public AnimationUtils(Context context, LinearLayout layout) {
		this.context = context;
		this.layout = layout;
	}

	public void setAnimations() {
		AnimationSet set = new AnimationSet(true);
		// Moves 60 dp upward, converted to pixels by the screen density; at density 2.0 the end
		// offset is -120 px.
		set.addAnimation(new TranslateAnimation(0, 0, 0,
				-60 * context.getResources().getDisplayMetrics().density));
		set.addAnimation(new AlphaAnimation(1, 0));
		// Set on the AnimationSet, the 1000 ms duration applies to both the move and the fade.
		set.setDuration(1000);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Without fillAfter the view returns to its start position once the animation
				// ends; hiding it here keeps it from showing there.
				layout.setVisibility(View.GONE);
			}
		});
		// Made visible before starting, since a GONE view is not drawn and the animation would not
		// be seen.
		layout.setVisibility(View.VISIBLE);
		layout.startAnimation(set);
	}
}
