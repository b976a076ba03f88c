/*
 * Builds a loading dialog on the Activity that DialogUtil.getDialogContext finds for the given
 * context. The lookup runs twice: once in hostOf to choose the window context that must be passed
 * to super, and once for the activity field that show checks. show does nothing when there is no
 * such activity or it is finishing, and after showing starts the spinner if it is an
 * AnimationDrawable. createDialog is the usual entry, using the default layout and the default
 * loading message.
 */
package com.zalneno.mobile.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.utils.DialogUtil;

/**
 * 加载中对话框(ivProgress显示progress_round_anim动画, tvMessage显示文字).
 * 只在仍在运行的Activity上显示, 子Activity显示在其父Activity上, Service等上下文中不显示.
 */
public class IProgressDialog extends Dialog {
	private Activity activity;

	public IProgressDialog(Context context, int layout) {
		// hostOf is static because no instance code can run before the super call; it falls back
		// to the given context.
		super(hostOf(context), R.style.CustomProgressDialog);
		activity = DialogUtil.getDialogContext(context);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	private static Context hostOf(Context context) {
		Activity activity = DialogUtil.getDialogContext(context);
		return activity != null ? activity : context;
	}

	public static IProgressDialog createDialog(Context context) {
		IProgressDialog dialog = new IProgressDialog(context, R.layout.progress_dialog);
		// Works only because the constructor has already set the content view, so tvMessage can be
		// found.
		dialog.setMessage(context.getString(R.string.loading_message));
		return dialog;
	}

	public void setMessage(String msg) {
		((TextView) findViewById(R.id.tvMessage)).setText(msg);
	}

	@Override
	public void show() {
		// Returns quietly, so callers may call show from any context without checking first.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.show();
		ImageView ivProgress = (ImageView) findViewById(R.id.ivProgress);
		// The animation may be set either as the image source or as the background; the source is
		// tried first.
		Drawable drawable = ivProgress.getDrawable() != null ? ivProgress.getDrawable() : ivProgress.getBackground();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}
}
