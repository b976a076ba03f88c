/*
 * Hook that LogicTask calls instead of the callback when a reply body has status code 9001,
 * passing request, callback, refresh view and itself.
 */
package com.zalneno.mobile.common.remoteservice;

import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.widget.IRefresh;

public interface ILogin {

	/**
	 * 自动登录接口,登录状态失效时调用
	 * 
	 * @param request
	 * @param callback
	 * @param iRefresh
	 * @param iLogin
	 */
	public void autoLogin(Request request, LogicCallback callback, IRefresh iRefresh, ILogin iLogin);

}
