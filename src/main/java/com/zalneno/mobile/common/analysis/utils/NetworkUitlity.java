/*
 * Sends one statistics payload as a form POST and reports whether the server accepted it.
 */
package com.zalneno.mobile.common.analysis.utils;

import com.zalneno.mobile.common.analysis.objects.MyMessage;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkUitlity {

	/**
	 * 上传统计数据: 以表单(application/x-www-form-urlencoded, UTF-8)POST字段type和data,
	 * 服务器返回HTTP 200及JSON {"flag":true}时为成功
	 */
	public static MyMessage post(String url, int type, String data) {
		MyMessage message = new MyMessage();
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CommonConstants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, CommonConstants.SOCKET_TIMEOUT);
		// A new client is built for each call with the shared connection and socket timeouts; it
		// is shut down in finally, so no connection outlives the call.
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", String.valueOf(type)));
			params.add(new BasicNameValuePair("data", data));
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			// Any status other than 200 leaves flag false, and optBoolean also yields false when
			// the JSON has no flag key.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				message.setFlag(new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8")).optBoolean("flag"));
			}
		} catch (Exception e) {
			LogUtils.e(null, "NetworkUitlity", e.getMessage(), e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return message;
	}
}
