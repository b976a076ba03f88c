package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Stand-in for ShareSDK's one-key share dialog (the SDK is not available here).
 * show(Context) hands the title, text and URL to Android's share sheet (an ACTION_SEND
 * chooser). The SSO, notification, title URL, site, comment, view and dialog-mode settings have
 * no counterpart there and are accepted only.
 */
public class OnekeyShare {
	private String title;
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

	/**
	 * ShareSDK's own show opens its platform panel; here an unset text or URL goes into EXTRA_TEXT
	 * as the word null.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
		context.startActivity(Intent.createChooser(send, title));
	}
}
