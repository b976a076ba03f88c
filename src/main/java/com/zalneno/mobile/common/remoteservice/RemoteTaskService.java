/*
 * Holds the command settings and starts a new PostTask on each execute call, passing the service
 * name, header and body as its three parameters. Error alerts follow the progress flag and are
 * shown only when a progress dialog is.
 */
package com.zalneno.mobile.common.remoteservice;

import android.content.Context;
import android.text.TextUtils;

public class RemoteTaskService {
	private String loadingMessage;
	private Context context;
	private int commandId;
	private boolean showError = true;
	private boolean isShowProgressDialog;
	private int commandType;

	public RemoteTaskService(Context context, int commandId, int commandType,
			boolean isShowProgressDialog) {
		this.context = context;
		this.commandId = commandId;
		this.commandType = commandType;
		this.isShowProgressDialog = isShowProgressDialog;
		if (isShowProgressDialog) {
			showError = true;
		} else {
			showError = false;
		}
	}

	public RemoteTaskService(Context context, int commandId, int commandType) {
		this(context, commandId, commandType, true);
	}

	public RemoteTaskService(Context context, int commandId, int commandType,
			String loadingMessage) {
		this(context, commandId, commandType, true);
		this.loadingMessage = loadingMessage;
	}

	public void execute(String serviceName, String header, String body,
			String url) {
		// A loading message forces a progress dialog with that text; without one, the
		// five-argument PostTask constructor is used, which again ties error display to the
		// progress flag.
		if (!TextUtils.isEmpty(loadingMessage)) {
			new PostTask(context, commandId, commandType, true, url,
					loadingMessage, showError).execute(serviceName, header,
					body);
		} else {
			new PostTask(context, commandId, commandType, isShowProgressDialog,
					url).execute(serviceName, header, body);
		}
	}

}
