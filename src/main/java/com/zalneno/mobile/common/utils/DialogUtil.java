/*
 * Builds alert, confirm and progress dialogs and custom-layout toasts. Each dialog builder
 * inflates a layout with tvDlgMsg, wires its buttons through dismissAndCall and then calls show.
 * show displays the dialog only when getDialogContext finds a live root Activity; otherwise it
 * shows the message as a toast. The dialog is returned in both cases, so callers may receive one
 * that was never shown.
 */
package com.zalneno.mobile.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.widget.IProgressDialog;

/**
 * 对话框与提示. 对话框只能显示在仍在运行的Activity上(子Activity显示在其父Activity上),
 * 其它上下文(如Service)改为Toast提示.
 */
public class DialogUtil {

	public static Dialog alert(Context context, String msg) {
		return alert(context, msg, null);
	}

	/**
	 * 确定按钮(id btnConfirm)先关闭对话框, 再调用listener
	 */
	public static Dialog alert(Context context, String msg, View.OnClickListener listener) {
		Dialog dialog = createDialog(context, R.layout.alert_dialog, msg);
		// The layout must contain btnConfirm, or findViewById returns null here.
		dialog.findViewById(R.id.btnConfirm).setOnClickListener(dismissAndCall(dialog, listener));
		show(context, dialog, msg);
		return dialog;
	}

	/**
	 * PostTask的异常类型(CommonConstants.TYPE_*)对应的提示
	 */
	public static Dialog alert(Context context, int exceptionType) {
		// Any type not listed below falls through to the generic business-not-available text.
		String msg;
		switch (exceptionType) {
		case CommonConstants.TYPE_CLIENT_PROTOCOL_EXCEPTION:
			msg = CommonConstants.NETWORK_UNSTABLE;
			break;
		case CommonConstants.TYPE_CONNECT_TIMEOUT_EXCEPTION:
			msg = CommonConstants.EXCEPTION_TIME_OUT;
			break;
		case CommonConstants.TYPE_IO_EXCEPTION:
			msg = CommonConstants.EXCEPTION_IOEXCEPTION;
			break;
		case CommonConstants.TYPE_JSON_PARSE_EXCEPTION:
			msg = CommonConstants.EXCEPTION_PARSE_AVAILABLE;
			break;
		default:
			msg = CommonConstants.EXCEPTION_BIZ_NOT_AVAILABLE;
			break;
		}
		return alert(context, msg);
	}

	public static Dialog confirm(Context context, String msg, String title, View.OnClickListener confirmListener) {
		return confirm(context, msg, title, confirmListener, null);
	}

	/**
	 * 两个按钮先关闭对话框, 再调用各自的listener; title为null时显示"提示"
	 */
	public static Dialog confirm(Context context, String msg, String title, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		Dialog dialog = createDialog(context, R.layout.confirm_dialog, msg);
		((TextView) dialog.findViewById(R.id.tvDlgTitle)).setText(title == null ? "提示" : title);
		dialog.findViewById(R.id.btnConfirm).setOnClickListener(dismissAndCall(dialog, confirmListener));
		// A null cancelListener still gets a button that only dismisses the dialog.
		dialog.findViewById(R.id.btnCancel).setOnClickListener(dismissAndCall(dialog, cancelListener));
		show(context, dialog, msg);
		return dialog;
	}

	/**
	 * 显示等待框, msg为null时显示默认文字
	 */
	public static Dialog showProgress(Context context, String msg) {
		// Shown at once without the Activity check used by the other dialogs, so the caller must
		// pass a context that can host a dialog.
		IProgressDialog dialog = new IProgressDialog(context, R.layout.waitting_dialog_layout);
		dialog.setMessage(msg == null ? context.getString(R.string.waitting_message) : msg);
		dialog.show();
		return dialog;
	}

	public static void toast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toast(Context context, int resId) {
		toast(context, context.getString(resId));
	}

	public static void toastLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * 在非UI线程中提示
	 */
	public static void toastThreadMessage(final Context context, final String msg) {
		// The toast is posted to the main looper because a toast needs a thread with a Looper;
		// context and msg are final so the Runnable can capture them.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				toast(context, msg);
			}
		});
	}

	/**
	 * 可显示对话框的Activity: 子Activity取其父Activity; 不是Activity或已结束时返回null
	 */
	public static Activity getDialogContext(Context context) {
		if (!(context instanceof Activity)) {
			return null;
		}
		Activity activity = (Activity) context;
		// Walks up to the root activity, so an embedded child activity resolves to the activity
		// that hosts it.
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		// A finishing root returns null, which makes show fall back to a toast.
		return activity.isFinishing() ? null : activity;
	}

	private static Dialog createDialog(Context context, int layout, String msg) {
		Activity activity = getDialogContext(context);
		// The dialog is built on the root activity when there is one and otherwise on the raw
		// context, so creation succeeds even where show later picks a toast.
		Dialog dialog = new Dialog(activity != null ? activity : context, R.style.dialog);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.tvDlgMsg)).setText(msg);
		return dialog;
	}

	private static void show(Context context, Dialog dialog, String msg) {
		// The Activity is looked up again at show time, so a context that has finished in the
		// meantime gets a toast.
		if (getDialogContext(context) != null) {
			dialog.show();
		} else {
			toast(context, msg);
		}
	}

	private static View.OnClickListener dismissAndCall(final Dialog dialog, final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before calling the listener lets it open another dialog without this
				// one staying on screen.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
	}

	private static void show(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		// makeText supplies a toast with the duration; its default view is then replaced by the
		// custom toast layout, whose tvMessage carries the text.
		View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
		((TextView) view.findViewById(R.id.tvMessage)).setText(msg);
		toast.setView(view);
		toast.show();
	}
}
