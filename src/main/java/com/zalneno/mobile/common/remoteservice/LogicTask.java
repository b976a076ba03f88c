/*
 * Runs one Request on an AsyncTask: onPreExecute checks connectivity and shows a loading state,
 * doInBackground calls HttpUtils through doRequest, and onPostExecute hides the loading state and
 * hands the reply to the LogicCallback. Flags set in earlier phases steer later ones:
 * isNetAvailable skips the call, isResource and isGetRequest pick GET or POST and raw or parsed
 * handling, and isException suppresses the generic error text. Non-resource replies are read as a
 * head/body envelope whose body becomes the callback's generic type or a JSONObject. Text gathered
 * in errorMsg is shown in an alert after the callback runs.
 */
package com.zalneno.mobile.common.remoteservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.model.AuthState;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.model.Response;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.NetWorkUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.IProgressDialog;
import com.zalneno.mobile.common.widget.IRefresh;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LogicTask异步请求类<br>
 * 网络不可用时若设置了IRefresh,<br>
 * 则调用IRefresh.loadError();并按设置弹出提示.
 * 
 */
public class LogicTask<T> extends AsyncTask<Object, Void, Object> {

	public static String TAG = LogicTask.class.getSimpleName();
	private Context context;
	/**
	 * Raw type; onComplete receives whatever handleResponse builds, and the callback's first
	 * generic type argument decides the class the body is turned into.
	 */
	private LogicCallback callBack;
	/**
	 * When set, it takes over loading and error display, so the default progress dialog is never
	 * created.
	 */
	private IRefresh iRefresh;
	/**
	 * When set, every successful body is first checked for status code 9001 before the callback is
	 * called.
	 */
	private ILogin iLogin;

	private Gson gson = new Gson();
	/**
	 * Filled during handleResponse and shown as an alert when non-empty; starts empty so a clean
	 * run shows nothing.
	 */
	private String errorMsg = "";
	/**
	 * Copied from the Request in doInBackground; until then both stay false, so doRequest would
	 * choose POST and handleResponse would parse.
	 */
	private boolean isResource = false;
	private boolean isGetRequest = false;
	/**
	 * 默认显示loading
	 */
	private boolean showDefaultLoading = true;

	/**
	 * Controls only the offline toast in onPreExecute.
	 */
	private boolean showNetworToast = true;

	/**
	 * Saved by doRequest so autoLogin can be given the same request.
	 */
	private Request request;
	/**
	 * 是否可联网标识
	 */
	private boolean isNetAvailable = true;

	/**
	 * Set by doRequest when HttpUtils throws; it keeps the generic no-data message from being set
	 * and makes onPostExecute call loadError.
	 */
	private boolean isException = false;

	/**
	 * Created only when no IRefresh is given and showDefaultLoading is true; onPostExecute
	 * dismisses it on both paths.
	 */
	private IProgressDialog progressDialog;

	/**
	 * Private, so every task is built with at least a callback and a context.
	 */
	private LogicTask() {
	}

	/**
	 * @param _callBack
	 * @param _context
	 * @param _iRefresh
	 * @param _iLogin
	 */
	public LogicTask(LogicCallback _callBack, Context _context, IRefresh _iRefresh, ILogin _iLogin) {
		// showDefaultLoading keeps its default of true here, but it has no effect when an IRefresh
		// is supplied.
		super();
		this.callBack = _callBack;
		this.context = _context;
		this.iRefresh = _iRefresh;
		this.iLogin = _iLogin;
	}

	/**
	 * @param _callBack
	 * @param _context
	 * @param _showDefaultLoading
	 */
	public LogicTask(LogicCallback _callBack, Context _context, boolean _showDefaultLoading) {
		super();
		this.callBack = _callBack;
		this.context = _context;
		this.showDefaultLoading = _showDefaultLoading;
	}

	public LogicTask(LogicCallback _callBack, Context _context, boolean _showDefaultLoading, boolean _showNetworToast) {
		super();
		this.callBack = _callBack;
		this.context = _context;
		this.showDefaultLoading = _showDefaultLoading;
		this.showNetworToast = _showNetworToast;
	}

	/**
	 * @param _callBack
	 * @param _context
	 */
	public LogicTask(LogicCallback _callBack, Context _context) {
		this(_callBack, _context, true);
	}

	/**
	 * @param _callBack
	 * @param _context
	 * @param _iRefresh
	 */
	public LogicTask(LogicCallback _callBack, Context _context, IRefresh _iRefresh) {
		this(_callBack, _context, _iRefresh, null);
	}

	/**
	 * @param _callBack
	 * @param _context
	 * @param _iLogin
	 */
	public LogicTask(LogicCallback _callBack, Context _context, ILogin _iLogin) {
		// Delegates first so the loading dialog stays enabled, then adds the login-state check.
		this(_callBack, _context);
		this.iLogin = _iLogin;
	}

	@Override
	protected void onPreExecute() {
		// 检查网络是否可用
		boolean isConnected = NetWorkUtil.checkNetworkState(context);
		// Offline: loadError is shown and isNetAvailable becomes false, which makes doInBackground
		// skip the request and onPostExecute take the error path without calling the callback.
		if (!isConnected) {
			if (iRefresh != null) {
				iRefresh.loadError();
			}
			isNetAvailable = false;
			if (showNetworToast) {
				DialogUtil.toast(context, "网络连接不可用");
			}
		} else {
			if (iRefresh != null) {
				iRefresh.showLoading();
			} else {
				if (showDefaultLoading) {
					initProgressDialog();
				}
			}
			isNetAvailable = true;
		}
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {

		Object result = null;
		// Only the first param is used and it must be a Request; a ClassCastException or any other
		// failure is logged and leaves result null.
		if (isNetAvailable && params.length > 0) {
			try {
				Request req = (Request) params[0];
				isResource = req.isResource();
				isGetRequest = req.isGetRequest();
				LogUtils.d(null, TAG, "资源请求：" + isResource + " get请求：" + isGetRequest);
				result = doRequest(req);
				// Non-resource results are turned into a String for parsing; resource results stay
				// as byte[] for the callback.
				if (!isResource && result != null) {
					result = result.toString();
				}
			} catch (Exception e) {
				LogUtils.e(null, TAG, e.getMessage(), e);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Order: hide loading, run the callback through handleResponse, then show the errorMsg
		// alert, then loadError if an exception occurred.
		if (isNetAvailable) {
			if (iRefresh != null) {
				// 隐藏加载状态
				iRefresh.loadComplete();
			} else {
				if (showDefaultLoading && progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			// 处理返回结果
			handleResponse(result);
			if (!StringUtil.isEmpty(errorMsg)) {// 判断是否有错误信息再弹框
				DialogUtil.alert(context, errorMsg);
			}
			if (isException && iRefresh != null) {
				iRefresh.loadError();
			}
		} else {
			// Offline: onPreExecute has already called loadError and it is called again here; the
			// callback never runs.
			if (iRefresh != null) {
				iRefresh.loadError();
			} else {
				if (showDefaultLoading && progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}

	}

	/**
	 * 初始化加载中的显示Dialog
	 */
	private void initProgressDialog() {
		progressDialog = IProgressDialog.createDialog(context);
		progressDialog.show();
	}

	/**
	 * Reads isResource and isGetRequest, which only doInBackground sets. GET is used only for a
	 * resource GET request, with null params so doGet appends just t. Exceptions set isException,
	 * show a toast where noted and return null.
	 */
	public Object doRequest(Request req) {
		Object result = null;
		request = req;
		try {
			if (StringUtil.isEmpty(req.getUrl())) {
				req.setUrl("");
			}
			if (isResource && isGetRequest) {
				result = HttpUtils.doGet(req, null);
			} else {
				result = HttpUtils.doPost(req);
			}
		} catch (URISyntaxException e) {
			// URISyntaxException can come only from doGet; it gets the same timeout toast as a
			// connect timeout.
			LogUtils.e(null, TAG, e.getMessage(), e);
			isException = true;
			DialogUtil.toastThreadMessage(context, "网络连接超时，请检查您的网络");
		} catch (ConnectTimeoutException e) {
			LogUtils.e(null, TAG, e.getMessage(), e);
			isException = true;
			DialogUtil.toastThreadMessage(context, "网络连接超时，请检查您的网络");
		} catch (ClientProtocolException e) {
			// Protocol errors are only logged, with no toast.
			isException = true;
			LogUtils.e(null, TAG, e.getMessage(), e);
		} catch (IOException e) {
			// SocketTimeoutException and every other IOException from HttpUtils end here and get
			// the network-unavailable toast.
			isException = true;
			LogUtils.e(null, TAG, e.getMessage(), e);
			DialogUtil.toastThreadMessage(context, "网络不可用");
		}
		return result;

	}

	/**
	 * 处理返回结果并回调callback
	 * 
	 * @param object
	 */
	private void handleResponse(Object object) {
		// Resource replies skip parsing, and the callback receives the byte[] or null as it is.
		if (isResource) {// 如果回调是资源，直接返回responseText
			if (object != null) {
				Log.d(TAG, "资源请求，调用callback返回资源内容" + object);
			}
			callBack.onComplete(object);
		} else {
			if (object != null) {
				try {
					// The reply must be a head/body envelope; malformed JSON, a missing head or a
					// null rtnCode throws into the outer catch, which sets a parse error without
					// calling the callback.
					Response response = gson.fromJson(object.toString(), Response.class);// head
					String code = response.getHead().getRtnCode();
					// 判断rtnCode
					if (code.equals(CommonConstants.RESPONSE_SUCCESS_CODE)) {// 请求成功
						if (callBack != null) {
							// body
							try {
								JSONObject resJ = new JSONObject(object.toString());
								JSONObject jsonObject = resJ.optJSONObject("body");
								// The callback's first generic type decides the result: for
								// JSONObject the body is passed as it is, for any other class Gson
								// builds an instance of it from the body.
								Class<?> clazz = callBack.getGenericType(0);
								boolean isJSONObject = false;
								if (clazz == JSONObject.class) {
									isJSONObject = true;
								}
								// An absent or empty body counts as failure: the callback receives
								// null and an alert is shown.
								if (jsonObject != null && jsonObject.length() != 0) {
									if ((iLogin != null)) {// 需要判断登录状态
										// With an ILogin, the body is also read as AuthState;
										// status code 9001 hands request, callback and views to
										// autoLogin, and the callback is not called here.
										AuthState state = gson.fromJson(jsonObject.toString(), AuthState.class);
										if (state.getStatusCode().equals("9001")) {
											LogUtils.d(null, TAG, "login status timeout, relogin");
											iLogin.autoLogin(request, callBack, iRefresh, iLogin);
										} else { // 判断是否继承JSONObject，否则转化为bean
											if (!isJSONObject) {
												callBack.onComplete(gson.fromJson(jsonObject.toString(), callBack.getGenericType(0)));
											} else { // 无需生成bean
												callBack.onComplete(jsonObject);
											}
										}
									} else {// 判断是否继承JSONObject，否则转化为bean
										if (!isJSONObject) {
											callBack.onComplete(gson.fromJson(jsonObject.toString(), callBack.getGenericType(0)));
										} else { // 无需生成bean
											callBack.onComplete(jsonObject);
										}
									}
								} else {
									errorMsg = "获取业务数据出现错误";
									callBack.onComplete(null);
								}
							} catch (JSONException e) {
								LogUtils.e(null, TAG, e.getMessage(), e);
								errorMsg = "解析数据出现错误";
							}
						}
					} else {// 请求失败
						String rtnMsg = response.getHead().getRtnMsg();
						LogUtils.e(null, TAG, rtnMsg);
						// Code 2050 shows the server's rtnMsg and calls back with null; any other
						// failure code shows a generic message and never calls the callback.
						if (code.equals("2050")) { // 公用错误，直接提示rtnMsg
							errorMsg = rtnMsg;
							callBack.onComplete(null);
						} else {
							errorMsg = "远程服务不可用，请稍后再试";
						}
					}
				} catch (Exception e) {
					LogUtils.e(null, TAG, e.getMessage(), e);
					errorMsg = "解析数据出现错误";
				}
			} else {
				// After an exception doRequest has already shown a toast, so errorMsg stays empty;
				// either way the callback receives null.
				if (!isException) {
					errorMsg = "获取数据出现错误";
				}
				callBack.onComplete(null);
				LogUtils.e(null, TAG, errorMsg);

			}

		}

	}

	/**
	 * 解析报文
	 * <p>
	 * 
	 * @param bodyObj
	 * @param flag
	 * @return String
	 */
	public String getRtnInfo(JSONObject bodyObj, int flag) {
		// Flag 10 reads rtnCode and 20 reads rtnMsg; any other flag, or a missing key through
		// optString, returns an empty string.
		String name = "";
		if (flag == 10) {
			name = bodyObj.optString("rtnCode");
		} else if (flag == 20) {
			name = bodyObj.optString("rtnMsg");
		}
		return name;
	}

}
