/*
 * Receives the car newly selected from the car list in the title bar.
 */
package com.tordalia.app.ui.widget;

import com.tordalia.app.bean.CarInfo;

/**
 * 标题栏车辆切换回调：在标题栏的车辆列表里选中另一辆车后，显示该页的界面按新车刷新。
 */
public interface IActionBarCarItem {

	void actionCarItem(CarInfo car);
}
