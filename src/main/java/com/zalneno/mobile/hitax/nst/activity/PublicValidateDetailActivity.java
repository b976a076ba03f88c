/*
 * Shows the outcome of an invoice lookup by building rows into a layout from the data passed in by
 * the launching screen. onCreate sets the layout, posts an analytics event and calls init, which
 * binds the title and three fixed rows and then calls initData. initData reads an InvoiceInfo from
 * the "result" extra and the fpdm, fphm and fpmm string extras. It then chooses one of two
 * formats. When getSKFMC() is an empty string, getNSRMC() holds a headline and comma-separated
 * pairs. Otherwise getNSRMC() holds three pipe-separated sections, and these are shown as seven
 * comparison groups.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.InvoiceInfo;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.ItemView;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.util.Map;

@ActivityDesc("发票信息查询结果详情页面")
public class PublicValidateDetailActivity extends BaseActivity {
    private static final String           TAG      = PublicValidateDetailActivity.class.getSimpleName();
    /**
     * The three fixed rows from the layout. They are filled from plain string extras, not from the
     * InvoiceInfo, but only once that object is present.
     */
    private ItemView                      ivFpdm;
    private ItemView                      ivFphm;
    private ItemView                      ivFpmm;
    Map<String, Object>                   paramsMap     = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_validate_detail_activity);
        EventUtil.postEvent(this, "10402");
        init();
    }
    private void init() {
      TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
      tvTitle.setLeftClickListener(this);
      ivFpdm = (ItemView) findViewById(R.id.ivFpdm);
      ivFphm = (ItemView) findViewById(R.id.ivFphm);
      ivFpmm = (ItemView) findViewById(R.id.ivFpmm);
      initData();
    }
    
    private void initData() {
        // If there are no extras, or no "result" entry, the screen keeps only its static layout
        // and no rows are filled or added.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle !=null){
        InvoiceInfo info =(InvoiceInfo)bundle.getSerializable("result");
        if(info !=null){
        //为item的value付值
               ivFpdm.setText(this.getIntent().getStringExtra("fpdm"));
               ivFphm.setText(this.getIntent().getStringExtra("fphm"));
               ivFpmm.setText(this.getIntent().getStringExtra("fpmm"));
               // The container that receives every row built below, in the order each addView call
               // runs.
               LinearLayout tblinelayout = (LinearLayout)this.findViewById(R.id.llValidateResultInfo);
               String pdbz = info.getSKFMC();
               // The literal is the receiver, so a null SKFMC does not throw; it counts as not
               // equal and takes the grouped-comparison branch.
               if("".equals(pdbz)){
                   String resultstr = info.getNSRMC();
                   String result ="";
                   ItemView ivFptsxx = new ItemView(this);
                   // The message is split at its first colon. The text before it becomes the
                   // headline row, and result keeps the rest with the colon included. For example,
                   // "A:x,B:1,C:2" gives the headline "A" and the result ":x,B:1,C:2".
                   if(resultstr.indexOf(":")>-1){
                       ivFptsxx.setLabel("");
                       ivFptsxx.setText(resultstr.substring(0, resultstr.indexOf(":")));
                       result = resultstr.substring(resultstr.indexOf(":"));
                   }else{
                       ivFptsxx.setLabel("");
                       ivFptsxx.setText(resultstr);
                   }
                   tblinelayout.addView(ivFptsxx);
                   // result stays empty when the message has no colon, so only the headline and
                   // the notice are shown.
                   if(!"".equals(result)){
                       // Continuing the example, splitting ":x,B:1,C:2" gives [":x", "B:1",
                       // "C:2"]. String.split also drops trailing empty pieces, so a trailing
                       // comma adds no row.
                       String[] resultArry = result.split(",");
                       int size = resultArry.length;
                       // The loop starts at 1 to skip the first piece, which is only the tail of
                       // the headline's segment. In the example it adds the rows "B:"/"1" and
                       // "C:"/"2". If the message ends in its first colon, result is ":" and split
                       // yields one piece, so no rows are added.
                       for(int i=1;i<size;i++){
                         ItemView itemview = new ItemView(this);
                         // Each pair needs a colon. The value is all that follows the first one,
                         // colons included, and may be empty.
                         itemview.setLabel(resultArry[i].split(":")[0]+":");
                         itemview.setText(resultArry[i].split(":", 2)[1]);
                         tblinelayout.addView(itemview);
                       }
                   }
                   // The red notice row is always appended after the pair rows in this branch.
                   ItemView itemview = new ItemView(this);
                   itemview.setLabel("");
                   itemview.setText("温馨提示：如纸质发票信息与查询结果不符，可拨打海南地税纳税服务热线12366-2进行投诉。");
                   itemview.setTextColor(Color.RED);
                   tblinelayout.addView(itemview);
               }else{
                   String reposstr  =info.getNSRMC();
                   String fpmc = info.getFPZT_MC();
                   // The first row of this branch shows getFPZT_MC(), not anything parsed from the
                   // NSRMC string.
                   ItemView ivFptsxx = new ItemView(this);
                   ivFptsxx.setLabel("发票名称:");
                   ivFptsxx.setText(fpmc);
                   tblinelayout.addView(ivFptsxx);
                   // The pipe is escaped because split takes a regular expression. The string
                   // needs at least three sections, each with at least seven semicolon-separated
                   // values (indices 0 to 6), or the indexing below throws. For example:
                   // "x0;...;x6|s0;...;s6|d0;...;d6".
                   String [] jxstr = reposstr.split("\\|");
                   // Section 0 feeds the rows labelled 上传税局信息, section 1 feeds the rows labelled
                   // 发票票面信息, and section 2 feeds the rows labelled 比对结果. Note that the second
                   // section is displayed first in each group.
                   String []  xtxxarry = jxstr[0].split(";");
                   String []  smxxarry = jxstr[1].split(";");
                   String []  dbxxarry = jxstr[2].split(";");
                    // Each group opens with a heading row that sets only text and no label,
                    // followed by three rows that share one index across the three sections. This
                    // first group uses index 0.
                    ItemView ivFptsxx1 = new ItemView(this);
                   ivFptsxx1.setText("开票日期");
                   tblinelayout.addView(ivFptsxx1);
                   ItemView ivFptsxx2 = new ItemView(this);
                   ivFptsxx2.setLabel("发票票面信息:");
                   ivFptsxx2.setText(smxxarry[0]);
                   tblinelayout.addView(ivFptsxx2);
                   ItemView ivFptsxx3 = new ItemView(this);
                   ivFptsxx3.setLabel("上传税局信息:");
                   ivFptsxx3.setText(xtxxarry[0]);
                   tblinelayout.addView(ivFptsxx3);
                   ItemView ivFptsxx4 = new ItemView(this);
                   ivFptsxx4.setLabel("比对结果:");
                   ivFptsxx4.setText(dbxxarry[0]);
                   tblinelayout.addView(ivFptsxx4);
                   
                   // The second group uses index 1 of each section. The groups that follow step
                   // the index by one each, up to 6.
                   ItemView ivFptsxx5 = new ItemView(this);
                    ivFptsxx5.setText("发票代码");
                    tblinelayout.addView(ivFptsxx5);
                   ItemView ivFptsxx6 = new ItemView(this);
                   ivFptsxx6.setLabel("发票票面信息:");
                   ivFptsxx6.setText(smxxarry[1]);
                   tblinelayout.addView(ivFptsxx6);
                   ItemView ivFptsxx7 = new ItemView(this);
                   ivFptsxx7.setLabel("上传税局信息:");
                   ivFptsxx7.setText(xtxxarry[1]);
                   tblinelayout.addView(ivFptsxx7);
                   ItemView ivFptsxx8 = new ItemView(this);
                   ivFptsxx8.setLabel("比对结果:");
                   ivFptsxx8.setText(dbxxarry[1]);
                   tblinelayout.addView(ivFptsxx8);
                   
                  ItemView ivFptsxx9 = new ItemView(this);
                    ivFptsxx9.setText("发票号码");
                    tblinelayout.addView(ivFptsxx9);
                   ItemView ivFptsxx10 = new ItemView(this);
                   ivFptsxx10.setLabel("发票票面信息:");
                   ivFptsxx10.setText(smxxarry[2]);
                   tblinelayout.addView(ivFptsxx10);
                   ItemView ivFptsxx11 = new ItemView(this);
                   ivFptsxx11.setLabel("上传税局信息:");
                   ivFptsxx11.setText(xtxxarry[2]);
                   tblinelayout.addView(ivFptsxx11);
                   ItemView ivFptsxx12 = new ItemView(this);
                   ivFptsxx12.setLabel("比对结果:");
                   ivFptsxx12.setText(dbxxarry[2]);
                   tblinelayout.addView(ivFptsxx12);
                   
                   ItemView ivFptsxx13 = new ItemView(this);
                   ivFptsxx13.setText("付款方名称");
                   tblinelayout.addView(ivFptsxx13);
                   ItemView ivFptsxx14 = new ItemView(this);
                   ivFptsxx14.setLabel("发票票面信息:");
                   ivFptsxx14.setText(smxxarry[3]);
                   tblinelayout.addView(ivFptsxx14);
                   ItemView ivFptsxx15 = new ItemView(this);
                   ivFptsxx15.setLabel("上传税局信息:");
                   ivFptsxx15.setText(xtxxarry[3]);
                   tblinelayout.addView(ivFptsxx15);
                   ItemView ivFptsxx16 = new ItemView(this);
                   ivFptsxx16.setLabel("比对结果:");
                   ivFptsxx16.setText(dbxxarry[3]);
                   tblinelayout.addView(ivFptsxx16);
                   
                   ItemView ivFptsxx17 = new ItemView(this);
                   ivFptsxx17.setText("开具项目");
                   tblinelayout.addView(ivFptsxx17);
                   ItemView ivFptsxx18 = new ItemView(this);
                   ivFptsxx18.setLabel("发票票面信息:");
                   ivFptsxx18.setText(smxxarry[4]);
                   tblinelayout.addView(ivFptsxx18);
                   ItemView ivFptsxx19 = new ItemView(this);
                   ivFptsxx19.setLabel("上传税局信息:");
                   ivFptsxx19.setText(xtxxarry[4]);
                   tblinelayout.addView(ivFptsxx19);
                   ItemView ivFptsxx20 = new ItemView(this);
                   ivFptsxx20.setLabel("比对结果:");
                   ivFptsxx20.setText(dbxxarry[4]);
                   tblinelayout.addView(ivFptsxx20);
                   
                  ItemView ivFptsxx21 = new ItemView(this);
                    ivFptsxx21.setText("开票金额");
                    tblinelayout.addView(ivFptsxx21);
                   ItemView ivFptsxx22 = new ItemView(this);
                   ivFptsxx22.setLabel("发票票面信息:");
                   ivFptsxx22.setText(smxxarry[5]);
                   tblinelayout.addView(ivFptsxx22);
                   ItemView ivFptsxx23 = new ItemView(this);
                   ivFptsxx23.setLabel("上传税局信息:");
                   ivFptsxx23.setText(xtxxarry[5]);
                   tblinelayout.addView(ivFptsxx23);
                   ItemView ivFptsxx24 = new ItemView(this);
                   ivFptsxx24.setLabel("比对结果:");
                   ivFptsxx24.setText(dbxxarry[5]);
                   tblinelayout.addView(ivFptsxx24);
                   
                  // The seventh and last group uses index 6, the highest index the parsed sections
                  // must supply.
                  ItemView ivFptsxx25 = new ItemView(this);
                    ivFptsxx25.setText("开具金额");
                    tblinelayout.addView(ivFptsxx25);
                   ItemView ivFptsxx26 = new ItemView(this);
                   ivFptsxx26.setLabel("发票票面信息:");
                   ivFptsxx26.setText(smxxarry[6]);
                   tblinelayout.addView(ivFptsxx26);
                   ItemView ivFptsxx27 = new ItemView(this);
                   ivFptsxx27.setLabel("上传税局信息:");
                   ivFptsxx27.setText(xtxxarry[6]);
                   tblinelayout.addView(ivFptsxx27);
                   ItemView ivFptsxx28 = new ItemView(this);
                   ivFptsxx28.setLabel("比对结果:");
                   ivFptsxx28.setText(dbxxarry[6]);
                   tblinelayout.addView(ivFptsxx28);
                   // The red notice closes this branch after all seven groups.
                   ItemView itemview = new ItemView(this);
                   itemview.setLabel("");
                   itemview.setText("温馨提示：如果是《海南省地方税务局销售不动产专用折式发票（自开）》或《海南省地方税务局建筑业专用折式发票（自开）》则票面二维码扫描信息中付款方名称、收款方名称和开票项目为空。");
                   itemview.setTextColor(Color.RED);
                   tblinelayout.addView(itemview);
               }
        }}
    }
}
