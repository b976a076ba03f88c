/*
 * Sets up and wraps a Tesseract engine for reading text from bitmaps. The static init copies the
 * fp.traineddata asset into a tessdata folder on external storage and records VERSION in an info
 * file. It copies again when the data file is missing, when the info file is missing, or when the
 * stored version sorts below VERSION. init has to run before the constructor, because the
 * constructor loads that file. The instance is then used by calling getUTF8Text as many times as
 * needed, followed by a single call to free.
 */
package com.zalneno.mobile.common.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * OCR识别帮助类
 */
public class OcrHelper {

	private static final String VERSION = "1";
	private TessBaseAPI baseApi;
	
	public OcrHelper() {
		super();
		baseApi = new TessBaseAPI();
		// Tesseract is given the storage root and finds the language data in the tessdata folder
		// beneath it.
		baseApi.init(Environment.getExternalStorageDirectory().getAbsolutePath(), "fp");
	}

	public static void init(Context context) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "tessdata");
			if (!dir.exists()) {
				dir.mkdir();
				System.out.println("creat dir tessdata");
			}
			in = context.getAssets().open("fp.traineddata");
			File file = new File(dir, "fp.traineddata");
			if (!file.exists()) {
				System.out.println("creat file fp.traineddata");
				out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int rc = 0;
				while ((rc = in.read(buffer)) != -1) {
					out.write(buffer, 0, rc);
				}
				out.flush();
				File infoFile = new File(dir, "info");
				if (!infoFile.exists()) {
					System.out.println("creat file info");
					FileOutputStream fout = new FileOutputStream(infoFile);
					fout.write(VERSION.getBytes());
					fout.close();
				}
			} else {
				File infoFile = new File(dir, "info");
				if (!infoFile.exists()) {
					System.out.println("creat file info");
					out = new FileOutputStream(infoFile);
					out.write(VERSION.getBytes());
					out.close();
					// When the info file is missing, the data file is rewritten even if it already
					// exists, because its version cannot be trusted.
					out=new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int rc = 0;
					while ((rc = in.read(buffer)) != -1) {
						out.write(buffer, 0, rc);
					}
					out.flush();
				} else {
					BufferedReader buf = new BufferedReader(new FileReader(infoFile));
					String localVersion = buf.readLine();
					buf.close();
					// This is a string comparison, not a numeric one. VERSION "1" against a stored
					// "0" gives a positive result and triggers a copy, while a stored "1" gives 0
					// and skips it.
					if (VERSION.compareTo(localVersion) > 0) {
						out=new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int rc = 0;
						while ((rc = in.read(buffer)) != -1) {
							out.write(buffer, 0, rc);
						}
						out.flush();
						FileOutputStream fout = new FileOutputStream(infoFile);
						fout.write(VERSION.getBytes());
						fout.close();
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String getUTF8Text(Bitmap bitmap){
		// Each call replaces the image from the previous call, so results never mix between
		// captures.
		baseApi.setImage(bitmap);
		return baseApi.getUTF8Text();
	}
	
	public void free(){
		// After end the engine cannot be used again, so this helper must not be called once free
		// has run.
		baseApi.clear();
		baseApi.end();
	}
	
}
