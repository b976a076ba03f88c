/*
 * Shows a screen of region buttons and opens PublicTaxMapActivity for whichever region is tapped.
 * onCreate sets the layout, posts an analytics event and calls init, which looks up the title bar
 * and all 21 region buttons and makes this activity their click listener. onClick turns the tapped
 * button's view id into a region name and a two-digit region code, puts both into the Intent, and
 * starts the map screen. A tap on the title's left button goes to BaseActivity instead of opening
 * a map.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

/**
 * 办税地图
 */
@ActivityDesc("办税地图区域界面")
public class PublicTaxMapAreaActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG=PublicTaxMapAreaActivity.class.getSimpleName();
	
	/**
	 * Extra keys under which onClick puts the chosen region's display name and code into the
	 * Intent for PublicTaxMapActivity.
	 */
	public final static String REGION_NAME="region_name";
	public final static String REGION_ID="region_id";
	
	private TitleView ttlTaxMapArea;
	
	/**
	 * One button per region; each is found in init and matched by its view id in onClick's switch,
	 * so a new region needs a field, a lookup, a listener and a case.
	 */
	private Button bsdthk;//海口
	private Button bsdtsy;//三亚
	private Button bsdtyp;//洋浦
	private Button bsdtdz;//儋州
	private Button bsdtwc;//文昌
	private Button bsdtqh;//琼海
	private Button bsdtwn;//万宁
	private Button bsdtwzs;//五指山
	private Button bsdtdf;//东方
	private Button bsdtda;//定安
	private Button bsdttc;//屯昌
	private Button bsdtcm;//澄迈
	private Button bsdtlg;//临高
	private Button bsdtcj;//昌江
	private Button bsdtld;//乐东
	private Button bsdtls;//陵水
	private Button bsdtbs;//白沙
	private Button bsdtbt;//保亭
	private Button bsdtqz;//琼中
	private Button bsdtss;//三沙市
	private Button bsdtxxsyq;//先行试验区
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.public_tax_map_area_activity);
		
		EventUtil.postEvent(this, "10301");
		
		init();
	}

	/**
	 * Must run after setContentView, because every findViewById here searches the layout set in
	 * onCreate; a view id missing from that layout would leave its field null and fail at the
	 * setOnClickListener call below.
	 */
	protected void init(){
		ttlTaxMapArea=(TitleView)findViewById(R.id.ttlTaxMapArea);

		ttlTaxMapArea.setLeftClickListener(this);
		
		bsdthk=(Button)findViewById(R.id.bsdthk);
		
		bsdtsy=(Button)findViewById(R.id.bsdtsy);
		
		bsdtyp=(Button)findViewById(R.id.bsdtyp);
		
		bsdtdz=(Button)findViewById(R.id.bsdtdz);
		
		bsdtwc=(Button)findViewById(R.id.bsdtwc);
		
		bsdtqh=(Button)findViewById(R.id.bsdtqh);
		
		bsdtwn=(Button)findViewById(R.id.bsdtwn);
		
		bsdtwzs=(Button)findViewById(R.id.bsdtwzs);
		
		bsdtdf=(Button)findViewById(R.id.bsdtdf);
		
		bsdtda=(Button)findViewById(R.id.bsdtda);
		
		bsdttc=(Button)findViewById(R.id.bsdttc);
		
		bsdtcm=(Button)findViewById(R.id.bsdtcm);
		
		bsdtlg=(Button)findViewById(R.id.bsdtlg);
		
		bsdtcj=(Button)findViewById(R.id.bsdtcj);
		
		bsdtld=(Button)findViewById(R.id.bsdtld);
		
		bsdtls=(Button)findViewById(R.id.bsdtls);
		
		bsdtbs=(Button)findViewById(R.id.bsdtbs);
		
		bsdtbt=(Button)findViewById(R.id.bsdtbt);
		
		bsdtqz=(Button)findViewById(R.id.bsdtqz);
		
		bsdtss=(Button)findViewById(R.id.bsdtss);
		
		bsdtxxsyq=(Button)findViewById(R.id.bsdtxxsyq);
		
		
		
		// Every region button shares this activity as its listener, so onClick tells them apart
		// only by view id.
		bsdthk.setOnClickListener(this);
		
		bsdtsy.setOnClickListener(this);
		
		bsdtyp.setOnClickListener(this);
		
		bsdtdz.setOnClickListener(this);
		
		bsdtwc.setOnClickListener(this);
		
		bsdtqh.setOnClickListener(this);
		
		bsdtwn.setOnClickListener(this);
		
		bsdtwzs.setOnClickListener(this);
		
		bsdtdf.setOnClickListener(this);
		
		bsdtda.setOnClickListener(this);
		
		bsdttc.setOnClickListener(this);
		
		bsdtcm.setOnClickListener(this);
		
		bsdtlg.setOnClickListener(this);
		
		bsdtcj.setOnClickListener(this);
		
		bsdtld.setOnClickListener(this);
		
		bsdtls.setOnClickListener(this);
		
		bsdtbs.setOnClickListener(this);
		
		bsdtbt.setOnClickListener(this);
		
		bsdtqz.setOnClickListener(this);
		
		bsdtss.setOnClickListener(this);
		
		bsdtxxsyq.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity handles the title's back button; only the region buttons open the map.
		if (v.getId() == R.id.ibTitleLeft) {
			super.onClick(v);
			return;
		}
		
		// One Intent is built for every region; only the extras set in the switch differ.
		Intent intent=new Intent(this,PublicTaxMapActivity.class);
		
		// Codes run "01" to "21" as zero-padded strings in the same order as the fields, e.g.
		// tapping bsdtwn sends 万宁市 with "07" and bsdtxxsyq sends 先行试验区 with "21".
		switch (v.getId()) {
		case R.id.bsdthk:
			intent.putExtra(REGION_NAME, "海口市");
			intent.putExtra(REGION_ID, "01");
			break;
			
		case R.id.bsdtsy:
			intent.putExtra(REGION_NAME, "三亚市");
			intent.putExtra(REGION_ID, "02");
			break;
			
		case R.id.bsdtyp:
			intent.putExtra(REGION_NAME, "洋浦");
			intent.putExtra(REGION_ID, "03");
			break;
			
		case R.id.bsdtdz:
			intent.putExtra(REGION_NAME, "儋州市");
			intent.putExtra(REGION_ID, "04");
			break;
			
		case R.id.bsdtwc:
			intent.putExtra(REGION_NAME, "文昌市");
			intent.putExtra(REGION_ID, "05");
			break;
			
		case R.id.bsdtqh:
			intent.putExtra(REGION_NAME, "琼海市");
			intent.putExtra(REGION_ID, "06");
			break;
			
		case R.id.bsdtwn:
			intent.putExtra(REGION_NAME, "万宁市");
			intent.putExtra(REGION_ID, "07");
			break;
			
		case R.id.bsdtwzs:
			intent.putExtra(REGION_NAME, "五指山市");
			intent.putExtra(REGION_ID, "08");
			break;
			
		case R.id.bsdtdf:
			intent.putExtra(REGION_NAME, "东方市");
			intent.putExtra(REGION_ID, "09");
			break;
			
		case R.id.bsdtda:
			intent.putExtra(REGION_NAME, "定安县");
			intent.putExtra(REGION_ID, "10");
			break;
			
		case R.id.bsdttc:
			intent.putExtra(REGION_NAME, "屯昌县");
			intent.putExtra(REGION_ID, "11");
			break;
			
		case R.id.bsdtcm:
			intent.putExtra(REGION_NAME, "澄迈县");
			intent.putExtra(REGION_ID, "12");
			break;
			
		case R.id.bsdtlg:
			intent.putExtra(REGION_NAME, "临高县");
			intent.putExtra(REGION_ID, "13");
			break;
			
		case R.id.bsdtcj:
			intent.putExtra(REGION_NAME, "昌江县");
			intent.putExtra(REGION_ID, "14");
			break;
			
		case R.id.bsdtld:
			intent.putExtra(REGION_NAME, "乐东县");
			intent.putExtra(REGION_ID, "15");
			break;
			
		case R.id.bsdtls:
			intent.putExtra(REGION_NAME, "陵水县");
			intent.putExtra(REGION_ID, "16");
			break;
			
		case R.id.bsdtbs:
			intent.putExtra(REGION_NAME, "白沙县");
			intent.putExtra(REGION_ID, "17");
			break;
			
		case R.id.bsdtbt:
			intent.putExtra(REGION_NAME, "保亭县");
			intent.putExtra(REGION_ID, "18");
			break;
			
		case R.id.bsdtqz:
			intent.putExtra(REGION_NAME, "琼中县");
			intent.putExtra(REGION_ID, "19");
			break;
			
		case R.id.bsdtss:
			intent.putExtra(REGION_NAME, "三沙市");
			intent.putExtra(REGION_ID, "20");
			break;
			
		case R.id.bsdtxxsyq:
			intent.putExtra(REGION_NAME, "先行试验区");
			intent.putExtra(REGION_ID, "21");
			break;
			

		// Any other view id that reaches here still opens the map, with Haikou and code "01".
		default:
			intent.putExtra(REGION_NAME, "海口市");
			intent.putExtra(REGION_ID, "01");
			break;

		}
		
		// The map screen is pushed on top, so going back returns to this region list.
		startActivity(intent);
	}
}
