/*
 * Drives the undeclared-items list and the zero-declaration flow against the stub server, reading
 * list rows as cell texts joined by "|". The zero-declaration tests open the second entry of the
 * list, press the commit button and answer the confirmation dialog; the server's declarations
 * array records what was submitted. A confirmed declaration finishes both screens and opens a
 * fresh list.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zalneno.mobile.hitax.nst.activity.TaxDeclarationLsbActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxEnterpriseLSBDetailActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxNotDeclareCollectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 21 (undeclared items, tax grid 3) and 22 (zero declaration, tax grid 4). */
public class DeclarationTest extends AppTest {

	@Test
	public void undeclaredItemsWithOverdueFlag() {
		TaxNotDeclareCollectActivity due = openTax(3);
		ListView list = (ListView) due.findViewById(R.id.lvList);
		waitFor(() -> rows(list).size() == 2);
		// Each row must read tax name, a period with "至" between its ends, then the overdue
		// status, each cell closed by "|".
		assertTrue(rows(list).get(0).matches("营业税\\|.* 至 .*\\|未逾期\\|"));
		assertTrue(rows(list).get(1).matches("印花税\\|.*\\|已逾期\\|"));
	}

	@Test
	public void zeroDeclarationConfirmedLeavesTheList() {
		TaxDeclarationLsbActivity lsb = openTax(4);
		ListView list = (ListView) lsb.findViewById(R.id.lvList);
		waitFor(() -> rows(list).size() == 2);
		TaxEnterpriseLSBDetailActivity detail = openItem(lsb);
		assertTrue(texts(detail.findViewById(R.id.llTaxEtprsLSBDetail)).contains("城市维护建设税|"));
		click(detail, R.id.btnCommitSb);
		// The commit button asks for confirmation before anything is sent.
		assertEquals("是否确认申报?", dialogText());
		tapDialog(com.zalneno.mobile.common.R.id.btnConfirm);
		waitFor(() -> "零申报成功".equals(dialogText()));
		// The submission reaches the server with the item's ZSXM_DM field.
		assertTrue(server.getData().getAsJsonArray("declarations").toString().contains("\"ZSXM_DM\":\"10109\""));
		tapDialog(com.zalneno.mobile.common.R.id.btnConfirm);
		assertTrue(lsb.isFinishing() && detail.isFinishing());
		// The fresh list is started from the detail screen and no longer holds the declared item.
		TaxDeclarationLsbActivity fresh = next(detail);
		ListView left = (ListView) fresh.findViewById(R.id.lvList);
		waitFor(() -> rows(left).size() == 1);
		assertTrue(rows(left).get(0).startsWith("教育费附加|"));
	}

	/** Cancel sends nothing; an item the server no longer holds is answered with its message and the screen stays. */
	@Test
	public void zeroDeclarationCancelledOrGoneStaysOnTheItem() {
		TaxDeclarationLsbActivity lsb = openTax(4);
		waitFor(() -> rows((ListView) lsb.findViewById(R.id.lvList)).size() == 2);
		TaxEnterpriseLSBDetailActivity detail = openItem(lsb);
		click(detail, R.id.btnCommitSb);
		tapDialog(com.zalneno.mobile.common.R.id.btnCancel);
		assertEquals(0, server.getData().getAsJsonArray("declarations").size());

		// Removing the server's first zero item makes the same submission answered as not found.
		server.getData().getAsJsonArray("zeroItems").remove(0);
		click(detail, R.id.btnCommitSb);
		tapDialog(com.zalneno.mobile.common.R.id.btnConfirm);
		waitFor(() -> "该项目不存在或已申报".equals(dialogText()));
		assertFalse(detail.isFinishing());
		// Neither the cancel nor the refused submission added anything.
		assertEquals(0, server.getData().getAsJsonArray("declarations").size());
	}

	private static TaxEnterpriseLSBDetailActivity openItem(TaxDeclarationLsbActivity lsb) {
		((ListView) lsb.findViewById(R.id.lvList)).performItemClick(null, 1, 0);
		return next(lsb);
	}

	private static void tapDialog(int button) {
		// Buttons are looked up in whichever dialog was shown last.
		click(ShadowDialog.getLatestDialog().findViewById(button));
	}
}
