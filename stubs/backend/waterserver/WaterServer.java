/*
 * Replacement for the app's backend (the "water" HTTP server, which can't be had here). It serves
 * every call that network/ApiUtils builds, the editUser form post and the images whose URLs it
 * hands out. Stations, goods, the introduction and the ad come from stubs/water-data.json; users,
 * orders, feedback and uploads live in memory while it runs. Replies are JSON: success under
 * "result", failure under "err_msg".
 *
 * It speaks HTTPS with the key in water.keystore, which the build makes for this machine.
 *
 * Settings (system properties): water.host (localhost), water.port (18080), water.data
 * (stubs/water-data.json; images are read from the folder "images" beside it), water.keystore
 * (target/water-backend.p12, a PKCS12 store with the password "water-backend").
 */
package waterserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WaterServer {

	static final String EMPTY = "数据集合为空";

	static class Good {
		int id;
		String brandName, typeName, modelName, price, logo;
	}

	static class Station {
		int id;
		String userCode, name, moblie, location, startTime, endTime, logo;
		double x, y;
		List<Good> goods = new ArrayList<Good>();
	}

	static class Data {
		String introduction, ad;
		double nearRadiusKm;
		List<Station> stations;
	}

	static class User {
		int id;
		String moblie, name, location, logoUrl;
		transient String deviceToken;
	}

	static class Order {
		int id, orderSum;
		transient int userId, merchantId, infoId;
		String brandLogo, brandName, typeName, modelName, price, orderDate, sendDate, orderUser,
				orderLocation, orderMobile, merchantName, merchantMoblie, state;
	}

	private final Gson gson = new Gson();
	private final Data data;
	private final File images;
	private final Map<String, User> usersByMobile = new LinkedHashMap<String, User>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<String> feedback = new ArrayList<String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private HttpsServer server;

	public WaterServer(File dataFile) throws IOException {
		data = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Data.class);
		images = new File(dataFile.getParentFile(), "images");
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("water backend on https://" + host() + ":" + port() + "/water/");
	}

	static String host() {
		return System.getProperty("water.host", "localhost");
	}

	static int port() {
		return Integer.getInteger("water.port", 18080);
	}

	private static WaterServer running;

	/** Starts the backend with the settings, once per process. */
	public static synchronized WaterServer start() throws IOException {
		if (running == null) {
			WaterServer s = new WaterServer(new File(System.getProperty("water.data", "stubs/water-data.json")));
			s.server = HttpsServer.create(new InetSocketAddress(host(), port()), 0);
			s.server.setHttpsConfigurator(new HttpsConfigurator(tls()));
			s.server.createContext("/water/", s::handle);
			s.server.setExecutor(Executors.newFixedThreadPool(4));
			s.server.start();
			running = s;
		}
		return running;
	}

	private static SSLContext tls() throws IOException {
		char[] password = "water-backend".toCharArray();
		try (FileInputStream in = new FileInputStream(System.getProperty("water.keystore", "target/water-backend.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (Exception e) {
			throw new IOException("no TLS key for the backend", e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/water/".length());
			if (path.startsWith("images/") || path.startsWith("uploads/")) {
				String name = path.substring(path.indexOf('/') + 1);
				byte[] body = path.startsWith("images/") ? readImage(name) : uploads.get(name);
				send(ex, body == null ? 404 : 200, "image/png", body == null ? new byte[0] : body);
				return;
			}
			Map<String, String> q = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parseQuery(ex.getRequestURI().getRawQuery(), q);
			if ("POST".equals(ex.getRequestMethod())) {
				readForm(ex, q, files);
			}
			Object reply;
			synchronized (this) {
				reply = answer(path, q, files, base(ex));
			}
			send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private byte[] readImage(String name) throws IOException {
		File f = new File(images, name);
		return name.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
	}

	private static String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "https://" + (host != null ? host : host() + ":" + port()) + "/water/";
	}

	Object answer(String call, Map<String, String> q, Map<String, byte[]> files, String base) {
		switch (call) {
		case "user_interface/addUser":
			return addUser(q.get("moblie"), q.get("code"), q.get("deviceToken"));
		case "user_interface/editUser":
			return editUser(q, files, base);
		case "merchant_interface/getMerchantInfo":
			return merchantInfo(q.get("userCode"), base);
		case "merchant_interface/getMerchantByLocation":
			return stations(q, true, base);
		case "merchant_interface/getMerchantAll":
			return stations(q, false, base);
		case "pro_interface/getProInfoList":
			return goodsPage(q, base);
		case "order_interface/getQuickOrder":
			return quickOrder(q, base);
		case "order_interface/createOrder":
			return createOrder(q, base);
		case "order_interface/getRecentOrders":
			return orders(q, "0", "1");
		case "order_interface/getHistoryOrders":
			return orders(q, "2", "3", "4");
		case "order_interface/getUserOrdersDetail":
			Order o = order(q.get("id"));
			return o == null ? error("订单不存在") : result(o);
		case "order_interface/cancelOrder":
			return cancelOrder(q.get("id"));
		case "order_interface/changeState":
			return changeState(q.get("id"), q.get("state"));
		case "code_interface/getIdentifyCode":
			return identifyCode(q.get("mobile"));
		case "feedback_interface/addFeedback":
			return addFeedback(q.get("content"), q.get("userCode"));
		case "intruduction_interface/getIntruduction":
			JsonObject intro = new JsonObject();
			intro.addProperty("content", data.introduction);
			return result(intro);
		case "img_interface/getImg":
			Map<String, Object> ad = new LinkedHashMap<String, Object>();
			ad.put("logoUrl", base + "images/" + data.ad);
			return ad;
		default:
			return error("未知接口: " + call);
		}
	}

	static Map<String, Object> result(Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", value);
		return m;
	}

	static Map<String, Object> error(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("err_msg", msg);
		return m;
	}

	private Object addUser(String mobile, String code, String deviceToken) {
		if (blank(mobile)) {
			return error("手机号不能为空");
		}
		if (code == null || !code.equals(codes.get(mobile))) {
			return error("验证码不正确");
		}
		codes.remove(mobile);
		User u = usersByMobile.get(mobile);
		if (u == null) {
			u = new User();
			u.id = usersByMobile.size() + 1;
			u.moblie = mobile;
			usersByMobile.put(mobile, u);
		}
		u.deviceToken = deviceToken;
		return result(u);
	}

	private User user(String id) {
		for (User u : usersByMobile.values()) {
			if (String.valueOf(u.id).equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** Answers a call as over HTTP, for the tests' own setup and checks. */
	public synchronized String call(String call, String... keysAndValues) {
		Map<String, String> q = new HashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			q.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return gson.toJson(answer(call, q, new HashMap<String, byte[]>(), "https://" + host() + ":" + port() + "/water/"));
	}

	/** The device token the user logged in with, for the tests' checks. */
	public String deviceTokenOf(String mobile) {
		User u = usersByMobile.get(mobile);
		return u == null ? null : u.deviceToken;
	}

	private Object editUser(Map<String, String> q, Map<String, byte[]> files, String base) {
		User u = user(q.get("id"));
		if (u == null) {
			return error("用户不存在");
		}
		if (q.containsKey("name")) {
			u.name = q.get("name");
		}
		if (q.containsKey("location")) {
			u.location = q.get("location");
		}
		byte[] file = files.get("files");
		if (file != null) {
			String name = "user" + u.id + "-" + System.currentTimeMillis() + ".jpg";
			uploads.put(name, file);
			u.logoUrl = base + "uploads/" + name;
		}
		return result(u);
	}

	private Map<String, Object> stationJson(Station s, String distance, String base) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", s.id);
		m.put("userCode", s.userCode);
		m.put("name", s.name);
		m.put("moblie", s.moblie);
		m.put("location", s.location);
		m.put("startTime", s.startTime);
		m.put("endTime", s.endTime);
		m.put("logoUrl", base + "images/" + s.logo);
		if (distance != null) {
			m.put("distance", distance);
		}
		return m;
	}

	private Map<String, Object> goodJson(Good g, int page, String base) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", g.id);
		m.put("brandName", g.brandName);
		m.put("typeName", g.typeName);
		m.put("modelName", g.modelName);
		m.put("price", g.price);
		m.put("brandLogo", base + "images/" + g.logo);
		m.put("page", page);
		return m;
	}

	private Station station(String id) {
		for (Station s : data.stations) {
			if (String.valueOf(s.id).equals(id)) {
				return s;
			}
		}
		return null;
	}

	private Object merchantInfo(String code, String base) {
		for (Station s : data.stations) {
			if (s.userCode.equals(code)) {
				List<Object> goods = new ArrayList<Object>();
				for (Good g : s.goods) {
					goods.add(goodJson(g, 1, base));
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("merchant", stationJson(s, null, base));
				m.put("proinfo", goods);
				return m;
			}
		}
		return error("水站编号不存在");
	}

	/** Great-circle distance in km between two points given as longitude, latitude. */
	static double distanceKm(double x1, double y1, double x2, double y2) {
		double dLat = Math.toRadians(y2 - y1), dLon = Math.toRadians(x2 - x1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private Object stations(Map<String, String> q, boolean nearOnly, String base) {
		final Double x = number(q.get("userX")), y = number(q.get("userY"));
		if (nearOnly && (x == null || y == null)) {
			return error("缺少位置");
		}
		List<Station> list = new ArrayList<Station>();
		for (Station s : data.stations) {
			if (!nearOnly || distanceKm(x, y, s.x, s.y) <= data.nearRadiusKm) {
				list.add(s);
			}
		}
		if (x != null && y != null) {
			Collections.sort(list, Comparator.comparingDouble(s -> distanceKm(x, y, s.x, s.y)));
		}
		List<Object> page = new ArrayList<Object>();
		for (Station s : page(list, q)) {
			page.add(stationJson(s, x == null || y == null ? null
					: String.format("%.1fkm", distanceKm(x, y, s.x, s.y)), base));
		}
		return page.isEmpty() ? error(EMPTY) : result(page);
	}

	private static <T> List<T> page(List<T> list, Map<String, String> q) {
		int page = Math.max(1, (int) num(q.get("page"), 1)), rows = Math.max(1, (int) num(q.get("rows"), 10));
		long from = (long) (page - 1) * rows;
		return from >= list.size() ? new ArrayList<T>()
				: list.subList((int) from, (int) Math.min(list.size(), from + rows));
	}

	private Object goodsPage(Map<String, String> q, String base) {
		Station s = station(q.get("id"));
		if (s == null) {
			return error("水站不存在");
		}
		int page = Math.max(1, (int) num(q.get("page"), 1));
		List<Object> out = new ArrayList<Object>();
		for (Good g : page(s.goods, q)) {
			out.add(goodJson(g, page, base));
		}
		return out.isEmpty() ? error(EMPTY) : result(out);
	}

	private Object quickOrder(Map<String, String> q, String base) {
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (String.valueOf(o.userId).equals(q.get("userId")) && String.valueOf(o.merchantId).equals(q.get("merchantId"))) {
				for (Good g : station(q.get("merchantId")).goods) {
					if (g.id == o.infoId) {
						return result(Collections.singletonList(goodJson(g, 1, base)));
					}
				}
			}
		}
		return error(EMPTY);
	}

	private Object createOrder(Map<String, String> q, String base) {
		Station s = station(q.get("merchantId"));
		User u = user(q.get("userId"));
		Good good = null;
		for (Good g : s == null ? new ArrayList<Good>() : s.goods) {
			if (String.valueOf(g.id).equals(q.get("infoId"))) {
				good = g;
			}
		}
		int sum = (int) num(q.get("orderSum"), 0);
		if (s == null || u == null || good == null) {
			return error("水站、商品或用户不存在");
		}
		if (sum < 1 || blank(q.get("orderLocation")) || blank(q.get("orderUser"))) {
			return error("订单信息不完整");
		}
		Order o = new Order();
		o.id = orders.size() + 1;
		o.userId = u.id;
		o.merchantId = s.id;
		o.infoId = good.id;
		o.orderSum = sum;
		o.brandLogo = base + "images/" + good.logo;
		o.brandName = good.brandName;
		o.typeName = good.typeName;
		o.modelName = good.modelName;
		o.price = good.price;
		o.orderDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		o.sendDate = q.get("sendDate");
		o.orderUser = q.get("orderUser");
		o.orderLocation = q.get("orderLocation");
		o.orderMobile = q.get("orderMobile");
		o.merchantName = s.name;
		o.merchantMoblie = s.moblie;
		o.state = "0";
		orders.add(o);
		return result("下单成功");
	}

	private Object orders(Map<String, String> q, String... states) {
		List<Order> mine = new ArrayList<Order>();
		int[] totals = new int[5];
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (String.valueOf(o.userId).equals(q.get("userId"))) {
				totals[Integer.parseInt(o.state)]++;
				for (String st : states) {
					if (st.equals(o.state)) {
						mine.add(o);
					}
				}
			}
		}
		List<Order> page = page(mine, q);
		Map<String, Object> m = page.isEmpty() ? error(EMPTY) : result(page);
		m.put("newTotal", String.valueOf(totals[0]));
		m.put("wayTotal", String.valueOf(totals[1]));
		m.put("completeTotal", String.valueOf(totals[2]));
		m.put("noTotal", String.valueOf(totals[3]));
		return m;
	}

	private Order order(String id) {
		for (Order o : orders) {
			if (String.valueOf(o.id).equals(id)) {
				return o;
			}
		}
		return null;
	}

	private Object cancelOrder(String id) {
		Order o = order(id);
		if (o == null) {
			return error("订单不存在");
		}
		if (!"0".equals(o.state)) {
			return error("1".equals(o.state) ? "订单配送中，无法取消" : "订单已结束，无法取消");
		}
		o.state = "3";
		return result("订单取消成功");
	}

	/** The station's side: moves an order on (1 delivering, 2 done, 3 cancelled, 4 no answer). */
	private Object changeState(String id, String state) {
		Order o = order(id);
		if (o == null || state == null || !state.matches("[0-4]")) {
			return error("参数错误");
		}
		o.state = state;
		return result("修改成功");
	}

	private Object identifyCode(String mobile) {
		if (blank(mobile)) {
			return error("手机号不能为空");
		}
		// no SMS service here: the code is printed instead of sent, and only the login checks it
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("login code for " + mobile + ": " + code);
		return result("验证码已发送");
	}

	/** The last login code sent to the phone, for the tests' own login. */
	public synchronized String codeFor(String mobile) {
		return codes.get(mobile);
	}

	private Object addFeedback(String content, String userCode) {
		if (blank(content)) {
			return error("反馈内容不能为空");
		}
		feedback.add(userCode + ": " + content);
		return result("回馈问题已收到,谢谢你的意见");
	}

	/** Feedback received so far, as "sender: text". */
	public synchronized List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Double number(String s) {
		try {
			return Double.valueOf(s);
		} catch (Exception e) {
			return null;
		}
	}

	static double num(String s, double fallback) {
		Double d = number(s);
		return d == null ? fallback : d;
	}

	static void parseQuery(String raw, Map<String, String> into) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** A url-encoded or multipart form; file parts go to files, the rest to fields. */
	static void readForm(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) {
			parseQuery(new String(body, StandardCharsets.ISO_8859_1), fields);
			return;
		}
		byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				files.put(name, value);
			} else {
				fields.put(name, new String(value, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
