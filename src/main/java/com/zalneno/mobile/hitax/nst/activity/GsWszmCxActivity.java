/*
 * Adds nothing to the inherited query screen except keeping the latest created instance in a
 * static field, where other screens can reach it.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;

/**
 * 个人完税证明查询: the individual's income-tax records by date, as PublicGrsdsQueryActivity lists
 * them with NstApp.zrrInfo. GsLoginActivity opens it after its login and finishes the old instance
 * before a new login.
 */
@ActivityDesc("个人完税证明查询")
public class GsWszmCxActivity extends PublicGrsdsQueryActivity {

    public static GsWszmCxActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
