package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Stand-in for ShareSDK's one-key share dialog (the SDK is not available here).
 * show(Context) hands the title, text and URL to Android's share sheet (an ACTION_SEND
 * chooser). The SSO, notification, site, comment, view and dialog-mode settings have no
 * counterpart there and are accepted only.
 */
public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String url;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setViewToShare(View view) {
	}

	public void setDialogMode() {
	}

	public void show(Context context) {
		StringBuilder body = new StringBuilder(text == null ? "" : text);
		String link = url != null ? url : titleUrl;
		if (link != null && body.indexOf(link) < 0) {
			body.append(body.length() > 0 ? "\n" : "").append(link);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
