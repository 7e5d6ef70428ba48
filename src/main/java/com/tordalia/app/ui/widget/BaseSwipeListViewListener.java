/*
 * Provides a do-nothing implementation of every SwipeListViewListener callback, so a subclass
 * overrides only the events it needs.
 */
package com.tordalia.app.ui.widget;

/**
 * SwipeListViewListener 的空实现，使用者只覆写关心的回调。
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onChoiceChanged(int selectedCount, boolean isChange) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	/**
	 * -1 表示沿用列表自身的滑动模式。
	 */
	@Override
	public int onChangeSwipeMode(int position) {
		// The value -1 equals SwipeListView.SWIPE_MODE_DEFAULT. modeFor ignores that value, so
		// with this default every row uses the list's own swipeMode.
		return -1;
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
