/*
 * Lets each row of a ListView be dragged sideways, moving the row's R.id.front view over its
 * R.id.back view. onInterceptTouchEvent and onTouchEvent record each press in onDown. Once a
 * horizontal drag passes the touch slop, checkStartSwipe takes over the gesture. moveFront then
 * follows the finger within the bounds allowed by the row's swipe mode, and finishSwipe either
 * animates the row open or snaps it shut. openedPosition is the only record of which row is open.
 * The animation methods update it, and recycle and onListChanged read or reset it so that reused
 * row views match it. Every stage is reported to the optional SwipeListViewListener.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.apai.benchiguanjia.R;

/**
 * 可横向滑动行的列表：每行由上层 R.id.front 和下层 R.id.back 组成，横向拖动上层即露出下层的按钮（如删除）。
 * 同一时间只有一行处于打开状态；适配器在 getView 里调用 recycle(convertView, position) 让复用的行恢复该位置的状态。
 */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_DEFAULT = -1;
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	/** 滑开后停住，露出下层 */
	public static final int SWIPE_ACTION_REVEAL = 0;

	private static final long ANIMATION_TIME = 200;

	private int swipeMode = SWIPE_MODE_BOTH;
	private int swipeActionLeft = SWIPE_ACTION_REVEAL;
	private float offsetLeft = 0;
	/**
	 * No setter is shown for offsetRight, so it stays 0, and a row opened to the right moves the
	 * full list width.
	 */
	private float offsetRight = 0;
	private SwipeListViewListener swipeListViewListener;

	private int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private boolean swiping;
	/**
	 * This is the front view's translation when the drag starts, so dragging an already open row
	 * continues from where it sits.
	 */
	private float swipeStartTranslation;

	/** 当前打开的行，INVALID_POSITION 表示没有 */
	private int openedPosition = INVALID_POSITION;
	private boolean openedToRight;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			onListChanged();
		}

		@Override
		public void onInvalidated() {
			onListChanged();
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/**
	 * 向左滑动时的动作，只有 SWIPE_ACTION_REVEAL（露出下层）。
	 */
	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/**
	 * 向左滑开后上层仍然露在外面的宽度（像素）。
	 */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.swipeListViewListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		if (old != null) {
			try {
				// DataSetObservable throws IllegalStateException when asked to remove an observer
				// it never added.
				old.unregisterDataSetObserver(observer);
			} catch (IllegalStateException e) {
				// 未注册过
			}
		}
		super.setAdapter(adapter);
		// A new adapter means the old open row no longer applies.
		openedPosition = INVALID_POSITION;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	private void onListChanged() {
		// Positions may have shifted, so every visible row is closed without animation and no row
		// is left marked as open.
		openedPosition = INVALID_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(R.id.front);
			if (front != null) {
				front.animate().cancel();
				front.setTranslationX(0);
			}
		}
		if (swipeListViewListener != null) {
			swipeListViewListener.onListChanged();
		}
	}

	/**
	 * 复用行时调用：按该位置是否打开摆放上层，并挂上点击回调。
	 */
	public void recycle(View convertView, final int position) {
		final View front = convertView.findViewById(R.id.front);
		View back = convertView.findViewById(R.id.back);
		if (front != null) {
			front.animate().cancel();
			// Reused row views still hold the previous row's offset, so the offset is set from
			// openedPosition. Only the row at openedPosition is placed in its open position.
			front.setTranslationX(position == openedPosition ? openTranslation(openedToRight) : 0);
			// New listeners replace the old ones on each reuse, so each click uses this row's
			// position. Tapping an open row's front closes it instead of reporting a click.
			front.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (openedPosition == position) {
						closeAnimate(front, position);
					} else if (swipeListViewListener != null) {
						swipeListViewListener.onClickFrontView(position);
					}
				}
			});
		}
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (swipeListViewListener != null) {
						swipeListViewListener.onClickBackView(position);
					}
				}
			});
		}
	}

	/**
	 * 关闭当前打开的行。
	 */
	private void closeOpenedItems() {
		if (openedPosition == INVALID_POSITION) {
			return;
		}
		// The open row's adapter position is converted to a child index. If the row is scrolled
		// off screen, getChildAt returns null and only the state is cleared, and recycle puts the
		// row back at 0 when it appears again.
		View child = getChildAt(openedPosition - getFirstVisiblePosition());
		View front = child == null ? null : child.findViewById(R.id.front);
		if (front != null) {
			closeAnimate(front, openedPosition);
		} else {
			openedPosition = INVALID_POSITION;
		}
	}

	private int modeFor(int position) {
		int mode = swipeMode;
		if (swipeListViewListener != null) {
			// The listener can choose a mode for each position. Returning SWIPE_MODE_DEFAULT (-1)
			// keeps swipeMode.
			int m = swipeListViewListener.onChangeSwipeMode(position);
			if (m != SWIPE_MODE_DEFAULT) {
				mode = m;
			}
		}
		return mode;
	}

	private float openTranslation(boolean toRight) {
		// offsetLeft is how much of the front stays visible. For example, with a width of 720 and
		// offsetLeft 520, a row opened to the left sits at -200.
		return toRight ? getWidth() - offsetRight : -(getWidth() - offsetLeft);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a drag begins, intercepting takes the gesture from the row's child views, and
			// the following events go to onTouchEvent.
			if (!swiping && checkStartSwipe(ev)) {
				return true;
			}
			break;
		}
		return swiping || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// onDown runs here too, for presses that no child view handled, so the starting point
			// is always the latest DOWN.
			onDown(ev);
		}
		if (!swiping && action == MotionEvent.ACTION_MOVE && checkStartSwipe(ev)) {
			// 把已开始的列表滚动或按压取消掉
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			// The ListView gets a CANCEL so any scroll or row press it had started is dropped
			// before the row drag takes over.
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			moveFront(ev.getX() - downX);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishSwipe();
			break;
		}
		return true;
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		// The row under the finger is found here. downFront stays null when no front view is
		// visible there, and then no drag can start.
		downPosition = pointToPosition((int) downX, (int) downY);
		downFront = null;
		if (downPosition != INVALID_POSITION && getAdapter() != null && downPosition < getAdapter().getCount()) {
			View child = getChildAt(downPosition - getFirstVisiblePosition());
			if (child != null) {
				downFront = child.findViewById(R.id.front);
			}
		}
		// 点到别的行时先收起已打开的行
		if (openedPosition != INVALID_POSITION && downPosition != openedPosition) {
			closeOpenedItems();
		}
	}

	private boolean checkStartSwipe(MotionEvent ev) {
		if (downFront == null || modeFor(downPosition) == SWIPE_MODE_NONE) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// A drag starts only when horizontal movement is beyond touchSlop and larger than vertical
		// movement. Mostly vertical movement is left for the list to scroll.
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		swiping = true;
		swipeStartTranslation = downFront.getTranslationX();
		// Resetting downX to this point makes the row start moving from here instead of jumping
		// ahead by the slop distance.
		downX = ev.getX();
		// This asks the list's parents not to take over the rest of the gesture.
		requestDisallowInterceptTouchEvent(true);
		return true;
	}

	private void moveFront(float dx) {
		int mode = modeFor(downPosition);
		float min = (mode == SWIPE_MODE_LEFT || mode == SWIPE_MODE_BOTH) ? openTranslation(false) : 0;
		float max = (mode == SWIPE_MODE_RIGHT || mode == SWIPE_MODE_BOTH) ? openTranslation(true) : 0;
		// The translation is clamped to the allowed range. For example, in BOTH mode with a width
		// of 720 and offsetLeft 520, the range is -200 to 720. In LEFT mode the largest value is
		// 0.
		float x = Math.max(min, Math.min(max, swipeStartTranslation + dx));
		downFront.setTranslationX(x);
		if (swipeListViewListener != null) {
			swipeListViewListener.onMove(downPosition, x);
		}
	}

	private void finishSwipe() {
		swiping = false;
		final View front = downFront;
		final int position = downPosition;
		float x = front.getTranslationX();
		// A row opens only once it is dragged past half of the opening distance. With a left
		// opening of -200, a release at -120 opens the row, while a release at -80 closes it.
		if (x < 0 && -x > -openTranslation(false) / 2) {
			openAnimate(front, position, false);
		} else if (x > 0 && x > openTranslation(true) / 2) {
			openAnimate(front, position, true);
		} else {
			closeAnimate(front, position);
		}
	}

	private void openAnimate(View front, final int position, final boolean toRight) {
		if (swipeListViewListener != null) {
			// swipeActionLeft is passed as the action whichever way the row opens.
			swipeListViewListener.onStartOpen(position, swipeActionLeft, toRight);
		}
		// openedPosition is set before the animation starts, so a tap during the animation already
		// treats the row as open.
		openedPosition = position;
		openedToRight = toRight;
		front.animate().translationX(openTranslation(toRight)).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (swipeListViewListener != null) {
					swipeListViewListener.onOpened(position, toRight);
				}
			}
		});
	}

	private void closeAnimate(View front, final int position) {
		// The direction is read before the animation starts, while the translation still shows
		// which side the row was open on.
		final boolean fromRight = front.getTranslationX() > 0;
		if (swipeListViewListener != null) {
			swipeListViewListener.onStartClose(position, fromRight);
		}
		if (openedPosition == position) {
			openedPosition = INVALID_POSITION;
		}
		front.animate().translationX(0).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (swipeListViewListener != null) {
					swipeListViewListener.onClosed(position, fromRight);
				}
			}
		});
	}
}
