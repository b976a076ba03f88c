/*
 * Feedback form that sends the user's text to a remote service. The commit button routes through
 * onClick to commit, which rejects empty text. Otherwise commit builds a parameter map and runs a
 * LogicTask against "feedbackService"/"addFeedback" at NstApp.url. The task reports its result to
 * the callback field: code "2000" shows a toast and closes the screen, any other code shows an
 * alert, and a null result or null code does nothing.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.BaseInfo;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

@ActivityDesc("意见反馈页面")
public class SettingFeedbackActivtiy extends BaseActivity {
    
    private EditText  etContent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_feedback_activity);
        EventUtil.postEvent(this, "40101");
        init();
    }

    private void init() {
        TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
        tvTitle.setLeftClickListener(this);
        etContent = (EditText) findViewById(R.id.etContent);
        Button btnCommit = (Button) findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnCommit:
            commit();
            break;
        default:
            break;
        }
        // The base handler runs after the switch on every click, including the commit button.
        super.onClick(v);
    }
    
    private void commit() {
        // Only zero-length text is rejected; text made only of spaces still passes and is sent.
        if(TextUtils.isEmpty(etContent.getText())){
            DialogUtil.toast(this, "意见不能为空");
            return;
        }
        
        Map<String,Object> param = new HashMap<String, Object>();
        // When the user is logged in, NSRSBH comes from the stored nsrInfo; otherwise an empty
        // string is sent in its place.
        if(NstApp.isLogin) {
          param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
        } else {
            param.put("NSRSBH", "");
        }
        param.put("DEVICE_ID", CommonUtil.getDeviceID(this));
        param.put("CONTENT", etContent.getText().toString());
        param.put("DEVICE_NAME", Build.MODEL);
        // The Request pairs the service name with the method name and this map, and the task hands
        // its parsed BaseInfo to the callback below.
        new LogicTask<BaseInfo>(callback,this).execute(new Request(NstApp.url, "feedbackService", "addFeedback", param));
    }
    
    /**
     * Field initialisation runs at construction, so the callback already exists before any commit
     * can use it.
     */
    LogicCallback<BaseInfo> callback = new LogicCallback<BaseInfo>(){

      @Override
      public void onComplete(BaseInfo result) {
        // A null result or a null code is ignored, so the screen stays open without a message.
        if(result != null && result.getRtnCode() != null) {
          if(result.getRtnCode().equals("2000")) {
            DialogUtil.toast(SettingFeedbackActivtiy.this, result.getRtnMsg());
            SettingFeedbackActivtiy.this.finish();
          } else {
            DialogUtil.alert(SettingFeedbackActivtiy.this, result.getRtnMsg());
          }
        }
      }};
}
