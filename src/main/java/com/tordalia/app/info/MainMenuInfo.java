/*
 * Home-screen cell data: an enabled flag, int title and icon ids (the constructor's drawableId
 * becomes iconId) and a Class<?> target, all set once and only read afterwards.
 */
package com.tordalia.app.info;

/**
 * 首页cell实体类
 */
public class MainMenuInfo {
	
	private boolean isenable;
	/** icon title名称 */
	private int titleId;
	/** 背景Id */
	private int iconId;
	/** 跳转的Class */
	private Class<?> cls;
	
	public MainMenuInfo(boolean isenable, int titleId, int drawableId,Class<?> cls) {
		this.isenable=isenable;
		this.titleId = titleId;
		this.iconId = drawableId;
		this.cls=cls;
	}
	
	public boolean isenable() {
		return isenable;
	}
	public int getTitle() {
		return titleId;
	}
	
	public int getIconId() {
		return iconId;
	}
	
	public Class<?> getCls() {
		return cls;
	}

}
