/*
 * Runs one remote POST per command on an AsyncTask and delivers the outcome through
 * MessageManager. The caller builds the task on the UI thread, which may show a progress dialog at
 * once. It then executes the task with a service name, a header string and a JSON body string.
 * doInBackground passes these to doRequest, which calls HttpUtils.doPost and records any failure
 * as an exception type on the task's Command. onPostExecute stores the reply, or an empty string,
 * as the command data, posts the command, closes the progress dialog and, when allowed, shows an
 * alert with the exception type.
 */
package com.zalneno.mobile.common.remoteservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.messagequeue.Command;
import com.zalneno.mobile.common.messagequeue.MessageManager;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.SHA1;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class PostTask extends AsyncTask<Object, Void, Object> {
	public static final String TAG = PostTask.class.getSimpleName();

	private static final String TICKET_AUTH_FAILURE = "900902";
	private Context mContext;

	private boolean isShowProgressDialog = true;
	private String url = ""; // 提交地址
	private Dialog pdDialog;
	int commandId = -1;
	/**
	 * Carries id, type, exception type and data to MessageManager; it is written on the worker
	 * thread and read in onPostExecute.
	 */
	private Command command = new Command();
	private boolean isShowError = true;

	private Gson gson = new Gson();

	Dialog confirmDialog = null;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// On message 1, shows a retry confirmation whose button runs doRequest again with
			// msg.obj and records the exception type of that attempt on the same command.
			switch (msg.what) {
			case 1:
				Context dialogContext = null;
				// When this activity is embedded in another, dialogs are attached to the parent
				// activity; any other context is used as passed.
				if (mContext instanceof Activity) {
					Activity activity = (Activity) mContext;
					dialogContext = activity;
					if (activity.getParent() != null) {
						dialogContext = activity.getParent();
					}
				}
				if (dialogContext == null) {
					dialogContext = mContext;
				}
				confirmDialog = DialogUtil.confirm(dialogContext, "网络不可用，是否重试？",
						null, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
								try {
									doRequest(msg.obj);
									command.setExceptionType(CommonConstants.TYPE_NO_EXCEPTION);
								} catch (ClientProtocolException e) {
									LogUtils.e(null, "ClientProtocolException",
											"ClientProtocolException", e);
									command.setExceptionType(CommonConstants.TYPE_CLIENT_PROTOCOL_EXCEPTION);
								} catch (ConnectTimeoutException e) {
									LogUtils.e(null, "ConnectTimeoutException",
											"ConnectTimeoutException", e);
									command.setExceptionType(CommonConstants.TYPE_CONNECT_TIMEOUT_EXCEPTION);
								} catch (SocketTimeoutException e) {
									LogUtils.e(null, "SocketTimeoutException",
											"ConnectTimeoutException", e);
									command.setExceptionType(CommonConstants.TYPE_CONNECT_TIMEOUT_EXCEPTION);
								} catch (IOException e) {
									LogUtils.e(null, "IOException",
											"IOException", e);
									command.setExceptionType(CommonConstants.TYPE_IO_EXCEPTION);
								}

							}
						});

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Posts to url as HttpUtils does: head with the service name (params[0]) and the app key, body
	 * from the JSON of params[2]. The header JSON (params[1]) is "{}" at every call and adds nothing.
	 */
	private String doRequest(Object... params) throws ConnectTimeoutException,
			ClientProtocolException, IOException {
		// Reset first so that the exception type reflects only this attempt, not an earlier
		// failure.
		command.setExceptionType(CommonConstants.TYPE_NO_EXCEPTION);
		// With the raw HashMap class, Gson turns JSON numbers into Double, so {"page":1} gives
		// page=1.0; a malformed body throws JsonSyntaxException, which doInBackground handles.
		HashMap<String, Object> body = gson.fromJson((String) params[2], HashMap.class);
		Object reply = HttpUtils.doPost(new Request(url, (String) params[0], null, body));
		// A null reply stays null, and onPostExecute turns it into empty command data.
		return reply == null ? null : reply.toString();
	}

	/**
	 * The progress dialog is shown here, before execute, so the task must be built where UI can be
	 * shown; pdDialog is non-null exactly when isShowProgressDialog is true, and the dismiss calls
	 * rely on that.
	 */
	public PostTask(Context mContext, int commandId, int commandType,
			boolean isShowProgressDialog, String url, String msg,
			boolean isShowError) {
		this.isShowProgressDialog = isShowProgressDialog;
		this.isShowError = isShowError;
		this.mContext = mContext;
		if (isShowProgressDialog) {
			pdDialog = DialogUtil.showProgress(mContext, msg);
		}

		command.setCommandId(commandId);
		command.setCommandType(commandType);
		this.url = url;

	}

	public PostTask(Context mContext, int commandId, int commandType,
			boolean isShowProgressDialog, String url) {
		// Errors are shown only when a progress dialog is shown, and the dialog gets a null
		// message.
		this(mContext, commandId, commandType, isShowProgressDialog, url,
				null, isShowProgressDialog);

	}

	/**
	 * doInBackground在手机启动一个另外的线程来处理工作的时候调用 这个方法是运行在一个单独的线程的
	 * 所以你可以在这个方法中处理长耗时的操作。注意：你不能在这个方法中对UI界面进行操作
	 * 你可以使用publishProgress这个方法来从工作线程中更新UI。
	 **/
	@Override
	protected Object doInBackground(Object... params) {
		// A missing service name skips the request; the null result still posts the command, with
		// empty data.
		if (params == null || params.length < 1 || params[0] == null) {
			return null;
		}
		try {
			return doRequest(params);
		} catch (JsonSyntaxException e) {
			LogUtils.e(null, "JsonSyntaxException", "JsonSyntaxException", e);
			command.setExceptionType(CommonConstants.TYPE_JSON_PARSE_EXCEPTION);
		} catch (JsonParseException e) {
			LogUtils.e(null, "JsonParseException", "JsonParseException", e);
			command.setExceptionType(CommonConstants.TYPE_JSON_PARSE_EXCEPTION);
		} catch (ClientProtocolException e) {
			LogUtils.e(null, "ClientProtocolException",
					"ClientProtocolException", e);
			command.setExceptionType(CommonConstants.TYPE_CLIENT_PROTOCOL_EXCEPTION);
		} catch (ConnectTimeoutException e) {
			LogUtils.e(null, "ConnectTimeoutException",
					"ConnectTimeoutException", e);
			command.setExceptionType(CommonConstants.TYPE_CONNECT_TIMEOUT_EXCEPTION);
		} catch (IOException e) {
			LogUtils.e(null, "IOException", "IOException", e);
			command.setExceptionType(CommonConstants.TYPE_IO_EXCEPTION);
		}
		if (isShowProgressDialog) {
			pdDialog.dismiss();
		}
		return null;
	}

	/**
	 * onPostExecute方法用于在执行完后台任务后更新UI,显示结果
	 **/
	@Override
	protected void onPostExecute(Object result) {
		// Receivers always get non-null data, because a null result becomes "".
		if (result != null) {
			command.setCommandData(result);
		} else {
			command.setCommandData("");
		}
		// The command is posted before the dialog closes and before any alert, so receivers get
		// the data even when an error alert follows.
		MessageManager.postMessage(command);
		if (isShowProgressDialog) {
			pdDialog.dismiss();
		}

		// Example: a connect timeout sets TYPE_CONNECT_TIMEOUT_EXCEPTION, and with isShowError
		// true DialogUtil.alert gets that code; with it false, only the command's receiver sees
		// the failure.
		if (command.getExceptionType() != CommonConstants.TYPE_NO_EXCEPTION && isShowError) {
			Context dialogContext = null;
			if (mContext instanceof Activity) {
				Activity activity = (Activity) mContext;
				dialogContext = activity;
				if (activity.getParent() != null) {
					dialogContext = activity.getParent();
				}
			}
			if (dialogContext == null) {
				dialogContext = mContext;
			}
			DialogUtil.alert(dialogContext, command.getExceptionType());
		}

	}

	private String getTicket() throws ConnectTimeoutException,
			ClientProtocolException, IOException {
		String result = null;
		Gson gson = new Gson();
		HashMap<String, String> reqTicket = new HashMap<String, String>();
		String username = "";
		String pwd = "";
		String destPwd = "";
		if (!TextUtils.isEmpty(pwd)) {
			destPwd = SHA1.getDigestOfString(pwd.getBytes());
		}
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			reqTicket.put("username", username);
			reqTicket.put("password", destPwd);
			url = "";
			result = doRequest("CW6030", "{}", gson.toJson(reqTicket));
		} else {
			LogUtils.e(null, TAG, "保存的用户或密码不存在");
		}
		return result;
	}

}
