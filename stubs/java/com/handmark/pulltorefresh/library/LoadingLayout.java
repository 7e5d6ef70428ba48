// Part of the stand-in for Android-PullToRefresh (served by no registry): the pull indicator at the top or
// bottom of the list, a plain text showing the refreshing label (and the last-updated label) while a
// refresh from its end runs, and nothing otherwise. The pull and release labels are kept; with no pull
// gesture there is no moment to show them.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class LoadingLayout extends FrameLayout implements ILoadingLayout {
	private final TextView text;
	private CharSequence pullLabel;
	private CharSequence refreshingLabel;
	private CharSequence releaseLabel;
	private CharSequence lastUpdatedLabel;

	LoadingLayout(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
		super(context);
		pullLabel = pull;
		refreshingLabel = refreshing;
		releaseLabel = release;
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 16, 0, 16);
		text.setVisibility(View.GONE);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	void showRefreshing(boolean refreshing) {
		text.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		update();
	}

	private void update() {
		if (TextUtils.isEmpty(lastUpdatedLabel)) {
			text.setText(refreshingLabel);
		} else {
			text.setText(TextUtils.concat(refreshingLabel, "\n", lastUpdatedLabel));
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
		update();
	}

	@Override
	public void setPullLabel(CharSequence label) {
		pullLabel = label;
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		refreshingLabel = label;
		update();
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
	}
}
