/*
 * Maps animation progress onto a bouncing curve built from a single out() function. IN mirrors
 * out() in both time and value, and INOUT runs a half-size IN over the first half and a half-size
 * OUT over the second.
 */
package com.tordalia.oxygen.xthird.slidingpanel;

import android.view.animation.Interpolator;

/**
 * 弹跳插值：OUT 在终点处弹几下停住，IN 在起点处弹，INOUT 两端都弹。
 */
public class BounceInterpolator implements Interpolator {

	private final EasingType.Type type;

	public BounceInterpolator(EasingType.Type type) {
		this.type = type;
	}

	@Override
	public float getInterpolation(float t) {
		switch (type) {
		case IN:
			return 1 - out(1 - t);
		case INOUT:
			return t < 0.5f ? (1 - out(1 - 2 * t)) / 2 : (1 + out(2 * t - 1)) / 2;
		default:
			return out(t);
		}
	}

	/** 从 0 到 1，越过后按抛物线回弹，弹跳高度逐次减小。 */
	private static float out(float t) {
		// Four parabola pieces with 7.5625 = 2.75 squared: the first rises from 0 to 1 at t =
		// 1/2.75, and each later piece dips and returns to 1, e.g. out(1) = 7.5625 *
		// (0.125/2.75)^2 + 0.984375 = 1.
		if (t < 1 / 2.75f) {
			return 7.5625f * t * t;
		} else if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			return 7.5625f * t * t + 0.75f;
		} else if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			return 7.5625f * t * t + 0.9375f;
		} else {
			t -= 2.625f / 2.75f;
			return 7.5625f * t * t + 0.984375f;
		}
	}
}
