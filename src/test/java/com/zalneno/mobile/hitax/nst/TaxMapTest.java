/*
 * Opens public grid item 2, then the region behind bsdtsy, and checks its single tax hall; the
 * other test checks that the title's back control only finishes the screen.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;

/** Job 4: the tax office map, public grid 2, a region's tax halls. */
public class TaxMapTest extends AppTest {

	@Test
	public void regionShowsItsTaxHalls() {
		Activity area = openPublic(2);
		click(area, R.id.bsdtsy);
		Activity map = next(area);
		ListView halls = (ListView) map.findViewById(R.id.lvTaxHall);
		waitFor(() -> halls.getAdapter().getCount() > 0);
		assertTrue(texts(map.findViewById(R.id.ttlTaxMap)).contains("三亚市"));
		List<String> rows = rows(halls);
		// Exactly one row, because the server returns only the halls whose REGION_ID matches the
		// request.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("三亚市地方税务局办税服务厅|三亚市吉阳区迎宾路3号\n电话：0898-12366"));
		// The no-data label stays hidden once halls have arrived.
		assertEquals(View.GONE, map.findViewById(R.id.tvTaxHallNoData).getVisibility());
	}

	/** The title's back control only goes back; it opens no region's map. */
	@Test
	public void titleBackOpensNoMap() {
		Activity area = openPublic(2);
		click(area, R.id.ibTitleLeft);
		assertTrue(area.isFinishing());
		assertNull(shadowOf(area).getNextStartedActivity());
	}
}
