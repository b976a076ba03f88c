/*
 * A labelled drop-down: spinner_view is inflated into this horizontal row, and the label text is
 * read once from the label attribute. Every other method forwards straight to the inner Spinner.
 * Callers set an adapter first; selection and listener calls then act on that adapter's items.
 */
package com.zalneno.mobile.hitax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalneno.mobile.hitax.nst.R;

/**
 * 表单下拉项：左侧标签，右侧下拉框。
 */
public class SpinnerView extends LinearLayout {

	private TextView tvSpinnerLabel;
	private Spinner spSpinner;

	public SpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		View.inflate(context, R.layout.spinner_view, this);
		tvSpinnerLabel = (TextView) findViewById(R.id.tvSpinnerLabel);
		spSpinner = (Spinner) findViewById(R.id.spSpinner);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpinnerView);
		tvSpinnerLabel.setText(a.getString(R.styleable.SpinnerView_label));
		a.recycle();
	}

	public void setSpinnerAdapter(SpinnerAdapter adapter) {
		spSpinner.setAdapter(adapter);
	}

	public void setSelection(int position) {
		spSpinner.setSelection(position);
	}

	/**
	 * Returns null while the spinner has no adapter or no items, so callers use String.valueOf or
	 * check for null.
	 */
	public Object getSelectedItem() {
		return spSpinner.getSelectedItem();
	}

	public void setOnSpinnerItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		spSpinner.setOnItemSelectedListener(listener);
	}
}
