/*
 * Shows one balance record that TaxInvoiceBalanceActivity passes under the "info" extra. After
 * posting event "30308", init registers this activity for the title's left click, reads the extra
 * and lets UIUtil.setObject2UI fill llDetail from it, with no field reformatted.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxInvoiceBalanceResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

/**
 * 功能：发票结存详情
 */
@ActivityDesc("发票结存详情")
public class TaxInvoiceBalanceDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_invoice_balance_detail_activity);
        EventUtil.postEvent(this, "30308");
        init();
    }

    /**
     * 发票结存详情 - 初始化界面
     */
    private void init() {
        TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
        tvTitle.setLeftClickListener(this);
        LinearLayout llDetail = (LinearLayout) findViewById(R.id.llDetail);
        // The key must match the one the list uses in putExtra, and the cast expects that record
        // type.
        TaxInvoiceBalanceResult.TaxInvoiceBalanceInfo info = (TaxInvoiceBalanceResult.TaxInvoiceBalanceInfo) getIntent().getSerializableExtra("info");
        UIUtil.setObject2UI(llDetail, info);
    }
}
