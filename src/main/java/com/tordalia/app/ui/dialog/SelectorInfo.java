/*
 * Plain holder; the no-argument constructor leaves key and value null until they are assigned.
 */
package com.tordalia.app.ui.dialog;

/**
 * SelectorDialog 的一项：key 是提交用的值，value 是显示的文字（setShowKey(true) 时显示 key）。
 */
public class SelectorInfo {
	public String key;
	public String value;

	public SelectorInfo() {
	}

	public SelectorInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
