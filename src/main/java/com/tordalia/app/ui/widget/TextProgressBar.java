/*
 * Draws a horizontal ProgressBar that is always full, with a caller-supplied string centred on it
 * in white 12sp text. The length shown is set only by the view's layout width, and
 * setProgress(String) changes just the text.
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
 * 带文字的横条：条长由使用者通过 LayoutParams 的宽度给出，setProgress(String) 设置条上显示的文字。
 */
public class TextProgressBar extends ProgressBar {

	private String mText = "";
	private Paint mPaint;
	private Rect mBounds = new Rect();

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setMax(100);
		// With max and progress both at 100, the bar always draws completely filled.
		setProgress(100);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * This overloads setProgress(int) and does not change the bar. A null string is stored as "",
	 * which draws no text.
	 */
	public synchronized void setProgress(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText.length() == 0) {
			return;
		}
		mPaint.getTextBounds(mText, 0, mText.length(), mBounds);
		float x = (getWidth() - mBounds.width()) / 2f;
		// Using a baseline of half the height plus half the text height puts the text roughly in
		// the vertical middle of the bar.
		float y = (getHeight() + mBounds.height()) / 2f;
		canvas.drawText(mText, x, y, mPaint);
	}
}
