/*
 * A horizontal row that inflates item_view into itself and shows an optional label beside a value
 * text. The label comes from the label attribute at inflation or from setLabel later; setText,
 * getText and setTextColor only touch the value view.
 */
package com.zalneno.mobile.hitax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.hitax.nst.R;

/**
 * 详情页的一行：“标签 值”。标签为空时整行只显示值，作小标题用。
 */
public class ItemView extends LinearLayout {

	private TextView tvItemLabel;
	private TextView tvItemText;

	public ItemView(Context context) {
		this(context, null);
	}

	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		View.inflate(context, R.layout.item_view, this);
		tvItemLabel = (TextView) findViewById(R.id.tvItemLabel);
		tvItemText = (TextView) findViewById(R.id.tvItemText);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
		// An absent attribute gives null here, so setLabel hides the label and the row shows only
		// the value.
		setLabel(a.getString(R.styleable.ItemView_label));
		a.recycle();
	}

	public void setLabel(String label) {
		tvItemLabel.setText(label);
		tvItemLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setText(String text) {
		tvItemText.setText(text);
	}

	public String getText() {
		return tvItemText.getText().toString();
	}

	public void setTextColor(int color) {
		tvItemText.setTextColor(color);
	}
}
