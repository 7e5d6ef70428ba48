/*
 * A vertical LinearLayout that takes its first two inflated children as handle and content and
 * toggles the content between GONE and VISIBLE on each handle click. mOpened holds the state. open
 * slides the content up from its measured height over 250 ms, while close hides it at once with no
 * animation. Each toggle then calls the matching listener if one is set.
 */
package com.tordalia.oxygen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 从底部拉出的抽屉：第一个子视图是把手，第二个子视图是内容。点击把手展开或收起内容，
 * 展开、收起后分别回调 OnDrawerOpenListener、OnDrawerCloseListener。开始时收起。
 */
public class OutSlidingDrawer extends LinearLayout {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private View mHandle;
	private View mContent;
	private boolean mOpened;
	private OnDrawerOpenListener mOpenListener;
	private OnDrawerCloseListener mCloseListener;

	public OutSlidingDrawer(Context context) {
		this(context, null);
	}

	public OutSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The check runs after inflation because the children exist only then. A drawer built in
		// code without inflation never sets mHandle or mContent.
		if (getChildCount() < 2) {
			throw new IllegalStateException("OutSlidingDrawer needs a handle and a content child");
		}
		mHandle = getChildAt(0);
		mContent = getChildAt(1);
		mContent.setVisibility(GONE);
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOpened) {
					close();
				} else {
					open();
				}
			}
		});
	}

	private void open() {
		mOpened = true;
		mContent.setVisibility(VISIBLE);
		// The content has just left GONE and has no current size, so it is measured by hand at the
		// drawer's width. Its height is where the slide starts.
		mContent.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		TranslateAnimation anim = new TranslateAnimation(0, 0, mContent.getMeasuredHeight(), 0);
		anim.setDuration(250);
		mContent.startAnimation(anim);
		if (mOpenListener != null) {
			mOpenListener.onDrawerOpened();
		}
	}

	private void close() {
		mOpened = false;
		// Clearing the animation first stops an opening slide that is still running.
		mContent.clearAnimation();
		mContent.setVisibility(GONE);
		if (mCloseListener != null) {
			mCloseListener.onDrawerClosed();
		}
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		mCloseListener = listener;
	}
}
