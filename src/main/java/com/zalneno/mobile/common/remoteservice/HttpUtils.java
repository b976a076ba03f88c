/*
 * Sends GET and POST requests with the Apache HttpClient and returns the response body, either as
 * raw bytes for resource requests or as a UTF-8 string otherwise. Both methods send the cookie
 * held in CommonConstants.userCookieStr and replace it with the first Set-Cookie header of each
 * response, so that static value is state carried from one call to the next. doPost wraps the
 * request in a head/body JSON envelope, AES-encrypts it and Base64-encodes the result, and
 * reverses both steps on the reply. Every failure is logged and rethrown with a generic
 * network-unstable message, and a non-200 status yields null.
 */
package com.zalneno.mobile.common.remoteservice;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.utils.AESUtils;
import com.zalneno.mobile.common.utils.Base64;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 用于发送post，get请求
 *
 */
public class HttpUtils {
    /**
     * Shared Gson instance, used only by doPost to serialize the request envelope.
     */
    private static Gson gson = new Gson();
    public static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * 发送GET请求
     *
     * @param request
     * @param params
     * @return Object
     */
    public static Object doGet(Request request, List<NameValuePair> params) throws URISyntaxException, ParseException, UnsupportedEncodingException, IOException {
        HttpResponse response;
        Object result = null;
        // A new client is built for each call and its connection manager is shut down at the end;
        // unlike doPost, no connect or read timeouts are set here.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpget = new HttpGet(request.getUrl());
            // A t parameter holding the current millis is always appended: with no params the URL
            // becomes url?t=<millis>, otherwise url?a=1&b=2&t=<millis>. A '?' is always added, so
            // the URL must not already carry a query string.
            if (StringUtil.isEmpty(params)) {
                httpget.setURI(new URI((httpget.getURI().toString() + "?t=" + System.currentTimeMillis())));
            } else {
                // Reading the form entity back with EntityUtils.toString yields the URL-encoded
                // pairs joined by '&', which becomes the query string.
                String query = EntityUtils.toString(new UrlEncodedFormEntity(params));
                httpget.setURI(new URI((httpget.getURI().toString() + "?" + query + "&t=" + System.currentTimeMillis())));
            }
            LogUtils.d(null, "发送原始报文", request.getUrl());
            // Sends the cookie saved from the most recent response of either method.
            httpget.addHeader("Cookie", CommonConstants.userCookieStr);
            response = httpClient.execute(httpget);
        } catch (ParseException e) {
            LogUtils.e(null, "ParseException", "ParseException", e);
            // Each rethrow swaps in the user-facing message and drops the cause, so only the log
            // keeps the underlying error.
            throw new ParseException("网络不稳定，请稍侯再试");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(null, "UnsupportedEncodingException", "UnsupportedEncodingException", e);
            throw new UnsupportedEncodingException("网络不稳定，请稍侯再试");
        } catch (URISyntaxException e) {
            LogUtils.e(null, "URISyntaxException", "URISyntaxException", e);
            throw new URISyntaxException("网络不稳定，请稍侯再试", e.getMessage());
        } catch (IOException e) {
            LogUtils.e(null, "IOException", "IOException", e);
            throw new IOException("网络不稳定，请稍侯再试");
        }
        // Whatever the status, a Set-Cookie reply replaces the stored cookie as a whole; only the
        // first such header is kept.
        Header resHeader = response.getFirstHeader("Set-Cookie");
        if (resHeader != null) {
            CommonConstants.userCookieStr = resHeader.getValue();
        }
        if (null != response) {
            // Only a 200 reply is read; any other status leaves result null, which LogicTask
            // treats as no data.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity resEntity = response.getEntity();
                BufferedInputStream bs = new BufferedInputStream(resEntity.getContent());
                int nextByte = -1;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // Copies the body one byte at a time through the buffered stream until read
                // returns -1 at end of stream.
                while ((nextByte = bs.read()) != -1) {
                    baos.write(nextByte);
                }
                if (request.isResource()) {
                    result = baos.toByteArray();
                } else {
                    result = new String(baos.toByteArray(), "UTF-8");
                    LogUtils.d(null, TAG, "\n返回报文:" + result);
                }
                bs.close();
                baos.close();
            }
        }
        // Shutting down the manager releases the connection held by this per-call client.
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    /**
     * 发送POST请求
     *
     * @param request
     * @throws IOException
     * @throws ConnectTimeoutException
     * @throws ClientProtocolException
     * @return Object
     */
    public static Object doPost(Request request) throws ClientProtocolException, ConnectTimeoutException, IOException {

        // Builds the envelope {"head":{appKey, sign, service, method}, "body": request params},
        // which LogicTask later expects to get back in the same head/body shape.
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put("appKey", ConfigTools.getAppKey());
        headMap.put("sign", null);
        headMap.put("service", request.getService());
        headMap.put("method", request.getMethod());
        map.put("head", headMap);
        map.put("body", request.getParams());
        String reqStr = gson.toJson(map);

        LogUtils.d(null, "访问地址", request.getUrl());
        LogUtils.d(null, "发送原始报文", reqStr);

        String charset = "UTF-8";
        String contentType = "text/json";
        HttpResponse response;
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(request.getUrl());
        try {
            // Two layers on the wire: the JSON is AES-encrypted to a string, then that string's
            // UTF-8 bytes are Base64-encoded; the reply is decoded in the opposite order.
            String encrypted = AESUtils
                    .encrypt("YOUR_AES_KEY_16B", reqStr);
            LogUtils.d(null, "发送原2始报文", encrypted);

            encrypted = Base64.encodeToString(encrypted.getBytes(charset), android.util.Base64.DEFAULT);

            LogUtils.d(null, "发3送原始报文", encrypted);
            StringEntity myEntity = new StringEntity(encrypted, charset);
            post.addHeader("Content-Type", contentType);
            post.addHeader("Accept", "application/json");
            post.addHeader("Cookie", CommonConstants.userCookieStr);
            post.setEntity(myEntity);

            // Connection and read timeouts come from CommonConstants; when execute exceeds them it
            // throws ConnectTimeoutException or SocketTimeoutException, which are mapped below.
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams
                    .setConnectionTimeout(httpParams, CommonConstants.CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, CommonConstants.SOCKET_TIMEOUT);
            // The request is executed by this client built with the timeout params, and it is the
            // one shut down once the reply is handled.
            client = new DefaultHttpClient(httpParams);
            response = client.execute(post);
        } catch (ClientProtocolException e) {
            // Catch order matters: the timeout exceptions are IOException subclasses and must come
            // before the IOException clause; anything else, such as an encryption failure, is
            // rethrown as IOException.
            LogUtils.e(null, "ClientProtocolException", "ClientProtocolException", e);
            throw new ClientProtocolException("网络不稳定，请稍侯再试", e);
        } catch (ConnectTimeoutException e) {
            LogUtils.e(null, "ConnectTimeoutException", "ConnectTimeoutException", e);
            throw new ConnectTimeoutException("网络不稳定，请稍侯再试");
        } catch (SocketTimeoutException e) {
            LogUtils.e(null, "SocketTimeoutException", "ConnectTimeoutException", e);
            throw new SocketTimeoutException("网络不稳定，请稍侯再试");
        } catch (IOException e) {
            LogUtils.e(null, "IOException", "IOException", e);
            throw new IOException("网络不稳定，请稍侯再试");
        } catch (Exception e) {
            LogUtils.e(null, "IOException", "IOException", e);
            throw new IOException("网络不稳定，请稍侯再试");
        }
        // Same cookie rule as doGet: the first Set-Cookie header overwrites the shared cookie
        // before the status is checked.
        Header resHeader = response.getFirstHeader("Set-Cookie");
        if (resHeader != null) {
            CommonConstants.userCookieStr = resHeader.getValue();
        }
        // A non-200 status shuts the client down and returns null without reading the body.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            Object rtnObj = null;
            HttpEntity resEntity = response.getEntity();
            BufferedInputStream bs = new BufferedInputStream(resEntity.getContent());
            int nextByte = -1;
            // The buffer starts at 8 KB and grows as bytes are written.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
            while ((nextByte = bs.read()) != -1) {
                baos.write(nextByte);
            }
            if (request.isResource()) {
                rtnObj = baos.toByteArray();
                LogUtils.d(null, TAG, "请求服务:" + reqStr + "\n返回资源数据:" + rtnObj);
            } else {
                rtnObj = new String(baos.toByteArray(), "UTF-8");
                String decoded = null;
                try {
                    LogUtils.d(null, TAG, "请求2服务:" + reqStr + "\n返回报文:" + rtnObj);
                    // Reverses the request encoding: Base64-decode the UTF-8 text, read the bytes
                    // as UTF-8, then AES-decrypt that string.
                    decoded = new String(Base64.decode(String.valueOf(rtnObj).getBytes("UTF-8"), android.util.Base64.DEFAULT), "UTF-8");
                    LogUtils.d(null, TAG, "请求服1务:" + reqStr + "\n返回报文:" + decoded);
                    rtnObj = AESUtils.decrypt("YOUR_AES_KEY_16B", decoded);
                } catch (Exception e) {
                    // 解密失败时返回Base64解码后的报文
                    if (decoded != null) {
                        // If Base64 decoding worked but decryption threw, the decoded text is
                        // returned; if decoding itself threw, the raw response string stays as the
                        // result.
                        rtnObj = decoded;
                    }
                    e.printStackTrace();
                }
                LogUtils.d(null, TAG, "请求服务:" + reqStr + "\n返回报文:" + rtnObj);
            }

            bs.close();
            baos.close();
            // Both branches shut the client down before returning.
            client.getConnectionManager().shutdown();
            return rtnObj;
        } else {
            client.getConnectionManager().shutdown();
            return null;
        }
    }
}
