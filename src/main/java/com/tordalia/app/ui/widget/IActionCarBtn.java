/*
 * Receives a tap on the car button in the title bar.
 */
package com.tordalia.app.ui.widget;

/**
 * 标题栏车辆按钮被点击时的回调。
 */
public interface IActionCarBtn {

	void onClick();
}
