/*
 * Downloads one URL into a directory over a single connection, which the constructor opens and
 * download consumes.
 */
package com.zalneno.mobile.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.zalneno.mobile.common.app.CommonConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载url到saveDir, 文件名取url路径的最后一段. 文件由一个连接从头到尾下载, 唯一的调用方也只要一个线程.
 */
public class FileDownloader {
	private HttpURLConnection conn;
	private File saveFile;
	private int fileSize;

	/**
	 * The constructor already sends the request, because getResponseCode connects; a non-200 reply
	 * throws before the save directory is created.
	 */
	public FileDownloader(Context context, String url, File saveDir, int threadNum) throws IOException {
		URL downloadUrl = new URL(url);
		conn = (HttpURLConnection) downloadUrl.openConnection();
		conn.setConnectTimeout(CommonConstants.CONNECTION_TIMEOUT);
		conn.setReadTimeout(CommonConstants.SOCKET_TIMEOUT);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("下载失败:" + conn.getResponseCode());
		}
		fileSize = conn.getContentLength();
		// The file name is the last path segment, so /files/app.apk gives app.apk; a path ending
		// in a slash gives an empty name and the default from CommonConstants.
		String fileName = downloadUrl.getPath().substring(downloadUrl.getPath().lastIndexOf('/') + 1);
		if (TextUtils.isEmpty(fileName)) {
			fileName = CommonConstants.DOWLOAD_FILE_NAME;
		}
		saveDir.mkdirs();
		saveFile = new File(saveDir, fileName);
	}

	/**
	 * 文件大小, 服务器未给出时为-1
	 */
	public int getFileSize() {
		return fileSize;
	}

	public File getSaveFile() {
		return saveFile;
	}

	/**
	 * 下载文件, 每写入一段调用listener报告已下载的字节数
	 * 
	 * @return 已下载的字节数
	 */
	public int download(DownloadProgressListener listener) throws IOException {
		int downloadSize = 0;
		InputStream in = conn.getInputStream();
		// Opening the file truncates any existing file with the same name.
		OutputStream out = new FileOutputStream(saveFile);
		try {
			byte[] buffer = new byte[8192];
			int len;
			// listener receives the running total, for example 8192 and then 16384 after two full
			// reads; a single read may return fewer bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downloadSize += len;
				listener.onDownloadSize(downloadSize);
			}
		} finally {
			out.close();
			in.close();
			// The connection is closed after the first download, so each instance serves one
			// download.
			conn.disconnect();
		}
		return downloadSize;
	}
}
