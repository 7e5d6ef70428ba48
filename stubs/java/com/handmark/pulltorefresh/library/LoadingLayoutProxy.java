// Part of the stand-in for Android-PullToRefresh (served by no registry): hands each label to one or both
// pull indicators.
package com.handmark.pulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout added twice is kept twice here, so it gets each label twice; the library's proxy holds
 * its layouts in a set.
 */
final class LoadingLayoutProxy implements ILoadingLayout {
	private final List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();

	void add(ILoadingLayout layout) {
		if (layout != null) {
			layouts.add(layout);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		for (ILoadingLayout l : layouts) {
			l.setLastUpdatedLabel(label);
		}
	}

	@Override
	public void setPullLabel(CharSequence label) {
		for (ILoadingLayout l : layouts) {
			l.setPullLabel(label);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		for (ILoadingLayout l : layouts) {
			l.setRefreshingLabel(label);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		for (ILoadingLayout l : layouts) {
			l.setReleaseLabel(label);
		}
	}
}
