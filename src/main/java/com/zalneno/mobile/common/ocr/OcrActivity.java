/*
 * Lets the user photograph a strip of text and returns what OCR reads from it. surfaceCreated
 * opens the camera, picks preview and picture sizes and starts the preview. A take-photo click
 * focuses first and only then shoots. The picture is rotated, scaled to the window and cropped to
 * the band that RectView frames on screen, then shown and passed to OcrHelper. Confirm returns the
 * text as the TEXT extra with RESULT_OK. The camera is released whenever the surface goes away,
 * and the OCR engine is freed in onDestroy.
 */
package com.zalneno.mobile.common.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.R;

import java.util.List;

public class OcrActivity extends Activity implements View.OnClickListener,SurfaceHolder.Callback {
	
	public static final String TEXT = "text";
	public static final String DATA = "data";
	private String text;
	private Button btnCancel;
	private Button btnConfirm;
	private Button btnTakePhoto;
	private SurfaceView sv;
	private Camera camera;
	private LinearLayout llResult;
	private ImageView ivResult;
	private int winWidth;
	private int winHeight;
	/**
	 * Created in onCreate and freed in onDestroy, so one engine serves every capture made while
	 * the activity lives.
	 */
	private OcrHelper ocrHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocr_activity);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The window size drives both the crop in parseData2Bitmap and the size choice in
		// surfaceCreated, and RectView measures its frame the same way.
		winWidth = display.getWidth();
		winHeight = display.getHeight();
		ocrHelper = new OcrHelper();
		initView();
	}
	
	private void initView(){
		ImageButton ibTitleLeft = (ImageButton) findViewById(R.id.ibTitleLeft);
		ibTitleLeft.setOnClickListener(this);
		llResult = (LinearLayout) findViewById(R.id.llResult);
		ivResult = (ImageView) findViewById(R.id.ivResult);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
		sv = (SurfaceView) findViewById(R.id.sv);
		
		btnTakePhoto.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		SurfaceHolder holder = sv.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	protected void onStart() {
		// When onStart runs for the first time the surface usually does not exist yet, so the
		// camera is still null and no preview starts here.
		if(camera!=null){
			camera.startPreview();
		}
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// With no camera open (setup failed, or no surface yet) the camera buttons do nothing.
		if(v.getId()==R.id.btnTakePhoto&&camera!=null){
			
			camera.autoFocus(new Camera.AutoFocusCallback() {
				
				@Override
				public void onAutoFocus(boolean success, Camera focusCamera) {
					if (success) {
						// The picture is taken only after focusing succeeds, so the image handed
						// to OCR is in focus.
						camera.takePicture(null, null, new Camera.PictureCallback() {
							@Override
							public void onPictureTaken(byte[] data, Camera camera) {
								//当前图片
								camera.stopPreview();
								Bitmap bitmap = parseData2Bitmap(data);
								ivResult.setImageBitmap(bitmap);
								llResult.setVisibility(View.VISIBLE);
								text = ocrHelper.getUTF8Text(bitmap);
								// Confirm is wired only here, so pressing it before any picture
								// has been taken does nothing.
								btnConfirm.setOnClickListener(OcrActivity.this);
							}
						});
					} else {
						// The same callback is passed again, so focusing repeats until it
						// succeeds, with no limit on the number of tries.
						camera.autoFocus(this); // 再次对焦
					}
				}
			});
		}else if(v.getId()==R.id.btnCancel||v.getId()==R.id.ibTitleLeft){
			// Restarting the preview lets the user take another shot. The text from the earlier
			// shot stays in the field until the next capture overwrites it.
			if(camera!=null){
				camera.startPreview();
			}
			llResult.setVisibility(View.GONE);
		}else if(v.getId()==R.id.btnConfirm){
			Intent intent = new Intent();
			intent.putExtra(TEXT, text);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private void dealBitmap(Bitmap bitmap){
		int bitmapHeight = bitmap.getHeight();
		int bitmapWidth = bitmap.getWidth();
		int[] pix = new int[bitmapWidth * bitmapHeight];
	    bitmap.getPixels(pix, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
	    
	    int red = -1;
	    int green = -1;
	    int blue = -1;
	    int pixel = -1;
	    for(int i = 0; i < bitmapHeight; i++) {
	        for(int j = 0; j < bitmapWidth; j++) {
	            int index = i * bitmapWidth + j;
	            red = ((pix[index] >> 16) & 0xFF);
	            green = ((pix[index] >> 8) & 0xFF);
	            blue = (pix[index] & 0xFF);
	 
	            red = red * 7 / 10;
                if (red < 0) {
                    red = 0;
                } else if (red > 255) {
                    red = 255;
                }
	 
                green = green * 2 / 10;
                if (green < 0) {
                    green = 0;
                } else if (green > 255) {
                    green = 255;
                }
	 
                blue = blue / 10;
                if (blue < 0) {
                    blue = 0;
                } else if (blue > 255) {
                    blue = 255;
                }
	            pixel = 255 << 24 | (red << 16) | (green << 8) | blue;
	            pix[index] = pixel;
	        }
	    }
	    
	    Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
	    bmp.setPixels(pix, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
	}
	
	private Bitmap parseData2Bitmap(byte[] data){
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		Matrix rotation = new Matrix();
		// The preview was turned 90 degrees in surfaceCreated, so the raw picture is turned the
		// same way to match what the user saw.
		rotation.postRotate(90);
		
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), rotation, false);// 产生上面保存的Bitmap对象
		int nWidth = bmp.getWidth();
		int nHeight = bmp.getHeight();
		
		/*
		 * 先缩放原图，再切图
		 */
		Matrix matrix = new Matrix();
		// The picture is stretched to exactly the window size, which may distort its proportions,
		// so that window coordinates can be used as pixel coordinates.
		float heightScale = (float) winHeight / (float) nHeight;
		matrix.postScale((float) winWidth / (float) nWidth, heightScale);
		bmp = Bitmap.createBitmap(bmp, 0, 0,nWidth, nHeight, matrix,false);
		// This keeps the crop lined up with RectView's frame. For a 1080×1920 window the frame
		// runs from 108 to 972 across and 840 to 1080 down. The crop starts at (108, 820) and is
		// 874 wide and 290 tall, so it reaches 1110 down, covering the frame with margins of 10 at
		// the right, 20 above and 30 below.
		int bmpLeft = (winWidth - winWidth * 4 / 5) / 2;
		int bmpTop = winHeight / 2 - winHeight / 16 - 20;
		if(heightScale==1){
			bmp = Bitmap.createBitmap(bmp, bmpLeft ,bmpTop,  winWidth * 4/5+10,
					winHeight/8 + 50);
		}else{
			bmp = Bitmap.createBitmap(bmp, bmpLeft,bmpTop,  
					winWidth * 4/5+10,
					winHeight/8 + 50);
		}
		
		// The copy is a mutable ARGB_8888 bitmap, and that copy is what is displayed and handed to
		// the OCR engine.
		return bmp.copy(Bitmap.Config.ARGB_8888, true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever text a child activity returns under TEXT is passed straight back to this
		// activity's caller.
		if(resultCode==RESULT_OK){
			Intent intent = new Intent();
			intent.putExtra(TEXT, data.getStringExtra(TEXT));
			setResult(RESULT_OK, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open(); // 开启相机
		Camera.Parameters param = camera.getParameters();
		// This matches the portrait screen. It is also why a camera size's height is checked
		// against the window width in the loops below.
		camera.setDisplayOrientation(90);
		try {
			camera.setPreviewDisplay(holder);  //通过surfaceview显示取景画面
			
			List<Camera.Size> previewSizes = param.getSupportedPreviewSizes();
			int bestWidth = 0, bestHeight = 0;
			if (previewSizes.size() > 1) {
				for (Camera.Size cur : previewSizes)
				{
					// This keeps the last size in list order that is at least as large in both
					// width and height as the best found so far, with its height no more than the
					// window width. For example, with the list 1920×1080, 1280×720 and a window
					// width of 1080, 1920×1080 is kept and 1280×720 is rejected because its width
					// is smaller.
					if (cur.width >= bestWidth && cur.height >= bestHeight && cur.height <= winWidth)
					{
						bestWidth = cur.width;
						bestHeight = cur.height;
					}
				}
				System.out.println("preview size: width:" + bestHeight + " height:" + bestWidth);
				// If no size passes, the camera keeps its default size. A list with only one entry
				// is skipped in the same way.
				if(bestWidth!=0&&bestHeight!=0){
					param.setPreviewSize(bestWidth, bestHeight);
				}
			}

			List<Camera.Size> pictureSizes = param.getSupportedPictureSizes();
			bestWidth = 0;
			bestHeight = 0;
			if (pictureSizes.size() > 1) {
				for (Camera.Size cur : pictureSizes) // 找到最接近屏幕分辨率的一个宽高
				{
					if (cur.width >= bestWidth && cur.height >= bestHeight && cur.height <= winWidth)
					{
						bestWidth = cur.width;
						bestHeight = cur.height;
					}
				}
				System.out.println("picture size: width:" + bestHeight + " height:" + bestWidth);
				if(bestWidth!=0&&bestHeight!=0){
					param.setPictureSize(bestWidth, bestHeight);
				}
			}
			param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);// 设置为自动对焦模式
			camera.setParameters(param); // 设置参数
			camera.startPreview(); // 开始预览
		} catch (Exception e) {
			// Setting the field back to null is what disables the buttons and the release in
			// surfaceDestroyed after a failed setup.
			camera.release(); // 出错则释放相机资源
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera for other apps. surfaceCreated opens it again when the
		// surface returns. After a failed setup there is no camera to release.
		if(camera!=null){
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		if(ocrHelper!=null){
			ocrHelper.free();	
		}
		super.onDestroy();
	}

}
