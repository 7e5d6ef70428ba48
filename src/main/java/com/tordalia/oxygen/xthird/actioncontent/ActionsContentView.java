/*
 * Lays both children at the origin at full height, with the actions child mSpacing narrower than
 * the view, and moves only the content child through translationX. A translation of 0 covers
 * everything, and actionsWidth() leaves an mSpacing-wide strip on the right. mActionsShown is the
 * only state: moveContent animates to it and onLayout reapplies it, so a size change keeps the
 * correct position. A tap on the strip, or a mainly horizontal rightward drag, is intercepted and
 * its release becomes showContent or showActions.
 */
package com.tordalia.oxygen.xthird.actioncontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 两层视图：第一个子视图是操作区（在下层），第二个是内容区（在上层）。showActions() 把内容区推到右边，
 * 只在右侧露出一条，让出操作区；showContent() 让内容区盖满。露出操作区时点内容区那一条回到内容，
 * 内容区盖满时向右拖动露出操作区。
 */
public class ActionsContentView extends ViewGroup {

	private View mActions;
	private View mContent;
	private boolean mActionsShown;
	private final int mSpacing;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public ActionsContentView(Context context) {
		this(context, null);
	}

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp in pixels. It is both the width of the content strip left showing and how much
		// narrower the actions child is than the view.
		mSpacing = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() < 2) {
			throw new IllegalStateException("ActionsContentView needs an actions and a content child");
		}
		mActions = getChildAt(0);
		mContent = getChildAt(1);
	}

	public void showActions() {
		mActionsShown = true;
		moveContent();
	}

	public void showContent() {
		mActionsShown = false;
		moveContent();
	}

	private void moveContent() {
		float target = mActionsShown ? actionsWidth() : 0;
		// A running animation is cancelled first so two animations never compete for translationX.
		mContent.animate().cancel();
		// Before the first layout there is no width to animate against, so the position is set
		// directly. onLayout applies the right value once the width is known.
		if (getWidth() == 0) {
			mContent.setTranslationX(target);
		} else {
			mContent.animate().translationX(target).setDuration(250).start();
		}
	}

	private int actionsWidth() {
		// Example: at density 3, 50 dp is 150 px, so a 1080 px wide view moves the content 930 px
		// and leaves 150 px showing.
		return Math.max(0, getWidth() - mSpacing);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int hs = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mActions.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mSpacing), MeasureSpec.EXACTLY), hs);
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mActions.layout(0, 0, mActions.getMeasuredWidth(), mActions.getMeasuredHeight());
		mContent.layout(0, 0, mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
		// Layout snaps straight to the end position, because the width, and with it the target,
		// may have changed.
		mContent.animate().cancel();
		mContent.setTranslationX(mActionsShown ? actionsWidth() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down position is recorded here as well as in onTouchEvent, because when a child
			// takes the gesture onTouchEvent never sees ACTION_DOWN.
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 露出操作区时，按在内容区那一条上由本控件处理
			return mActionsShown && mDownX >= mContent.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Intercepts only when the content covers everything and the drag goes right past the
			// touch slop and more than twice as far across as down. With a small slop, dx 40 and
			// dy 15 qualify, while dx 40 and dy 25 do not.
			return !mActionsShown && dx > mTouchSlop && dx > 2 * Math.abs(ev.getY() - mDownY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			return true;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (mActionsShown) {
				// While actions are shown, any release returns to the content, whether it ends a
				// tap or a drag.
				showContent();
			} else if (ev.getX() - mDownX > mTouchSlop) {
				showActions();
			}
		}
		// Always returning true keeps the rest of the gesture, including ACTION_UP, coming to this
		// view.
		return true;
	}
}
