package com.tordalia.oxygen.xthird.viewpage;

/**
 * 带图标的页适配器：TabFixedPageIndicator 用它给每个标签取图标。
 */
public interface IconPagerAdapter {

	/** 第 index 页标签的图标（可为状态选择器，选中的标签处于 selected 状态） */
	int getIconResId(int index);
}
