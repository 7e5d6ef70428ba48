// Stand-in for Android-PullToRefresh's ILoadingLayout (the library is served by no registry): the texts of
// a pull indicator.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);
}
