/*
 * Supplies the dot shape for PageMarkIndicator. Each mark is a 3dp-radius circle centered in a
 * slot four radii wide, which leaves one diameter of space per dot.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 圆点页指示：每页一个圆点，当前页为实心白点，其他为半透明白点。
 */
public class CirclePageIndicator extends PageMarkIndicator {

	private final float mRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected float markWidth() {
		return mRadius * 4;
	}

	@Override
	protected float markHeight() {
		// Two pixels beyond the diameter leave room for antialiasing; at density 2 the radius is
		// 6px, slots are 24px wide and marks 14px tall.
		return mRadius * 2 + 2;
	}

	@Override
	protected void drawMark(Canvas canvas, float left, float centerY, boolean selected) {
		mPaint.setColor(selected ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
		canvas.drawCircle(left + markWidth() / 2, centerY, mRadius, mPaint);
	}
}
