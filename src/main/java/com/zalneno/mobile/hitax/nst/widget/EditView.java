/*
 * Compound form row built in code: the constructor inflates edit_view into this horizontal
 * LinearLayout, looks up the label, input field and right button, then applies the EditView styled
 * attributes. The remaining methods forward to the inner EditText or the right button. Each
 * right-button setter also makes the button visible, so until one is called its visibility is
 * whatever the layout gives it.
 */
package com.zalneno.mobile.hitax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.hitax.nst.R;

/**
 * 表单输入项：左侧标签，中间输入框，右侧按钮 ibEditRight（验证码图片、扫描按钮）。
 * 右侧按钮放在 RelativeLayout 中，给了 rightSrc、图片或点击事件后才显示。
 */
public class EditView extends LinearLayout {

	private TextView tvEditLabel;
	private EditText etEditMiddle;
	private ImageButton ibEditRight;

	public EditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Inflating with this as root attaches the children here, which the findViewById calls
		// below rely on.
		View.inflate(context, R.layout.edit_view, this);
		tvEditLabel = (TextView) findViewById(R.id.tvEditLabel);
		etEditMiddle = (EditText) findViewById(R.id.etEditMiddle);
		ibEditRight = (ImageButton) findViewById(R.id.ibEditRight);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditView);
		tvEditLabel.setText(a.getString(R.styleable.EditView_label));
		// -1 marks an absent attribute, leaving the field's input type from the layout.
		int inputType = a.getInt(R.styleable.EditView_android_inputType, -1);
		if (inputType != -1) {
			etEditMiddle.setInputType(inputType);
		}
		int maxLength = a.getInt(R.styleable.EditView_android_maxLength, -1);
		// Zero or absent adds no filter; setFilters replaces any filters the field already had.
		if (maxLength > 0) {
			etEditMiddle.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		// Defaults to editable; false disables the whole field, so it also ignores touches.
		etEditMiddle.setEnabled(a.getBoolean(R.styleable.EditView_editable, true));
		Drawable right = a.getDrawable(R.styleable.EditView_rightSrc);
		if (right != null) {
			setRightDrawable(right);
		}
		// Recycled only after the last read; the array must not be used past this point.
		a.recycle();
	}

	public String getEditMiddleText() {
		return etEditMiddle.getText().toString();
	}

	public void setEditMiddleText(String text) {
		etEditMiddle.setText(text);
	}

	/**
	 * 输入框取得焦点并弹出软键盘。
	 */
	public void setFocusedMiddleText() {
		etEditMiddle.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a request the input method may decline, so the keyboard is not sure to
		// open.
		imm.showSoftInput(etEditMiddle, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 输入框取得焦点，光标放到文字末尾。
	 */
	public void setFocusedOnTextEnd() {
		etEditMiddle.requestFocus();
		// For text "abc" the selection becomes 3, placing the cursor after the last character.
		etEditMiddle.setSelection(etEditMiddle.getText().length());
	}

	/**
	 * 点击输入框时光标总放到文字末尾。
	 */
	public void setClickEditTextFocusEnd() {
		// Replaces any click listener the field had; the cursor moves to the end after the tap,
		// whatever spot was touched.
		etEditMiddle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etEditMiddle.setSelection(etEditMiddle.getText().length());
			}
		});
	}

	/**
	 * 输入框取得焦点（软键盘“下一项”时由上一输入项调用）。
	 */
	public void setEditorFocus() {
		etEditMiddle.requestFocus();
	}

	public void setTextChangedListener(TextWatcher watcher) {
		// Adds rather than sets, so each call stacks another watcher on the field.
		etEditMiddle.addTextChangedListener(watcher);
	}

	public void setActionListener(TextView.OnEditorActionListener listener) {
		etEditMiddle.setOnEditorActionListener(listener);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		ibEditRight.setOnClickListener(listener);
		ibEditRight.setVisibility(View.VISIBLE);
	}

	public void setRightBitmap(Bitmap bitmap) {
		ibEditRight.setImageBitmap(bitmap);
		ibEditRight.setVisibility(View.VISIBLE);
	}

	public void setRightDrawable(Drawable drawable) {
		ibEditRight.setImageDrawable(drawable);
		ibEditRight.setVisibility(View.VISIBLE);
	}

	public ImageButton getRightImageButton() {
		return ibEditRight;
	}

	/**
	 * 是否必填：布局中的输入项都必填。
	 */
	public boolean getRequireWritable() {
		// Always true, whatever the attributes say.
		return true;
	}
}
