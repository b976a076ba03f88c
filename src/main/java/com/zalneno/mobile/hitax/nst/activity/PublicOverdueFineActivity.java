/*
 * compute reads the amount and both dates, stops with a toast on bad input, then works out the
 * overdue days and the fine and writes both into tvFineResult. dateFormat is made strict in
 * onCreate, so out-of-range months or days are rejected instead of rolled over. The payment date
 * starts as today but can be edited before computing.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 滞纳金计算器: from the tax amount, the due date and the payment date (today by default), the
 * overdue days and the fine of 0.05% of the amount a day.
 */
@ActivityDesc("滞纳金计算器")
public class PublicOverdueFineActivity extends BaseActivity {

	/** 滞纳金日比例：万分之五 */
	private static final BigDecimal DAILY_RATE = new BigDecimal("0.0005");

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms; the long literal keeps the product in long arithmetic.
	 */
	private static final long ONE_DAY_MILLS = 24L * 60 * 60 * 1000;

	/**
	 * Shared by parseDate and the today prefill, so both use the same yyyy-MM-dd pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private EditText etTaxAmount;
	private EditText etDueDate;
	private EditText etPayDate;
	private TextView tvFineResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_overdue_fine_activity);
		dateFormat.setLenient(false);

		TitleView ttlOverdueFine = (TitleView) findViewById(R.id.ttlOverdueFine);
		ttlOverdueFine.setLeftClickListener(this);
		ttlOverdueFine.setTitleText(getIntent().getStringExtra("title"));

		etTaxAmount = (EditText) findViewById(R.id.etTaxAmount);
		etDueDate = (EditText) findViewById(R.id.etDueDate);
		etPayDate = (EditText) findViewById(R.id.etPayDate);
		tvFineResult = (TextView) findViewById(R.id.tvFineResult);
		// Filled in after setLenient, so the prefilled text always parses back in compute.
		etPayDate.setText(dateFormat.format(new Date()));
		findViewById(R.id.btnCompute).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCompute) {
			compute();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * 计算滞纳天数与滞纳金
	 */
	private void compute() {
		BigDecimal amount;
		try {
			// Empty or non-numeric text throws NumberFormatException, shows the amount notice and
			// moves focus back to the field.
			amount = new BigDecimal(etTaxAmount.getText().toString().trim());
		} catch (NumberFormatException e) {
			DialogUtil.toast(this, R.string.public_overdue_notice_amount);
			etTaxAmount.requestFocus();
			return;
		}
		Date dueDate = parseDate(etDueDate);
		Date payDate = parseDate(etPayDate);
		// A single notice covers either date, with no focus change.
		if (dueDate == null || payDate == null) {
			DialogUtil.toast(this, R.string.public_overdue_notice_date);
			return;
		}
		// Whole days from the day after the due date to the payment date; none if paid in time.
		long days = Math.max(0, Math.round((payDate.getTime() - dueDate.getTime()) / (double) ONE_DAY_MILLS));
		// E.g. 10000 × 0.0005 × 10 days = 50.00; 333 × 0.0005 × 1 = 0.1665 rounds HALF_UP to 0.17.
		BigDecimal fine = amount.multiply(DAILY_RATE).multiply(BigDecimal.valueOf(days)).setScale(2, RoundingMode.HALF_UP);
		tvFineResult.setText(getString(R.string.public_overdue_result, days, fine.toPlainString()));
	}

	private Date parseDate(EditText et) {
		try {
			// Empty or malformed text throws ParseException, and null tells compute to show the
			// date notice.
			return dateFormat.parse(et.getText().toString().trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
