package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry class (the SDK is not available here). The stand-in
 * shares through Android's own share sheet, so there is nothing to set up.
 */
public class ShareSDK {

	/**
	 * The body is empty here, while ShareSDK's own initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
