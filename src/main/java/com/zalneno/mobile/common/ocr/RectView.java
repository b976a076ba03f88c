package com.zalneno.mobile.common.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Draws the capture guide over the camera preview: a centred frame 4/5 of the window wide and 1/8
 * of its height tall, with the area around it darkened and a red outline. OcrActivity crops with
 * matching window sizes.
 */
public class RectView extends View {
	private int winWidth;
	private int winHeight;
	private Paint paint;
	public RectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		winWidth = display.getWidth();
		winHeight = display.getHeight();
		paint = new Paint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a 1080×1920 window this gives left 108, top 840, right 972 and bottom 1080.
		int left = (winWidth - winWidth * 4/5)/2;
		int top = winHeight/2 - winHeight/16;
		int right = (winWidth + winWidth * 4/5)/2;
		int bottom = winHeight/2 + winHeight/16;
		
		paint.setColor(Color.parseColor("#80000000"));
		// Four translucent bands, one above the frame, one to its left, one to its right and one
		// below it, darken everything except the frame itself.
		canvas.drawRect(0, 0, winWidth, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, winWidth, bottom, paint);
		canvas.drawRect(0, bottom, winWidth, winHeight, paint);
		
		paint.setColor(Color.parseColor("#ff0000"));
		// The edges are drawn as thin filled rectangles about 2 pixels thick, reaching one pixel
		// past right and bottom so that the corners close.
		canvas.drawRect(left, top, right+1, top+2, paint);
		canvas.drawRect(left, top + 2, left+2, bottom-1, paint);
		canvas.drawRect(right-1, top, right+1, bottom-1, paint);
		canvas.drawRect(left, bottom-1, right+1, bottom+1, paint);
		
	}
}
