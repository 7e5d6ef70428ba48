// Stand-in for Android-PullToRefresh's PullToRefreshBase (the library is served by no registry): a
// vertical layout around a refreshable view with pull indicators at its start and end. It does not track
// finger pulls; a pull is made with pullDownToRefresh() / pullUpToRefresh() (what a finished pull gesture
// would do; tests call them) or setRefreshing(). The mode defaults to BOTH, since the app registers
// pull-down and pull-up callbacks and sets no mode.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final FrameLayout refreshableViewWrapper;
	/**
	 * The library's default mode is PULL_FROM_START, not BOTH.
	 */
	private Mode mode = Mode.BOTH;
	private Mode currentMode;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(refreshableViewWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The indicator shown at the start (top) during a pull-down refresh. */
	protected abstract LoadingLayout getHeaderLayout();

	/** The indicator shown at the end (bottom) during a pull-up refresh. */
	protected abstract LoadingLayout getFooterLayout();

	public final T getRefreshableView() {
		return refreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final boolean isRefreshing() {
		return currentMode != null;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/**
	 * Both indicators are added whatever the mode; the library adds the header or footer only when
	 * the current mode shows it.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.add(getHeaderLayout());
		}
		if (includeEnd) {
			proxy.add(getFooterLayout());
		}
		return proxy;
	}

	/** Starts a refresh from the start, as a pull-down does (the doScroll flag only animates in the library). */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing() && mode != Mode.DISABLED) {
			startRefresh(mode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
		}
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** A finished pull down from the top: refreshes from the start if the mode permits and no refresh runs. */
	public final boolean pullDownToRefresh() {
		if (isRefreshing() || !mode.permitsPullFromStart()) {
			return false;
		}
		startRefresh(Mode.PULL_FROM_START);
		return true;
	}

	/** A finished pull up from the bottom: refreshes from the end if the mode permits and no refresh runs. */
	public final boolean pullUpToRefresh() {
		if (isRefreshing() || !mode.permitsPullFromEnd()) {
			return false;
		}
		startRefresh(Mode.PULL_FROM_END);
		return true;
	}

	/** Ends the running refresh and hides its indicator. */
	public final void onRefreshComplete() {
		currentMode = null;
		getHeaderLayout().showRefreshing(false);
		getFooterLayout().showRefreshing(false);
	}

	private void startRefresh(Mode end) {
		currentMode = end;
		(end == Mode.PULL_FROM_START ? getHeaderLayout() : getFooterLayout()).showRefreshing(true);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (end == Mode.PULL_FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
