/*
 * Holds three values that are set from outside (level, shift and whether to show the wave), each
 * setter invalidating the view, and onDraw turns them into two wave shapes clipped to a circle
 * inside an outline. Nothing is drawn inside the circle until setShowWave(true) is called.
 */
package com.tordalia.app.ui.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水位图：圆里的水面高度按 waterLevelRatio（0-1）画出，水面是两道错开的正弦波，
 * 改变 waveShiftRatio（0-1，一个波长为 1）即让波浪横向流动。由 WaveHelper 驱动。
 */
public class WaveView extends View {

	/** 波高占直径的比例 */
	private static final float AMPLITUDE_RATIO = 0.05f;

	private float mWaterLevelRatio = 0f;
	private float mWaveShiftRatio = 0f;
	private boolean mShowWave;

	private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBehindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClip = new Path();
	private final Path mWave = new Path();

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFrontPaint.setColor(0x88FFFFFF);
		mBehindPaint.setColor(0x44FFFFFF);
		mBorderPaint.setColor(0xCCFFFFFF);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		// clipPath 需要软件绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setWaterLevelRatio(float ratio) {
		// Clamped so that a level outside 0 to 1 cannot draw water above the circle or below its
		// bottom.
		mWaterLevelRatio = Math.max(0f, Math.min(1f, ratio));
		invalidate();
	}

	public void setWaveShiftRatio(float ratio) {
		mWaveShiftRatio = ratio;
		invalidate();
	}

	public void setShowWave(boolean showWave) {
		mShowWave = showWave;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// A view that has not been laid out yet has zero size and draws nothing.
		if (size <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The whole stroke width is taken off the radius so the outline stays inside the view
		// bounds.
		float radius = size / 2f - mBorderPaint.getStrokeWidth();
		if (mShowWave) {
			canvas.save();
			mClip.reset();
			mClip.addCircle(cx, cy, radius, Path.Direction.CW);
			canvas.clipPath(mClip);
			// The behind wave is a quarter wavelength ahead of the front one, so the two crests
			// never line up.
			drawWave(canvas, cx - radius, cy + radius, 2 * radius, mWaveShiftRatio + 0.25f, mBehindPaint);
			drawWave(canvas, cx - radius, cy + radius, 2 * radius, mWaveShiftRatio, mFrontPaint);
			canvas.restore();
		}
		canvas.drawCircle(cx, cy, radius, mBorderPaint);
	}

	private void drawWave(Canvas canvas, float left, float bottom, float diameter, float shift, Paint paint) {
		float waterTop = bottom - diameter * mWaterLevelRatio;
		float amplitude = diameter * AMPLITUDE_RATIO;
		mWave.reset();
		mWave.moveTo(left, bottom);
		// 40 straight segments approximate one full sine period across the diameter.
		int steps = 40;
		for (int i = 0; i <= steps; i++) {
			float x = left + diameter * i / steps;
			double angle = 2 * Math.PI * ((double) i / steps + shift);
			mWave.lineTo(x, (float) (waterTop + amplitude * Math.sin(angle)));
		}
		// Closing down to the bottom corner makes the filled shape cover everything below the
		// wave; the circle clip then trims it to the round.
		mWave.lineTo(left + diameter, bottom);
		mWave.close();
		canvas.drawPath(mWave, paint);
	}
}
