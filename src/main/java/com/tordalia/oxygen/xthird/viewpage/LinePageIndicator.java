/*
 * Supplies the short-line shape for PageMarkIndicator. Each slot is a 12dp line plus a 4dp gap,
 * with half the gap on either side of the line.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 短线页指示：每页一条短横线，当前页的线高亮。
 */
public class LinePageIndicator extends PageMarkIndicator {

	private final float mLineWidth;
	private final float mGap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mLineWidth = 12 * density;
		mGap = 4 * density;
		mPaint.setStrokeWidth(3 * density);
	}

	@Override
	protected float markWidth() {
		return mLineWidth + mGap;
	}

	@Override
	protected float markHeight() {
		// The height follows the 3dp stroke width plus two pixels; at density 2 a slot is 32px
		// wide and 8px tall.
		return mPaint.getStrokeWidth() + 2;
	}

	@Override
	protected void drawMark(Canvas canvas, float left, float centerY, boolean selected) {
		mPaint.setColor(selected ? Color.rgb(0x33, 0xB5, 0xE5) : Color.LTGRAY);
		// Starting half a gap in keeps the spacing even between neighbouring lines.
		float x = left + mGap / 2;
		canvas.drawLine(x, centerY, x + mLineWidth, centerY, mPaint);
	}
}
