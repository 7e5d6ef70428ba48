package com.tordalia.app.ui.widget;

/**
 * Contains called methods in certain swipe states
 */
public interface SwipeListViewListener {
    /**
     * Called when open animation finishes
     *
     * @param position        Position of opened item
     * @param toRight         If should be open toward the right
     */
    public void onOpened(int position, boolean toRight);

    /**
     * Called when close animation finishes
     *
     * @param position        Position of closed item
     * @param fromRight       If open from right
     */
    public void onClosed(int position, boolean fromRight);

    /**
     * Called when the list changes its state
     */
    public void onListChanged();

    /**
     * Called during change position of ViewTouch
     *
     * @param position        Position of changing item
     * @param x               Change in x position
     */
    public void onMove(int position, float x);

    /**
     * Called while multiple items are selected or unselected, informs of the new total selected items
     *
     * @param selectedCount   Total selected items
     */
    public void onChoiceChanged(int selectedCount, boolean isChange);

    /**
     * Called while swiping starts
     */
    public void onChoiceStarted();

    /**
     * Called when swipe ends
     */
    public void onChoiceEnded();

    /**
     * Called when the first item begins
     */
    public void onFirstListItem();

    /**
     * Called when the last item of the list is displayed
     */
    public void onLastListItem();

    /**
     * Called when the front view is clicked
     */
    public void onClickFrontView(int position);

    /**
     * Called when the down view is clicked
     */
    public void onClickBackView(int position);

    /**
     * Called when is going to open, inform which item
     */
    public void onStartOpen(int position, int action, boolean right);

    /**
     * Called when is going to close, inform which item
     */
    public void onStartClose(int position, boolean right);

    /**
     * Gets the identifier of the element for change the swipe mode
     */
    public int onChangeSwipeMode(int position);

    /**
     * Gets the dismissed item positions, ordered from highest to lowest so that removing items one
     * by one leaves the remaining indices unchanged.
     */
    public void onDismiss(int[] reverseSortedPositions);

}
