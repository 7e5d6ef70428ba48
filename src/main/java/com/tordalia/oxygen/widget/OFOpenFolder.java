/*
 * Shows a focusable PopupWindow holding the given content and a half-transparent black area,
 * placed over the background view's window from the anchor's edge, and slides the content in. An
 * instance holds at most one popup: openFolderView calls dismiss first, and dismiss also detaches
 * the content view so it can be shown again later.
 */
package com.tordalia.oxygen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * “打开文件夹”效果：把一块内容从锚点（如标题栏）下方展开，下面的界面变暗；点击变暗处或调用
 * dismiss() 收起。
 */
public class OFOpenFolder {

	private final Context mContext;
	private PopupWindow mPopup;
	private View mContent;

	public OFOpenFolder(Context context) {
		mContext = context;
	}

	/**
	 * @param anchor     展开处的上沿视图
	 * @param background 被盖住的界面（取其窗口与大小）
	 * @param content    展开的内容
	 * @param height     内容高度（像素）
	 * @param mode       1：从锚点下方向下展开；其他值：在锚点上方向上展开
	 */
	public void openFolderView(View anchor, View background, View content, int height, int mode) {
		dismiss();
		mContent = content;
		// A view can have only one parent, so content is detached from wherever it is before being
		// added to the popup.
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		content.setVisibility(View.VISIBLE);
		boolean down = mode == 1;

		int[] anchorPos = new int[2];
		anchor.getLocationInWindow(anchorPos);
		int[] bgPos = new int[2];
		background.getLocationInWindow(bgPos);
		// Before the background is laid out its size is 0, so the screen size stands in for it.
		int width = background.getWidth() > 0 ? background.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
		int bgHeight = background.getHeight() > 0 ? background.getHeight() : mContext.getResources().getDisplayMetrics().heightPixels;
		// Opening down, the popup starts at the anchor's bottom edge. Opening up, it starts at the
		// background's top.
		int top = down ? anchorPos[1] + anchor.getHeight() : bgPos[1];
		// The popup spans from top to the background's bottom when opening down, or from the
		// background's top to the anchor's top when opening up, and never less than height.
		// Example: anchor bottom at 200 and background from 100 to 1900 give 1700.
		int popupHeight = down ? Math.max(height, bgPos[1] + bgHeight - top) : Math.max(height, anchorPos[1] - bgPos[1]);

		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout dim = new FrameLayout(mContext);
		dim.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
		dim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		// The dim area fills whatever height the content leaves, through weight 1.
		LinearLayout.LayoutParams dimLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		if (down) {
			root.addView(content, contentLp);
			root.addView(dim, dimLp);
		} else {
			root.addView(dim, dimLp);
			root.addView(content, contentLp);
		}

		mPopup = new PopupWindow(root, width, popupHeight, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup.setOutsideTouchable(true);
		mPopup.showAtLocation(background, Gravity.LEFT | Gravity.TOP, bgPos[0], top);

		// The content starts one full height above its place (below when opening up) and slides
		// into position over 250 ms, so it appears to come out from the anchor.
		TranslateAnimation open = new TranslateAnimation(0, 0, down ? -height : height, 0);
		open.setDuration(250);
		content.startAnimation(open);
	}

	public void dismiss() {
		if (mPopup != null) {
			if (mPopup.isShowing()) {
				mPopup.dismiss();
			}
			mPopup = null;
		}
		if (mContent != null && mContent.getParent() instanceof ViewGroup) {
			((ViewGroup) mContent.getParent()).removeView(mContent);
		}
		mContent = null;
	}
}
