/*
 * Lays every adapter item out side by side and scrolls the whole row through the view's own
 * scrollX, using a GestureDetector for drags and taps and a Scroller for flings. An adapter change
 * only sets mDataChanged and requests layout. onLayout then rebuilds the children, measures and
 * places them left to right, records mContentWidth and applies any pending position. maxScroll and
 * clamp keep every drag, fling and layout within 0 to mContentWidth minus the padded width.
 */
package com.tordalia.oxygen.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：按适配器的顺序从左到右排列所有项，左右拖动或快速滑动，点击项回调
 * OnItemClickListener。项数不多（如用户的车辆），所以不回收视图。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first layout builds the children. It is cleared only after onLayout has
	 * rebuilt them.
	 */
	private boolean mDataChanged = true;
	/**
	 * Total width of all children, without padding, as of the last layout.
	 */
	private int mContentWidth;
	/**
	 * Item index waiting to be scrolled into view, or -1 for none. It is kept until a layout has
	 * placed the children.
	 */
	private int mPendingPosition = -1;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is what makes the detector go on to report scroll,
				// fling and tap for this gesture. A touch also halts any running fling.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the distance since the previous scroll event and is positive when the
				// finger moves left, so adding it moves the content with the finger.
				scrollTo(clamp(getScrollX() + (int) dx), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// vx is negated because a leftward fling has negative velocity but must raise
				// scrollX. The fling is bounded to 0..maxScroll().
				mScroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adding scrollX turns the touch position into content coordinates, the ones the
				// child bounds are laid out in.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// Child index equals adapter position because onLayout adds exactly one
						// child per item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mDataChanged = true;
		// New data always starts scrolled to the left end.
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		scrollPositon(position);
	}

	/** 滚动到让第 position 项完整可见。 */
	public void scrollPositon(int position) {
		mPendingPosition = position;
		// Before the first layout, or while a data change is pending, children are not in place,
		// so the position is left for onLayout to apply.
		if (!mDataChanged && getWidth() > 0) {
			applyPendingPosition();
		} else {
			requestLayout();
		}
	}

	private void applyPendingPosition() {
		// An out-of-range index is discarded rather than kept, so it cannot act on a later layout.
		if (mPendingPosition < 0 || mPendingPosition >= getChildCount()) {
			mPendingPosition = -1;
			return;
		}
		View child = getChildAt(mPendingPosition);
		mPendingPosition = -1;
		int x = getScrollX();
		int visible = getWidth() - getPaddingRight();
		// Scrolls only as far as needed. A child cut off on the left lines up with the left
		// padding, and one cut off on the right lines up its right edge with the right padding. A
		// fully visible child leaves scrollX unchanged.
		if (child.getLeft() - getPaddingLeft() < x) {
			x = child.getLeft() - getPaddingLeft();
		} else if (child.getRight() > x + visible) {
			x = child.getRight() - visible;
		}
		mScroller.forceFinished(true);
		scrollTo(clamp(x), 0);
	}

	private int maxScroll() {
		// Example: five 100 px children in a 300 px view with 10 px padding on each side give 500
		// − 280 = 220. Content narrower than the view gives 0.
		return Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Without an exact height, the height becomes item 0's unconstrained height plus vertical
		// padding, capped by the size when the mode is AT_MOST. Only item 0 is measured for this.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// This view is created only to be measured and is never added as a child.
			View first = mAdapter.getView(0, null, this);
			if (first.getLayoutParams() == null) {
				first.setLayoutParams(generateDefaultLayoutParams());
			}
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int wanted = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			removeAllViewsInLayout();
			mContentWidth = 0;
			return;
		}
		if (mDataChanged) {
			int count = mAdapter.getCount();
			// Current children are kept so the adapter can rebind them as convertView for the same
			// positions.
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = generateDefaultLayoutParams();
				}
				// addViewInLayout adds the child without requesting another layout, which matters
				// because this runs inside onLayout.
				addViewInLayout(child, -1, lp, true);
			}
			mDataChanged = false;
		}
		int childHeight = bottom - top - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// A fixed height stays exact, MATCH_PARENT becomes exactly the inner height, and
			// WRAP_CONTENT becomes at most it. Non-fixed widths are unspecified, so each item
			// takes its natural width.
			int hs = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(childHeight, lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			child.measure(ws, hs);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x - getPaddingLeft();
		// Re-clamping keeps scrollX valid when the content has shrunk. The pending position is
		// applied last so that it sees the final child bounds.
		scrollTo(clamp(getScrollX()), 0);
		applyPendingPosition();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(clamp(mScroller.getCurrX()), 0);
			// Each frame of a fling moves the row and posts another redraw until the scroller
			// finishes.
			postInvalidate();
		}
	}

	/**
	 * Intercepting every event from ACTION_DOWN on keeps touches away from the item views, so
	 * items react only through performItemClick and not through their own listeners.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 由本控件处理拖动和点击
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
