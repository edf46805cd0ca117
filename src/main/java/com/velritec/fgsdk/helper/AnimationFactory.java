/*
 * Builds a fade-out that takes alpha from fully opaque to fully transparent over the given number
 * of milliseconds.
 */
package com.velritec.fgsdk.helper;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationFactory {

	/**
	 * A fade-out lasting duration milliseconds.
	 */
	public static Animation createAnimation(long duration) {
		Animation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(duration);
		return animation;
	}
}
