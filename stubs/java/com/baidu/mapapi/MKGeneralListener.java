package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's general listener (the SDK is not available here).
 * Only the two callbacks NstApp implements.
 */
public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
