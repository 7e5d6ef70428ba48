/*
 * Stacks the menu and content views and slides them by translation, never by re-laying them out.
 * mOffset, the content's rightward shift, is the one shared state: animateTo moves it, applyOffset
 * turns it into child translations, drawChild draws the shadow and fade from it, and onLayout
 * resets it to match mMenuShowing. The public calls set mMenuShowing before animating, so the flag
 * already holds the target state while the animation runs. The touch methods read that flag to
 * decide whether a tap closes the menu or a drag opens it.
 */
package com.tordalia.oxygen.xthird.slidemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：菜单（behind）在下层靠左，内容（above）在上层。打开时内容右移，留出 behindOffset 宽的一条；
 * 菜单随之淡入（fadeDegree）并按 behindScrollScale 跟着移动，内容左边缘画阴影。
 * 打开时点内容那一条收起；收起时按 touchModeAbove 向右拖动打开（0 只从左边缘，1 全屏，2 不响应）。
 */
public class SlidingMenu extends ViewGroup {

	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;
	private static final int TOUCHMODE_NONE = 2;

	private View mBehind;
	private View mAbove;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadow;
	private float mFadeDegree;
	/**
	 * Fraction of its hidden distance by which the menu is shifted left: a 600px menu with scale
	 * 0.33 starts about 198px to the left and reaches 0 when fully open.
	 */
	private float mBehindScrollScale = 0.33f;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mMenuShowing;
	/** 内容当前右移的距离 */
	private float mOffset;
	private ValueAnimator mAnimator;
	private final Paint mFadePaint = new Paint();
	/**
	 * System touch slop; a rightward drag must exceed it before it counts as opening.
	 */
	private final int mTouchSlop;
	/**
	 * Width of the left edge band, 48dp, where a drag may start in TOUCHMODE_MARGIN.
	 */
	private final int mMarginWidth;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		mFadePaint.setColor(Color.BLACK);
	}

	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		// 内容没有底色时垫上窗口底色，免得收起的菜单从透明处透出来
		if (view.getBackground() == null) {
			// Reads the theme's windowBackground attribute; the TypedArray is recycled right after
			// use.
			TypedArray a = getContext().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			view.setBackground(a.getDrawable(0));
			a.recycle();
		}
		addView(view);
	}

	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		// Index 0 puts the menu first in child order, so the content is drawn over it.
		addView(view, 0);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		// The offset changes the menu's measured width, so a full layout is needed, not just a
		// redraw.
		requestLayout();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyOffset();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		// The open position is the menu's width, which leaves mBehindOffset of the content
		// visible: on a 1080px view with a 180px offset the content slides to 900.
		animateTo(behindWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		animateTo(0);
	}

	/** 本应用只有左侧菜单，没有右侧菜单，所以保持显示内容。 */
	public void showSecondaryMenu() {
		showContent();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int behindWidth() {
		// Clamped at 0, so an offset wider than the view, or a view that has not been measured
		// yet, never gives a negative target.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void animateTo(float target) {
		if (mAnimator != null) {
			// Cancelling the running animation keeps two animators from writing mOffset at once;
			// the new one starts from wherever the old one stopped.
			mAnimator.cancel();
		}
		// Before the first layout there is nothing to animate, so the offset is set directly;
		// onLayout later rebuilds it from mMenuShowing.
		if (getWidth() == 0) {
			mOffset = target;
			applyOffset();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				applyOffset();
			}
		});
		mAnimator.start();
	}

	private void applyOffset() {
		if (mAbove != null) {
			mAbove.setTranslationX(mOffset);
		}
		if (mBehind != null) {
			int w = behindWidth();
			// hidden runs from 1 when closed to 0 when fully open. With w 900 and mOffset 450 it
			// is 0.5; a zero width counts as fully hidden so nothing is divided by zero.
			float hidden = w == 0 ? 1 : 1 - mOffset / w;
			mBehind.setTranslationX(-hidden * w * mBehindScrollScale);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int hs = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mBehind != null) {
			// The menu is only as wide as the strip the content uncovers, while the content always
			// takes the full width.
			mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), hs);
		}
		if (mAbove != null) {
			mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hs);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mBehind != null) {
			mBehind.layout(0, 0, mBehind.getMeasuredWidth(), mBehind.getMeasuredHeight());
		}
		if (mAbove != null) {
			mAbove.layout(0, 0, mAbove.getMeasuredWidth(), mAbove.getMeasuredHeight());
		}
		// After a size change the resting offset is rebuilt from mMenuShowing, for example the new
		// behindWidth after rotation, but a running animation is left to finish.
		if (mAnimator == null || !mAnimator.isRunning()) {
			mOffset = mMenuShowing ? behindWidth() : 0;
		}
		applyOffset();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The shadow is drawn just before the content, in the mShadowWidth pixels left of its
		// shifted edge, so it lies over the menu.
		if (child == mAbove && mShadow != null && mShadowWidth > 0 && mOffset > 0) {
			int left = (int) mOffset - mShadowWidth;
			mShadow.setBounds(left, 0, (int) mOffset, getHeight());
			mShadow.draw(canvas);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		// Darkens the uncovered part of the menu in proportion to how hidden it is: fadeDegree 0.5
		// with hidden 0.5 gives alpha 255 * 0.25, about 63, and a fully open menu gives 0.
		if (child == mBehind && mFadeDegree > 0) {
			int w = behindWidth();
			float hidden = w == 0 ? 1 : 1 - mOffset / w;
			mFadePaint.setAlpha((int) (255 * mFadeDegree * hidden));
			canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
		}
		return more;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 菜单打开时，按在内容那一条上由本控件处理（收起菜单）
			return mMenuShowing && mDownX >= mOffset;
		case MotionEvent.ACTION_MOVE:
			// A closed menu takes over a move only when the drag began where opening is allowed
			// and is mostly horizontal, that is, rightward beyond the slop and more than twice the
			// vertical drift.
			if (!mMenuShowing && canOpenFrom(mDownX)) {
				float dx = ev.getX() - mDownX;
				return dx > mTouchSlop && dx > 2 * Math.abs(ev.getY() - mDownY);
			}
			return false;
		default:
			return false;
		}
	}

	private boolean canOpenFrom(float x) {
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN || (mTouchModeAbove == TOUCHMODE_MARGIN && x <= mMarginWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Returning false on down hands the gesture back when the menu is closed and the touch
			// is outside the opening area.
			return mMenuShowing || canOpenFrom(mDownX);
		// The menu moves only on release, not while dragging. Any gesture that reaches this view
		// while the menu is open closes it. While the menu is closed, it opens once the finger has
		// moved right past the slop from an allowed start.
		case MotionEvent.ACTION_UP:
			if (mMenuShowing) {
				showContent();
			} else if (canOpenFrom(mDownX) && ev.getX() - mDownX > mTouchSlop) {
				showMenu();
			}
			return true;
		default:
			return true;
		}
	}
}
