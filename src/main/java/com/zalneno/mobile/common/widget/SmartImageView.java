/*
 * An image view that can draw a translucent filled rectangle over its image, rising from the
 * bottom in proportion to progress over max, and a percentage label at the top right, both inset
 * by the progress padding. setProgress and incrementProgressBy store the value, rebuild the shared
 * path through updateProgressRise and request a redraw. drawProgress rereads the view size and
 * rebuilds the path on every draw before painting. Both the bar and the label start hidden, so
 * setProgressBarShow and setPercentage must turn them on; resetProgress clears values and flags,
 * while dismissProgress only clears the flags.
 */
package com.zalneno.mobile.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.text.DecimalFormat;

public class SmartImageView extends ImageView {
	private int mWidth;
	private int mHight;
	/**
	 * A value of 0 selects the default green when drawing, so fully transparent black cannot be
	 * chosen through it.
	 */
	private int color;

	/**
	 * 进度条进度值 范围：0-max
	 */
	private int progress = 0;
	private int max = 100;
	private int minProgress = 0;
	/**
	 * Rebuilt in place by updateProgressRise and filled by drawProgress when the bar is shown.
	 */
	private Path progressPath = new Path();
	private int progressbarpaddingleft = 0;
	private int progressbarpaddingtop = 0;
	private int progressbarpaddingright = 0;
	private int progressbarpaddingbottom = 0;
	private int textColor;
	/**
	 * Text size in pixels used when textSize is left at 0.
	 */
	private int baseSize = 22;
	private int textSize = 0;

	private boolean progressBarShow;
	private boolean percentageShow;
	private int progressbarWidth;
	private int progressbarHight;
	private int secondProgressbarWidth;
	private int secondProgressbarHight;
	/**
	 * progress divided by max, capped at 1; it sets both the bar height and the percentage text.
	 */
	private float scale = 0;

	private Drawable progressDrawable;

	public boolean isProgressBarShow() {
		return progressBarShow;
	}

	public void setProgressBarShow(boolean progressBarShow) {
		this.progressBarShow = progressBarShow;
	}

	/**
	 * Only the layout-inflation constructor exists; every field starts at its declared default.
	 */
	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 设置进度条四周的padding
	 */
	public void setProgressPadding(int left, int top, int right, int bottom) {
		progressbarpaddingleft = left;
		progressbarpaddingtop = top;
		progressbarpaddingright = right;
		progressbarpaddingbottom = bottom;

	}

	/**
	 * Restores max to 100, clears progress and hides both the bar and the label, unlike
	 * dismissProgress.
	 */
	public void resetProgress() {

		scale = 0;
		max = 100;
		progress = 0;
		progressPath = new Path();
		progressBarShow = false;
		percentageShow = false;

		postInvalidate();

	}

	/**
	 * 设置是否显示百分比及其文字颜色
	 * 
	 * @param isShow
	 *            是否显示百分比
	 * @param color
	 *            百分比文字颜色
	 */

	public void setPercentage(boolean isShow, int color) {
		percentageShow = isShow;
		textColor = color;
	}

	/**
	 * Unlike resetProgress, this keeps progress, max and the path.
	 */
	public void dismissProgress() {
		progressBarShow = false;
		percentageShow = false;
		postInvalidate();
	}

	/**
	 * Example: progress 40 and diff 15 give 55, and setProgress rebuilds the path and requests the
	 * redraw.
	 */
	public final void incrementProgressBy(int diff) {
		setProgress(progress + diff);
		updateProgressRise(progress);
		postInvalidate();
	}

	private void updateProgressRise(int progress) {
		this.progress = progress;
		// max of 0 or less gives scale 0, which avoids a division by zero. Example: 150 of 100
		// gives 1.5, clamped to 1.
		scale = max > 0 ? (float) progress / max : 0;
		if (scale > 1) {
			scale = 1;
		}
		Log.i("onDraw", " scale = (" + progress + " / " + max + ") = " + scale);

		// Bar height is the scaled padded inner height. Example: height 200, top and bottom
		// padding 10 and scale 0.5 give 0.5 × 180 = 90, so the top edge sits at 200 - 10 - 90 =
		// 100.
		int pathHight = (int) (scale * (mHight - progressbarpaddingbottom - progressbarpaddingtop));
		progressPath.reset();

		// The outline runs bottom-left, bottom-right, top-right, top-left, and filling it closes
		// the shape.
		progressPath.moveTo(progressbarpaddingleft, mHight - progressbarpaddingbottom);
		progressPath.lineTo(mWidth - progressbarpaddingright, mHight
				- progressbarpaddingbottom);
		if (progress < max) {
			progressPath.lineTo(mWidth - progressbarpaddingright, mHight
					- progressbarpaddingbottom - pathHight);
			progressPath.lineTo(progressbarpaddingleft, mHight
					- progressbarpaddingbottom - pathHight);
		} else {
			// At or past max the top edge is the top padding itself, so rounding in pathHight
			// cannot leave a gap.
			progressPath.lineTo(mWidth - progressbarpaddingright,
					progressbarpaddingtop);
			progressPath.lineTo(progressbarpaddingleft, progressbarpaddingtop);

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec); // 保持默认高度
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawProgress(canvas);

	}

	/**
	 * Only layer painted over the image after super.onDraw, so the bar and label sit on top of it.
	 */
	private void drawProgress(Canvas canvas) {
		// The size is read on every draw and the path rebuilt from it, so a progress set before the
		// first draw or a later resize is drawn at the current size.
		mWidth = getWidth();
		mHight = getHeight();
		updateProgressRise(progress);
		/**
		 * 画进度条
		 */
		if (progressBarShow) {
			Paint progressPaint = new Paint();
			progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (color == 0) {
				progressPaint.setColor(Color.GREEN);
			} else {
				progressPaint.setColor(color);
			}
			// Alpha 50 of 255 replaces the alpha of the chosen color, so the image shows through
			// the bar.
			progressPaint.setAlpha(50);
			canvas.drawPath(progressPath, progressPaint);
		}
		/**
		 * 显示百分比
		 */

		if (percentageShow) {
			Paint textPaint = new Paint();
			textPaint.setColor(textColor);
			if (textSize != 0) {
				textPaint.setTextSize(textSize);
			} else {
				textPaint.setTextSize(baseSize);
			}

			// Pattern "0" rounds to a whole number. Example: scale 0.456 gives 45.6, shown as
			// "46%".
			DecimalFormat df = new DecimalFormat("0");
			String percentage = df.format(scale * 100) + "%";
			int iTextPosX, iTextPosY;
			// Right-aligns the label: view width minus measured text width minus right padding.
			iTextPosX = mWidth - (int) (textPaint.measureText(percentage))
					- progressbarpaddingright;
			// ascent is negative, so subtracting it puts the baseline far enough down that the
			// text top meets the top padding.
			iTextPosY = progressbarpaddingtop - (int) textPaint.ascent();
			canvas.drawText(percentage, iTextPosX, iTextPosY, textPaint);

		}

	}

	public int getmWidth() {
		return mWidth;
	}

	/**
	 * Overwritten by getWidth at the next draw, as is the height below.
	 */
	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public int getmHight() {
		return mHight;
	}

	public void setmHight(int mHight) {
		this.mHight = mHight;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * No clamping here: values above max draw a full bar and 100%.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		updateProgressRise(this.progress);
		postInvalidate();
	}

	public int getMax() {
		return max;
	}

	/**
	 * The path is not rebuilt here. A new max shows at the next draw.
	 */
	public void setMax(int maxProgress) {
		max = maxProgress;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

}
