/*
 * Builds both animators once in the constructor and plays them together in one AnimatorSet, each
 * pushing its value into the WaveView on every frame. start() also turns wave drawing on, and
 * cancel() stops both.
 */
package com.tordalia.app.ui.view.waveview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 驱动 WaveView：水位在给定时长内从 0 升到 score/100（分数按 0-100 截取），同时波浪不停流动，直到 cancel()。
 */
public class WaveHelper {

	private static final int DEFAULT_DURATION = 1000;
	private static final int SHIFT_DURATION = 1000;

	private final WaveView mWaveView;
	private AnimatorSet mAnimatorSet;

	public WaveHelper(WaveView waveView, int score) {
		this(waveView, score, DEFAULT_DURATION);
	}

	/**
	 * @param duration 水位升到分数所用的毫秒数
	 */
	public WaveHelper(WaveView waveView, int score, int duration) {
		mWaveView = waveView;
		// Clamped before dividing: 73 gives 0.73, 150 gives 1.0 and -5 gives 0.
		float level = Math.max(0, Math.min(100, score)) / 100f;

		List<Animator> animators = new ArrayList<Animator>();

		ValueAnimator shift = ValueAnimator.ofFloat(0f, 1f);
		// Repeats forever on a linear ramp, so the wave moves one wavelength per SHIFT_DURATION,
		// and the jump back to 0 is seamless because a shift of 1 draws the same as 0.
		shift.setRepeatCount(ValueAnimator.INFINITE);
		shift.setDuration(SHIFT_DURATION);
		shift.setInterpolator(new LinearInterpolator());
		shift.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mWaveView.setWaveShiftRatio((Float) animation.getAnimatedValue());
			}
		});
		animators.add(shift);

		ValueAnimator water = ValueAnimator.ofFloat(0f, level);
		water.setDuration(duration);
		// Decelerating, so the water rises quickly at first and then settles onto the level.
		water.setInterpolator(new DecelerateInterpolator());
		water.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mWaveView.setWaterLevelRatio((Float) animation.getAnimatedValue());
			}
		});
		animators.add(water);

		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(animators);
	}

	public void start() {
		mWaveView.setShowWave(true);
		mAnimatorSet.start();
	}

	public void cancel() {
		// Both animators stop at their current values, leaving the level and the wave as last
		// drawn; the wave stays shown.
		mAnimatorSet.cancel();
	}
}
