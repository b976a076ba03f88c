/*
 * Loading-state hooks a self-loading list gets for each request: start, success and failure.
 */
package com.zalneno.mobile.common.widget;

/**
 * 自行加载数据的列表的加载状态
 */
public interface IRefresh {

	public void showLoading();

	public void loadComplete();

	public void loadError();
}
