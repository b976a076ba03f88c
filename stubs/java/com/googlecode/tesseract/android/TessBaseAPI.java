package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for tess-two's TessBaseAPI (tess-two ships only Android native libraries).
 * Recognition is handed on to the machine's tesseract command (Debian's tesseract-ocr):
 * the image is written to a temporary PNG and read with
 * {@code tesseract <png> stdout -l <lang> --tessdata-dir <datapath>/tessdata}.
 */
public class TessBaseAPI {
	private String tessdata;
	private String lang;
	private File image;

	/**
	 * Like tess-two, refuses a data path without tessdata/&lt;lang&gt;.traineddata.
	 */
	public boolean init(String datapath, String language) {
		File dir = new File(datapath, "tessdata");
		if (!new File(dir, language + ".traineddata").isFile()) {
			return false;
		}
		tessdata = dir.getAbsolutePath();
		lang = language;
		return true;
	}

	public void setImage(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, pixels, 0, w);
		try {
			clear();
			image = File.createTempFile("tess", ".png");
			ImageIO.write(img, "png", image);
		} catch (Exception e) {
			throw new RuntimeException("cannot write the image for tesseract", e);
		}
	}

	/**
	 * Returns the recognised text, or null when init failed or no image is set.
	 */
	public String getUTF8Text() {
		if (tessdata == null || image == null) {
			return null;
		}
		try {
			Process p = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "-l", lang,
					"--tessdata-dir", tessdata).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = p.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			p.waitFor();
			return out.toString("UTF-8").trim();
		} catch (Exception e) {
			// Returns null when the command cannot run, whereas tess-two does the recognition
			// inside the process.
			return null;
		}
	}

	/**
	 * Deletes the PNG that setImage wrote, whereas tess-two's clear frees its results and stored
	 * image.
	 */
	public void clear() {
		if (image != null) {
			image.delete();
			image = null;
		}
	}

	public void end() {
		clear();
		tessdata = null;
	}
}
