/*
 * Shows one record that TaxInvoiceCancelActivity passes under the "info" extra, after rewriting
 * two of its fields for display. The date is reformatted and the amount gets the 元 unit, then
 * UIUtil.setObject2UI fills llDetail from the edited record.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxInvoiceCancelResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

/**
 * 功能：发票验销详情
 */
@ActivityDesc("发票验销详情")
public class TaxInvoiceCancelDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_invoice_cancel_detail_activity);
        EventUtil.postEvent(this, "30306");
        init();
    }

    /**
     * 发票验销详情 - 初始化界面
     */
    private void init() {
        TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
        tvTitle.setLeftClickListener(this);
        LinearLayout llDetail = (LinearLayout) findViewById(R.id.llDetail);
        TaxInvoiceCancelResult.TaxInvoiceCancelInfo info = (TaxInvoiceCancelResult.TaxInvoiceCancelInfo) getIntent().getSerializableExtra("info");
        // 特殊处理
        // 1. 时间格式化
        String cancelDate = DateUtils.formatTime2Normal(info.getYJXRQ(), "yyyy-MM-dd");
        info.setYJXRQ(cancelDate);
        // 2. 金额格式化并添加单位
        if (info.getYJXJE() == null) {
            info.setYJXJE("");
        }
        info.setYJXJE(StringUtil.getPrice(info.getYJXJE()) + "元");

        UIUtil.setObject2UI(llDetail, info);
    }
}
