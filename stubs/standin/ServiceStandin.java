/*
 * Stands in for the web service that utils/HttpUtil calls (http://www.service.example/service.asmx,
 * namespace http://tempuri.org/): a small HTTP server on the loopback interface that answers each
 * SOAP operation with the JSON string the app parses, computed from its own state in memory.
 * What only an administrator makes comes from seed.json (next to this file); what needs an
 * administrator's approval is approved at once. The app reaches it through the JVM's proxy
 * settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests carry the absolute URL;
 * pictures are served at the host the request named. Payment from the account balance is real;
 * WeChat/Alipay payments go through a billing stand-in that answers "not paid" unless a test
 * calls setPaid(true).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServiceStandin {

	private static final String NS = "http://tempuri.org/";
	private static final List<String> PAID = List.of("待发货", "已发货", "已完成", "退款中", "退款成功");

	private static HttpServer server;
	private static boolean paid;
	private static JSONObject seed;
	private static final Map<String, List<JSONObject>> db = new HashMap<String, List<JSONObject>>();
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();
	private static int seq;
	private static String base;
	private static Map<String, String> params;
	private static final Map<String, String> nextReplies = new HashMap<String, String>();

	/** Starts on the given port (0: a free one) of 127.0.0.1 and returns the port. */
	public static synchronized int start(int port) throws IOException {
		if (server == null) {
			reset();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", ServiceStandin::handle);
			server.start();
		}
		return port();
	}

	public static int start() throws IOException {
		return start(0);
	}

	public static synchronized int port() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Billing stand-in: WeChat/Alipay payments and top-ups succeed only after setPaid(true). */
	public static synchronized void setPaid(boolean value) {
		paid = value;
	}

	/** For a test: the next call of the operation is answered with this text instead (a false status, broken JSON). */
	public static synchronized void answerNext(String operation, String reply) {
		nextReplies.put(operation, reply);
	}

	/** The last verification code sent to a phone, or null. */
	public static synchronized String code(String tel) {
		return codes.get(tel);
	}

	/** A table of the state (users, posts, bbs, comments, shops, products, orders, addresses, entries, withdrawals, reports, feedback). */
	public static synchronized List<JSONObject> table(String name) {
		return t(name);
	}

	/** Back to the seed: all state made since is dropped, and the billing stand-in answers unpaid. */
	public static synchronized void reset() {
		db.clear();
		images.clear();
		codes.clear();
		nextReplies.clear();
		paid = false;
		seq = 1000;
		try {
			String path = System.getProperty("standin.seed");
			InputStream in = path == null ? ServiceStandin.class.getResourceAsStream("seed.json") : null;
			if (in == null) {
				in = new FileInputStream(path != null ? path : "stubs/standin/seed.json");
			}
			try (InputStream s = in) {
				seed = new JSONObject(new String(s.readAllBytes(), StandardCharsets.UTF_8));
			}
			walk(seed);
			for (String k : new String[] { "postClasses", "mallClasses" }) {
				for (JSONObject c : list(seed.optJSONArray(k))) {
					for (JSONObject sub : list(c.optJSONArray("subs"))) {
						sub.put("parent", c.optString(k.equals("postClasses") ? "postid" : "mallid"));
					}
				}
			}
			for (String k : new String[] { "users", "shops", "products" }) {
				t(k).addAll(list(seed.optJSONArray(k)));
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in seed: " + e, e);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("stand-in listening on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] out;
		try {
			synchronized (ServiceStandin.class) {
				String host = ex.getRequestHeaders().getFirst("Host");
				base = "http://" + (host != null ? host : ex.getRequestURI().getAuthority());
				if (ex.getRequestMethod().equals("GET")) {
					out = images.get(ex.getRequestURI().getPath().substring(1));
					status = out == null ? 404 : 200;
					out = out == null ? new byte[0] : out;
					type = out.length > 0 && out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
				} else {
					String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					Matcher m = Pattern.compile("Body[^>]*>\\s*<(?:\\w+:)?(\\w+)[^>]*?(?:/>|>(.*)</(?:\\w+:)?\\1\\s*>)", Pattern.DOTALL).matcher(body);
					if (!m.find()) {
						throw new IllegalArgumentException("no SOAP body");
					}
					String op = m.group(1);
					params = new HashMap<String, String>();
					Matcher e = Pattern.compile("<(\\w+)[^>/]*>(.*?)</\\1\\s*>", Pattern.DOTALL).matcher(m.group(2) == null ? "" : m.group(2));
					while (e.find()) {
						params.putIfAbsent(e.group(1), unescape(e.group(2)).trim());
					}
					out = envelope("<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + escape(nextReplies.containsKey(op) ? nextReplies.remove(op) : answer(op))
							+ "</" + op + "Result></" + op + "Response>");
				}
			}
		} catch (Exception e) {
			status = 500;
			type = "text/xml; charset=utf-8";
			out = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(e.toString())
					+ "</faultstring></soap:Fault>");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static String answer(String op) throws Exception {
		JSONObject u = find("users", "id", p("userid"));
		switch (op) {
		case "Login": {
			JSONObject r = find("users", "tel", p("username"));
			if (r == null) {
				return fail("该用户不存在");
			}
			if (!r.optString("password").equals(p("password"))) {
				return fail("密码错误");
			}
			return ok(o("userid", r.optString("id"), "name", r.optString("name"), "town", townName(r.optString("townid")),
					"townid", r.optString("townid"), "avatar", url(r.optString("avatar"))));
		}
		case "ProjectSelectList":
			return ok(o("regiontlist", seed.optJSONArray("regions")));
		case "VerificationCode": {
			String tel = p("tel");
			boolean known = find("users", "tel", tel) != null;
			if (!tel.matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			if (p("type").equals("0") && known) {
				return fail("该手机号已注册");
			}
			if (p("type").equals("1") && !known) {
				return fail("该手机号未注册");
			}
			codes.put(tel, String.format("%06d", random.nextInt(1000000)));
			return ok(o("code", codes.get(tel)));
		}
		case "Register": {
			String tel = p("username");
			JSONObject ref = null;
			if (!tel.matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			if (find("users", "tel", tel) != null) {
				return fail("该手机号已注册");
			}
			if (codes.get(tel) == null) {
				return fail("请先获取验证码");
			}
			if (p("password").isEmpty() || p("nicheng").isEmpty()) {
				return fail("请填写昵称和密码");
			}
			if (townName(p("town")).isEmpty()) {
				return fail("请选择所在镇");
			}
			if (!p("topname").isEmpty() && (ref = find("users", "tel", p("topname"))) == null
					&& (ref = find("users", "id", p("topname"))) == null) {
				return fail("推荐人不存在");
			}
			codes.remove(tel);
			t("users").add(o("id", id(), "tel", tel, "password", p("password"), "name", p("nicheng"), "avatar", "",
					"countyid", p("qu"), "townid", p("town"), "balance", 0, "date", now(),
					"referrer", ref == null ? "" : ref.optString("id")));
			return done("注册成功");
		}
		case "FindPassword": {
			JSONObject r = find("users", "tel", p("tel"));
			if (r == null) {
				return fail("该手机号未注册");
			}
			if (p("newpassword").isEmpty()) {
				return fail("请填写新密码");
			}
			if (codes.remove(p("tel")) == null) {
				return fail("请先获取验证码");
			}
			r.put("password", p("newpassword"));
			return done("密码已重置");
		}
		case "MyInfo": {
			if (u == null) {
				return fail("用户不存在");
			}
			JSONObject s = find("shops", "userid", u.optString("id"));
			boolean open = s != null && s.optString("open").equals("1");
			return ok(o("name", u.optString("name"), "tel", u.optString("tel"), "avatar", url(u.optString("avatar")),
					"zhuanpan", u.optString("zhuanpan", "0"), "isOpenShop", open ? "1" : "0", "storeId", open ? s.optString("id") : "",
					"dfukuan", count(u, "待付款"), "dfahuo", count(u, "待发货"), "dshouhuo", count(u, "已发货"),
					"dtuikuan", count(u, "退款中"), "zhanghu", money(u.optDouble("balance")), "hongbao", "0"));
		}
		case "ModifyMyInfo": {
			if (u == null) {
				return fail("用户不存在");
			}
			JSONObject other = find("users", "tel", p("tel"));
			if (!p("tel").isEmpty() && !p("tel").matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			if (other != null && other != u) {
				return fail("该手机号已被使用");
			}
			for (String k : new String[] { "tel", "name" }) {
				if (!p(k).isEmpty()) {
					u.put(k, p(k));
				}
			}
			if (!p("avatar").isEmpty()) {
				u.put("avatar", pictures(p("avatar")).split(",")[0]);
			}
			return done("修改成功");
		}
		case "Modifypassword":
			if (u == null || !u.optString("password").equals(p("oldpassword"))) {
				return fail("原密码错误");
			}
			if (p("newpassword").isEmpty()) {
				return fail("请填写新密码");
			}
			u.put("password", p("newpassword"));
			return done("修改成功");
		case "myusers": {
			JSONArray a = new JSONArray();
			for (JSONObject r : where("users", r -> u != null && r.optString("referrer").equals(u.optString("id")))) {
				a.put(o("avatar", url(r.optString("avatar")), "date", r.optString("date"), "name", r.optString("name"), "tel", r.optString("tel")));
			}
			return ok(o("userlist", a));
		}

		case "PublishInfoclassificationList":
			return ok(o("resultlist", copy(seed.optJSONArray("postClasses"), "postid", "postName", "postImg")));
		case "DetailedClassificationList":
		case "MallTwoClassificationList": {
			boolean post = op.startsWith("D");
			JSONObject c = null;
			for (JSONObject r : list(seed.optJSONArray(post ? "postClasses" : "mallClasses"))) {
				c = r.optString(post ? "postid" : "mallid").equals(p(post ? "postid" : "mallid")) ? r : c;
			}
			if (c == null) {
				return fail("分类不存在");
			}
			return ok(o(post ? "detailedClassification" : "detailedClassificationList",
					copy(c.optJSONArray("subs"), "detailedClassificationid", "name", "img")));
		}
		case "PeripheralServiceInfoList": {
			JSONArray a = new JSONArray();
			for (JSONObject s : list(seed.optJSONArray("postClasses"))) {
				for (JSONObject r : s.optString("postid").equals(seed.optString("serviceClass")) ? list(s.optJSONArray("subs")) : new ArrayList<JSONObject>()) {
					a.put(o("serviceid", r.optString("detailedClassificationid"), "serviceTitle", r.optString("name"), "serviceImg", url(r.optString("img"))));
				}
			}
			return ok(o("serviceList", a));
		}
		case "StoreClassification":
			return ok(o("classificationList", copy(seed.optJSONArray("storeClasses"), "categoryid", "name")));
		case "HomePageInfo": {
			String town = p("townid");
			if (!town.isEmpty() && townName(town).isEmpty()) {
				return fail("所选地区暂未开通服务");
			}
			List<JSONObject> goods = where("products", r -> town.isEmpty() || shopOf(r).optString("townid").equals(town));
			goods.sort(Comparator.comparingInt(r -> -r.optInt("sold")));
			List<JSONObject> posts = posts(r -> town.isEmpty() || r.optString("townid").equals(town));
			return ok(o("postClassificationList", copy(seed.optJSONArray("postClasses"), "postid", "postName", "postImg"),
					"mallClassificationList", copy(seed.optJSONArray("mallClasses"), "mallid", "mallName", "mallImg"),
					"goodsList", map(goods.subList(0, Math.min(6, goods.size())), ServiceStandin::productItem),
					"publishInfoList", map(posts.subList(0, Math.min(10, posts.size())), ServiceStandin::postItem),
					"BBSImg", url(seed.optString("BBSImg")), "headImg", copy(seed.optJSONArray("banners"), "pic", "picurl")));
		}
		case "allnews": {
			List<JSONObject> news = list(seed.optJSONArray("news"));
			Collections.reverse(news);
			return ok(o("newlist", page(news, r -> keys(r, "id", "date", "title", "content"))));
		}

		case "PublishInformation": {
			if (u == null) {
				return fail("请先登录");
			}
			if (sub("postClasses", p("postid")) == null) {
				return fail("请先选择二级分类");
			}
			if (p("title").isEmpty() || p("content").isEmpty()) {
				return fail("请填写标题和内容");
			}
			t("posts").add(o("id", id(), "userid", u.optString("id"), "subid", p("postid"), "title", p("title"), "content", p("content"),
					"tel", p("tel"), "img", pictures(p("img")), "time", now(), "townid", u.optString("townid"), "top", 0L, "color", 0L));
			return done("发布成功");
		}
		case "PublishInfoList": {
			String sub = p("detailedClassificationid"), cls = p("postid"), key = p("key"), town = p("townid");
			return ok(o("publishInfoList", page(posts(r -> (sub.isEmpty() || r.optString("subid").equals(sub))
					&& (cls.isEmpty() || sub("postClasses", r.optString("subid")).optString("parent").equals(cls))
					&& (town.isEmpty() || r.optString("townid").equals(town))
					&& (r.optString("title") + r.optString("content")).contains(key)), ServiceStandin::postItem)));
		}
		case "MyReleaseInfo":
			return ok(o("publishInfoList", page(newest(where("posts", r -> r.optString("userid").equals(p("userid")))), ServiceStandin::postItem)));
		case "InfoDetails": {
			JSONObject r = find("posts", "id", p("publishInfoid"));
			if (r == null) {
				return fail("信息不存在");
			}
			JSONObject w = find("users", "id", r.optString("userid"));
			return ok(o("publishInfoid", r.optString("id"), "title", r.optString("title"), "content", r.optString("content"),
					"publishSources", sub("postClasses", r.optString("subid")).optString("name"), "time", r.optString("time"),
					"img", url(r.optString("img")), "userID", w.optString("id"), "name", w.optString("name"),
					"avatar", url(w.optString("avatar")), "tel", r.optString("tel").isEmpty() ? w.optString("tel") : r.optString("tel")));
		}
		case "deletemess":
			return t("posts").remove(find("posts", "id", p("messid"))) ? done("删除成功") : fail("信息不存在");
		case "jubao":
			if (find("posts", "id", p("messid")) == null) {
				return fail("信息不存在");
			}
			if (p("jubaocontent").isEmpty()) {
				return fail("请先输入举报原因");
			}
			t("reports").add(o("userid", p("userid"), "messid", p("messid"), "content", p("jubaocontent"), "time", now()));
			return done("举报成功");
		case "FeedBack":
			if (p("content").isEmpty()) {
				return fail("请填写反馈内容");
			}
			t("feedback").add(o("userid", p("userid"), "content", p("content"), "time", now()));
			return done("提交成功");
		case "toplist":
			return ok(o("toplist", copy(seed.optJSONArray("toplist"), "id", "name", "price", "days"),
					"colorlist", copy(seed.optJSONArray("colorlist"), "id", "name", "price", "days")));
		case "setmesstop":
		case "setmesscolor": {
			String k = op.equals("setmesstop") ? "top" : "color";
			JSONObject r = find("posts", "id", p("messid")), pack = null;
			if (u == null || r == null || !r.optString("userid").equals(u.optString("id"))) {
				return fail("信息不存在");
			}
			for (JSONObject c : list(seed.optJSONArray(k + "list"))) {
				pack = c.optString("days").equals(p("days")) && Math.abs(c.optDouble("price") - num("price")) < 0.005 ? c : pack;
			}
			if (pack == null) {
				return fail("套餐不存在");
			}
			String why = pay(u, pack.optDouble("price"), p("types"), k.equals("top") ? "信息置顶" : "信息标色");
			if (why != null) {
				return fail(why);
			}
			r.put(k, Math.max(r.optLong(k), System.currentTimeMillis()) + pack.optLong("days") * 86400000L);
			return done(k.equals("top") ? "置顶成功" : "标色成功");
		}

		case "BBSInformation":
			if (u == null) {
				return fail("请先登录");
			}
			if (p("content").isEmpty()) {
				return fail("请输入内容");
			}
			t("bbs").add(o("id", id(), "userid", u.optString("id"), "title", p("title"), "content", p("content"), "tel", p("tel"),
					"img", pictures(p("img")), "time", now(), "townid", u.optString("townid"), "likes", new JSONArray()));
			return done("发布成功");
		case "BBSList": {
			String town = p("townid");
			return ok(o("BBSList", page(newest(where("bbs", r -> town.isEmpty() || r.optString("townid").equals(town))), r -> {
				JSONObject w = find("users", "id", r.optString("userid"));
				return o("BBSid", r.optString("id"), "name", w.optString("name"), "avatar", url(w.optString("avatar")),
						"time", r.optString("time"), "content", r.optString("content"), "img", url(r.optString("img")),
						"comments", String.valueOf(comments(r).size()), "thumbUps", String.valueOf(r.optJSONArray("likes").length()),
						"userID", r.optString("userid"));
			})));
		}
		case "BBSDetails": {
			JSONObject r = find("bbs", "id", p("BBSid"));
			if (r == null) {
				return fail("帖子不存在");
			}
			JSONObject w = find("users", "id", r.optString("userid"));
			return ok(o("BBSid", r.optString("id"), "name", w.optString("name"), "avatar", url(w.optString("avatar")),
					"tel", r.optString("tel").isEmpty() ? w.optString("tel") : r.optString("tel"), "userID", w.optString("id"),
					"time", r.optString("time"), "content", r.optString("content"), "img", url(r.optString("img")),
					"commentList", map(comments(r), c -> {
						JSONObject cu = find("users", "id", c.optString("userid"));
						return o("commentid", c.optString("id"), "comentfloor", c.optString("floor"), "commentContent", c.optString("content"),
								"commentName", cu.optString("name"), "commentAvatar", url(cu.optString("avatar")),
								"commentTime", c.optString("time"), "commentUserid", c.optString("userid"),
								"commentThumbUpNumber", String.valueOf(c.optJSONArray("likes").length()));
					})));
		}
		case "Comments": {
			JSONObject r = find("bbs", "id", p("BBSid"));
			if (u == null || r == null) {
				return fail("帖子不存在");
			}
			if (p("content").isEmpty()) {
				return fail("请填写回复内容");
			}
			t("comments").add(o("id", id(), "bbsid", r.optString("id"), "userid", u.optString("id"), "content", p("content"),
					"time", now(), "floor", String.valueOf(comments(r).size() + 1), "likes", new JSONArray()));
			return done("回复成功");
		}
		case "ThumbUp": {
			JSONObject r = find(p("type").equals("1") ? "comments" : "bbs", "id", p("id"));
			if (u == null || r == null) {
				return fail("内容不存在");
			}
			JSONArray likes = r.optJSONArray("likes");
			for (int i = 0; i < likes.length(); i++) {
				if (likes.optString(i).equals(u.optString("id"))) {
					return o("resultstutas", true, "resultmessage", "您已经点过赞了", "result", "1").toString();
				}
			}
			likes.put(u.optString("id"));
			return o("resultstutas", true, "resultmessage", "点赞成功", "result", "0").toString();
		}

		case "OpenShopApply": {
			if (u == null) {
				return fail("用户不存在");
			}
			JSONObject s = find("shops", "userid", u.optString("id"));
			return ok(o("stepstatus", s == null ? "0" : s.optString("open").equals("1") ? "2" : "1", "yuanyin", ""));
		}
		case "StoreInformation":
		case "updateStoreInformation": {
			JSONObject s = op.startsWith("u") ? find("shops", "id", p("shopid")) : u == null ? null : find("shops", "userid", u.optString("id"));
			if (op.startsWith("u") ? s == null : u == null) {
				return fail("店铺不存在");
			}
			if (op.startsWith("S") && find(seed.optJSONArray("storeClasses"), "categoryid", p("category")) == null) {
				return fail("请选择店铺分类");
			}
			if (p("name").isEmpty() || p("tel").isEmpty() || p("contact").isEmpty() || p("storeAddress").isEmpty()) {
				return fail("请填写完整的店铺信息");
			}
			if (s == null) {
				t("shops").add(s = o("id", id(), "userid", u.optString("id"), "open", "0", "time", now(), "townid", u.optString("townid"), "avatar", ""));
			}
			// ChangeShopActivity sends longitude 0 and latitude 0 until a place is picked in
			// LocationFilter: the shop then keeps its place
			boolean place = num("longitude") != 0 || num("latitude") != 0;
			for (String k : new String[] { "name", "category", "Introduction", "tel", "contact", "storeAddress", "longitude", "latitude" }) {
				if (params.containsKey(k) && (place || !k.endsWith("itude"))) {
					s.put(k.equals("Introduction") ? "intro" : k.equals("storeAddress") ? "address" : k, k.endsWith("itude") ? num(k) : p(k));
				}
			}
			if (!p("img").isEmpty()) {
				s.put("avatar", pictures(p("img")).split(",")[0]);
			}
			return done(op.startsWith("u") ? "修改成功" : "店铺信息已提交");
		}
		case "IDCardAndLicense": {
			JSONObject s = u == null ? null : find("shops", "userid", u.optString("id"));
			String[] kinds = { "personalImg", "positiveImg", "reverseImg", "licenseImg" };
			if (s == null) {
				return fail("请先设置店铺信息");
			}
			for (String k : kinds) {
				if (p(k).isEmpty()) {
					return fail("请上传全部照片");
				}
			}
			for (String k : kinds) {
				s.put(k, pictures(p(k)));
			}
			s.put("open", "1");
			s.put("time", now());
			return done("提交成功，审核已通过");
		}
		case "ShopIntroduction": {
			JSONObject s = find("shops", "id", p("storeid"));
			if (s == null) {
				return fail("店铺不存在");
			}
			return ok(o("storeid", s.optString("id"), "name", s.optString("name"), "avatar", url(s.optString("avatar")),
					"tel", s.optString("tel"), "contact", s.optString("contact"), "address", s.optString("address"),
					"Introduction", s.optString("intro"), "openUserid", s.optString("userid")));
		}
		case "MerchantsList": {
			String cat = p("categoryid"), town = p("townid"), far = p("distance"), time = p("time");
			double lng = num("longitude"), lat = num("latitude");
			List<JSONObject> shops = where("shops", s -> s.optString("open").equals("1")
					&& (cat.isEmpty() || s.optString("category").equals(cat)) && (town.isEmpty() || s.optString("townid").equals(town)));
			if (far.isEmpty() && time.equals("1")) {
				Collections.reverse(shops);
			} else if (!far.isEmpty() || time.isEmpty()) {
				shops.sort(Comparator.comparingDouble(s -> (far.equals("1") ? -1 : 1) * meters(s, lng, lat)));
			}
			return ok(o("MerchantsList", page(shops, s -> {
				double m = meters(s, lng, lat);
				return o("storeid", s.optString("id"), "name", s.optString("name"), "avatar", url(s.optString("avatar")),
						"Introduction", s.optString("intro"), "tel", s.optString("tel"), "openUserid", s.optString("userid"),
						"distance", lng == 0 && lat == 0 ? "" : m < 1000 ? (int) m + "m" : String.format(Locale.US, "%.1fkm", m / 1000));
			})));
		}

		case "MallInfoList": {
			String sub = p("detailedClassificationid"), mall = p("mallid"), key = p("key"), shop = p("shopid"), town = p("townid");
			return ok(o("infoList", page(where("products", r -> (sub.isEmpty() || r.optString("subid").equals(sub))
					&& (mall.isEmpty() || r.optString("mallid").equals(mall)) && r.optString("title").contains(key)
					&& (shop.isEmpty() ? town.isEmpty() || shopOf(r).optString("townid").equals(town) : r.optString("shopid").equals(shop))),
					ServiceStandin::productItem)));
		}
		case "MallInfoDetails": {
			JSONObject r = find("products", "id", p("goodsid"));
			if (r == null) {
				return fail("商品不存在");
			}
			JSONObject s = shopOf(r);
			return ok(o("goodsid", r.optString("id"), "title", r.optString("title"), "content", r.optString("content"),
					"price", money(r.optDouble("price")), "sold", String.valueOf(r.optInt("sold")), "img", url(r.optString("img")),
					"contentpic", url(r.optString("contentpic")), "storied", s.optString("id"), "name", s.optString("name"),
					"avatar", url(s.optString("avatar")), "tel", s.optString("tel"), "openUserid", s.optString("userid")));
		}

		case "ShippingAddress": {
			List<JSONObject> l = where("addresses", r -> r.optString("userid").equals(p("userid")));
			l.sort(Comparator.comparing(r -> r.optString("default").equals("1") ? 0 : 1));
			return ok(o("adressList", map(l, r -> o("addressid", r.optString("id"), "name", r.optString("contact"),
					"tel", r.optString("tel"), "address", r.optString("address"), "defaultAddress", r.optString("default")))));
		}
		case "addAddress": {
			JSONObject a = find("addresses", "id", p("addressid"));
			if (u == null || !p("addressid").isEmpty() && (a == null || !a.optString("userid").equals(u.optString("id")))) {
				return fail("地址不存在");
			}
			if (p("contact").isEmpty() || p("tel").isEmpty() || p("address").isEmpty()) {
				return fail("请填写完整的收货信息");
			}
			if (a == null) {
				t("addresses").add(a = o("id", id(), "userid", u.optString("id"),
						"default", where("addresses", r -> r.optString("userid").equals(p("userid"))).isEmpty() ? "1" : "0"));
			}
			for (String k : new String[] { "contact", "tel", "address" }) {
				a.put(k, p(k));
			}
			return done("保存成功");
		}
		case "ShippingAddressManagement": {
			JSONObject a = find("addresses", "id", p("addressid"));
			if (a == null || !a.optString("userid").equals(p("userid"))) {
				return fail("地址不存在");
			}
			List<JSONObject> mine = where("addresses", r -> r.optString("userid").equals(p("userid")) && r != a);
			if (p("type").equals("1")) {
				t("addresses").remove(a);
				if (a.optString("default").equals("1") && !mine.isEmpty()) {
					mine.get(0).put("default", "1");
				}
				return done("删除成功");
			}
			for (JSONObject r : mine) {
				r.put("default", "0");
			}
			a.put("default", "1");
			return done("设置成功");
		}

		case "AccountBalance":
			if (u == null) {
				return fail("用户不存在");
			}
			return ok(o("balance", money(u.optDouble("balance")), "balancelist",
					page(newest(where("entries", r -> r.optString("userid").equals(u.optString("id")))), r -> keys(r, "date", "jine", "type", "state"))));
		case "tixianlist":
			return ok(o("balancelist", page(newest(where("withdrawals", r -> r.optString("userid").equals(p("userid")))),
					r -> keys(r, "date", "jine", "type"))));
		case "tixianset": {
			JSONArray a = new JSONArray();
			for (int i = 0; i < seed.optJSONArray("withdrawals").length(); i++) {
				a.put(o("jine", seed.optJSONArray("withdrawals").optString(i)));
			}
			return ok(a);
		}
		case "withdrawal": {
			double amount = num("amount");
			if (u == null) {
				return fail("用户不存在");
			}
			if (amount <= 0) {
				return fail("请选择提现金额");
			}
			if (p("bankCardNumber").isEmpty()) {
				return fail("请填写提现账户");
			}
			if (amount > u.optDouble("balance") + 0.001) {
				return fail("余额不足");
			}
			entry(u, -amount, "提现");
			t("withdrawals").add(o("userid", u.optString("id"), "date", now(), "jine", money(amount), "account", p("bankCardNumber"), "type", "审核通过"));
			return done("申请成功");
		}
		case "TopUp":
			if (u == null || num("amount") <= 0) {
				return fail("请输入充值金额");
			}
			if (paid) {
				entry(u, num("amount"), "充值");
			}
			return ok(billing(p("topUpWay").equals("1"), "cz" + id(), num("amount")));

		case "SureOrder": {
			Object r = newOrder(u);
			if (r instanceof String) {
				return fail((String) r);
			}
			return ok(o("ordercode", ((JSONObject) r).optString("code"), "totalPrice", money(((JSONObject) r).optDouble("total"))));
		}
		case "GetWeixinRepayid":
		case "payorder":
		case "orderpay": {
			// WeChat and Alipay get the payment's details for the order (GetWeixinRepayid names it
			// in goodsList, or makes it from the goods); the billing stand-in settles it only when
			// a test has called setPaid(true). orderpay pays from the balance.
			JSONObject r = order(p(op.equals("orderpay") ? "ordernumber" : op.equals("payorder") ? "ordercode" : "goodsList"));
			if (r == null && op.equals("GetWeixinRepayid")) {
				Object n = newOrder(u);
				if (n instanceof String) {
					return fail((String) n);
				}
				r = (JSONObject) n;
			}
			if (r == null || !op.equals("orderpay") && !r.optString("userid").equals(p("userid"))) {
				return fail("订单不存在");
			}
			if (!r.optString("state").equals("待付款")) {
				return fail("订单已付款或已取消");
			}
			String why = op.equals("orderpay") ? pay(find("users", "id", r.optString("userid")), r.optDouble("total"), p("paymentTerms"), "购物")
					: paid ? null : "";
			if (why != null && !why.isEmpty()) {
				return fail(why);
			}
			if (why == null) {
				r.put("state", "待发货");
				for (JSONObject g : list(r.optJSONArray("goods"))) {
					JSONObject item = find("products", "id", g.optString("goodsid"));
					item.put("sold", item.optInt("sold") + g.optInt("goodsNumber"));
				}
			}
			return op.equals("orderpay") ? done("付款成功") : ok(billing(op.startsWith("G"), r.optString("code"), r.optDouble("total")));
		}
		case "MyOrders":
		case "TransactionRecords": {
			boolean mine = op.equals("MyOrders");
			String st = p("orderStatus");
			List<String> states = st.equals("0") ? List.of(mine ? "待付款" : "待发货") : st.equals("1") ? List.of(mine ? "待发货" : "已发货")
					: st.equals("2") ? List.of(mine ? "已发货" : "已完成") : st.equals("3") ? (mine ? List.of("退款中", "退款成功") : List.of("退款中"))
					: mine ? List.of("待付款", "待发货", "已发货", "已完成", "退款中", "退款成功") : PAID;
			return ok(o("orderList", page(newest(where("orders", r -> states.contains(r.optString("state"))
					&& (mine ? r.optString("userid") : shopOf(r).optString("userid")).equals(p("userid")))), ServiceStandin::orderItem)));
		}
		case "OrderDetails": {
			JSONObject r = order(p("orderlistid"));
			return r == null ? fail("订单不存在") : ok(orderItem(r));
		}
		case "OrderOperation": {
			JSONObject r = order(p("orderlistid"));
			if (r == null) {
				return fail("订单不存在");
			}
			String st = r.optString("state"), type = p("type");
			double total = r.optDouble("total");
			if (type.equals("0") && st.equals("待付款")) {
				r.put("state", "已取消");
			} else if (type.equals("2") && st.equals("已发货")) {
				r.put("state", "已完成");
				entry(find("users", "id", shopOf(r).optString("userid")), total, "货款");
			} else if (type.equals("3") && st.equals("待发货")) {
				if (p("kuaidigongsi").isEmpty() || p("kuaididanhao").isEmpty()) {
					return fail("请填写快递公司和快递单号");
				}
				r.put("state", "已发货").put("kuaidigongsi", p("kuaidigongsi")).put("kuaididanhao", p("kuaididanhao"));
			} else if (type.equals("4") && (st.equals("待发货") || st.equals("已发货"))) {
				r.put("state", "退款中").put("tuidate", now());
			} else if (type.equals("5") && st.equals("退款中")) {
				r.put("state", "退款成功");
				entry(find("users", "id", r.optString("userid")), total, "退款");
			} else {
				return fail("当前订单状态不能进行此操作");
			}
			return done("处理成功");
		}
		default:
			throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + NS + op);
		}
	}

	// ---- orders, payments, lists

	private static Object newOrder(JSONObject u) throws JSONException {
		JSONObject s = find("shops", "id", p("storied")), a = null;
		if (u == null || s == null) {
			return "店铺不存在";
		}
		for (JSONObject r : where("addresses", r -> r.optString("userid").equals(u.optString("id")))) {
			a = r.optString("id").equals(p("addressid")) || p("addressid").isEmpty() && r.optString("default").equals("1") ? r : a;
		}
		if (a == null) {
			return "请选择收货地址";
		}
		JSONArray goods = new JSONArray();
		double total = 0;
		String text = p("goodsList");
		List<JSONObject> items = new ArrayList<JSONObject>();
		if (text.startsWith("[")) {
			items = list(new JSONArray(text));
		} else {
			for (String g : text.split(",")) {
				items.add(o("goodsid", g.split(":")[0], "goodsNumber", g.contains(":") ? g.split(":")[1] : "1"));
			}
		}
		for (JSONObject g : items) {
			JSONObject r = find("products", "id", g.optString("goodsid", g.optString("id")));
			int n = g.optInt("goodsNumber", g.optInt("count"));
			if (r == null || !r.optString("shopid").equals(s.optString("id")) || n <= 0) {
				return "商品信息有误";
			}
			goods.put(o("goodsid", r.optString("id"), "goodsName", r.optString("title"), "goodsImg", r.optString("img").split(",")[0],
					"goodsPrice", money(r.optDouble("price")), "goodsNumber", String.valueOf(n)));
			total += r.optDouble("price") * n;
		}
		if (goods.length() == 0) {
			return "请先选择商品";
		}
		if (!p("totalPrice").isEmpty() && Math.abs(num("totalPrice") - total) > 0.005) {
			return "订单金额有误";
		}
		JSONObject r = o("id", id(), "code", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq, "userid", u.optString("id"),
				"shopid", s.optString("id"), "consignee", a.optString("contact"), "tel", a.optString("tel"), "address", a.optString("address"),
				"goods", goods, "total", total, "state", "待付款", "time", now(), "kuaidigongsi", "", "kuaididanhao", "", "tuidate", "");
		t("orders").add(r);
		return r;
	}

	/** What WeChat (prepayid) or Alipay (orderInfo) needs to take a payment. */
	private static JSONObject billing(boolean weixin, String code, double total) {
		return weixin ? o("ordercode", code, "prepayid", "wx" + code, "noncestr", code, "timestamp", String.valueOf(System.currentTimeMillis() / 1000))
				: o("ordercode", code, "orderInfo", "out_trade_no=\"" + code + "\"&total_fee=\"" + money(total) + "\"");
	}

	/** Pays from the balance (way "", "0" or "余额"); any other way is the billing stand-in. Null when paid, else why not. */
	private static String pay(JSONObject u, double amount, String way, String type) throws JSONException {
		if (!way.isEmpty() && !way.equals("0") && !way.equals("余额")) {
			return paid ? null : "支付未完成";
		}
		if (u.optDouble("balance") + 0.001 < amount) {
			return "余额不足";
		}
		entry(u, -amount, type);
		return null;
	}

	private static void entry(JSONObject u, double amount, String type) throws JSONException {
		u.put("balance", Math.round((u.optDouble("balance") + amount) * 100) / 100.0);
		t("entries").add(o("userid", u.optString("id"), "date", now(), "jine", money(Math.abs(amount)), "type", type, "state", amount >= 0 ? "1" : "0"));
	}

	private static JSONObject order(String code) {
		JSONObject r = find("orders", "code", code);
		return r != null ? r : find("orders", "id", code);
	}

	private static String count(JSONObject u, String state) {
		return String.valueOf(where("orders", r -> r.optString("userid").equals(u.optString("id")) && r.optString("state").equals(state)).size());
	}

	private static JSONObject orderItem(JSONObject r) {
		JSONObject s = shopOf(r);
		return o("orderCode", r.optString("code"), "orderliststate", r.optString("state"), "orderStatus", r.optString("state"),
				"storeid", s.optString("id"), "name", s.optString("name"), "avatar", url(s.optString("avatar")), "openUserid", s.optString("userid"),
				"totalPrice", money(r.optDouble("total")), "consignee", r.optString("consignee"), "tel", r.optString("tel"),
				"address", r.optString("address"), "time", r.optString("time"), "kuaidigongsi", r.optString("kuaidigongsi"),
				"kuaididanhao", r.optString("kuaididanhao"), "tuidate", r.optString("tuidate"), "goodsList", map(list(r.optJSONArray("goods")),
						g -> o("goodsid", g.optString("goodsid"), "goodsName", g.optString("goodsName"), "goodsImg", url(g.optString("goodsImg")),
								"goodsPrice", g.optString("goodsPrice"), "goodsNumber", g.optString("goodsNumber"))));
	}

	private static JSONObject productItem(JSONObject r) {
		JSONObject s = shopOf(r);
		String img = url(r.optString("img").split(",")[0]), price = money(r.optDouble("price")), sold = String.valueOf(r.optInt("sold"));
		return o("goodsid", r.optString("id"), "title", r.optString("title"), "goodsTitle", r.optString("title"), "price", price,
				"goodsPrice", price, "sold", sold, "goodsSold", sold, "img", img, "goodsImg", img, "storeId", s.optString("id"),
				"storeName", s.optString("name"), "storeIdAvatar", url(s.optString("avatar")), "storeAvatar", url(s.optString("avatar")),
				"openUserid", s.optString("userid"));
	}

	private static JSONObject postItem(JSONObject r) {
		JSONObject w = find("users", "id", r.optString("userid"));
		String color = r.optLong("color") > System.currentTimeMillis() ? "1" : "0";
		return o("publishInfoid", r.optString("id"), "publishTitle", r.optString("title"), "publishTime", r.optString("time"),
				"publishSources", sub("postClasses", r.optString("subid")).optString("name"), "publishImg", url(r.optString("img").split(",")[0]),
				"publishIsTop", r.optLong("top") > System.currentTimeMillis() ? "1" : "0", "publishIsColor", color, "iscolor", color,
				"userID", w.optString("id"), "userAvatar", url(w.optString("avatar")), "userName", w.optString("name"),
				"shenhe", "审核通过", "yuanyin", "");
	}

	/** Posts that pass the filter, pinned ones first, then newest first. */
	private static List<JSONObject> posts(Predicate<JSONObject> filter) {
		List<JSONObject> l = newest(where("posts", filter));
		l.sort(Comparator.comparing(r -> r.optLong("top") > System.currentTimeMillis() ? 0 : 1));
		return l;
	}

	private static List<JSONObject> comments(JSONObject bbs) {
		return where("comments", c -> c.optString("bbsid").equals(bbs.optString("id")));
	}

	private static JSONObject shopOf(JSONObject r) {
		return find("shops", "id", r.optString("shopid"));
	}

	private static JSONObject sub(String classes, String id) {
		for (JSONObject c : list(seed.optJSONArray(classes))) {
			JSONObject s = find(c.optJSONArray("subs"), "detailedClassificationid", id);
			if (s != null) {
				return s;
			}
		}
		return null;
	}

	private static String townName(String id) {
		for (JSONObject c : list(seed.optJSONArray("regions"))) {
			JSONObject town = find(c.optJSONArray("townList"), "townid", id);
			if (town != null) {
				return town.optString("town");
			}
		}
		return "";
	}

	private static double meters(JSONObject s, double lng, double lat) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(s.optDouble("latitude"));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(s.optDouble("longitude") - lng) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// ---- tables and JSON

	private static List<JSONObject> t(String name) {
		return db.computeIfAbsent(name, k -> new ArrayList<JSONObject>());
	}

	private static JSONObject find(String table, String key, String value) {
		return find(t(table), key, value);
	}

	private static JSONObject find(JSONArray rows, String key, String value) {
		return find(list(rows), key, value);
	}

	private static JSONObject find(List<JSONObject> rows, String key, String value) {
		for (JSONObject r : rows) {
			if (r.optString(key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	private static List<JSONObject> where(String table, Predicate<JSONObject> filter) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : t(table)) {
			if (filter.test(r)) {
				l.add(r);
			}
		}
		return l;
	}

	private static List<JSONObject> newest(List<JSONObject> l) {
		Collections.reverse(l);
		return l;
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	private static JSONArray map(List<JSONObject> l, Function<JSONObject, JSONObject> f) {
		JSONArray a = new JSONArray();
		for (JSONObject r : l) {
			a.put(f.apply(r));
		}
		return a;
	}

	/** One page of rows, by the request's pagesize and currentpage (pages count from 0). */
	private static JSONArray page(List<JSONObject> l, Function<JSONObject, JSONObject> f) {
		int size = (int) num("pagesize"), from = Math.max(0, (int) num("currentpage")) * size;
		return map(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())), f);
	}

	private static JSONArray copy(JSONArray a, String... keys) {
		return map(list(a), r -> keys(r, keys));
	}

	private static JSONObject keys(JSONObject r, String... keys) {
		JSONObject c = new JSONObject();
		for (String k : keys) {
			String v = r.optString(k);
			put(c, k, v.startsWith("img/") ? url(v) : v);
		}
		return c;
	}

	private static JSONObject o(Object... kv) {
		JSONObject r = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			put(r, (String) kv[i], kv[i + 1]);
		}
		return r;
	}

	private static void put(JSONObject r, String k, Object v) {
		try {
			r.put(k, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String ok(Object result) {
		return o("resultstutas", true, "resultmessage", "", "result", result).toString();
	}

	private static String done(String message) {
		return o("resultstutas", true, "resultmessage", message).toString();
	}

	private static String fail(String message) {
		return o("resultstutas", false, "resultmessage", message).toString();
	}

	private static String p(String name) {
		return params.getOrDefault(name, "");
	}

	private static double num(String name) {
		try {
			return Double.parseDouble(p(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String id() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	// ---- pictures: uploads (Base64, joined with ",") and the seed's "#RRGGBB" placeholders

	private static String url(String refs) {
		StringBuilder b = new StringBuilder();
		for (String r : refs.split(",")) {
			if (!r.isEmpty()) {
				b.append(b.length() > 0 ? "," : "").append(r.startsWith("http") ? r : base + "/" + r);
			}
		}
		return b.toString();
	}

	/** Stores each Base64 picture and gives their paths joined with ","; a URL of a picture kept here stays as it is. */
	private static String pictures(String list) {
		StringBuilder b = new StringBuilder();
		for (String s : list.split(",")) {
			String ref = s.trim();
			if (ref.startsWith("http")) {
				ref = ref.startsWith(base + "/") ? ref.substring(base.length() + 1) : ref;
			} else if (!ref.isEmpty()) {
				byte[] data = java.util.Base64.getMimeDecoder().decode(ref);
				ref = "img/" + id() + (data.length > 0 && data[0] == (byte) 0x89 ? ".png" : ".jpg");
				images.put(ref, data);
			}
			b.append(ref.isEmpty() ? "" : (b.length() > 0 ? "," : "") + ref);
		}
		return b.toString();
	}

	private static void walk(Object v) throws Exception {
		if (v instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) v).length(); i++) {
				Object x = ((JSONArray) v).get(i);
				walk(x);
				((JSONArray) v).put(i, placeholders(x));
			}
		} else if (v instanceof JSONObject) {
			for (Iterator<String> k = ((JSONObject) v).keys(); k.hasNext();) {
				String n = k.next();
				walk(((JSONObject) v).get(n));
				((JSONObject) v).put(n, placeholders(((JSONObject) v).get(n)));
			}
		}
	}

	private static Object placeholders(Object v) throws IOException {
		if (!(v instanceof String) || !((String) v).matches("#\\p{XDigit}{6}(,#\\p{XDigit}{6})*")) {
			return v;
		}
		StringBuilder refs = new StringBuilder();
		for (String hex : ((String) v).split(",")) {
			String ref = "img/" + hex.substring(1).toLowerCase() + ".png";
			int w = 64, c = Integer.parseInt(hex.substring(1), 16);
			byte[] raw = new byte[w * (1 + 3 * w)];
			for (int i = 0; i < raw.length; i++) {
				int x = i % (1 + 3 * w);
				raw[i] = x == 0 ? 0 : (byte) (c >> (16 - 8 * ((x - 1) % 3)));
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
			images.put(ref, png.toByteArray());
			refs.append(refs.length() > 0 ? "," : "").append(ref);
		}
		return refs.toString();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.write(ByteBuffer.allocate(4).putInt(data.length).array());
		png.write(type.getBytes(StandardCharsets.US_ASCII));
		png.write(data);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---- SOAP text

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String s) {
		Matcher m = Pattern.compile("&(#x?)?(\\w+);").matcher(s);
		StringBuilder b = new StringBuilder();
		while (m.find()) {
			String n = m.group(2);
			String c = m.group(1) != null ? new String(Character.toChars(Integer.parseInt(n, m.group(1).length() == 2 ? 16 : 10)))
					: n.equals("lt") ? "<" : n.equals("gt") ? ">" : n.equals("quot") ? "\"" : n.equals("apos") ? "'" : n.equals("amp") ? "&" : m.group();
			m.appendReplacement(b, Matcher.quoteReplacement(c));
		}
		return m.appendTail(b).toString();
	}
}
