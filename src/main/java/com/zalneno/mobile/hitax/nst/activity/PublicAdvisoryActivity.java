/*
 * A screen with no layout that only passes through: it starts TaxAdvisoryActivity at once when
 * logged in, otherwise waits for LoginActivity's result. It finishes itself on every path.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.hitax.nst.NstApp;

/**
 * 在线咨询 from the public side: consultations need the enterprise login, so LoginActivity opens
 * first when nobody is logged in, then TaxAdvisoryActivity.
 */
@ActivityDesc("公众在线咨询")
public class PublicAdvisoryActivity extends BaseActivity {

	private static final int REQUEST_CODE_ADVISORY_LOGIN = 0x40;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (NstApp.isLogin) {
			openAdvisory();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			// The target is passed under the "targetActivity" key.
			intent.putExtra("targetActivity", TaxAdvisoryActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADVISORY_LOGIN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ADVISORY_LOGIN && resultCode == RESULT_OK) {
			openAdvisory();
		} else {
			finish();
		}
	}

	private void openAdvisory() {
		startActivity(new Intent(this, TaxAdvisoryActivity.class));
		// Finishing after the start keeps this screen out of the back stack.
		finish();
	}
}
