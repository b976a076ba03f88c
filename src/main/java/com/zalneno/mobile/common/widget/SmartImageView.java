package com.zalneno.mobile.common.widget;

import android.content.Context;
import android.graphics.Canvas;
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
	private int color;

	/**
	 * 进度条进度值 范围：0-Max
	 */
	private int progress = 0;
	private int Max = 100;
	private int MinProgress = 0;
	private Path path1 = new Path();
	private int progressbarpaddingleft = 0;
	private int progressbarpaddingtop = 0;
	private int progressbarpaddingright = 0;
	private int progressbarpaddingbottom = 0;
	private int textColor;
	private int baseSize = 22;
	private int textSize = 0;

	private boolean progressBarShow;
	private boolean percentageShow;
	private int progressbarWidth;
	private int progressbarHight;
	private int secondProgressbarWidth;
	private int secondProgressbarHight;
	private float scale = 0;

	private Drawable progressDrawable;

	public boolean isProgressBarShow() {
		return progressBarShow;
	}

	public void setProgressBarShow(boolean progressBarShow) {
		this.progressBarShow = progressBarShow;
	}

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

	public void resetProgress() {

		scale = 0;
		Max = 100;
		progress = 0;
		path1 = new Path();
		progressBarShow = false;
		percentageShow = false;

		postInvalidate();

	}

	/**
	 * 设置是否显示百分比及其文字颜色
	 * 
	 * @param isshow
	 *            是否显示百分比
	 * @param color
	 *            百分比文字颜色
	 */

	public void setPercentage(boolean isshow, int color) {
		percentageShow = isshow;
		textColor = color;
	}

	/**
	 * Unlike resetProgress, this keeps progress, Max and the path.
	 */
	public void dismissProgress() {
		progressBarShow = false;
		percentageShow = false;
		postInvalidate();
	}

	public final void incrementProgressBy(int diff) {
		setProgress(progress + diff);
		updateProgressRise(progress);
		postInvalidate();
	}

	private void updateProgressRise(int progress) {
		this.progress = progress;
		// Max of 0 or less gives scale 0, which avoids a division by zero. Example: 150 of 100
		// gives 1.5, clamped to 1.
		scale = Max > 0 ? (float) progress / Max : 0;
		if (scale > 1) {
			scale = 1;
		}
		Log.i("onDraw", " scale = (" + progress + " / " + Max + ") = " + scale);

		// Bar height is scale times the inner height. Example: height 200, top and bottom padding
		// 10, scale 0.5 gives 90 px.
		int pathHight = (int) (scale * (mHight - progressbarpaddingbottom - progressbarpaddingtop));
		path1.reset();

		path1.moveTo(progressbarpaddingleft, mHight - progressbarpaddingbottom);
		path1.lineTo(mWidth - progressbarpaddingright, mHight
				- progressbarpaddingbottom);
		if (progress < Max) {
			path1.lineTo(mWidth - progressbarpaddingright, mHight
					- progressbarpaddingbottom - pathHight);
			path1.lineTo(progressbarpaddingleft, mHight
					- progressbarpaddingbottom - pathHight);
		} else {
			// At or past Max the top edge is the top padding itself, so rounding in pathHight
			// cannot leave a gap.
			path1.lineTo(mWidth - progressbarpaddingright,
					progressbarpaddingtop);
			path1.lineTo(progressbarpaddingleft, progressbarpaddingtop);

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec); // 保持默认高度
	}

	/**
	 * The bar is drawn over the image, so super.onDraw must run first or the image would cover it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mOnDraw(canvas);

	}

	private void mOnDraw(Canvas canvas) {
		// The size is read on every draw and the path rebuilt from it, so a progress set before the
		// first draw or a later resize is drawn at the current size.
		mWidth = getWidth();
		mHight = getHeight();
		updateProgressRise(progress);
		/**
		 * 画进度条
		 */
		if (progressBarShow) {
			Paint paintQ = new Paint();
			paintQ.setStyle(Paint.Style.FILL_AND_STROKE);
			// A color of 0 counts as unset and falls back to green, so fully transparent black
			// cannot be chosen.
			if (color == 0) {
				paintQ.setColor(0xFF00FF00);
			} else {
				paintQ.setColor(color);
			}
			// Alpha is set after the color, so any alpha in a custom color is replaced by 50 of
			// 255.
			paintQ.setAlpha(50);
			canvas.drawPath(path1, paintQ);
		}
		/**
		 * 显示百分比
		 */

		if (percentageShow) {
			Paint paintT = new Paint();
			paintT.setColor(textColor);
			if (textSize != 0) {
				paintT.setTextSize(textSize);
			} else {
				paintT.setTextSize(baseSize);
			}

			DecimalFormat df = new DecimalFormat("0");
			// The "0" pattern rounds to a whole number. Example: scale 0.456 shows "46%".
			String percentage = df.format(scale * 100) + "%";
			int iTextPosX, iTextPosY;
			iTextPosX = mWidth - (int) (paintT.measureText(percentage))
					- progressbarpaddingright;
			// ascent() is negative, so subtracting it puts the top of the text at the top padding.
			iTextPosY = progressbarpaddingtop - (int) paintT.ascent();
			canvas.drawText(percentage, iTextPosX, iTextPosY, paintT);

		}

	}

	public int getmWidth() {
		return mWidth;
	}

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

	public void setProgress(int progress) {
		this.progress = progress;
		updateProgressRise(this.progress);
		postInvalidate();
	}

	public int getMax() {
		return Max;
	}

	/**
	 * The path is not rebuilt here. A new Max shows at the next draw.
	 */
	public void setMax(int maxProgress) {
		Max = maxProgress;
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
