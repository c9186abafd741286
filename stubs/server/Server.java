// Stand-in for the app's backend server, which can't be had: the www.*.example hosts the app names (all one server)
// and api.map.baidu.com's geocoder. Plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (keystore made by
// stubs/serve with keytool), state in memory seeded from data.json. API answers are {"code":10000,"data":..,"error":""}
// or, on a bad id, bad input or a missing login, {"code":300,"error":".."} (300 is the code the app's callers show).
// Every image URL gets a 240x180 picture of one light colour, which its path picks.
// send_code and call_code print "SMS <phone> <code>" to the log, which stands in for the SMS.
// Usage: java -cp target/server:fastjson.jar Server <data.json> <server.jks> <log file>
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
	static final int PAGE = 10, ERR = 300;
	static final String HOST = "http://www.kitchen-app.example";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Map<String, String> STATE = Map.of("5", "待支付,等待支付,请在规定时间内完成支付", "1", "待接单,等待接单,客服正在为您安排",
			"2", "已支付,已接单,厨师将按时上门服务", "6", "服务中,服务中,大厨正在为您服务", "3", "待评价,服务完成,请对大厨的服务进行评价",
			"3c", "已完成,订单完成,感谢您的使用", "4", "已取消,订单已取消,已关闭订单");
	static final Map<String, String> TIMELINE = Map.of("create", "订单提交成功,请及时支付订单", "cancel", "订单已取消,退款处理中",
			"finish", "大厨已完成服务,订单完成", "start", "客服已处理,如需取消请电话客服", "working", "大厨上门服务中,请耐心等待大厨服务",
			"prepare", "进入食材准备阶段,如需取消请电话客服", "pay", "订单已经完成支付,请耐心等待客服处理");
	static final String[] PAY_METHODS = {"", "weixin_pay", "alipay_pay", "balance_pay", "baidu_pay", "", "cmb_pay"};

	interface Handler { Object on(Req r) throws Exception; }
	static class Fail extends RuntimeException { Fail(String m) { super(m); } }
	static class Req {
		Matcher m; Map<String, String> p = new HashMap<>(); JSONObject user; int city = 1; String body = "";
		String get(String k) { return p.getOrDefault(k, ""); }
		String arg() { return m.group(1); }
		int page() { String s = get("page"); return s.matches("\\d+") ? Math.max(1, Integer.parseInt(s)) : 1; }
		JSONObject user() { if (user == null) throw new Fail("请先登录"); return user; }
	}

	static JSONObject db;
	static PrintStream log;
	static final long START = System.currentTimeMillis();
	static final Random RND = new Random();
	static final Map<String, String> codes = new HashMap<>(), auths = new HashMap<>();
	static final List<Object[]> routes = new ArrayList<>();

	static void on(String regex, Handler h) { routes.add(new Object[] {Pattern.compile(regex), h}); }

	public static void main(String[] a) throws Exception {
		log = new PrintStream(new FileOutputStream(a[2], true), true, "UTF-8");
		db = (JSONObject) dates(JSON.parseObject(new String(Files.readAllBytes(Paths.get(a[0])), StandardCharsets.UTF_8), Feature.OrderedField));
		routes();
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(new FileInputStream(a[1]), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] {http, https}) {
			s.createContext("/", Server::handle);
			s.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
			s.start();
		}
		log.println("listening on 127.0.0.1:80 and 127.0.0.1:443");
	}

	// "@N hh:mm:ss" and "@N" in the seed are today plus N days
	static Object dates(Object o) {
		if (o instanceof JSONObject) ((JSONObject) o).replaceAll((k, v) -> dates(v));
		else if (o instanceof JSONArray) ((JSONArray) o).replaceAll(Server::dates);
		else if (o instanceof String && ((String) o).matches("@-?\\d+( .*)?")) {
			String[] s = ((String) o).substring(1).split(" ", 2);
			return LocalDate.now().plusDays(Integer.parseInt(s[0])).format(DAY) + (s.length > 1 ? " " + s[1] : "");
		}
		return o;
	}

	static void handle(HttpExchange ex) {
		String path = ex.getRequestURI().getRawPath(), answer;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			Req r = new Req();
			String q = ex.getRequestURI().getRawQuery();
			form(r.p, q == null ? null : new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct == null || !ct.startsWith("multipart/")) form(r.p, r.body);
			Map<String, String> cookie = new HashMap<>();
			for (String c : String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", List.of())).split(";"))
				if (c.contains("=")) cookie.put(c.substring(0, c.indexOf('=')).trim(), decode(c.substring(c.indexOf('=') + 1).trim()));
			if (cookie.getOrDefault("city_id", "").matches("\\d+")) r.city = Integer.parseInt(cookie.get("city_id"));
			synchronized (Server.class) {
				String uid = auths.get(cookie.getOrDefault("auth", ""));
				r.user = uid == null ? null : find("users", "uid", uid);
				answer = path.startsWith("/geocoder/") ? geocode(r.get("address")) : path.startsWith("/api/") ? api(path, r) : null;
			}
			if (answer != null) out = answer.getBytes(StandardCharsets.UTF_8);
			else if (path.startsWith("/img/") || path.matches(".*\\.(png|jpg|jpeg|gif)")) {
				out = png(path);
				type = "image/png";
			} else {
				type = "text/html; charset=utf-8";
				out = ("<html><head><title>" + path + "</title></head><body><h3>" + path + "</h3><p>" + HOST
						+ " stand-in page</p></body></html>").getBytes(StandardCharsets.UTF_8);
			}
			log.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " "
					+ (r.body.length() > 300 ? r.body.length() + " bytes" : r.body) + " -> " + (answer == null ? type : answer.length() > 300 ? answer.substring(0, 300) + "..." : answer));
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace(log);
			try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
		}
		ex.close();
	}

	static byte[] png(String path) throws Exception {
		BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[240 * 180];
		Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.3f, 0.95f));
		img.setRGB(0, 0, 240, 180, pixels, 0, 240);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String api(String path, Req r) throws Exception {
		for (Object[] route : routes) {
			r.m = ((Pattern) route[0]).matcher(path);
			if (!r.m.matches()) continue;
			try {
				JSONObject o = new JSONObject(true);
				o.put("code", 10000);
				o.put("data", ((Handler) route[1]).on(r));
				o.put("error", "");
				return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);
			} catch (Fail f) {
				return err(f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace(log);
				return err("参数错误");
			}
		}
		return err("没有这个接口: " + path);
	}

	static String err(String msg) { return "{\"code\":" + ERR + ",\"data\":null,\"error\":" + JSON.toJSONString(msg) + "}"; }

	static void form(Map<String, String> p, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&"))
			if (!kv.isEmpty()) p.put(decode(kv.split("=", 2)[0]), kv.contains("=") ? decode(kv.split("=", 2)[1]) : "");
	}

	static String decode(String s) {
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	/* ---------- data helpers ---------- */

	static JSONArray arr(String key) { return db.getJSONArray(key); }
	static JSONObject find(String table, String key, String id) {
		for (Object o : arr(table)) if (String.valueOf(((JSONObject) o).get(key)).equals(id)) return (JSONObject) o;
		return null;
	}
	static JSONObject must(JSONObject o, String what) { if (o == null) throw new Fail(what + "不存在"); return o; }
	static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) if (src.containsKey(k)) o.put(k, src.get(k));
		return o;
	}
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}
	static JSONObject page(List<?> all, Req r, String key) {
		int p = r.page();
		return obj("total", all.size(), "page", p, "page_size", PAGE, key, new JSONArray(new ArrayList<Object>(
				all.subList(Math.min(all.size(), (p - 1) * PAGE), Math.min(all.size(), p * PAGE)))));
	}
	static String now() { return LocalDateTime.now().format(TIME); }
	static String money(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d); }
	static double[] loc(String s) {
		String[] p = s.split(",");
		try { return new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[1])}; } catch (Exception e) { return null; }
	}
	static double km(double[] a, double lng, double lat) {
		double x = Math.toRadians(lng - a[0]) * Math.cos(Math.toRadians((lat + a[1]) / 2)), y = Math.toRadians(lat - a[1]);
		return 6371 * Math.sqrt(x * x + y * y);
	}
	static String phone(Req r) {
		String p = r.get("phone").replace("-", "").trim();
		if (!p.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
		return p;
	}
	static JSONObject userByPhone(String phone) {
		JSONObject u = find("users", "phone", phone);
		if (u == null) {
			u = obj("uid", String.valueOf(1001 + arr("users").size()), "phone", phone, "name", "", "degree", 0, "has_degree_1", 0,
					"balance", "0", "favorites", new JSONArray(), "used_codes", new JSONArray(), "got_gift", 0, "addresses",
					new JSONArray(), "coupons", new JSONArray());
			arr("users").add(u);
		}
		return u;
	}

	/* ---------- cooks ---------- */

	// work days: the next `days` dates from tomorrow on the cook's weekdays, each with its hours
	static JSONObject workDay(JSONObject c) {
		JSONObject w = new JSONObject(true);
		for (int i = 1; i <= db.getIntValue("days"); i++) {
			LocalDate d = LocalDate.now().plusDays(i);
			if (c.getJSONArray("work_days").contains(d.getDayOfWeek().getValue())) w.put(d.format(DAY), c.getJSONArray("work_hours"));
		}
		return w;
	}
	static boolean inFence(JSONObject c, String location) {
		double[] l = loc(location);
		return l == null || km(l, c.getDoubleValue("lng"), c.getDoubleValue("lat")) <= c.getDoubleValue("radius");
	}
	static boolean validAt(JSONObject c, String date) {
		if (date.length() < 16) return true;
		JSONArray hours = workDay(c).getJSONArray(date.substring(0, 10));
		return hours != null && hours.contains(date.substring(11, 16));
	}
	static JSONObject recipe(String id) {
		return pick(must(find("recipes", "id", id), "菜品"), "id", "name", "img", "img_small");
	}
	static JSONObject cook(JSONObject c, Req r) {
		JSONObject o = pick(c, "id", "name", "head", "head_small", "star", "bespeak_num", "city_id", "status", "lng", "lat");
		o.put("tags", c.getJSONArray("tags").stream().map(t -> pick(find("tags", "id", (String) t), "id", "name", "img")).collect(Collectors.toList()));
		o.put("recipe", c.getJSONArray("recipe").stream().map(t -> recipe((String) t)).collect(Collectors.toList()));
		o.put("comment_num", c.getJSONArray("comments").size());
		if (!c.getJSONArray("comments").isEmpty()) o.put("comment", c.getJSONArray("comments").get(0));
		o.put("work_day", workDay(c));
		o.put("packages", arr("packages"));
		o.put("per_recipe_price", db.getString("per_recipe_price"));
		o.put("is_favorite", r != null && r.user != null && r.user.getJSONArray("favorites").contains(c.getString("id")) ? 1 : 0);
		o.put("is_in_fence", r == null || inFence(c, r.get("location")) ? 1 : 0);
		o.put("is_valid", r == null || validAt(c, r.get("date")) ? 1 : 0);
		o.put("is_full", 0);
		return o;
	}
	static List<Object> cooks(Req r, Predicate<JSONObject> keep) {
		String tag = r.get("tag_id"), name = r.get("name").isEmpty() ? r.get("keyword") : r.get("name");
		return arr("cooks").stream().map(o -> (JSONObject) o)
				.filter(c -> c.getIntValue("city_id") == r.city && c.getIntValue("status") == 1)
				.filter(c -> tag.isEmpty() || c.getJSONArray("tags").contains(tag))
				.filter(c -> name.isEmpty() || c.getString("name").contains(name))
				.filter(keep).map(c -> cook(c, r)).collect(Collectors.toList());
	}
	static JSONObject prompInfo(boolean quick) {
		JSONObject packages = new JSONObject(true), workDays = new JSONObject(true);
		LocalDate begin = LocalDate.now().plusDays(1);
		for (int i = 0; i < db.getIntValue("days"); i++) {
			String d = begin.plusDays(i).format(DAY);
			packages.put(d, quick ? arr("packages").subList(0, 2) : arr("packages"));
			workDays.put(d, db.getJSONArray("hours"));
		}
		return obj("bespeak_begin_date", begin.format(DAY), "days", db.getIntValue("days"), "valid_time", db.getJSONArray("hours"),
				"packages", packages, "work_days", workDays.toJSONString());
	}

	/* ---------- orders ---------- */

	static JSONObject order(Req r, String id) {
		JSONObject o = must(find("orders", "id", id), "订单");
		if (!o.getString("uid").equals(r.user().getString("uid"))) throw new Fail("订单不存在");
		return o;
	}
	static void event(JSONObject o, String op) { o.getJSONArray("events").add(new JSONArray(List.of(op, now()))); }
	static JSONObject view(JSONObject o) {
		JSONObject v = new JSONObject(true);
		v.putAll(o);
		for (String k : new String[] {"uid", "events", "refund_log", "ingredient_fee", "recipe_ids", "kitchener_id", "party_item_id", "created", "coupon_ref"}) v.remove(k);
		int st = o.getIntValue("state");
		String key = st + (st == 3 && o.getString("is_commented").equals("1") ? "c" : "");
		String[] t = STATE.get(key).split(",");
		v.put("state", String.valueOf(st));
		v.put("status", String.valueOf(st));
		v.put("ext_status", o.containsKey("ingredient_fee") ? o.getJSONObject("ingredient_fee").getString("paid") : "0");
		v.put("status_text", obj("state", t[0], "name", t[1], "title", t[2]));
		v.put("kitchener", o.getString("kitchener_id").isEmpty() ? obj("id", null, "name", "") : cook(find("cooks", "id", o.getString("kitchener_id")), null));
		v.put("recipes", o.getJSONArray("recipe_ids").stream().map(x -> recipe((String) x)).collect(Collectors.toList()));
		if (o.containsKey("party_item_id"))
			v.put("parti_item", pick(find("party_items", "id", o.getString("party_item_id")), "id", "name", "price", "first_img"));
		JSONObject fee = o.getJSONObject("ingredient_fee");
		boolean service = st == 6 || st == 3;
		v.put("usage", obj("coupon", st == 5 ? 1 : 0, "offline", st == 5 && !o.getString("package_type").equals("3") ? 1 : 0,
				"cancel", st == 5 || st == 1 || st == 2 ? 1 : 0, "is_ingredient", fee != null && st == 6 && fee.getIntValue("paid") == 0 ? 1 : 0,
				"ingredient_detail", fee != null && service && (fee.getIntValue("paid") == 1 || st == 3) ? 1 : 0));
		JSONObject none = obj("text", "", "color", "#ff6600", "price", 0);
		v.put("award", obj("comment", obj("text", "评价后可获得5元优惠券", "color", "#ff6600", "price", 5),
				"friend", obj("text", "分享到朋友圈再得5元优惠券", "color", "#ff6600", "price", 5), "weixin", none, "alipay", none,
				"baidu", none, "zhaohang", none, "offline", none, "balance", none, "balance_no", none));
		long left = (o.containsKey("created") ? o.getLongValue("created") : START) + 3600_000L - System.currentTimeMillis();
		v.put("downtime", String.valueOf(st == 5 ? Math.max(0, left / 1000) : 0));
		if (o.containsKey("coupon_ref")) v.put("coupon", coupon(o.getString("uid"), o.getString("coupon_ref")));
		for (String k : new String[] {"product", "provider", "infomation"}) v.putIfAbsent(k, new JSONObject());
		v.putIfAbsent("date_title", "");
		return v;
	}
	// what a waiting order costs, as the pay page's getPayMoney counts it: pay_price (before the coupon) with its price items
	// but the coupon's own (2), less the coupon; the pay services' awards here are all 0. Once paid, pay_price is this amount.
	static double due(JSONObject o) {
		double d = o.getDoubleValue("pay_price");
		for (Object x : o.getJSONArray("price_item"))
			if (!((JSONObject) x).getString("item_id").equals("2"))
				d += (((JSONObject) x).getIntValue("act") > 0 ? 1 : -1) * ((JSONObject) x).getDoubleValue("price");
		if (o.containsKey("coupon_ref")) d -= coupon(o.getString("uid"), o.getString("coupon_ref")).getDoubleValue("discount");
		return Math.max(0, d);
	}
	// an order's ingredient fee: its materials (as Material rows, into `rows` when given) and their total
	static double fee(JSONObject o, List<Object> rows) {
		double total = 0;
		for (Object x : o.getJSONObject("ingredient_fee").getJSONArray("item")) {
			JSONObject m = (JSONObject) find("materials", "id", ((JSONObject) x).getString("id")).clone();
			m.put("cost", ((JSONObject) x).getIntValue("cost"));
			total += m.getDoubleValue("price") * m.getIntValue("cost");
			if (rows != null) rows.add(m);
		}
		return total;
	}
	static JSONObject coupon(String uid, String id) {
		for (Object c : find("users", "uid", uid).getJSONArray("coupons"))
			if (((JSONObject) c).getString("id").equals(id)) return (JSONObject) c;
		return null;
	}
	static List<Object> validCoupons(JSONObject u) {
		return u.getJSONArray("coupons").stream().filter(c -> ((JSONObject) c).getString("status").equals("1")).collect(Collectors.toList());
	}
	static JSONObject addCoupon(JSONObject u, JSONObject tpl) {
		int id = 1 + arr("users").stream().flatMap(x -> ((JSONObject) x).getJSONArray("coupons").stream())
				.mapToInt(c -> ((JSONObject) c).getIntValue("id")).max().orElse(0);
		JSONObject c = obj("id", String.valueOf(id), "status", "1", "from", LocalDate.now().format(DAY),
				"to", LocalDate.now().plusDays(tpl.getIntValue("days")).format(DAY), "discount", tpl.getString("discount"),
				"coupon", obj("id", "t" + id, "name", tpl.getString("name"), "discount", tpl.getString("discount"), "description", tpl.getString("description")));
		u.getJSONArray("coupons").add(0, c);
		return c;
	}
	/**
	 * No payment service is asked. The WeChat prepay id, nonce and sign are made up locally, the
	 * sign being only a hash code of the order number, and the Alipay order string carries the
	 * literal sign x. Real WeChat Pay and Alipay would reject these values, so only the app's
	 * no-payment SDK stubs accept them.
	 */
	static JSONObject payParams(String what, String kind, String amount) {
		String no = what + "-" + System.currentTimeMillis();
		switch (kind) {
		case "weixin": return obj("prepayid", "wx" + no, "noncestr", Long.toHexString(RND.nextLong()), "timestamp",
				String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(no.hashCode()), "errcode", 0, "errmsg", "");
		// This URL leads back to this server, which answers the /pay/cmb path with its plain HTML
		// page rather than a bank's payment page.
		case "cmb": return obj("url", HOST + "/pay/cmb/" + no + "?amount=" + amount);
		default: return obj("info", "partner=\"stand-in\"&out_trade_no=\"" + no + "\"&subject=\"" + what + "\"&total_fee=\"" + amount + "\"&sign=\"x\"");
		}
	}

	/* ---------- addresses ---------- */

	static JSONObject address(Req r) {
		return must(find2(r.user().getJSONArray("addresses"), r.get("id")), "地址");
	}
	static JSONObject find2(JSONArray a, String id) {
		for (Object o : a) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
		return null;
	}
	static JSONObject fillAddress(JSONObject a, Req r) {
		JSONObject n = (JSONObject) a.clone();
		for (String k : new String[] {"area", "community", "door_number", "name", "phone", "lng", "lat", "sex"})
			if (!r.get(k).isEmpty()) n.put(k, r.get(k));
		if (n.getString("community").isEmpty() || n.getString("door_number").isEmpty() || n.getString("name").isEmpty()) throw new Fail("请填写完整的地址");
		if (!n.getString("phone").matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
		if (loc(n.getString("lng") + "," + n.getString("lat")) == null) throw new Fail("无法定位该地址");
		a.putAll(n);
		return a;
	}
	static void setDefault(JSONObject u, JSONObject a) {
		JSONArray list = u.getJSONArray("addresses");
		for (Object o : list) ((JSONObject) o).put("is_default", "0");
		a.put("is_default", "1");
		list.remove(a);
		list.add(0, a);
	}
	/**
	 * Baidu's geocoder looks the address up. Here the point is the last seeded city or area whose
	 * name appears in the text, or a fixed default, shifted by less than 0.01 degrees in each axis
	 * according to the address's hash code. precise, confidence and level are fixed values.
	 */
	static String geocode(String address) {
		double lng = 116.404, lat = 39.915;
		for (Object c : arr("cities")) {
			JSONObject city = (JSONObject) c;
			if (address.contains(city.getString("name"))) { lng = city.getDoubleValue("lng"); lat = city.getDoubleValue("lat"); }
			for (Object x : city.getJSONArray("area"))
				if (address.contains(((JSONObject) x).getString("name"))) { lng = ((JSONObject) x).getDoubleValue("lng"); lat = ((JSONObject) x).getDoubleValue("lat"); }
		}
		int h = address.hashCode();
		lng += (h % 100) / 10000.0;
		lat += ((h / 100) % 100) / 10000.0;
		return JSON.toJSONString(obj("status", address.isEmpty() ? 1 : 0, "result", obj("location", obj("lng", lng, "lat", lat),
				"precise", 1, "confidence", 80, "level", "地产小区")));
	}

	/* ---------- routes ---------- */

	static void routes() {
		// start, home
		on("/api/welcome", r -> {
			JSONObject w = new JSONObject(true);
			w.putAll(db.getJSONObject("welcome"));
			w.put("tags", arr("tags"));
			w.put("packages", arr("packages"));
			w.put("uid", r.user == null ? 0 : r.user.getIntValue("uid"));
			return w;
		});
		on("/api/welcome/flash", r -> arr("flash"));
		on("/api/welcome/sets", r -> {
			JSONObject city = find("cities", "id", String.valueOf(r.city));
			return obj("tag", arr("tags"), "city", arr("cities"), "area", city == null ? new JSONArray() : city.getJSONArray("area"));
		});
		on("/api/welcome/common", r -> db.getJSONObject("common"));
		on("/api/feature/all", r -> obj("results", arr("features")));
		on("/api/feature/info/([^/]+)", r -> must(find("features", "id", r.arg()), "家宴"));
		on("/api/feature/bespeak", r -> {	// 家宴预订: 记下预订, 客服专员稍后联系
			JSONObject u = r.user();
			if (r.get("date").isEmpty()) throw new Fail("请选择用餐时间");
			if (!r.get("people_num").matches("[1-9]\\d*")) throw new Fail("请输入用餐人数");
			if (!r.get("phone").matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
			if (!u.containsKey("feature_bespeaks")) u.put("feature_bespeaks", new JSONArray());
			u.getJSONArray("feature_bespeaks").add(new JSONObject(new HashMap<String, Object>(r.p)));
			return true;
		});
		on("/api/party/info/([^/]+)", r -> {
			JSONObject p = new JSONObject(true);
			p.putAll(must(find("parties", "id", r.arg()), "宴席"));
			p.put("items", p.getJSONArray("items").stream().map(i -> pick(find("party_items", "id", (String) i), "id", "name", "price",
					"price_info", "list_img", "first_img", "slogan")).collect(Collectors.toList()));
			JSONObject dates = new JSONObject(true);
			for (LocalDate d = LocalDate.parse(p.getString("from")); !d.isAfter(LocalDate.parse(p.getString("to"))); d = d.plusDays(1))
				dates.put(d.format(DAY), db.getJSONArray("party_hours"));
			p.put("dates", dates);
			return p;
		});
		on("/api/party/item/info/([^/]+)", r -> must(find("party_items", "id", r.arg()), "宴席"));
		on("/api/common/bespeak", r -> obj("party", obj("single_discount", db.getString("party_discount"))));
		on("/api/common/pre_bespeak", r -> obj("quick", prompInfo(true), "kitchener", prompInfo(false)));
		on("/api/common/share", r -> obj("title", "美食家 · " + r.get("url").replaceAll(".*/", ""), "description", "请大厨上门做饭",
				"imgUrl", HOST + "/img/share.png"));
		on("/api/common/upload", r -> {
			r.user();
			if (!r.body.contains("filename=")) throw new Fail("请选择图片");
			return obj("value", HOST + "/img/upload" + System.currentTimeMillis() + ".png");
		});

		// cooks and dishes
		on("/api/kitchener/valid_list", r -> page(cooks(r, c -> inFence(c, r.get("location")) && validAt(c, r.get("date"))), r, "results"));
		on("/api/kitchener/search", r -> page(cooks(r, c -> true), r, "results"));
		on("/api/kitchener/valid_time", r -> {
			JSONObject all = new JSONObject(true);
			for (Object o : arr("cooks")) {
				JSONObject c = (JSONObject) o;
				if (c.getIntValue("status") == 1 && loc(r.get("location")) != null && inFence(c, r.get("location")))
					workDay(c).forEach((d, h) -> {
						TreeSet<Object> s = new TreeSet<>((Collection<?>) all.getOrDefault(d, new JSONArray()));
						s.addAll((JSONArray) h);
						all.put(d, new JSONArray(new ArrayList<>(s)));
					});
			}
			return all;
		});
		on("/api/kitchener/info/([^/]+)", r -> cook(must(find("cooks", "id", r.arg()), "厨师"), r));
		on("/api/kitchener/comment/([^/]+)", r -> page(must(find("cooks", "id", r.arg()), "厨师").getJSONArray("comments"), r, "results"));
		on("/api/kitchener/share/([^/]+)", r -> {
			JSONObject c = must(find("cooks", "id", r.arg()), "厨师"), s = db.getJSONObject("kitchener_share");
			return obj("title", c.getString("name") + s.getString("title"), "description", s.getString("description"),
					"img", c.getString("head"), "uri", s.getString("uri") + c.getString("id"));
		});
		on("/api/kitchener/is_valid", r -> {
			JSONObject c = must(find("cooks", "id", r.get("kitchener_id")), "厨师");
			if (loc(r.get("location")) == null || !inFence(c, r.get("location"))) throw new Fail("该地址超出厨师的服务范围");
			if (!validAt(c, r.get("date"))) throw new Fail("厨师在该时间没有空");
			return true;
		});
		on("/api/recipe/wharehouse/([^/]+)", r -> {
			JSONObject c = must(find("cooks", "id", r.arg()), "厨师");
			JSONArray out = new JSONArray();
			for (Object t : arr("recipe_tags")) {
				JSONObject tag = (JSONObject) t;
				List<Object> list = arr("recipes").stream().map(x -> (JSONObject) x)
						.filter(x -> x.getIntValue("type") == tag.getIntValue("id") && c.getJSONArray("recipe").contains(x.getString("id")))
						.filter(x -> x.getString("name").contains(r.get("name")))
						.map(x -> obj("id", x.getString("id"), "name", x.getString("name"), "head", x.getString("img_small"),
								"img", x.getString("img"), "type", tag.getIntValue("id"), "type_name", tag.getString("name")))
						.collect(Collectors.toList());
				if (!list.isEmpty()) out.add(obj("id", tag.getIntValue("id"), "name", tag.getString("name"), "recipe", list));
			}
			return out;
		});
		on("/api/recipe/ingredients", r -> {
			Map<String, JSONObject> m = new LinkedHashMap<>();
			for (int i = 0; r.p.containsKey("recipe_id[" + i + "]"); i++)
				for (Object id : must(find("recipes", "id", r.get("recipe_id[" + i + "]")), "菜品").getJSONArray("ingredients"))
					m.putIfAbsent((String) id, (JSONObject) find("materials", "id", (String) id).clone());
			double total = m.values().stream().mapToDouble(x -> x.getDoubleValue("price") * x.getIntValue("cost")).sum();
			return obj("total", total, "list", new ArrayList<>(m.values()));
		});

		// favourites
		on("/api/favorite/kitchener/add", r -> {
			String id = must(find("cooks", "id", r.get("id")), "厨师").getString("id");
			if (!r.user().getJSONArray("favorites").contains(id)) r.user.getJSONArray("favorites").add(0, id);
			return true;
		});
		on("/api/favorite/kitchener/delete", r -> {
			r.user().getJSONArray("favorites").remove(r.get("id"));
			return true;
		});
		on("/api/favorite/kitchener/list", r -> page(r.user().getJSONArray("favorites").stream()
				.map(id -> cook(find("cooks", "id", (String) id), r)).collect(Collectors.toList()), r, "results"));

		// user
		on("/api/user/(send_code|call_code)", r -> {
			String phone = phone(r), code = String.format("%04d", RND.nextInt(10000));
			codes.put(phone, code);
			log.println("SMS " + phone + " " + code);
			return true;
		});
		on("/api/user/check_code", r -> {
			String phone = phone(r);
			if (r.get("code").isEmpty() || !r.get("code").equals(codes.get(phone))) throw new Fail("验证码错误");
			codes.remove(phone);
			JSONObject u = userByPhone(phone);
			String auth = u.getString("uid") + "|" + UUID.randomUUID().toString().replace("-", "");
			auths.put(auth, u.getString("uid"));
			return obj("user", obj("uid", u.getString("uid"), "phone", phone, "name", u.getString("name")), "auth", auth);
		});
		on("/api/user/info", r -> {
			JSONObject u = r.user();
			return obj("uid", u.getString("uid"), "phone", u.getString("phone"), "name", u.getString("name"), "degree", u.getIntValue("degree"),
					"has_degree_1", u.getIntValue("has_degree_1"), "balance", u.getString("balance"), "addresses", u.getJSONArray("addresses"));
		});
		on("/api/user/logout", r -> {
			r.user();
			auths.values().removeIf(uid -> uid.equals(r.user.getString("uid")));
			return true;
		});
		on("/api/user/feedback", r -> {
			if (r.get("content").trim().isEmpty()) throw new Fail("请输入您的意见");
			log.println("FEEDBACK " + r.get("content"));
			return true;
		});
		on("/api/user/balance/total", r -> r.user().getString("balance"));
		on("/api/user/balance/log", r -> page(Optional.ofNullable(r.user().getJSONArray("balance_log")).orElse(new JSONArray()), r, "results"));
		on("/api/user/member/list", r -> arr("members"));
		on("/api/user/member/view/([^/]+)", r -> must(find("members", "degree", r.arg()), "会员卡"));
		on("/api/user/recharge/([^/]+)/(alipay|weixin)", r -> {
			r.user();
			JSONObject m = must(find("members", "degree", r.arg()), "会员卡");
			if (m.getString("degree").equals("1") && r.user.getIntValue("has_degree_1") == 1) throw new Fail("每人仅可购买一次");
			JSONObject p = payParams("recharge" + m.getString("degree"), r.m.group(2), m.getString("price"));
			return r.m.group(2).equals("alipay") ? p.getString("info") : p;
		});
		on("/api/user/address/info/([^/]+)", r -> must(find2(r.user().getJSONArray("addresses"), r.arg()), "地址"));
		on("/api/user/address/add", r -> {
			JSONArray list = r.user().getJSONArray("addresses");
			int id = 1 + arr("users").stream().flatMap(x -> ((JSONObject) x).getJSONArray("addresses").stream())
					.mapToInt(a -> ((JSONObject) a).getIntValue("id")).max().orElse(0);
			JSONObject a = fillAddress(obj("id", String.valueOf(id), "is_default", "0", "sex", "1", "name", "", "phone", "",
					"area", "", "community", "", "door_number", "", "lng", "", "lat", ""), r);
			list.add(a);
			setDefault(r.user, a);
			return a;
		});
		on("/api/user/address/edit", r -> fillAddress(address(r), r));
		on("/api/user/address/delete", r -> {
			JSONArray list = r.user().getJSONArray("addresses");
			JSONObject a = address(r);
			list.remove(a);
			if (a.getString("is_default").equals("1") && !list.isEmpty()) setDefault(r.user, list.getJSONObject(0));
			return true;
		});
		on("/api/user/address/default", r -> {
			JSONObject a = address(r);
			setDefault(r.user, a);
			return a;
		});

		// coupons
		on("/api/coupon/my/valid", r -> obj("results", validCoupons(r.user())));
		on("/api/coupon/my/all", r -> page(r.user().getJSONArray("coupons"), r, "results"));
		on("/api/coupon/code/exchange", r -> {
			String code = r.get("code").trim().toUpperCase();
			JSONObject tpl = db.getJSONObject("coupon_codes").getJSONObject(code);
			if (code.isEmpty()) throw new Fail("请输入优惠码");
			if (tpl == null) throw new Fail("优惠码无效");
			if (r.user().getJSONArray("used_codes").contains(code)) throw new Fail("该优惠码已兑换过");
			r.user.getJSONArray("used_codes").add(code);
			return addCoupon(r.user, tpl);
		});
		on("/api/coupon/(get_yybcoupon|get_360coupon|get_lenovocoupon)", r -> {
			JSONObject u = r.m.group(1).equals("get_yybcoupon") ? r.user() : userByPhone(phone(r));
			if (u.getIntValue("got_gift") == 1) throw new Fail("您已经领取过了");
			u.put("got_gift", 1);
			return addCoupon(u, db.getJSONObject("gift_coupon"));
		});

		// orders
		on("/api/bespeak/memo_tags/?", r -> db.getJSONArray("memo_tags"));
		on("/api/bespeak/save", Server::save);
		on("/api/bespeak/my/(all|waiting_pay|waiting_comment)", r -> {
			String uid = r.user().getString("uid"), f = r.arg();
			List<Object> list = arr("orders").stream().map(o -> (JSONObject) o).filter(o -> o.getString("uid").equals(uid))
					.filter(o -> f.equals("all") || (f.equals("waiting_pay") ? o.getIntValue("state") == 5
							: o.getIntValue("state") == 3 && o.getString("is_commented").equals("0")))
					.sorted((a, b) -> Integer.parseInt(b.getString("id")) - Integer.parseInt(a.getString("id")))
					.map(Server::view).collect(Collectors.toList());
			return page(list, r, "result");
		});
		on("/api/bespeak/view/([^/]+)", r -> view(order(r, r.arg())));
		on("/api/bespeak/timeline/([^/]+)", r -> order(r, r.arg()).getJSONArray("events").stream()
				.map(e -> obj("operation", ((JSONArray) e).getString(0), "dateline", ((JSONArray) e).getString(1))).collect(Collectors.toList()));
		on("/api/bespeak/time_line/([^/]+)", r -> {
			List<Object> list = new ArrayList<>();
			for (Object e : order(r, r.arg()).getJSONArray("events")) {
				String op = ((JSONArray) e).getString(0);
				String[] t = TIMELINE.get(op.endsWith("_pay") ? "pay" : op).split(",");
				list.add(0, obj("operation", op, "title", t[0], "memo", t[1], "dateline", ((JSONArray) e).getString(1)));
			}
			return list;
		});
		on("/api/bespeak/refund_log/([^/]+)", r -> order(r, r.arg()).getJSONArray("refund_log"));
		on("/api/bespeak/ingredient/([^/]+)", r -> {
			JSONObject o = order(r, r.arg());
			if (o.getJSONObject("ingredient_fee") == null) throw new Fail("该订单没有食材费");
			List<Object> rows = new ArrayList<>();
			return obj("total", money(fee(o, rows)), "is_paid", o.getJSONObject("ingredient_fee").getIntValue("paid"), "item", rows);
		});
		on("/api/bespeak/cancel", r -> {
			JSONObject o = order(r, r.get("id"));
			int st = o.getIntValue("state");
			if (st != 5 && st != 1 && st != 2) throw new Fail("该订单不能取消");
			o.put("state", 4);
			event(o, "cancel");
			if (o.getString("pay_status").equals("1") && !o.getString("pay_type").equals("1")) {
				o.put("refund_status", "1");
				o.getJSONArray("refund_log").add(obj("operation", "refund_apply", "dateline", now()));
			}
			if (o.containsKey("coupon_ref")) coupon(o.getString("uid"), o.getString("coupon_ref")).put("status", "1");
			return view(o);
		});
		on("/api/bespeak/finish", r -> {
			JSONObject o = order(r, r.get("id"));
			if (o.getIntValue("state") != 6 && o.getIntValue("state") != 2 && o.getIntValue("state") != 1) throw new Fail("该订单还不能完成");
			o.put("state", 3);
			o.put("pay_status", "1");
			event(o, "finish");
			return view(o);
		});
		on("/api/bespeak/comment", r -> {
			JSONObject o = order(r, r.get("id"));
			if (o.getIntValue("state") != 3 || o.getString("is_commented").equals("1") || o.getString("kitchener_id").isEmpty())
				throw new Fail("该订单不能评价");
			if (!r.get("star").matches("[0-5](\\.\\d+)?")) throw new Fail("请为大厨打分");
			List<Object> imgs = new ArrayList<>();
			for (int i = 0; r.p.containsKey("img[" + i + "]"); i++) imgs.add(obj("img", r.get("img[" + i + "]"), "img_small", r.get("img[" + i + "]")));
			String name = r.get("anonymous").equals("1") || r.user.getString("name").isEmpty() ? "匿名用户" : r.user.getString("name");
			JSONArray comments = find("cooks", "id", o.getString("kitchener_id")).getJSONArray("comments");
			comments.add(0, obj("id", "o" + o.getString("id"), "user", obj("name", name, "degree", r.user.getIntValue("degree")),
					"star", r.get("star"), "content", r.get("content"), "dateline", now(), "imgs", imgs, "reply", ""));
			o.put("is_commented", "1");
			return obj("url", HOST + "/kitchener/view/" + o.getString("kitchener_id"));
		});
		on("/api/bespeak/comment/shared", r -> { order(r, r.get("id")); return true; });
		on("/api/bespeak/coupon/valid/([^/]+)", r -> {
			order(r, r.arg());
			List<Object> list = validCoupons(r.user);
			return obj("total", String.valueOf(list.size()), "results", list);
		});
		on("/api/bespeak/pay/set_type", r -> {
			JSONObject o = order(r, r.get("id"));
			if (o.getIntValue("state") != 5) throw new Fail("该订单不是待支付状态");
			if (!r.get("coupon_id").isEmpty() && !r.get("coupon_id").equals("null") && !o.containsKey("coupon_ref")) {
				JSONObject c = coupon(o.getString("uid"), r.get("coupon_id"));
				if (c == null || !c.getString("status").equals("1")) throw new Fail("优惠券不可用");
				c.put("status", "2");
				o.put("coupon_ref", c.getString("id"));
				o.getJSONArray("price_item").add(obj("item_id", "2", "item_name", "优惠券", "act", 0, "price", c.getString("discount")));
			}
			if (r.get("pay_type").equals("1")) {
				o.put("pay_price", money(due(o)));
				o.put("pay_type", "1");
				o.put("state", 1);
				event(o, "start");
			} else if (r.get("pay_type").equals("2")) {
				int m = r.get("pay_method").matches("[1-6]") ? Integer.parseInt(r.get("pay_method")) : 0;
				if (PAY_METHODS[m].isEmpty()) throw new Fail("不支持的支付方式");
				o.put("pay_type", "2");
				o.put("pay_method", PAY_METHODS[m]);
				if (due(o) == 0) {
					o.put("pay_price", "0");
					o.put("state", 2);
					o.put("pay_status", "1");
					event(o, PAY_METHODS[m]);
				}
			} else throw new Fail("请选择支付方式");
			return view(o);
		});
		on("/api/bespeak/pay/balance", r -> {
			JSONObject o = order(r, r.get("id"));
			JSONObject fee = o.getJSONObject("ingredient_fee");
			boolean ing = r.get("is_ingredient").equals("1");
			if (ing ? fee == null || fee.getIntValue("paid") == 1 : o.getIntValue("state") != 5) throw new Fail("该订单无需支付");
			double need = ing ? fee(o, null) : due(o);
			if (r.user.getDoubleValue("balance") < need) throw new Fail("余额不足，请先充值");
			r.user.put("balance", money(r.user.getDoubleValue("balance") - need));
			if (ing) fee.put("paid", "1");
			else { o.put("pay_price", money(need)); o.put("state", 2); o.put("pay_status", "1"); o.put("pay_method", "balance_pay"); event(o, "balance_pay"); }
			return view(o);
		});
		on("/api/bespeak/pay/prepay/(alipay|weixin|baidu|cmb)/([^/]+)", r -> {
			JSONObject o = order(r, r.m.group(2));
			JSONObject fee = o.getJSONObject("ingredient_fee");
			boolean ing = r.get("is_ingredient").equals("1");
			if (ing ? fee == null || fee.getIntValue("paid") == 1 : o.getIntValue("state") != 5) throw new Fail("该订单无需支付");
			String amount = money(ing ? fee(o, null) : due(o));
			JSONObject p = payParams("order" + o.getString("id"), r.m.group(1), amount);
			return r.m.group(1).equals("weixin") ? p : r.m.group(1).equals("cmb") ? p.getString("url") : p.getString("info");
		});
	}

	// bespeak/save: a waiting-pay order priced from its package (cook booking, quick booking) or party item (package_type 3)
	static Object save(Req r) {
		JSONObject u = r.user();
		String[] pk = r.get("package").split("-");
		boolean party = r.get("package_type").equals("3");
		JSONObject o = obj("id", String.valueOf(1 + arr("orders").stream().mapToInt(x -> ((JSONObject) x).getIntValue("id")).max().orElse(100)),
				"uid", u.getString("uid"), "package_type", party ? "3" : "1");
		if (r.get("date").length() < 16) throw new Fail("请选择用餐时间");
		for (String k : new String[] {"community", "door_number", "name"}) if (r.get(k).trim().isEmpty()) throw new Fail("请您完善地址信息");
		if (!r.get("phone").matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
		double price;
		List<String> dishes = new ArrayList<>();
		for (int i = 0; r.p.containsKey("recipe_id[" + i + "]"); i++) dishes.add(must(find("recipes", "id", r.get("recipe_id[" + i + "]")), "菜品").getString("id"));
		if (party) {
			JSONObject item = must(find("party_items", "id", pk[0]), "宴席");
			if (item.getIntValue("valid") == 0) throw new Fail(item.getString("warning"));
			price = Double.parseDouble(item.getString("price"));
			o.putAll(obj("package_id", item.getString("id"), "package_name", item.getString("name"), "package_price", item.getString("price"),
					"package_recipe_num", 0, "kitchener_id", "", "party_item_id", item.getString("id"), "price_item", new JSONArray()));
		} else {
			JSONObject p = must(find("packages", "id", pk[0]), "套餐");
			price = Double.parseDouble(p.getString("price"));
			int extra = Math.max(0, dishes.size() - p.getIntValue("recipe_num"));
			JSONArray items = new JSONArray();
			if (extra > 0) {
				double add = extra * db.getDoubleValue("per_recipe_price");
				items.add(obj("item_id", "4", "item_name", "加菜", "act", 1, "price", money(add)));
			}
			String cookId = r.get("kitchener_id");
			if (!cookId.isEmpty()) {
				JSONObject c = must(find("cooks", "id", cookId), "厨师");
				if (!validAt(c, r.get("date"))) throw new Fail("厨师在该时间没有空，请选择其他时间");
			}
			o.putAll(obj("package_id", p.getString("id"), "package_name", p.getString("name"), "package_price", p.getString("price"),
					"package_recipe_num", p.getIntValue("recipe_num"), "kitchener_id", cookId, "price_item", items));
		}
		o.putAll(obj("recipe_ids", dishes, "date", r.get("date"), "name", r.get("name"), "phone", r.get("phone"), "area", r.get("area"),
				"community", r.get("community"), "door_number", r.get("door_number"), "memo", r.get("memo"),
				"ingredient", r.get("ingredient").equals("1") ? 1 : 0, "state", 5, "pay_type", "0", "pay_method", "", "pay_status", "0",
				"pay_price", money(price), "is_commented", "0", "is_deposit", "0", "refund_status", "0", "events", new JSONArray(),
				"refund_log", new JSONArray(), "created", System.currentTimeMillis()));
		event(o, "create");
		arr("orders").add(o);
		return view(o);
	}
}
