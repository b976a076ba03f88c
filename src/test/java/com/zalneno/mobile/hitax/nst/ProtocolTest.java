/*
 * Checks how LogicTask and BaseInfo treat the server's answer codes and how HttpUtils encodes and
 * closes its calls. A local HttpServer, started before and stopped after each test, answers every
 * request with the current answer field. That answer is optionally AES-encrypted and always
 * Base64-encoded. run sets that answer, runs one LogicTask and records what its callback and
 * IRefresh saw. The last test swaps the server for a raw socket so it can watch the client close
 * its connection.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpServer;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.HttpUtils;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.AESUtils;
import com.zalneno.mobile.common.widget.IRefresh;
import com.zalneno.mobile.hitax.nst.model.BaseInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** The server protocol: answer codes as LogicTask and BaseInfo take them, and the AES + Base64 encoding. */
public class ProtocolTest extends AppTest {
	private HttpServer local;
	private String localUrl;
	/** The local server's next answer, and whether it is encrypted as the stand-in does. */
	private volatile String answer;
	private volatile boolean encrypt = true;
	private String refreshed;

	@Before
	public void startLocal() throws Exception {
		// Port 0 lets the system pick a free port on the loopback address.
		local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		local.createContext("/", ex -> {
			// The whole request body is read before the answer is written.
			ex.getRequestBody().readAllBytes();
			byte[] out;
			try {
				String text = encrypt ? AESUtils.encrypt("YOUR_AES_KEY_16B", answer) : answer;
				out = Base64.getEncoder().encode(text.getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// The exact length is sent, so the client knows where the answer ends.
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		local.start();
		localUrl = "http://127.0.0.1:" + local.getAddress().getPort() + "/nst/service";
	}

	@After
	public void stopLocal() {
		local.stop(0);
	}

	/**
	 * Builds the envelope LogicTask parses: a head with rtnCode and rtnMsg, then the raw body
	 * JSON.
	 */
	private static String reply(String headCode, String headMsg, String body) {
		return "{\"head\":{\"rtnCode\":\"" + headCode + "\",\"rtnMsg\":\"" + headMsg + "\"},\"body\":" + body + "}";
	}

	/**
	 * A successful head wrapping a business code, which BaseInfo's checks read.
	 */
	private static String body(String code, String msg) {
		return reply("2000", "成功", "{\"rtnCode\":\"" + code + "\",\"rtnMsg\":\"" + msg + "\"}");
	}

	/** Runs one LogicTask against the local server; what its callback got, or "none" when it was not called. */
	private Object run(Activity activity, String json) {
		answer = json;
		// Dismissing the last dialog first means a message asserted afterwards comes from this
		// run.
		Dialog shown = ShadowDialog.getLatestDialog();
		if (shown != null) {
			shown.dismiss();
		}
		// "none" survives only if the callback never ran; null means it ran with no BaseInfo.
		Object[] got = {"none"};
		LogicTask<BaseInfo> task = new LogicTask<BaseInfo>(new LogicCallback<BaseInfo>() {
			@Override
			public void onComplete(BaseInfo info) {
				got[0] = info;
			}
		}, activity, new IRefresh() {
			public void showLoading() {
				refreshed = "loading";
			}

			public void loadComplete() {
				refreshed = "complete";
			}

			public void loadError() {
				refreshed = "error";
			}
		});
		task.execute(new Request(localUrl, "DjServiceProvider", "nsrDl", new HashMap<String, Object>()));
		// FINISHED is set after onPostExecute, so the callback and refresh state are in place when
		// this returns.
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		return got[0];
	}

	@Test
	public void answerCodesThroughLogicTask() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BaseInfo ok = (BaseInfo) run(activity, body("2000", "查询成功"));
		assertFalse(ok.hasException() || ok.isEmptyData() || ok.hasSessionTimeout());
		assertNull(dialogText());
		assertTrue(((BaseInfo) run(activity, body("2005", "无查询结果"))).isEmptyData());
		assertTrue(((BaseInfo) run(activity, body("9000", "服务异常"))).hasException());
		assertTrue(((BaseInfo) run(activity, body("9001", "会话已超时"))).hasSessionTimeout());
		BaseInfo wrong = (BaseInfo) run(activity, body("2010", "密码错误"));
		assertEquals("密码错误", wrong.getRtnMsg());
		assertFalse(wrong.hasException() || wrong.isEmptyData() || wrong.hasSessionTimeout());
		assertEquals("禁止登录", ((BaseInfo) run(activity, body("9010", "禁止登录"))).getRtnMsg());
		// Every answer so far ended in loadComplete.
		assertEquals("complete", refreshed);

		// a failure in the head: 2050 shows its message, others the general one without a callback
		assertNull(run(activity, reply("2050", "验证码错误，请重新输入", "{}")));
		assertEquals("验证码错误，请重新输入", dialogText());
		assertEquals("none", run(activity, reply("9000", "报文解析错误", "{}")));
		assertEquals("远程服务不可用，请稍后再试", dialogText());
		assertNull(run(activity, reply("2000", "成功", "{}")));
		assertEquals("获取业务数据出现错误", dialogText());

		// the server cannot be reached, then no network at all
		local.stop(0);
		assertNull(run(activity, body("2000", "查询成功")));
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		assertEquals("error", refreshed);
		refreshed = null;
		// With no active network, the task shows its own toast, never calls back and still reports
		// loadError.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("none", run(activity, body("2000", "查询成功")));
		assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
		assertEquals("error", refreshed);
	}

	@Test
	public void aesAndBase64RoundTripWithStandIn() throws Exception {
		// A long text with multi-byte characters checks that it survives the round trip through
		// many cipher blocks.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			text.append("意见反馈第").append(i).append("条：办税很方便！");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CONTENT", text.toString());
		// NstApp.url is the test server, which stores the feedback and sets the session cookie.
		JSONObject reply = new JSONObject((String) HttpUtils.doPost(new Request(NstApp.url, "feedbackService", "addFeedback", params)));
		assertEquals("2000", reply.getJSONObject("head").getString("rtnCode"));
		assertEquals("提交成功，感谢您的反馈", reply.getJSONObject("body").getString("rtnMsg"));
		JsonArray stored = server.getData().getAsJsonArray("feedbacks");
		assertEquals(text.toString(), stored.get(stored.size() - 1).getAsJsonObject().get("CONTENT").getAsString());
		assertTrue(CommonConstants.userCookieStr.startsWith("NSTSESSION="));

		// an answer that is not encrypted is handed on as its Base64 decodes
		encrypt = false;
		answer = body("2000", "明文");
		assertEquals(answer, HttpUtils.doPost(new Request(localUrl, "s", "m", params)));
	}

	/** A call closes its connection once the answer is in, whether it was 200 or not. */
	@Test
	public void postClosesItsConnection() throws Exception {
		// A raw socket with a backlog of 1 answers by hand, so the test can see whether the client
		// closes its side.
		try (ServerSocket listen = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Both a success and a server error must end with the client closing.
			for (String status : new String[] { "200 OK", "500 Internal Server Error" }) {
				Thread call = new Thread(() -> {
					try {
						HttpUtils.doPost(new Request("http://127.0.0.1:" + listen.getLocalPort() + "/nst/service", "s", "m", new HashMap<String, Object>()));
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				});
				call.start();
				try (Socket conn = listen.accept()) {
					conn.setSoTimeout(5000);
					byte[] out = Base64.getEncoder().encode(body("2000", "成功").getBytes(StandardCharsets.UTF_8));
					// The header gives a Content-Length and nothing else, so only the client's
					// close ends the stream the loop below reads.
					conn.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + out.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					conn.getOutputStream().write(out);
					// reads the request, then the end of the stream: a connection left open times out here
					InputStream in = conn.getInputStream();
					while (in.read() != -1) {
					}
				}
				// join ensures the call has returned before the next status is tried.
				call.join();
			}
		}
	}
}
