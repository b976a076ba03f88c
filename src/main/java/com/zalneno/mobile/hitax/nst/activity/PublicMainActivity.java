/*
 * Shows the public-service home grid. Two parallel arrays of drawable and string ids feed
 * CommonGridAdapter, and ItemClickListener turns each tapped position into the matching screen. On
 * displays 800 pixels tall or less, the grid's height is set from the screen height so it fits.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.adapter.CommonGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ActivityDesc("公众服务主页面")
public class PublicMainActivity extends BaseActivity {
	private GridView publicMainGridview;
	private BaseAdapter adapter;

	/**
	 * Index i here, index i in itemNames and case i of the click switch all describe the same
	 * entry, so adding or moving an entry means changing all three together.
	 */
	private int[] itemImages = { R.drawable.public_grid_notice,
			R.drawable.public_grid_calendar,
			R.drawable.public_grid_map,
			R.drawable.public_grid_validate,
			R.drawable.public_grid_flow,
			R.drawable.public_grid_compute,
			R.drawable.public_grid_overdue,
			R.drawable.tax_grid_consult_text,
			R.drawable.public_grid_progress
	};
	/**
	 * Also the bound for valid click positions; it has nine ids, matching cases 0 through 8.
	 */
	private int[] itemNames = { R.string.public_grid_notice_text,
			R.string.public_grid_calendar_text,
			R.string.public_grid_map_text,
			R.string.public_grid_validate_text,
			R.string.public_grid_flow_text,
			R.string.public_grid_compute_text,
			R.string.public_grid_overdue_text,
			R.string.tax_grid_consult_text,
			R.string.public_main_nsxy_text
	};
	
	List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String,Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_main_activity);
		init();
	}
	
	private void init(){
		publicMainGridview = (GridView)this.findViewById(R.id.publicMainGridview);
		
		adapter = new CommonGridAdapter(this,itemImages,itemNames);
		publicMainGridview.setAdapter(adapter);
		publicMainGridview.setOnItemClickListener(new ItemClickListener());

		WindowManager windowManager=getWindowManager();
        Display display=windowManager.getDefaultDisplay();
	    // For example, a 800 px display with 140 dp at density 1.5 (210 px) gives a grid height of
	    // 590 px; taller displays keep the layout's height.
	    if(display.getHeight() <= 800){
	    	ViewGroup.LayoutParams lp = publicMainGridview.getLayoutParams();
	    	lp.height = display.getHeight() - UIUtil.dip2px(this, 140.0F);
	    	publicMainGridview.setLayoutParams(lp);
	    }
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Positions beyond the name list are ignored, so every position that passes maps to
			// one case below.
			if(pos < itemNames.length){
				Intent intent;
				switch (pos) {
				case 0:
					intent = new Intent(PublicMainActivity.this, PublicNoticeActivity.class);
					// PublicNoticeActivity uses this title as its header and to choose which event
					// code to post, so it must be present.
					intent.putExtra("title", getString(R.string.public_grid_notice_text));
					startActivity(intent);
					break;
					//日历
				case 1:
					// Some entries, like this one, pass no title extra.
					intent = new Intent(PublicMainActivity.this, PublicCalendarActivity.class);
					startActivity(intent);
					break;
					//地图
				case 2:
					intent = new Intent(PublicMainActivity.this, PublicTaxMapAreaActivity.class);
					startActivity(intent);
					break;
					//校验
				case 3:
					intent = new Intent(PublicMainActivity.this, PublicValidateActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(PublicMainActivity.this,PublicFlowAreaActivity.class);
					intent.putExtra("title", getString(R.string.public_grid_flow_text));
					startActivity(intent);
					break;
				case 5:
					//计算器
					Intent inCompute = new Intent(PublicMainActivity.this,PublicComputeActivity.class);
					inCompute.putExtra("title", getString(R.string.public_grid_compute_text));
					startActivity(inCompute);
					break;
				case 6:
					Intent overdueIntent = new Intent(PublicMainActivity.this,PublicOverdueFineActivity.class);
					overdueIntent.putExtra("title", getString(R.string.public_grid_overdue_text));
					startActivity(overdueIntent);
					break;
				case 7:
					//在线咨询
					Intent advisoryIntent = new Intent(PublicMainActivity.this,PublicAdvisoryActivity.class);
					startActivity(advisoryIntent);
					break;
				case 8:
					//纳税信用
					Intent nsxycxIntent = new Intent(PublicMainActivity.this,KnowledgeZlDetailActivity.class);
					// Passes a fixed JC_DM code and the title to the detail screen.
					nsxycxIntent.putExtra("JC_DM", "WX0140000");
					nsxycxIntent.putExtra("title", getString(R.string.public_main_nsxy_text));
					startActivity(nsxycxIntent);
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	
}
