/*
 * Each call builds a new DisplayImageOptions from two drawable ids. The same emptyRes serves both
 * the empty-address case and the failed-load case.
 */
package com.tordalia.oxygen.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载参数：加载中显示 stubRes，地址为空或加载失败显示 emptyRes，缓存到内存和磁盘。
 */
public class ImageLoaderFactory {

	public static DisplayImageOptions getImageOptions(int stubRes, int emptyRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(stubRes)
				.showImageForEmptyUri(emptyRes)
				.showImageOnFail(emptyRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
