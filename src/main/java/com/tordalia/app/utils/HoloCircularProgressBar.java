/*
 * Draws a ring from mProgress alone. setProgress clamps the value and invalidates, and onDraw then
 * lays out the same rectangle three times. The full ring comes first, then the progress arc over
 * it, then the optional dot. The colour setters also only invalidate, so any of them can be called
 * before or after layout.
 */
package com.tordalia.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度条：底环用背景色，从正上方顺时针按进度（0-1）画出进度弧；可在弧的终点画一个圆点标记。
 */
public class HoloCircularProgressBar extends View {

	private float mProgress = 0f;
	private boolean mMarkerEnabled = true;

	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	/**
	 * 6 dp in pixels, used both as the ring's stroke width and as the marker dot's radius.
	 */
	private final float mStrokeWidth;

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStrokeWidth = 6 * context.getResources().getDisplayMetrics().density;
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(mStrokeWidth);
		mBackgroundPaint.setColor(Color.GRAY);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mStrokeWidth);
		mProgressPaint.setColor(Color.WHITE);
		mMarkerPaint.setColor(Color.WHITE);
	}

	public void setMarkerEnabled(boolean enabled) {
		mMarkerEnabled = enabled;
		invalidate();
	}

	public void setProgressColor(int color) {
		mProgressPaint.setColor(color);
		mMarkerPaint.setColor(color);
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		mBackgroundPaint.setColor(color);
		invalidate();
	}

	/**
	 * @param progress 0-1，超出的按端点截取
	 */
	public void setProgress(float progress) {
		mProgress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The smaller side is used, so the ring stays round in a view that is not square.
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		// Subtracting a full stroke width keeps both the stroke and the dot inside the view. At
		// 100 px and density 2, the stroke is 12 and the radius 38, and the dot reaches 38 + 12 =
		// 50, just the half side.
		float radius = size / 2f - mStrokeWidth;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mArcRect, 0, 360, false, mBackgroundPaint);
		// -90 starts at the top, and Android sweeps clockwise: progress 0.25 gives a 90° arc
		// ending at three o'clock.
		float sweep = 360 * mProgress;
		canvas.drawArc(mArcRect, -90, sweep, false, mProgressPaint);
		if (mMarkerEnabled) {
			// Same angle as the arc's end. With 0.25, sweep - 90 = 0 rad puts the dot at (cx +
			// radius, cy).
			double angle = Math.toRadians(sweep - 90);
			canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), mStrokeWidth, mMarkerPaint);
		}
	}
}
