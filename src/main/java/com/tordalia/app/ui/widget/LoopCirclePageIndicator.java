/*
 * Draws one dot for each real page of a ViewPager whose adapter adds one padding page at the front
 * and one at the back. A page-change listener records the current page, redraws the dots and
 * restarts the auto-advance timer. When the scroll stops on a padding page, the listener jumps
 * without animation to the matching real page. mPagerTask runs on the main looper through mHandler
 * and posts itself again every mDelayTime milliseconds while mRunning is true. startPagerTask and
 * stopPagerTask are the only methods that change mRunning.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 循环轮播的圆点指示器。适配器的数据首尾各多垫一页（首位放最后一项，末位放第一项），
 * 翻到垫页后无动画地跳回对应的真实页，于是看起来可以一直向一个方向翻；
 * startPagerTask 后每隔 delayTime 毫秒自动翻到下一页。
 */
public class LoopCirclePageIndicator extends View {

	private ViewPager mViewPager;
	private int mCurrent;
	private long mDelayTime = 5000;
	private boolean mRunning;

	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The radius is 3dp and the gap between dots is 8dp, converted to pixels using the screen
	 * density.
	 */
	private final float mRadius;
	private final float mGap;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mPagerTask = new Runnable() {
		@Override
		public void run() {
			if (!mRunning || mViewPager == null) {
				return;
			}
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int cur = mViewPager.getCurrentItem();
				// 还停在末尾垫页（滚动未及回跳）时先跳回对应的第一页
				if (cur >= adapter.getCount() - 1) {
					mViewPager.setCurrentItem(1, false);
					cur = 1;
				}
				mViewPager.setCurrentItem(cur + 1, true);
			}
			// The task schedules itself again even when there are too few pages to advance, so the
			// timer keeps running until stopPagerTask is called.
			mHandler.postDelayed(this, mDelayTime);
		}
	};

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mCurrent = position;
			invalidate();
			// 手动翻页后重新计时
			if (mRunning) {
				// Removing the pending task before posting it again ensures only one task is ever
				// waiting in the queue.
				mHandler.removeCallbacks(mPagerTask);
				mHandler.postDelayed(mPagerTask, mDelayTime);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state != ViewPager.SCROLL_STATE_IDLE || mViewPager.getAdapter() == null) {
				return;
			}
			int count = mViewPager.getAdapter().getCount();
			if (count <= 1) {
				return;
			}
			int cur = mViewPager.getCurrentItem();
			// Example with 3 real pages, where the adapter count is 5: resting on position 0 jumps
			// to position 3 (the last real page), and resting on position 4 jumps to position 1.
			if (cur == 0) {
				mViewPager.setCurrentItem(count - 2, false);
			} else if (cur == count - 1) {
				mViewPager.setCurrentItem(1, false);
			}
		}
	};

	public LoopCirclePageIndicator(Context context) {
		this(context, null);
	}

	public LoopCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mGap = 8 * density;
		mPaintFill.setColor(Color.WHITE);
		mPaintPage.setColor(0x88FFFFFF);
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		// The listener is removed from the previous pager before being added to the new one, so
		// old pagers stop updating this view.
		mViewPager.addOnPageChangeListener(mPageListener);
		mCurrent = viewPager.getCurrentItem();
		invalidate();
	}

	public void setDelayTime(long delayTime) {
		this.mDelayTime = delayTime;
	}

	public void startPagerTask() {
		mRunning = true;
		// Removing the callback before posting means calling this twice does not queue two tasks.
		mHandler.removeCallbacks(mPagerTask);
		mHandler.postDelayed(mPagerTask, mDelayTime);
	}

	public void stopPagerTask() {
		mRunning = false;
		mHandler.removeCallbacks(mPagerTask);
	}

	/** 真实页数：多于一页时去掉首尾两个垫页 */
	private int realCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		int count = mViewPager.getAdapter().getCount();
		// With padding pages, the adapter count n + 2 gives n real dots. A count of 0 or 1 is
		// returned unchanged.
		return count > 1 ? count - 2 : count;
	}

	/** 当前页对应的真实序号 */
	private int realIndex(int n) {
		if (mViewPager.getAdapter().getCount() <= 1) {
			return 0;
		}
		// Position 0, the leading padding page, shows the last dot. Position n + 1, the trailing
		// padding page, shows the first dot. Positions 1 to n show dot position − 1.
		if (mCurrent == 0) {
			return n - 1;
		}
		if (mCurrent > n) {
			return 0;
		}
		return mCurrent - 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int n = Math.max(realCount(), 1);
			// The wanted width is n dots of diameter 2r, plus n − 1 gaps, plus the padding, plus 1
			// pixel to make up for truncating to int. For example, at density 2 with 3 pages: 3 ×
			// 12 + 2 × 16 + 1 = 69 pixels plus padding.
			int want = (int) (getPaddingLeft() + getPaddingRight() + n * 2 * mRadius + (n - 1) * mGap + 1);
			width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(want, width) : want;
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int want = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(want, height) : want;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = realCount();
		// With one page or none, no dots are drawn, but the measured size still leaves room for
		// one dot.
		if (n <= 1) {
			return;
		}
		float total = n * 2 * mRadius + (n - 1) * mGap;
		// The row of dots is centred inside the padding. Adding mRadius turns the left edge of the
		// row into the centre of the first dot.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int selected = realIndex(n);
		for (int i = 0; i < n; i++) {
			float cx = left + i * (2 * mRadius + mGap);
			canvas.drawCircle(cx, cy, mRadius, i == selected ? mPaintFill : mPaintPage);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes any pending auto-advance so the handler stops scrolling a pager that is no
		// longer on screen. mRunning is left as it is.
		mHandler.removeCallbacks(mPagerTask);
		super.onDetachedFromWindow();
	}
}
