/*
 * Holds the Type enum that picks which end of an animation the bounce falls on.
 */
package com.tordalia.oxygen.xthird.slidingpanel;

/**
 * 缓动方式：IN 开始处缓动，OUT 结束处缓动，INOUT 两端都缓动。
 */
public class EasingType {

	public enum Type {
		IN, OUT, INOUT
	}
}
