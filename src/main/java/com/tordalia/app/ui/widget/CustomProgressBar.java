/*
 * Draws a horizontal progress bar and writes the current percentage, as a whole number, centred on
 * top of it in white 12sp text. onDraw lets ProgressBar draw the bar first, then paints the label
 * over it.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条，在条的中间写出当前百分比。
 */
public class CustomProgressBar extends ProgressBar {

	private Paint mPaint;
	private Rect mBounds = new Rect();

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		// scaledDensity converts 12 into pixels that follow the user's font-size setting, just as
		// sp units do.
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int max = getMax();
		// Integer division rounds down. For example, progress 37 with max 120 gives 3700 / 120 =
		// 30, so the label is "30%". When max is 0 the label is "0%", which avoids dividing by
		// zero.
		String text = (max > 0 ? getProgress() * 100 / max : 0) + "%";
		mPaint.getTextBounds(text, 0, text.length(), mBounds);
		float x = (getWidth() - mBounds.width()) / 2f;
		// The baseline is set to half of the view height plus half of the text height, which puts
		// the text roughly in the vertical centre.
		float y = (getHeight() + mBounds.height()) / 2f;
		canvas.drawText(text, x, y, mPaint);
	}
}
