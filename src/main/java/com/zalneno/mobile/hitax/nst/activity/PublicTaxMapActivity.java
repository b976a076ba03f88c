/*
 * Shows the tax halls of one region. onCreate puts the region name from the intent in the title,
 * binds an empty two-line list to hallList, and sends the region id to the remote service in one
 * background request. The callback refills hallList from the reply, with each row pairing the hall
 * name with its address and phone. It then shows or hides the no-data text and redraws. The
 * adapter renders from hallList itself, so the list must be changed in place and never replaced.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.PublicTaxMapResult;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 办税地图: the tax halls (name, address, phone) of the region PublicTaxMapAreaActivity chose.
 */
@ActivityDesc("办税地图界面")
public class PublicTaxMapActivity extends BaseActivity {

	private static final String SERVICE = "publicTaxMapService";

	private static final String METHOD = "getBsfwtList";

	private TextView tvTaxHallNoData;

	private List<Map<String, String>> hallList = new ArrayList<Map<String, String>>();

	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_tax_map_activity);
		app.initEngineManager(this);

		Intent intent = getIntent();
		TitleView ttlTaxMap = (TitleView) findViewById(R.id.ttlTaxMap);
		ttlTaxMap.setLeftClickListener(this);
		ttlTaxMap.setTitleText(intent.getStringExtra(PublicTaxMapAreaActivity.REGION_NAME));
		tvTaxHallNoData = (TextView) findViewById(R.id.tvTaxHallNoData);

		// The keys name and info fill text1 and text2. Because the adapter keeps hallList,
		// clearing or adding to that list and then calling notifyDataSetChanged is what refreshes
		// the rows.
		adapter = new SimpleAdapter(this, hallList, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
		((ListView) findViewById(R.id.lvTaxHall)).setAdapter(adapter);

		Map<String, Object> body = new HashMap<String, Object>();
		body.put("REGION_ID", intent.getStringExtra(PublicTaxMapAreaActivity.REGION_ID));
		new LogicTask(callback, this).execute(new Request(NstApp.url, SERVICE, METHOD, body));
	}

	LogicCallback<PublicTaxMapResult> callback = new LogicCallback<PublicTaxMapResult>() {
		@Override
		public void onComplete(PublicTaxMapResult result) {
			// A null result changes nothing: no alert, the list stays as it was, and the no-data
			// text keeps its visibility.
			if (result == null) {
				return;
			}
			if (result.hasException()) {
				DialogUtil.alert(PublicTaxMapActivity.this, result.getRtnMsg());
				return;
			}
			// The list is cleared only after a result without an exception, so an error keeps the
			// old rows. A null list leaves the list empty and shows the no-data text.
			hallList.clear();
			if (result.getList() != null) {
				for (PublicTaxMapResult.PublicTaxMapInfo info : result.getList()) {
					Map<String, String> item = new HashMap<String, String>();
					item.put("name", info.getBSFWT_MC());
					// The second line is the address, a line break, the phone label string, then
					// the phone number.
					item.put("info", info.getDZ() + "\n" + getString(R.string.public_tax_map_phone) + info.getLXDH());
					hallList.add(item);
				}
			}
			tvTaxHallNoData.setVisibility(hallList.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	};
}
