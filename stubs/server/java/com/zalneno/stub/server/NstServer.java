package com.zalneno.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalneno.mobile.common.utils.AESUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (NstApp.url, url_yzm, url_yzm_doget, the pages the app opens,
 * the update check and its APK) and for the analytics receiver (manifest MAAS_URL), on the
 * loopback address. It speaks the protocol as HttpUtils sends it: the request body is the MIME
 * Base64 of AESUtils.encrypt(KEY, {head:{appKey,service,method},body}); the answer
 * {head:{rtnCode,rtnMsg},body:{...}} goes back encoded the same way. A session cookie is set on
 * first contact; captchas and SMS codes are tied to it and printed (the user's eyes and phone).
 * Every answer is computed from stubs/server/data.json and the request. What a run changes
 * (payments, declarations, consultations, feedback, wipe orders) is kept in memory only.
 * Dates in the data file written "@N…" mean today plus N days.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=com.zalneno.stub.server.NstServer -Dexec.classpathScope=test
 */
public class NstServer {
	public static final int PORT = 18080;
	static final String KEY = "YOUR_AES_KEY_16B";
	static final String NSR_SEED = "YOUR_AES_SEED";
	static final String ZRR_SEED = "AES_SEED_PLACEHOLDER";
	static final String COOKIE = "NSTSESSION";
	static final long SMS_VALID_MILLIS = 30 * 60 * 1000L;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final List<JsonObject> analytics = new CopyOnWriteArrayList<>();
	private final JsonObject data;
	private HttpServer http;
	private String base;

	static class Session {
		String captcha, sms, smsDah, smsMobile, smsPassed;
		long smsTime;
		JsonObject nsr, zrr;
	}

	/** A failure answered in the head (no body), e.g. 2050 for a wrong captcha. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public NstServer() throws IOException {
		data = JsonParser.parseString(Files.readString(Path.of("stubs/server/data.json"))).getAsJsonObject();
		resolveDates(data);
	}

	public static void main(String[] args) throws IOException {
		new NstServer().start(PORT);
		System.out.println("NstServer listening on http://127.0.0.1:" + PORT + "/nst/");
	}

	/** Starts on 127.0.0.1:port. */
	public synchronized NstServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/nst/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + port;
		return this;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** The captcha text of a session: its id or a whole Cookie / Set-Cookie value. */
	public String getCaptcha(String cookie) {
		Session s = sessions.get(sessionId(cookie));
		return s == null ? null : s.captcha;
	}

	public String getSmsCode(String cookie) {
		Session s = sessions.get(sessionId(cookie));
		return s == null ? null : s.sms;
	}

	/** The live data (tests may read what was stored, or add e.g. wipe orders). */
	public JsonObject getData() {
		return data;
	}

	/** What the analytics receiver got ({type, data, time} per upload), oldest first. */
	public List<JsonObject> getAnalytics() {
		return analytics;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] in = ex.getRequestBody().readAllBytes();
			if (path.equals("/nst/service")) {
				reply(ex, 200, "text/json", service(session(ex), in));
			} else if (path.equals("/nst/yzm") || path.equals("/nst/yzmget")) {
				reply(ex, 200, "image/png", captcha(session(ex)));
			} else if (path.equals("/nst/update")) {
				session(ex);
				reply(ex, 200, "text/json", update(in));
			} else if (path.equals("/nst/analytics")) {
				reply(ex, 200, "application/json;charset=UTF-8", bytes(gson.toJson(analytics(in))));
			} else if (path.startsWith("/nst/download/") && path.endsWith(".apk")) {
				reply(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (data.getAsJsonObject("pages").has(path.substring(5))) {
				reply(ex, 200, "text/html;charset=UTF-8", bytes(page(path.substring(5))));
			} else {
				reply(ex, 404, "text/plain", bytes("not found"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", bytes(String.valueOf(e)));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static String sessionId(String cookie) {
		Matcher m = Pattern.compile(COOKIE + "=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
		return m.find() ? m.group(1) : cookie == null ? "" : cookie;
	}

	/** The session the Cookie names; a new one (with Set-Cookie) on first contact. */
	private Session session(HttpExchange ex) {
		String id = sessionId(ex.getRequestHeaders().getFirst("Cookie"));
		Session s = sessions.get(id);
		if (s == null) {
			id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			s = new Session();
			sessions.put(id, s);
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
		}
		return s;
	}

	private byte[] service(Session s, byte[] in) throws Exception {
		JsonObject head = new JsonObject();
		JsonObject res = new JsonObject();
		res.add("head", head);
		try {
			JsonObject req = decode(in);
			JsonObject h = req.getAsJsonObject("head");
			JsonObject p = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
			String call = str(h, "service") + "." + str(h, "method");
			System.out.println("NstServer " + call + " " + p);
			res.add("body", call(s, call, p));
			head.addProperty("rtnCode", "2000");
			head.addProperty("rtnMsg", "成功");
		} catch (Fail f) {
			head.addProperty("rtnCode", f.code);
			head.addProperty("rtnMsg", f.getMessage());
		}
		return encode(res);
	}

	private static JsonObject decode(byte[] in) {
		try {
			String hex = new String(Base64.getMimeDecoder().decode(in), StandardCharsets.UTF_8);
			return JsonParser.parseString(AESUtils.decrypt(KEY, hex)).getAsJsonObject();
		} catch (Exception e) {
			throw new Fail("9000", "报文解析错误");
		}
	}

	private byte[] encode(JsonObject o) throws Exception {
		return Base64.getEncoder().encode(bytes(AESUtils.encrypt(KEY, gson.toJson(o))));
	}

	// ---------------------------------------------------------------- dispatch

	private JsonObject call(Session s, String call, JsonObject p) throws Exception {
		switch (call) {
		case "DjServiceProvider.nsrDl":
			return nsrDl(s, p);
		case "DjServiceProvider.zrrDl":
			return zrrDl(s, p);
		case "mobilesbjkservice.getNsrsfbdsjOnDl":
			return boundPhone(p);
		case "SJSBInitService.sendDXYZM":
			return sendSms(s, p);
		case "SJSBInitService.validDXYZM":
			return checkSms(s, p);
		case "publicDmService.getDmList":
			return codes(str(p, "DMLB"));
		case "MobileSqzs.getDmListTemp":
			return codes("ZXWTFL");
		case "CcFcTdService.getCcsNsxx":
			return vehicleTax(s, p);
		case "publicCalendarService.getTaxCategoryInfos":
			return list(rows("taxCategories", o -> true), new JsonObject());
		case "publicCalendarService.getCalendarByMonth":
			return calendar(p);
		case "GetIpService.getIp":
			return ip(p);
		case "DzswjFpService.nsrFpCx":
			return invoice(s, p, false);
		case "DzswjFpService.nsrEwmFpCx":
			return invoice(s, p, true);
		case "feedbackService.addFeedback":
			return store("feedbacks", p, "提交成功，感谢您的反馈");
		case "publicNoticeService.getList":
			return list(rows("notices", o -> str(o, "NSRSBH").isEmpty()), p);
		case "publicTaxMapService.getBsfwtList":
			return merge(list(rows("halls", o -> str(o, "REGION_ID").equals(str(p, "REGION_ID"))), new JsonObject()), ok("查询成功"));
		case "ycsjccService.queryRemoveInfo":
			return wipe(p, false);
		case "ycsjccService.updateRemoveInfo":
			return wipe(p, true);
		case "SbzsService.getGsdsxxByDate":
			if (s.zrr == null) {
				return timeout();
			}
			return list(sorted(rows("grsds", o -> mine(o, s.zrr) && inRange(str(o, "SBRQ"), str(p, "SBRQ_Q"), str(p, "SBRQ_Z"))), "SBRQ"), p);
		default:
		}
		if (s.nsr == null) {
			return timeout();
		}
		JsonObject nsr = s.nsr;
		switch (call) {
		case "mobiletztx.getTxList":
			return list(sorted(rows("notices", o -> mine(o, nsr)), "fsrq"), p);
		case "mobiletztx.updateTxZt":
			for (JsonObject o : rows("notices", o -> mine(o, nsr) && str(o, "ywid").equals(str(p, "ywid")))) {
				o.addProperty("zt", "20");
			}
			return ok("已标记为已读");
		case "mobiletztx.getWdtxNum":
			return total(rows("notices", o -> mine(o, nsr) && "10".equals(str(o, "zt"))).size());
		case "MobileSqzs.queryYwjhdsq":
			return list(sorted(rows("advisories", o -> mine(o, nsr)), "LRRQ"), p);
		case "MobileSqzs.queryYwjhdByKeywordyd":
			return list(sorted(rows("advisories", o -> mine(o, nsr) && (str(p, "jhly").isEmpty() || str(p, "jhly").equals(str(o, "JHLY")))
					&& (str(o, "ZXWTMS").contains(str(p, "keyWords")) || str(o, "DFNR").contains(str(p, "keyWords")))), "LRRQ"), p);
		case "MobileSqzs.saveYwjhdyd":
			p.addProperty("NSRSBH", str(nsr, "NSRSBH"));
			p.addProperty("WTID", "ZX" + System.currentTimeMillis());
			p.addProperty("WTZT", "1");
			p.addProperty("JHLY", "02");
			p.addProperty("SWJG_MC", str(nsr, "SWJG_MC"));
			return store("advisories", p, "咨询已提交");
		case "SbzsService.queryFdcxm":
			return projects(nsr, p);
		case "SbzsService.queryFdcxmMxxx":
			return one(rows("projects", o -> mine(o, nsr) && str(o, "XMBM").equals(str(p, "XMBM"))));
		case "SbzsService.getTotalWsbWjk":
			JsonObject n = ok("查询成功");
			n.addProperty("WSBXX_COUNT", String.valueOf(rows("undeclared", o -> mine(o, nsr)).size()));
			n.addProperty("WJKXX_COUNT", String.valueOf(rows("vouchers", o -> mine(o, nsr)).size()));
			return n;
		case "SbzsService.queryWsbxx":
			List<JsonObject> due = rows("undeclared", o -> mine(o, nsr));
			for (JsonObject o : due) {
				o.addProperty("YQBZ", str(o, "SBQX").compareTo(now("yyyy-MM-dd")) < 0 ? "已逾期" : "未逾期");
			}
			return list(due, new JsonObject());
		case "mobilesbjkservice.queryLsbxm":
			return list(rows("zeroItems", o -> mine(o, nsr)), new JsonObject());
		case "mobilesbjkservice.queryWjkpzxx":
			return vouchers(nsr);
		case "DzswjFpService.getJcxx":
			return list(rows("invoiceStock", o -> mine(o, nsr)), p);
		case "DzswjFpService.getYjxxx":
			return list(sorted(rows("invoiceCancel", o -> mine(o, nsr)), "YJXRQ"), p);
		case "QlskkpService.queryYjkxxFordzswj":
		case "QlskkpService.queryYjkxxFordzswjByDate":
			return list(sorted(rows("payments", o -> mine(o, nsr) && inRange(str(o, "JKRQ"), str(p, "JKRQ_Q"), str(p, "JKRQ_Z"))), "JKRQ"), p);
		case "mobilesbjkservice.queryWjkxx":
			return voucherItems(nsr, p);
		case "mobilesbjkservice.submitJkxx":
			return pay(nsr, p);
		case "mobilesbjkservice.goCommitLsb":
			return zeroDeclare(nsr, p);
		default:
			throw new Fail("9000", "未知服务：" + call);
		}
	}

	// ---------------------------------------------------------------- login and SMS

	/** Each captcha is good for one check; a wrong one is 2050 in the head. */
	private void checkCaptcha(Session s, JsonObject p) {
		String want = s.captcha;
		s.captcha = null;
		if (want == null || !want.equalsIgnoreCase(str(p, "YZM").trim())) {
			throw new Fail("2050", "验证码错误，请重新输入");
		}
	}

	private JsonObject nsrDl(Session s, JsonObject p) throws Exception {
		checkCaptcha(s, p);
		JsonObject e = first("enterprises", o -> str(o, "NSRSBH").equalsIgnoreCase(str(p, "NSRSBH"))
				&& str(o, "YHBH").equalsIgnoreCase(str(p, "YHBH")));
		if (e == null || !str(e, "PASSWORD").equals(password(NSR_SEED, str(p, "PSW")))) {
			return code("2010", "纳税人识别号、用户编号或密码错误");
		}
		if (e.has("forbidden")) {
			return code("9010", str(e, "forbidden"));
		}
		if (!str(e, "NSRDZDAH").equals(s.smsPassed)) {
			return code("2010", "请先通过短信验证码校验");
		}
		s.nsr = e;
		s.smsPassed = null;
		JsonObject r = without(e, "PASSWORD", "SJHM", "YHZH", "forbidden");
		r.addProperty("PK", sha(str(e, "NSRSBH")).substring(0, 24));
		return merge(r, ok("登录成功"));
	}

	private JsonObject zrrDl(Session s, JsonObject p) throws Exception {
		checkCaptcha(s, p);
		JsonObject z = first("individuals", o -> str(o, "NSRSBH").equalsIgnoreCase(str(p, "NSRSBH")));
		if (z == null || !str(z, "PASSWORD").equals(password(ZRR_SEED, str(p, "PSW")))) {
			return code("2010", "证件号码或密码错误");
		}
		if (z.has("forbidden")) {
			return code("9010", str(z, "forbidden"));
		}
		s.zrr = z;
		return merge(without(z, "PASSWORD", "forbidden"), ok("登录成功"));
	}

	private static String password(String seed, String psw) {
		try {
			return AESUtils.decrypt(seed, psw);
		} catch (Exception e) {
			return null;
		}
	}

	private JsonObject boundPhone(JsonObject p) {
		JsonObject e = first("enterprises", o -> str(o, "NSRSBH").equalsIgnoreCase(str(p, "NSRSBH"))
				&& str(o, "YHBH").equalsIgnoreCase(str(p, "YHBH")));
		JsonObject r = e == null ? code("2005", "纳税人识别号或用户编号不存在") : ok("查询成功");
		r.addProperty("SJHM", e == null ? "" : str(e, "SJHM"));
		r.addProperty("SFBD", e == null || str(e, "SJHM").isEmpty() ? "N" : "Y");
		r.addProperty("NSRDZDAH", e == null ? "" : str(e, "NSRDZDAH"));
		return r;
	}

	private JsonObject sendSms(Session s, JsonObject p) {
		JsonObject e = first("enterprises", o -> str(o, "NSRDZDAH").equals(str(p, "NSRDZDAH")));
		if (e == null || str(e, "SJHM").isEmpty() || !str(e, "SJHM").equals(str(p, "MOBILENUM"))) {
			return code("2010", "手机号码与纳税人绑定信息不符");
		}
		s.sms = String.format("%06d", random.nextInt(1000000));
		s.smsDah = str(e, "NSRDZDAH");
		s.smsMobile = str(e, "SJHM");
		s.smsTime = System.currentTimeMillis();
		System.out.println("NstServer SMS to " + s.smsMobile + ": " + s.sms);
		JsonObject r = ok("短信验证码已发送");
		r.addProperty("YZM", s.sms);
		return r;
	}

	private JsonObject checkSms(Session s, JsonObject p) {
		if (s.sms == null || !s.smsDah.equals(str(p, "NSRDZDAH")) || !s.smsMobile.equals(str(p, "MOBILENUM"))) {
			return code("2010", "请先获取短信验证码");
		}
		if (System.currentTimeMillis() - s.smsTime > SMS_VALID_MILLIS) {
			return code("2010", "短信验证码已过期，请重新获取");
		}
		boolean passed = s.sms.equals(str(p, "DXYZM").trim());
		s.smsPassed = passed ? s.smsDah : null;
		JsonObject r = ok(passed ? "校验通过" : "短信验证码错误");
		r.addProperty("SFYZTG", passed ? "Y" : "N");
		return r;
	}

	private JsonObject timeout() {
		JsonObject r = code("9001", "会话已超时，请重新登录");
		r.addProperty("statusCode", "9001");
		return r;
	}

	// ---------------------------------------------------------------- public queries

	private JsonObject codes(String kind) {
		JsonArray a = data.getAsJsonObject("codes").getAsJsonArray(kind);
		JsonObject r = a == null || a.size() == 0 ? code("2005", "无代码数据") : ok("查询成功");
		r.add("list", a == null ? new JsonArray() : a.deepCopy());
		return r;
	}

	private JsonObject vehicleTax(Session s, JsonObject p) {
		checkCaptcha(s, p);
		String cjh = str(p, "CJH").toUpperCase();
		return list(rows("vehicleTax", o -> str(o, "CCHPZL_DM").equals(str(p, "CCHPZL_DM"))
				&& str(o, "CCPHM").equalsIgnoreCase(str(p, "CCPHM")) && str(o, "ND").equals(str(p, "ND"))
				&& (p.has("CJH") ? !cjh.isEmpty() && str(o, "CJH").toUpperCase().endsWith(cjh) : str(o, "CCZMC").equals(str(p, "CCZMC")))), p);
	}

	private JsonObject calendar(JsonObject p) {
		String year = str(p, "year");
		String month = str(p, "month");
		JsonArray a = new JsonArray();
		for (JsonObject o : rows("calendar", o -> str(o, "month").equals(month))) {
			JsonObject c = new JsonObject();
			c.addProperty("date_end", year + "-" + month + "-" + str(o, "day"));
			c.addProperty("month", month);
			c.addProperty("item", str(o, "item"));
			a.add(c);
		}
		JsonObject r = a.size() == 0 ? code("2005", "本月无申报期限") : ok("查询成功");
		r.add("list", a);
		return r;
	}

	private JsonObject ip(JsonObject p) throws Exception {
		String jc = str(p, "JC_DM");
		JsonObject seeds = data.getAsJsonObject("ipSeeds");
		String seed = jc.length() < 2 ? "" : str(seeds, jc.substring(0, 2));
		if (!data.getAsJsonObject("pages").has(jc + ".html") || seed.isEmpty()) {
			return code("2005", "未找到对应的页面地址");
		}
		JsonObject r = ok("查询成功");
		r.addProperty("IP", AESUtils.encrypt(seed, base + "/nst/" + jc + ".html"));
		return r;
	}

	private JsonObject invoice(Session s, JsonObject p, boolean qr) {
		String[] face = str(p, "FP_DM").split(",", -1);
		if (!qr) {
			try {
				checkCaptcha(s, p);
			} catch (Fail f) {
				return code("2050", f.getMessage());
			}
		} else if (face.length != 7) {
			return code("2010", "二维码信息无法识别");
		}
		String dm = qr ? face[1] : str(p, "FP_DM");
		String hm = qr ? face[2] : str(p, "FPHM");
		JsonObject f = first("invoices", o -> str(o, "FP_DM").equals(dm) && str(o, "FPHM").equals(hm));
		if (f == null) {
			return code("2005", "查询的发票不存在");
		}
		if (!qr && !str(f, "FPMM").equals(str(p, "FPMM"))) {
			return code("2010", "发票密码错误");
		}
		JsonObject r = ok("查询成功");
		r.addProperty("LGRQ", str(f, "LGRQ"));
		r.addProperty("FPZT_MC", str(f, "FP_MC"));
		if (!qr) {
			r.addProperty("SKFMC", "");
			r.addProperty("NSRMC", "此发票为" + str(f, "NSRMC") + "领购的发票:,发票名称:" + str(f, "FP_MC") + ",领购日期:" + str(f, "LGRQ")
					+ ",开票日期:" + str(f, "KPRQ") + ",付款方名称:" + str(f, "FKFMC") + ",开具金额:" + str(f, "KJJE"));
			return r;
		}
		String[] keys = {"KPRQ", "FP_DM", "FPHM", "FKFMC", "KJXM", "KPJE", "KJJE"};
		StringBuilder sys = new StringBuilder(), cmp = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			sys.append(i > 0 ? ";" : "").append(str(f, keys[i]));
			cmp.append(i > 0 ? ";" : "").append(str(f, keys[i]).equals(face[i]) ? "一致" : "不一致");
		}
		r.addProperty("SKFMC", str(f, "NSRMC"));
		r.addProperty("NSRMC", sys + "|" + String.join(";", face) + "|" + cmp);
		return r;
	}

	private JsonObject wipe(JsonObject p, boolean done) {
		List<JsonObject> orders = rows("wipes", o -> str(o, "device_id").equals(str(p, "device_id")) && !o.has("done"));
		for (JsonObject o : done ? orders : new ArrayList<JsonObject>()) {
			o.addProperty("done", now("yyyy-MM-dd HH:mm:ss"));
		}
		JsonObject r = ok(done ? "擦除反馈成功" : "查询成功");
		r.addProperty("count", String.valueOf(done ? 0 : orders.size()));
		return r;
	}

	// ---------------------------------------------------------------- a taxpayer's own data

	private JsonObject projects(JsonObject nsr, JsonObject p) {
		// SBRQ_Z is the earlier end of the window; SBRQ_Q the later one, or when empty the day before
		// SBRQ_Z + 12 months, so that the app's 12-month pages do not overlap.
		String from = str(p, "SBRQ_Z");
		String to = str(p, "SBRQ_Q");
		if (to.isEmpty() && from.length() >= 10) {
			to = LocalDate.parse(from.substring(0, 10)).plusMonths(12).minusDays(1).toString();
		}
		String end = to;
		return list(sorted(rows("projects", o -> mine(o, nsr) && inRange(str(o, "SBRQ"), from, end)), "SBRQ"), new JsonObject());
	}

	private JsonObject voucherItems(JsonObject nsr, JsonObject p) {
		JsonObject v = first("vouchers", o -> mine(o, nsr) && str(o, "YZPZXH").equals(str(p, "YZPZXH")));
		if (v == null) {
			return code("2005", "未找到未缴款凭证");
		}
		JsonArray items = new JsonArray();
		for (JsonElement i : v.getAsJsonArray("ZSXX")) {
			if ("Y".equals(str(p, "SFJSZNJ")) || !"Y".equals(str(i.getAsJsonObject(), "SFZNJ"))) {
				items.add(i.deepCopy());
			}
		}
		JsonObject r = ok("查询成功");
		r.add("ZSXX", items);
		r.addProperty("YHZH", str(nsr, "YHZH"));
		return r;
	}

	/** The unpaid vouchers, each with its total (ZSE), period, item count and overdue flag worked out from its items. */
	private JsonObject vouchers(JsonObject nsr) {
		JsonArray a = new JsonArray();
		for (JsonObject v : rows("vouchers", o -> mine(o, nsr))) {
			JsonObject c = without(v, "ZSXX");
			JsonObject first = v.getAsJsonArray("ZSXX").get(0).getAsJsonObject();
			c.addProperty("ZSE", sum(v).toPlainString());
			c.addProperty("SSSQ", str(first, "SSSQ_Q") + "至" + str(first, "SSSQ_Z"));
			c.addProperty("MXSL", String.valueOf(v.getAsJsonArray("ZSXX").size()));
			c.addProperty("SFYQ", str(v, "JKQX").compareTo(now("yyyy-MM-dd")) < 0 ? "Y" : "N");
			a.add(c);
		}
		JsonObject r = ok("查询成功");
		r.addProperty("NSRSBH", str(nsr, "NSRSBH"));
		r.addProperty("NSRDZDAH", str(nsr, "NSRDZDAH"));
		r.addProperty("SUM", String.valueOf(a.size()));
		r.add("YZXX", a);
		return r;
	}

	private static BigDecimal sum(JsonObject voucher) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement i : voucher.getAsJsonArray("ZSXX")) {
			sum = sum.add(new BigDecimal(str(i.getAsJsonObject(), "SE")));
		}
		return sum;
	}

	private JsonObject pay(JsonObject nsr, JsonObject p) {
		JsonObject v = first("vouchers", o -> mine(o, nsr) && str(o, "YZPZXH").equals(str(p, "YZPZXH")));
		JsonObject r = ok("缴款处理完成");
		r.addProperty("NSRSBH", str(nsr, "NSRSBH"));
		r.addProperty("PZXH", str(p, "YZPZXH"));
		if (v == null) {
			r.addProperty("SFCG", "N");
			r.addProperty("MSG", "该凭证不存在或已缴款");
			return r;
		}
		if ("54".equals(str(p, "JKFS_DM")) && (str(nsr, "SFXYH").isEmpty() || !str(nsr, "SFXYH").equals(str(p, "SFXYH")))) {
			r.addProperty("SFCG", "N");
			r.addProperty("MSG", "未签订有效的三方协议，无法扣款");
			return r;
		}
		BigDecimal sum = sum(v);
		data.getAsJsonArray("vouchers").remove(v);
		JsonObject pay = new JsonObject();
		pay.addProperty("NSRSBH", str(nsr, "NSRSBH"));
		pay.addProperty("YZPZXH", str(v, "YZPZXH"));
		pay.addProperty("YZPZZL_DM", str(v, "PZZL_DM"));
		pay.addProperty("YZPZZL_MC", str(v, "PZZL_MC"));
		pay.addProperty("JKQX", str(v, "JKQX"));
		pay.addProperty("JKRQ", now("yyyy-MM-dd HH:mm:ss.S"));
		pay.addProperty("JKFS_DM", str(p, "JKFS_DM"));
		pay.addProperty("JKFS_MC", "53".equals(str(p, "JKFS_DM")) ? "微信支付" : "三方协议扣款");
		pay.addProperty("SE", sum.toPlainString());
		pay.addProperty("SSSQ_Q", str(v.getAsJsonArray("ZSXX").get(0).getAsJsonObject(), "SSSQ_Q"));
		pay.addProperty("SSSQ_Z", str(v.getAsJsonArray("ZSXX").get(0).getAsJsonObject(), "SSSQ_Z"));
		data.getAsJsonArray("payments").add(pay);
		r.addProperty("JKJE", sum.toPlainString());
		r.addProperty("SFCG", "Y");
		r.addProperty("MSG", "缴款成功，金额" + sum.toPlainString() + "元");
		return r;
	}

	private JsonObject zeroDeclare(JsonObject nsr, JsonObject p) {
		JsonObject z = first("zeroItems", o -> mine(o, nsr) && str(o, "ZSXM_DM").equals(str(p, "ZSXM_DM"))
				&& str(o, "SKSQQ").equals(str(p, "SSSQ_Q")) && str(o, "SKSQZ").equals(str(p, "SSSQ_Z")));
		if (z == null) {
			return code("2005", "该项目不存在或已申报");
		}
		data.getAsJsonArray("zeroItems").remove(z);
		p.addProperty("SBRQ", now("yyyy-MM-dd HH:mm:ss"));
		data.getAsJsonArray("declarations").add(p);
		return code("00", "零申报成功");
	}

	// ---------------------------------------------------------------- captcha, update, pages

	private byte[] captcha(Session s) throws IOException {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			t.append(chars.charAt(random.nextInt(chars.length())));
		}
		s.captcha = t.toString();
		System.out.println("NstServer captcha: " + s.captcha);
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF0F4FF));
		g.fillRect(0, 0, 80, 30);
		g.setColor(new Color(0x1F3A93));
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
		g.drawString(s.captcha, 10, 23);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * The update check PostTask sends through HttpUtils (body {actionType, content:"{clientVersion}"}):
	 * {head, body: the latest version}, forced when the client is older than minVersionCode.
	 */
	private byte[] update(byte[] in) throws Exception {
		JsonObject body = decode(in).getAsJsonObject("body");
		String content = str(body, "content");
		int client = content.isEmpty() ? 0 : JsonParser.parseString(content).getAsJsonObject().get("clientVersion").getAsInt();
		JsonObject v = data.getAsJsonObject("version");
		JsonObject r = new JsonObject();
		r.addProperty("versionCode", v.get("versionCode").getAsInt());
		r.addProperty("versionName", str(v, "versionName"));
		r.addProperty("desc", str(v, "desc"));
		r.addProperty("url", base + "/nst/download/" + str(v, "file"));
		r.addProperty("force", client < v.get("minVersionCode").getAsInt() ? "Y" : "N");
		JsonObject res = new JsonObject();
		res.add("head", ok("成功"));
		res.add("body", r);
		return encode(res);
	}

	/** A small zip standing in for the APK of the latest version. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(bytes(gson.toJson(data.get("version"))));
		}
		return out.toByteArray();
	}

	/** Stores an analytics upload (form fields type and data) and answers {flag, msg}. */
	private JsonObject analytics(byte[] in) throws Exception {
		JsonObject got = new JsonObject();
		for (String kv : new String(in, StandardCharsets.UTF_8).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				got.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("flag", !str(got, "data").isEmpty());
		r.addProperty("msg", str(got, "data").isEmpty() ? "没有统计数据" : "已接收");
		if (!str(got, "data").isEmpty()) {
			got.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
			analytics.add(got);
			System.out.println("NstServer analytics: " + got);
		}
		return r;
	}

	private String page(String name) {
		JsonObject pg = data.getAsJsonObject("pages").getAsJsonObject(name);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(str(pg, "title")).append("</title></head><body><h3>").append(str(pg, "title")).append("</h3>")
				.append(str(pg, "body"));
		if (pg.has("notices")) {
			b.append("<ul>");
			for (JsonObject n : sorted(rows("notices", o -> str(o, "NSRSBH").isEmpty()), "fsrq")) {
				b.append("<li>").append(str(n, "title")).append("（").append(str(n, "fsrq")).append("）</li>");
			}
			b.append("</ul>");
		}
		return b.append("</body></html>").toString();
	}

	// ---------------------------------------------------------------- helpers

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static JsonObject code(String code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("rtnCode", code);
		r.addProperty("rtnMsg", msg);
		return r;
	}

	private static JsonObject ok(String msg) {
		return code("2000", msg);
	}

	private static JsonObject total(int n) {
		JsonObject r = ok("查询成功");
		r.addProperty("total", String.valueOf(n));
		return r;
	}

	private static JsonObject merge(JsonObject to, JsonObject from) {
		from.entrySet().forEach(e -> to.add(e.getKey(), e.getValue()));
		return to;
	}

	private static JsonObject without(JsonObject o, String... keys) {
		JsonObject c = o.deepCopy();
		for (String k : keys) {
			c.remove(k);
		}
		return c;
	}

	private static boolean mine(JsonObject row, JsonObject who) {
		return str(row, "NSRSBH").equals(str(who, "NSRSBH"));
	}

	private List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
		List<JsonObject> out = new ArrayList<>();
		JsonArray a = data.getAsJsonArray(table);
		for (int i = 0; a != null && i < a.size(); i++) {
			if (keep.test(a.get(i).getAsJsonObject())) {
				out.add(a.get(i).getAsJsonObject());
			}
		}
		return out;
	}

	private JsonObject first(String table, Predicate<JsonObject> keep) {
		List<JsonObject> r = rows(table, keep);
		return r.isEmpty() ? null : r.get(0);
	}

	/** Newest first by a date field. */
	private static List<JsonObject> sorted(List<JsonObject> rows, String field) {
		rows.sort(Comparator.comparing((JsonObject o) -> str(o, field)).reversed());
		return rows;
	}

	/** The one row found, with the success code; 2005 for none. */
	private static JsonObject one(List<JsonObject> rows) {
		return rows.isEmpty() ? code("2005", "查询的数据不存在") : merge(rows.get(0).deepCopy(), ok("查询成功"));
	}

	/** Pages rows by pageNo and pageSize (all of them without a pageSize) into {total, list}; none at all is 2005. */
	private static JsonObject list(List<JsonObject> rows, JsonObject p) {
		JsonObject r = rows.isEmpty() ? code("2005", "无查询结果") : ok("查询成功");
		int size = str(p, "pageSize").isEmpty() ? rows.size() : Integer.parseInt(str(p, "pageSize"));
		int no = str(p, "pageNo").isEmpty() || str(p, "pageSize").isEmpty() ? 1 : Integer.parseInt(str(p, "pageNo"));
		JsonArray a = new JsonArray();
		for (int i = Math.max(0, (no - 1) * size); i < Math.min(rows.size(), no * size); i++) {
			a.add(rows.get(i).deepCopy());
		}
		r.addProperty("total", String.valueOf(rows.size()));
		r.add("list", a);
		return r;
	}

	/** Whether a date (its first 10 chars) lies between two dates given in either order; an empty bound is open. */
	private static boolean inRange(String date, String a, String b) {
		String d = date.length() > 10 ? date.substring(0, 10) : date;
		String lo = a.compareTo(b) <= 0 || b.isEmpty() ? a : b;
		String hi = lo == a ? b : a;
		return (lo.isEmpty() || d.compareTo(lo) >= 0) && (hi.isEmpty() || d.compareTo(hi.length() > 10 ? hi.substring(0, 10) : hi) <= 0);
	}

	private JsonObject store(String table, JsonObject p, String okMsg) {
		p.addProperty("LRRQ", now("yyyy-MM-dd HH:mm:ss"));
		data.getAsJsonArray(table).add(p);
		return ok(okMsg);
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	private static String sha(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-256").digest(bytes(s))) {
			b.append(String.format("%02X", x));
		}
		return b.toString();
	}

	/** Replaces "@N…" strings with today plus N days (yyyy-MM-dd), keeping the rest. */
	private static void resolveDates(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				en.setValue(date(en.getValue()));
				resolveDates(en.getValue());
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, date(a.get(i)));
				resolveDates(a.get(i));
			}
		}
	}

	private static JsonElement date(JsonElement e) {
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = Pattern.compile("^@(-?\\d+)(.*)$").matcher(e.getAsString());
			if (m.matches()) {
				return new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(m.group(1))) + m.group(2));
			}
		}
		return e;
	}
}
