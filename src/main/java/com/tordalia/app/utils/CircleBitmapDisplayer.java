/*
 * Reuses Universal-Image-Loader's round displayer unchanged under this package's name.
 */
package com.tordalia.app.utils;

/**
 * 把图片显示成圆形（头像用）；即 Universal-Image-Loader 自带的圆形显示器。
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

	public CircleBitmapDisplayer() {
		super();
	}
}
