/*
 * A LinearLayout with two roles, handle and content, where the content's visibility alone holds
 * the open state. onFinishInflate assigns the roles, hides the content and makes the handle toggle
 * it. setOpen is the only path that changes state: it optionally starts a slide-in and then calls
 * the listener.
 */
package com.tordalia.oxygen.xthird.slidingpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 可展开的面板：一个把手和一块内容（android:tag="handle" 的子视图是把手，另一个是内容；
 * 都没标时第一个是把手）。点击把手展开/收起内容，展开时内容从把手一侧滑出（可设插值器）。
 * 开始时收起；状态改变时回调 OnPanelListener。
 */
public class SlidingPanel extends LinearLayout {

	public interface OnPanelListener {
		void onPanelClosed(SlidingPanel panel);

		void onPanelOpened(SlidingPanel panel);
	}

	private View mHandle;
	private View mContent;
	private boolean mContentAfterHandle = true;
	private Interpolator mInterpolator;
	private OnPanelListener mListener;

	public SlidingPanel(Context context) {
		this(context, null);
	}

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() < 2) {
			throw new IllegalStateException("SlidingPanel needs a handle and a content child");
		}
		// Only the second child's tag is checked. If it is tagged handle, the order is content
		// then handle; otherwise the first child is the handle whatever its own tag.
		int handleIndex = "handle".equals(getChildAt(1).getTag()) ? 1 : 0;
		mHandle = getChildAt(handleIndex);
		mContent = getChildAt(1 - handleIndex);
		// Records which side the content is on, so the opening slide comes from the handle's side.
		mContentAfterHandle = handleIndex == 0;
		mContent.setVisibility(GONE);
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
	}

	public View getContent() {
		return mContent;
	}

	private boolean isOpen() {
		return mContent.getVisibility() == VISIBLE;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setOnPanelListener(OnPanelListener listener) {
		mListener = listener;
	}

	/**
	 * 展开或收起；状态没变时什么也不做。animate 为 true 时展开带滑出动画。
	 */
	public void setOpen(boolean open, boolean animate) {
		if (open == isOpen()) {
			return;
		}
		// Clears any slide in progress, so closing or reopening partway through starts from a
		// clean state.
		mContent.clearAnimation();
		if (open) {
			mContent.setVisibility(VISIBLE);
			if (animate) {
				// The content starts one full width or height away toward the handle and moves
				// into place: -1 (left or up) when it follows the handle, +1 when it comes first.
				// Only the axis of the layout's orientation moves.
				float from = mContentAfterHandle ? -1f : 1f;
				boolean vertical = getOrientation() == VERTICAL;
				TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, vertical ? 0 : from,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, vertical ? from : 0,
						Animation.RELATIVE_TO_SELF, 0);
				anim.setDuration(600);
				if (mInterpolator != null) {
					anim.setInterpolator(mInterpolator);
				}
				mContent.startAnimation(anim);
			}
			if (mListener != null) {
				mListener.onPanelOpened(this);
			}
		} else {
			// Closing is immediate, with no animation.
			mContent.setVisibility(GONE);
			if (mListener != null) {
				mListener.onPanelClosed(this);
			}
		}
	}
}
