/*
 * Draws a section index strip along the right edge of a sticky-header list and turns touches on it
 * into jumps. sections() is the single gate for the whole feature. It returns null unless the
 * index is enabled, search mode is off and the caller's adapter is a SectionIndexer with at least
 * one section, so drawing, interception and touch handling all switch off together. A touch that
 * starts in the strip is claimed on down. mTouchingIndex then routes later events to the jump
 * logic until up or cancel, and the strip is tinted only while that flag is set.
 */
package com.tordalia.oxygen.xthird.indexsticklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

/**
 * 带字母索引条的分组标题列表：适配器实现 SectionIndexer 时，setFastScrollEnabled(true) 后在右侧
 * 显示各分区名（如 A–Z），按住索引条上下移动即跳到对应分区的第一项；没有项的分区跳到其后第一个有项的分区。
 * 搜索模式（setInSearchMode(true)）下不显示索引条。
 */
public class IndexerHeadersListView extends StickyListHeadersListView {

	private boolean mIndexEnabled;
	private boolean mInSearchMode;
	private boolean mTouchingIndex;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint();
	/**
	 * Strip width in pixels, 24dp; at density 2 it is 48px, and both the hit test and the drawing
	 * use the rightmost mBarWidth pixels.
	 */
	private final float mBarWidth;

	public IndexerHeadersListView(Context context) {
		this(context, null);
	}

	public IndexerHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mBarWidth = 24 * density;
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mBarPaint.setColor(Color.argb(0x40, 0, 0, 0));
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// Only the flag is stored and super is not called, so this call never turns on the
		// platform's own fast-scroll thumb.
		mIndexEnabled = enabled;
		invalidate();
	}

	public void setInSearchMode(boolean inSearchMode) {
		mInSearchMode = inSearchMode;
		invalidate();
	}

	private Object[] sections() {
		if (!mIndexEnabled || mInSearchMode || !(mOriginalAdapter instanceof SectionIndexer)) {
			return null;
		}
		Object[] s = ((SectionIndexer) mOriginalAdapter).getSections();
		return s == null || s.length == 0 ? null : s;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] sections = sections();
		if (sections == null) {
			return;
		}
		float left = getWidth() - mBarWidth;
		if (mTouchingIndex) {
			canvas.drawRect(left, 0, getWidth(), getHeight(), mBarPaint);
		}
		// Each section gets an equal slice of the height: 26 sections on a 1040px list give 40px
		// cells, and the text size is the smaller of 80% of a cell and 12sp.
		float cell = (float) getHeight() / sections.length;
		mTextPaint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < sections.length; i++) {
			// Centers the glyphs in cell i: ascent is negative, so (cell - ascent - descent) / 2
			// puts the middle of the text at the middle of the cell.
			float baseline = cell * i + (cell - mTextPaint.ascent() - mTextPaint.descent()) / 2;
			canvas.drawText(String.valueOf(sections[i]), left + mBarWidth / 2, baseline, mTextPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claiming the down here keeps the list from starting its own scroll or item press for
		// touches in the strip; touches elsewhere fall through.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && sections() != null && ev.getX() >= getWidth() - mBarWidth) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = sections();
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Whether a gesture is on the strip is decided once, on down, so moving sideways out
			// of the strip keeps the gesture on the index.
			mTouchingIndex = sections != null && ev.getX() >= getWidth() - mBarWidth;
		}
		if (!mTouchingIndex || sections == null) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Maps y to a cell using the same cell height as the drawing, then clamps, so dragging
			// above the top or below the bottom picks the first or last section.
			int section = (int) (ev.getY() / ((float) getHeight() / sections.length));
			jumpToSection(Math.max(0, Math.min(section, sections.length - 1)), sections.length);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouchingIndex = false;
		}
		invalidate();
		return true;
	}

	private void jumpToSection(int section, int count) {
		SectionIndexer indexer = (SectionIndexer) mOriginalAdapter;
		// Scans forward from the touched section and stops at the first one with a non-negative
		// position; if none qualifies, nothing happens. The list's header view count is added
		// because setSelection counts ListView header views.
		for (int s = section; s < count; s++) {
			int position = indexer.getPositionForSection(s);
			if (position >= 0) {
				setSelection(position + getHeaderViewsCount());
				return;
			}
		}
	}
}
