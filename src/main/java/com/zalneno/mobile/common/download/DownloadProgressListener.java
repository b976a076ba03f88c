/*
 * Callback that receives a download size; UpdateUtil forwards each one to its progress handler.
 */
package com.zalneno.mobile.common.download;

public interface DownloadProgressListener {
	void onDownloadSize(int size);
}
