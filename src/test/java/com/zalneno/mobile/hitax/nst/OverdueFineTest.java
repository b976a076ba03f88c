/*
 * Checks the overdue fine calculator's text for an amount, a due date and a payment date. compute
 * fills the three fields, taps compute and returns the whole result line. Input that cannot be
 * read leaves the previous result in place and raises a toast, which the later cases rely on.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the overdue fine calculator, public grid 6. */
public class OverdueFineTest extends AppTest {

	@Test
	public void showsOverdueDaysAndFine() {
		Activity calc = openPublic(6);
		// 2024-01-15 to 2024-02-14 is 30 days, and 10000 × 0.05% × 30 = 150.00.
		assertEquals("滞纳天数：30天\n滞纳金：150.00元", compute(calc, "10000", "2024-01-15", "2024-02-14"));
	}

	@Test
	public void fineArithmetic() {
		Activity calc = openPublic(6);
		// paid on or before the due date: no fine
		assertEquals("滞纳天数：0天\n滞纳金：0.00元", compute(calc, "10000", "2024-03-10", "2024-03-01"));
		// 0.05% a day rounded half up to cents (0.005 here), whole days across a leap day
		assertEquals("滞纳天数：2天\n滞纳金：0.01元", compute(calc, "5", "2024-02-28", "2024-03-01"));
		// amount or dates that cannot be read leave the result and say why
		compute(calc, "abc", "2024-01-15", "2024-02-14");
		assertEquals(calc.getString(R.string.public_overdue_notice_amount), ShadowToast.getTextOfLatestToast());
		// Feb 30 cannot be read, so the result still shows the previous case's 2 days and 0.01.
		assertEquals("滞纳天数：2天\n滞纳金：0.01元", compute(calc, "100", "2024-02-30", "2024-03-04"));
		assertEquals(calc.getString(R.string.public_overdue_notice_date), ShadowToast.getTextOfLatestToast());
	}

	private static String compute(Activity calc, String amount, String due, String paid) {
		((EditText) calc.findViewById(R.id.etTaxAmount)).setText(amount);
		((EditText) calc.findViewById(R.id.etDueDate)).setText(due);
		((EditText) calc.findViewById(R.id.etPayDate)).setText(paid);
		click(calc, R.id.btnCompute);
		return CalendarTest.text(calc, R.id.tvFineResult);
	}
}
