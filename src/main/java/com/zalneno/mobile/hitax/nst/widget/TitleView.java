/*
 * A title bar built by inflating title_view into this RelativeLayout and giving it the titlebar
 * background. The title and an optional right icon come from layout attributes. The screen
 * supplies the click handling for the left and right buttons through the two setters, and
 * getRightId exposes the right button's id to callers.
 */
package com.zalneno.mobile.hitax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.mobile.hitax.nst.R;

/**
 * 标题栏：左侧返回按钮 ibTitleLeft，居中标题，右侧按钮 ibTitleRight。
 * 右侧按钮在布局给了 rightSrc 或设置了点击事件后才显示。
 */
public class TitleView extends RelativeLayout {

	private ImageButton ibTitleLeft;
	private TextView tvTitleText;
	private ImageButton ibTitleRight;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.title_view, this);
		setBackgroundResource(R.drawable.titlebar_bg);
		ibTitleLeft = (ImageButton) findViewById(R.id.ibTitleLeft);
		tvTitleText = (TextView) findViewById(R.id.tvTitleText);
		ibTitleRight = (ImageButton) findViewById(R.id.ibTitleRight);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
		tvTitleText.setText(a.getString(R.styleable.TitleView_title));
		Drawable right = a.getDrawable(R.styleable.TitleView_rightSrc);
		// Without rightSrc the button keeps the visibility the layout gives it until
		// setRightClickListener shows it.
		if (right != null) {
			ibTitleRight.setImageDrawable(right);
			ibTitleRight.setVisibility(View.VISIBLE);
		}
		a.recycle();
	}

	public void setTitleText(String title) {
		tvTitleText.setText(title);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		ibTitleLeft.setOnClickListener(listener);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		ibTitleRight.setOnClickListener(listener);
		// Setting a listener always shows the button, even when rightSrc gave it no image.
		ibTitleRight.setVisibility(View.VISIBLE);
	}

	public int getRightId() {
		return ibTitleRight.getId();
	}
}
