/*
 * An application class that, at process start, sets up shared preferences and loads the cached
 * list of operation identifiers from JSON. It also builds three server URLs from string resources
 * and parses the page size. Process-wide state lives in public static fields that other classes
 * read and write. The map engine starts only when initEngineManager is called.
 */
package com.zalneno.mobile.hitax.nst;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.TabHost;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.model.NSRInfo;
import com.zalneno.mobile.hitax.nst.model.OperationIdentifierResult;
import com.zalneno.mobile.hitax.nst.model.ZRRInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NstApp extends Application {
    private static final String TAG = NstApp.class.getSimpleName();
    public static String url;
    public static String url_yzm;
    public static String url_yzm_doget;
    public static int pageSize;
    public static NSRInfo nsrInfo;
    public static ZRRInfo zrrInfo;
    public static boolean isLogin;
    public static boolean fromService;
    public static TabHost tabHost;
    public static TabHost topTabHost;
    public static String sessionId;
    public static boolean isSessionValidate;
    public static boolean isLoginByGs;
    public static boolean isSessionValidateByGs;
    public static LocationData locationData;
    /**
     * Starts as an empty list so readers get a list when nothing is cached; a non-empty cache
     * replaces it.
     */
    public static List<OperationIdentifierResult.OperationIdentifier> loggedBizOperationIdentifiers = new ArrayList<>();
    public MainActivity tab;
    public BMapManager mBMapManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences must be initialised before getConfigValue reads them.
        ConfigTools.initSharedPreferences(getApplicationContext(), NstConstants.SHARED_PREFERENCE_NAME);
        // The empty default means the empty list above is kept.
        String loggedBizOps = ConfigTools.getConfigValue(NstConstants.KEY_LOGGED_BIZOPERATION_IDENTIFIERS, "");
        if (!StringUtil.isEmpty(loggedBizOps)) {
            LogUtils.d(this, TAG, "获取本地可记录操作标识缓存:" + loggedBizOps);
            // The TypeToken subclass keeps the generic element type so Gson builds
            // OperationIdentifier objects. Malformed cached JSON throws here, during application
            // start.
            loggedBizOperationIdentifiers = new Gson().fromJson(loggedBizOps, new TypeToken<List<OperationIdentifierResult.OperationIdentifier>>() {
            }.getType());
        }
        // Each URL is the shared base resource followed by its own suffix resource.
        url = getString(R.string.server_base_url) + getString(R.string.request_server_url_surfix);
        url_yzm = getString(R.string.server_base_url) + getString(R.string.yzm_server_url_surfix);
        url_yzm_doget = getString(R.string.server_base_url) + getString(R.string.yzm_server_url_doget_surfix);
        // parseInt throws if the resource is not plain integer text.
        pageSize = Integer.parseInt(getResources().getString(R.string.page_size_head_list));
    }

    /**
     * The manager is created once and reused, but init runs on every call; a failed init is only
     * logged.
     */
    public void initEngineManager(Context context) {
        if (this.mBMapManager == null) {
            this.mBMapManager = new BMapManager(context);
        }
        if (!this.mBMapManager.init(getString(R.string.baidu_map_key), new MyGeneralListener())) {
            Log.e(TAG, "baiduMap:BMapManager  初始化错误!");
        }
    }

    /**
     * Logs network codes 2 and 3 and permission code 300; any other code is ignored.
     */
    static class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetNetworkState(int iError) {
            if (iError == 2) {
                Log.e(NstApp.TAG, "baiduMap:您的网络出错啦！");
            } else if (iError == 3) {
                Log.e(NstApp.TAG, "baiduMap:输入正确的检索条件！");
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            if (iError == 300) {
                Log.e(NstApp.TAG, "baiduMap:strings.xml中baidu_map_key配置错误,授权失败");
            }
        }
    }
}
