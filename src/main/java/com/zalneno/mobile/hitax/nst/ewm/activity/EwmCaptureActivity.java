/*
 * Scans QR codes from the camera preview. onResume opens the camera and asks for one preview
 * frame, and onPreviewFrame posts that frame to a HandlerThread. There decode runs zxing and posts
 * the outcome back to the main-thread handler. A hit plays a beep and finishes with the text; a
 * miss asks the camera for one more frame, so at most one frame is decoded at a time. hasSurface
 * and camera let whichever of onResume and surfaceCreated comes second start the preview.
 */
package com.zalneno.mobile.hitax.nst.ewm.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.hitax.nst.activity.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 二维码扫描: decodes the camera's preview frames with zxing on a worker thread and returns the
 * text in extra ID.
 */
@ActivityDesc("二维码扫描界面")
public class EwmCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String TAG = EwmCaptureActivity.class.getSimpleName();

	/**
	 * Intent extra key under which returnResult stores the decoded text.
	 */
	public static final String ID = "ID";

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set and cleared by the surface callbacks; setPreviewDisplay needs a created surface, so
	 * onResume only starts the preview when this is true.
	 */
	private boolean hasSurface;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Configured once in onCreate and used only by decode on the decode thread.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	/**
	 * The decode thread's answers: a text ends the scan, a miss asks for the next frame.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				returnResult((String) msg.obj);
			} else if (msg.what == R.id.decode_failed && camera != null) {
				camera.setOneShotPreviewCallback(EwmCaptureActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		// Decoding is limited to QR codes, with UTF-8 as the character set hint.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);

		findViewById(R.id.viewfinder_view).setBackgroundDrawable(new ViewfinderDrawable());
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);

		decodeThread = new HandlerThread("decode");
		// Started before its looper is read, since getLooper on an unstarted HandlerThread returns
		// null.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "camera", e);
		}
		// Reached with null both when open throws and when the device has no camera for open to
		// return.
		if (camera == null) {
			DialogUtil.toast(this, "无法打开摄像头");
			finish();
			return;
		}
		Camera.Parameters param = camera.getParameters();
		if (param.getSupportedFocusModes() != null
				&& param.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(param);
		}
		// Rotates only the on-screen preview; the bytes handed to onPreviewFrame keep the sensor's
		// orientation.
		camera.setDisplayOrientation(90);
		if (hasSurface) {
			startPreview();
		}
		// Requests the first frame, which is delivered once the preview is running, started either
		// just above or later from surfaceCreated.
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// Releasing the camera lets other apps open it; setting the field to null makes the
			// main handler and surfaceCreated skip it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the decode looper; messages still queued there are not handled.
		decodeThread.quit();
		super.onDestroy();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// On failure the preview never starts, so no frame arrives and no decode runs.
			Log.e(TAG, "preview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Hands one preview frame (NV21, luminance first) to the decode thread.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The frame array is passed on as is, with its size read from the camera parameters each
		// time.
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	private void decode(byte[] data, int width, int height) {
		String text = null;
		try {
			// The source takes the first width*height bytes as luminance over the whole frame,
			// unmirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Runs on success and on a miss, so each frame starts from a cleared reader.
			reader.reset();
		}
		// A null text means a miss; either way the message goes to the main-thread handler.
		handler.obtainMessage(text != null ? R.id.decode_succeeded : R.id.decode_failed, text).sendToTarget();
	}

	private void returnResult(String text) {
		try {
			MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
			// create returns null when the sound can't be loaded; the player releases itself on
			// completion, and a failed beep never stops the result from being returned.
			if (beep != null) {
				beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				beep.start();
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "beep", e);
		}
		Intent intent = new Intent();
		intent.putExtra(ID, text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The viewfinder over the preview: a darkened mask around a centred square, its border and a
	 * laser line across the middle.
	 */
	private class ViewfinderDrawable extends Drawable {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Rect frame = new Rect();

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// The square's side is three fifths of the shorter edge: for 1080 by 1920 bounds it is
			// 648, giving a frame from (216, 636) to (864, 1284).
			int side = Math.min(bounds.width(), bounds.height()) * 3 / 5;
			frame.set(bounds.centerX() - side / 2, bounds.centerY() - side / 2, bounds.centerX() + side / 2, bounds.centerY() + side / 2);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(R.color.viewfinder_mask));
			// Four strips cover everything outside the frame: full-width bands above and below it,
			// and side pieces between frame.top and frame.bottom.
			canvas.drawRect(bounds.left, bounds.top, bounds.right, frame.top, paint);
			canvas.drawRect(bounds.left, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, bounds.right, frame.bottom, paint);
			canvas.drawRect(bounds.left, frame.bottom, bounds.right, bounds.bottom, paint);

			paint.setColor(getResources().getColor(R.color.viewfinder_laser));
			// The laser is a 2-pixel bar through the frame's centre, inset 4 pixels from each
			// side.
			canvas.drawRect(frame.left + 4, frame.centerY() - 1, frame.right - 4, frame.centerY() + 1, paint);

			// The stroke is centred on the frame edge, so the 4-pixel border spreads 2 pixels
			// inside and 2 outside.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(getResources().getColor(R.color.viewfinder_frame));
			canvas.drawRect(frame, paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
