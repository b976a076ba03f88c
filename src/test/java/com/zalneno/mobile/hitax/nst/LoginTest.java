package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.zalneno.mobile.hitax.nst.activity.LoginActivity;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.service.NoticeService;

import org.junit.Test;

/** Job 15: the enterprise login, reached from a login-only entry of the tax grid. */
public class LoginTest extends AppTest {

	@Test
	public void loginFromTaxGridSetsTaxpayerAndStartsNotices() {
		MainActivity main = startMain();
		main.getTabHost().setCurrentTab(1);
		idle();
		GridView grid = (GridView) main.findViewById(R.id.gvTaxMain);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity login = next((Activity) main);
		assertTrue(login instanceof LoginActivity);
		login((LoginActivity) login, NSRSBH, PASSWORD);
		waitFor(() -> NstApp.isLogin);
		assertEquals(NSRSBH, NstApp.nsrInfo.getNSRSBH());
		assertTrue(serviceStarted(login, NoticeService.class));
	}
}
