/*
 * Re-logs in with the stored taxpayer credentials after a session times out, then replays the
 * request that was pending. autoLogin keeps the pending request, callback, refresh and ILogin in
 * fields and sends a login request built from NstApp.nsrInfo. loginCallback uses those fields to
 * run the replay. Because the fields hold one pending request, a second autoLogin call before the
 * first login answers replaces it.
 */
package com.zalneno.mobile.hitax.nst.service;

import android.content.Context;

import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.ILogin;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.widget.IRefresh;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.model.NSRInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录完毕后会话超时自动登录
 *
 */
public class AutoLogin implements ILogin {
	
	private static final String TAG = AutoLogin.class.getSimpleName();
	private static final String SERVICE = "";
	private static final String METHOD = "";
	private ILogin _iLogin;
	
	private Context _context;
	private LogicCallback callBack;
	private IRefresh irefresh;

	/**
	 * Runs once per autoLogin call. It reads request, callBack, irefresh and _iLogin from the
	 * fields, so autoLogin must set them before the login task starts. The three NstApp globals
	 * are updated before the replay starts.
	 */
	LogicCallback<NSRInfo> loginCallback = new LogicCallback<NSRInfo>() {
		
		@Override
		public void onComplete(NSRInfo info) {
			
			if (info != null) {
				//在NstApp中返回登录客户信息存储
				NstApp.nsrInfo = info;
				NstApp.isLogin = true;
				NstApp.isSessionValidate = true;
				// The original callback receives the replayed request's result after a successful
				// login, and null when the login returns no user info.
				new LogicTask(callBack,_context,irefresh,_iLogin).execute(request);
			} else {
				callBack.onComplete(null);
			}
		}
	};
	
	public AutoLogin(Context context) {
		_context = context;
	}
	private Request request;
	@Override
	public void autoLogin(Request request,LogicCallback callBack,IRefresh irefresh,ILogin iLogin) {
		this.request = request;
		this.callBack = callBack;
		this.irefresh = irefresh;
		this._iLogin = iLogin;
		// NstApp.nsrInfo must already hold a taxpayer from an earlier login, because its NSRSBH
		// and PASSWORD are sent as the username and paw parameters without a null check.
		NSRInfo user = NstApp.nsrInfo;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("username", user.getNSRSBH());
		param.put("paw", user.getPASSWORD()); 
		new LogicTask(loginCallback,_context).execute(new Request(NstApp.url,SERVICE,METHOD,param));
	}
}
