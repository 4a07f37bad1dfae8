// The store server stand-in (the real store server can't be had here): a small HTTP server on
// loopback that answers the paths the app calls from the data file stubs/server/data/store.json,
// doing the work for real (paging, filters, ranking, search, comments, favourites, gift claims,
// phone verification, sign-in, download statistics, update checks) and serving package files (APK, GPK,
// plugin jars, the GSF zip, the app's latest release that the Umeng stand-ins' data names) generated
// at startup, with Range support, and generated images.
// The app's hosts reach it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>):
// a request's host is ignored and it is answered by path. It is test/run code, not part of the app.
//
// JSON: {"code":1,"msg":"","total":N,"data":<bean or array of beans>}, beans with the property
// names of com.jaldara.lib.datainterface.domain; code 1 = ok, other codes = error (msg says why).
// Paging: page (1-based), pagesize. Start: StoreServer.start(port) (0 = any free port), or
// main(args) with the port as args[0] (default 8089); getPort(), stop().
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StoreServer {

	static final String IMG = "http://img.appstore.example", DL = "http://download.example",
			MIRROR = "http://mirror.download.example", WWW = "http://www.appstore.example";
	/** Gift codes and claims: Base64 of the UTF-8 text xor-ed with this key, as the app's GiftOperate. */
	static final byte[] GIFT_KEY = "jaldara.giftkey1".getBytes(Charset.forName("US-ASCII"));
	/** GPK manifest cipher, the same as the app's SecurityUtils. */
	static final String GPK_KEY = "JaldaraLibSecKey";

	private final HttpServer http;
	private final JSONObject data;
	private final File dir;
	private final long started = System.currentTimeMillis() / 1000 * 1000;
	private final Map<Long, JSONObject> games = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
	private final Map<String, File> files = new HashMap<String, File>();
	private final Map<Long, List<String>> giftCodes = new HashMap<Long, List<String>>();
	private final Map<Long, Set<Long>> favourites = new HashMap<Long, Set<Long>>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> downloads = new ArrayList<JSONObject>();
	private final List<JSONObject> claims = new ArrayList<JSONObject>();
	/** phone -> {code, sent (ms), uid} */
	private final Map<String, Object[]> phoneCodes = new HashMap<String, Object[]>();
	private final Map<Long, Integer> codeRequests = new HashMap<Long, Integer>();
	private final Random random = new Random(42);
	private int statsReports;
	/** number -> the analytics lines received for it */
	private final Map<String, List<String>> statsLines = new HashMap<String, List<String>>();

	public static StoreServer start(int port) throws IOException {
		return new StoreServer(port);
	}

	public static void main(String[] args) throws IOException {
		StoreServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("store server on 127.0.0.1:" + server.getPort() + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
				+ server.getPort() + ")");
	}

	private StoreServer(int port) throws IOException {
		data = JSON.parseObject(new String(readData(), "UTF-8"));
		dir = Files.createTempDirectory("storeserver").toFile();
		dir.deleteOnExit();
		for (JSONObject u : list(data, "users")) {
			users.put(u.getLongValue("userid"), u);
		}
		for (JSONObject g : list(data, "games")) {
			games.put(g.getLongValue("appid"), g);
			makePackage(g, g.getString("version"), g.getIntValue("versioncode"));
			for (JSONObject h : list(g, "_history")) {
				makePackage(g, h.getString("version"), h.getIntValue("versioncode"));
			}
		}
		for (JSONObject gift : list(data, "gifts")) {
			giftCodes.put(gift.getLongValue("id"), new ArrayList<String>(gift.getJSONArray("_codes").toJavaList(String.class)));
		}
		for (JSONObject c : list(data, "comments")) {
			c.put("_time", at(-c.getIntValue("_days"), 9) * 1000);
			for (JSONObject r : list(c, "comments")) {
				r.put("date", day(r.getIntValue("_days")));
			}
			comments.add(c);
		}
		for (Map.Entry<String, Object> e : data.getJSONObject("favourites").entrySet()) {
			favourites.put(Long.valueOf(e.getKey()), new LinkedHashSet<Long>(((JSONArray) e.getValue()).toJavaList(Long.class)));
		}
		for (JSONObject d : list(data, "downloads")) {
			d.put("_time", at(-d.getIntValue("_days"), 12) * 1000);
			downloads.add(d);
		}
		for (JSONObject c : list(data, "claims")) {
			claim(c.getLongValue("uid"), c.getLongValue("giftid"), at(-c.getIntValue("_days"), 15));
		}
		makeZip("/mzw/mzw.d", new String[] { "META-INF/MANIFEST.MF" }, new byte[][] { "Manifest-Version: 1.0\r\n\r\n".getBytes("UTF-8") });
		makeZip("/mzw425/mzw.g", new String[] { "META-INF/MANIFEST.MF" }, new byte[][] { "Manifest-Version: 1.0\r\n\r\n".getBytes("UTF-8") });
		makeZip("/gsf/gs.zip", new String[] { "manifest.txt", "GoogleServicesFramework.apk", "Phonesky.apk" }, new byte[][] {
				("{\"files\":[{\"name\":\"GoogleServicesFramework.apk\",\"path\":\"/system/app/GoogleServicesFramework.apk\"},"
						+ "{\"name\":\"Phonesky.apk\",\"path\":\"/system/app/Phonesky.apk\"}]}").getBytes("UTF-8"),
				apk("com.google.android.gsf", 1, "1.0", "Google Services Framework"), apk("com.android.vending", 1, "1.0", "Play Store") });
		Properties release = new Properties(); // the update.* record of com/umeng/analytics/online.properties
		release.load(StoreServer.class.getResourceAsStream("/com/umeng/analytics/online.properties"));
		makePackage(bean("packagename", "com.solsatra.market", "title", "Game Market"), release.getProperty("update.version"),
				Integer.parseInt(release.getProperty("update.versioncode")));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.setExecutor(Executors.newFixedThreadPool(4, new java.util.concurrent.ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "store-server");
				thread.setDaemon(true);
				return thread;
			}
		}));
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	/** The last verification code sent to phone (what the SMS would say), or null. */
	public synchronized String verificationCode(String phone) {
		Object[] sent = phoneCodes.get(phone);
		return sent == null ? null : (String) sent[0];
	}

	/** Number of analytics reports (tongji.php, api/download.php) received. */
	public synchronized int statsReports() {
		return statsReports;
	}

	/** The analytics lines received for number (tongji.php), oldest first. */
	public synchronized List<String> statsLines(String number) {
		List<String> lines = statsLines.get(number);
		return lines == null ? new ArrayList<String>() : new ArrayList<String>(lines);
	}

	private static byte[] readData() throws IOException {
		String path = System.getProperty("store.data");
		if (path != null) {
			return Files.readAllBytes(new File(path).toPath());
		}
		InputStream in = StoreServer.class.getResourceAsStream("/store.json");
		if (in == null) {
			return Files.readAllBytes(new File("stubs/server/data/store.json").toPath());
		}
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = params(ex);
			File file = files.get(path);
			if (file != null) {
				sendFile(ex, file, "application/octet-stream");
			} else if (path.startsWith("/img/") || path.equals("/bbs/uc_server/avatar.php")) {
				boolean banner = path.startsWith("/img/banner"), shot = path.startsWith("/img/shot");
				byte[] png = png(path + "?" + q.get("uid"), banner ? 480 : shot ? 240 : 96, banner ? 200 : shot ? 400 : 96);
				send(ex, 200, "image/png", png);
			} else if (path.equals("/mzw4m/mzw_time.php")) {
				send(ex, 200, "text/plain", (System.currentTimeMillis() / 1000 + "\n").getBytes("UTF-8"));
			} else {
				JSONObject out;
				synchronized (this) {
					out = answer(path, q);
				}
				send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
						JSON.toJSONString(out == null ? fail(0, "no such path: " + path) : out).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", JSON.toJSONString(fail(0, String.valueOf(e))).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), q);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, "UTF-8"), q);
		}
		return q;
	}

	private static void parseForm(String form, Map<String, String> q) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			ex.getResponseBody().write(body);
		}
	}

	/** A package file, with If-Modified-Since and single Range requests (bytes=a-, bytes=a-b, bytes=-n). */
	private void sendFile(HttpExchange ex, File file, String type) throws IOException {
		long length = file.length();
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Last-Modified", format.format(new Date(started)));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
		try {
			if (since != null && format.parse(since).getTime() >= started) {
				ex.sendResponseHeaders(304, -1);
				return;
			}
		} catch (java.text.ParseException e) {
			// answered in full
		}
		long from = 0, to = length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String[] ends = range.substring(6).trim().split("-", -1);
			if (ends[0].isEmpty()) {
				from = Math.max(0, length - Long.parseLong(ends[1]));
			} else {
				from = Long.parseLong(ends[0]);
				if (!ends[1].isEmpty()) {
					to = Math.min(to, Long.parseLong(ends[1]));
				}
			}
			if (from >= length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		long count = to - from + 1;
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, count == 0 ? -1 : count);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(from);
			OutputStream out = ex.getResponseBody();
			byte[] buffer = new byte[8192];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				count -= n;
			}
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- answers by path

	private JSONObject answer(String path, Map<String, String> q) {
		String type = q.get("type");
		long uid = num(q, "uid", num(q, "userid", 0));
		switch (path) {
		case "/mzw422/mzw_index.php": // INDEX: category (11/12 = all, 24 big games, 35 cracked, else its id), type 0 newest / 1 hot
		case "/mzw422/mzw_tag_list.php": { // TAG_LIST: tag (10000 newest, 10001 hot), type 0 newest / 1 hot
			List<JSONObject> list = filter(q, false);
			sort(list, "1".equals(type) || num(q, "tag", 0) == 10001 ? "hot" : "new");
			JSONObject out = gamePage(list, q);
			int today = 0, yesterday = 0;
			for (JSONObject g : list) {
				today += g.getIntValue("_days") == 0 ? 1 : 0;
				yesterday += g.getIntValue("_days") == 1 ? 1 : 0;
			}
			out.put("daygamecount", new int[] { today, yesterday });
			return out;
		}
		case "/solsatra/mzw_index.php": { // HOMEPAGE: flagged games by their order, then the rest newest first
			List<JSONObject> flagged = new ArrayList<JSONObject>(), rest = new ArrayList<JSONObject>();
			for (JSONObject g : filter(q, false)) {
				(g.getIntValue("indexflags") > 0 ? flagged : rest).add(g);
			}
			sort(flagged, "indexflagsorder");
			sort(rest, "new");
			flagged.addAll(rest);
			return gamePage(flagged, q);
		}
		case "/solsatra/mzw_applist_banner.php": // APPLIST_BANNER
		case "/mzw420/mzw_online_banner.php": { // ONLINE_BANNER
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : games.values()) {
				if (g.getBooleanValue("_banner") && (path.startsWith("/solsatra") || g.getBooleanValue("online"))) {
					list.add(g);
				}
			}
			return gamePage(list, q);
		}
		case "/mzw420/mzw_online_selected.php": { // ONLINE_SELECTED: online games, hot first
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : filter(q, false)) {
				if (g.getBooleanValue("online")) {
					list.add(g);
				}
			}
			sort(list, "hot");
			return gamePage(list, q);
		}
		case "/solsatra/mzw_applist_rank.php": { // RANK: type week / month / all / online
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : games.values()) {
				if (!"online".equals(type) || g.getBooleanValue("online")) {
					list.add(g);
				}
			}
			sort(list, "week".equals(type) ? "_week" : "month".equals(type) ? "_month" : "hot");
			return gamePage(list, q);
		}
		case "/solsatra/mzw_topiclist.php": // TOPIC_LIST: topic
		case "/mzw4m/mzw_topdevlist.php": // DEV_LIST: dev
		case "/mzw4m/mzw_sameapp.php": { // SAME_APP: category (the game's), appid (left out)
			List<JSONObject> list = filter(q, path.contains("sameapp"));
			sort(list, path.contains("topic") ? "topic" : path.contains("sameapp") ? "hot" : "new");
			return gamePage(list, q);
		}
		case "/mzw420/mzw_applist_search.php": { // SEARCH: keyword; type 1 = keyword is a package name
			String key = q.containsKey("keyword") ? q.get("keyword").trim().toLowerCase(Locale.US) : "";
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : games.values()) {
				boolean hit = "1".equals(type) ? g.getString("packagename").equalsIgnoreCase(key)
						: !key.isEmpty() && (g.getString("title").toLowerCase(Locale.US).contains(key)
								|| g.getString("packagename").contains(key) || g.getString("_dev").toLowerCase(Locale.US).contains(key));
				if (hit) {
					list.add(g);
				}
			}
			sort(list, "hot");
			return gamePage(list, q);
		}
		case "/mzw421/mzw_applist_search_realtime.php": { // SEARCH_REALTIME: keyword -> up to 8 suggestions
			String key = q.containsKey("keyword") ? q.get("keyword").trim().toLowerCase(Locale.US) : "";
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : games.values()) {
				if (!key.isEmpty() && list.size() < 8 && g.getString("title").toLowerCase(Locale.US).contains(key)) {
					list.add(bean("appid", g.get("appid"), "title", g.get("title"), "iconpath", icon(g), "online", g.getBooleanValue("online")));
				}
			}
			return ok(list.size(), list);
		}
		case "/mzw420/mzw_applist_historyversion.php": { // SEARCH_HISTORY: appid or packagename -> older versions
			JSONObject g = game(q);
			if (g == null) {
				return fail(0, "no such game");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject h : list(g, "_history")) {
				list.add(olderVersion(g, h));
			}
			return page(list, q);
		}
		case "/solsatra/mzw_app_detail.php": { // DETAIL: appid or packagename; versioncode names an older version
			JSONObject g = game(q);
			if (g == null) {
				return fail(0, "no such game");
			}
			for (JSONObject h : list(g, "_history")) {
				if (h.getIntValue("versioncode") == num(q, "versioncode", 0)) {
					return ok(1, olderVersion(g, h));
				}
			}
			return ok(1, gameOut(g));
		}
		case "/mzw4m/mzw_detail_num_rt.php": { // DETAIL_NUM_RT: appid
			JSONObject g = game(q);
			if (g == null) {
				return fail(0, "no such game");
			}
			int count = 0;
			for (JSONObject c : comments) {
				count += c.getLongValue("appid") == g.getLongValue("appid") ? 1 : 0;
			}
			return ok(1, bean("appid", g.get("appid"), "commentcount", count, "downloadcount", g.get("downloadscount")));
		}
		case "/mzw420/mzw_category.php": { // OLD_CATEGORY
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : list(data, "categories")) {
				JSONObject out = (JSONObject) c.clone();
				out.put("icon", IMG + "/img/category/" + c.get("cateId") + ".png");
				list.add(out);
			}
			return page(list, q);
		}
		case "/mzw423/mzw_tags.php": // TAGS
			return page(list(data, "tags"), q);
		case "/solsatra/mzw_hotword.php": { // HOTWORD
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object word : data.getJSONArray("hotwords")) {
				list.add(bean("text", word));
			}
			return page(list, q);
		}
		case "/solsatra/mzw_topicinfo.php": // TOPIC: sort 0 newest / 1 most viewed
		case "/mzw421/mzw_topicinfo.php": { // OLD_TOPIC
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : list(data, "topics")) {
				JSONObject out = copy(t);
				out.put("topicDate", day(t.getIntValue("_days")) + " 10:00:00");
				out.put("topicPicIcon", IMG + "/img/topic/" + t.get("topicId") + "_icon.png");
				out.put("topicPicAndroid", IMG + "/img/banner/topic" + t.get("topicId") + ".png");
				out.put("topicAppCount", t.getJSONArray("_games").size());
				out.put("_days", t.get("_days"));
				list.add(out);
			}
			sort(list, num(q, "sort", 0) == 1 ? "topicPageView" : "new");
			return page(strip(list), q);
		}
		case "/mzw422/mzw_topdev_new.php": { // DEV: developers, top ones first
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject d : list(data, "developers")) {
				List<JSONObject> own = new ArrayList<JSONObject>();
				for (JSONObject g : games.values()) {
					if (d.getString("name").equals(g.getString("_dev"))) {
						own.add(g);
					}
				}
				sort(own, "hot");
				List<String> famous = new ArrayList<String>();
				for (int i = 0; i < own.size() && i < 2; i++) {
					famous.add(own.get(i).getString("title"));
				}
				JSONObject out = copy(d);
				out.put("icon", IMG + "/img/dev/" + Math.abs(d.getString("name").hashCode()) + ".png");
				out.put("appcount", own.size());
				out.put("famousgame", famous);
				list.add(out);
			}
			sort(list, "istopdev");
			return page(list, q);
		}
		case "/mzw423/mzw_necessary.php": // NECE_LIST: type 0 games / 1 apps, grouped by category
		case "/mzw423/mzw_necessary_more.php": { // MORE_LIST: categoryid, type
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : list(data, "necessary")) {
				if (n.getIntValue("type") == num(q, "type", 0) && (!q.containsKey("categoryid") || n.getLongValue("categoryid") == num(q, "categoryid", 0))) {
					for (Object appid : n.getJSONArray("_games")) {
						list.add(necessary(games.get(((Number) appid).longValue()), n));
					}
				}
			}
			return page(list, q);
		}
		case "/mzw423/mzw_banner.php": { // BANNER: type 2 games / 3 apps
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : list(data, "necessarybanners")) {
				if (n.getIntValue("type") == num(q, "type", 0)) {
					for (Object appid : n.getJSONArray("_games")) {
						list.add(necessary(games.get(((Number) appid).longValue()), n));
					}
				}
			}
			return page(list, q);
		}
		case "/mzw420/mzw_online_zone.php": { // ONLINE_ZONE: type -1 hot / -2 the others
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject z : list(data, "zones")) {
				if (z.getBooleanValue("_hot") == "-1".equals(type)) {
					JSONObject out = copy(z);
					out.put("icon", icon(games.get(z.getLongValue("_appid"))));
					list.add(out);
				}
			}
			return page(list, q);
		}
		case "/mzw422/mzw_online_openserver.php": // OPENSERVER: all, by start time
		case "/mzw420/mzw_online_openserver.php": { // OLD_OPENSERVER: packagename
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject s : list(data, "openservers")) {
				JSONObject g = games.get(s.getLongValue("appid"));
				if (!q.containsKey("packagename") || g.getString("packagename").equals(q.get("packagename"))) {
					list.add(bean("appid", g.get("appid"), "title", s.get("title"), "gameTitle", g.get("title"), "icon", icon(g),
							"packagename", g.get("packagename"), "startTime", at(s.getIntValue("_days"), s.getIntValue("_hour"))));
				}
			}
			sort(list, "startTime");
			return page(list, q);
		}
		case "/mzw420/mzw_online_gifts.php": // ONLINE_GIFTS: open detail (packagename) / index / index_user (uid) / user (uid)
			return giftList(q, uid);
		case "/mzw420/mzw_online_receive_gifts.php":
		case "/mzw425/mzw_online_receive_gifts.php": // RECEIVE_GIFTS_NEW: encrypt
		case "/mzw425/mzw_online_operate_gifts.php": // RECEIVE_GIFTS_EMPLOY: encrypt
			return giftClaim(q.get("encrypt"), path.contains("operate"));
		case "/mzw425/mzw_user_bound.php": // PHONE_VERIFICATION: type 1 send a code / 2 check it; uid, phonenum, code
			return verify(uid, q.get("phonenum"), q.get("code"), num(q, "type", 0));
		case "/mzw420/mzw_fav_record.php": { // FAV_RECORD: appid, uid, action add/del
			JSONObject g = game(q);
			if (g == null || uid <= 0) {
				return fail(0, g == null ? "no such game" : "no user");
			}
			Set<Long> fav = favourites.get(uid);
			if (fav == null) {
				favourites.put(uid, fav = new LinkedHashSet<Long>());
			}
			if ("del".equals(q.get("action"))) {
				fav.remove(g.getLong("appid"));
			} else {
				fav.add(g.getLong("appid"));
			}
			return ok(fav.size(), null);
		}
		case "/mzw420/mzw_fav_query.php": { // FAV_QUERY: uid, latest first
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (favourites.containsKey(uid)) {
				for (Long appid : favourites.get(uid)) {
					list.add(0, games.get(appid));
				}
			}
			return gamePage(list, q);
		}
		case "/mzw420/mzw_my_action.php": // USER_ACTION_LIST: userid, actiontype lastdownload / lastcomment
		case "/mzw4m/mzw_index.php/mzw4m/mzw_user_action.php": { // USER_ACTION
			Set<Long> seen = new LinkedHashSet<Long>();
			List<JSONObject> acts = "lastcomment".equals(q.get("actiontype")) ? comments : downloads;
			for (int i = acts.size() - 1; i >= 0; i--) {
				if (acts.get(i).getLongValue("uid") == uid) {
					seen.add(acts.get(i).getLong("appid"));
				}
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Long appid : seen) {
				list.add(games.get(appid));
			}
			return gamePage(list, q);
		}
		case "/mzw4m/mzw_user_downlist.php": { // USER_DOWNLOADLIST: appid -> users who downloaded it
			Set<Long> seen = new LinkedHashSet<Long>();
			for (int i = downloads.size() - 1; i >= 0; i--) {
				if (downloads.get(i).getLongValue("appid") == num(q, "appid", 0) && users.containsKey(downloads.get(i).getLong("uid"))) {
					seen.add(downloads.get(i).getLong("uid"));
				}
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Long id : seen) {
				list.add(userOut(users.get(id)));
			}
			return page(list, q);
		}
		case "/mzw420/mzw_myinfo_count.php": { // MY_INFO_COUNT: userid -> the user with counts
			if (!users.containsKey(uid)) {
				return fail(0, "no user");
			}
			JSONObject out = userOut(users.get(uid));
			int commented = 0, claimed = 0, downloaded = 0;
			for (JSONObject c : comments) {
				commented += c.getLongValue("uid") == uid ? 1 : 0;
				for (JSONObject r : list(c, "comments")) {
					commented += r.getLongValue("uid") == uid ? 1 : 0;
				}
			}
			for (JSONObject c : claims) {
				claimed += c.getLongValue("uid") == uid ? 1 : 0;
			}
			for (JSONObject d : downloads) {
				downloaded += d.getLongValue("uid") == uid ? 1 : 0;
			}
			out.put("commentCount", commented);
			out.put("giftsCount", claimed);
			out.put("downloadCount", downloaded);
			out.put("storeCount", favourites.containsKey(uid) ? favourites.get(uid).size() : 0);
			return ok(1, out);
		}
		case "/mzw423/mzw_commentlist.php": // comment list: appid, type 0 all / 1 one comment (commentid) / 2 same model; defreplynum
			return commentList(q);
		case "/mzw423/mzw_comment_new.php": // comment post: appid, uid, username, content, type 0 new / 1-2 reply (sendid, touid, tousername), model
			return commentPost(q, uid);
		case "/mzw4m/mzw_commentgame.php": { // GOOD_OR_NOT: commentid, good 1/0
			for (JSONObject c : comments) {
				if (c.getLongValue("commentId") == num(q, "commentid", 0)) {
					String key = num(q, "good", 1) == 1 ? "_good" : "_bad";
					c.put(key, c.getIntValue(key) + 1);
					return ok(1, null);
				}
			}
			return fail(0, "no such comment");
		}
		case "/mzw4m/mzw_download_analytic.php": { // PATH_DOWNLOAD_ANALYTIC: appid, userid
			JSONObject g = game(q);
			if (g == null) {
				return fail(0, "no such game");
			}
			downloads.add(bean("uid", uid, "appid", g.get("appid"), "_time", System.currentTimeMillis()));
			for (String key : new String[] { "downloadscount", "_week", "_month" }) {
				g.put(key, g.getIntValue(key) + 1);
			}
			return ok(1, null);
		}
		case "/mzw4m/mzw_compare.php": { // update check: packages = [{packagename, versioncode, versionname}]
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : JSON.parseArray(q.containsKey("packages") ? q.get("packages") : "[]", JSONObject.class)) {
				for (JSONObject g : games.values()) {
					if (g.getString("packagename").equals(p.getString("packagename")) && g.getIntValue("versioncode") > p.getIntValue("versioncode")) {
						list.add(gameOut(g));
					}
				}
			}
			return ok(list.size(), list);
		}
		case "/mzw427/mzw_gsfinstaller.php": // GAME_TOOL_GSF
		case "/v427/gsfinstaller.php": // the GSF installer tool's own address
			return ok(1, Collections.singletonList(bean("type", 0, "size", files.get("/gsf/gs.zip").length(), "url", DL + "/gsf/gs.zip")));
		case "/mzw/login.php": { // the accounts sign-in (UserLoginActivity stand-in): username, password -> the User
			for (JSONObject u : users.values()) {
				if (u.getString("username").equals(q.get("username")) && u.getString("_password") != null
						&& u.getString("_password").equals(q.get("password"))) {
					return ok(1, userOut(u));
				}
			}
			return fail(0, "wrong user name or password");
		}
		case "/tongji.php": // analytics reports (stats.example)
		case "/api/download.php":
			statsReports++;
			if (path.equals("/tongji.php") && q.get("content") != null) {
				if (!statsLines.containsKey(q.get("number"))) {
					statsLines.put(q.get("number"), new ArrayList<String>());
				}
				for (String line : q.get("content").split("\n")) {
					if (line.length() > 0) {
						statsLines.get(q.get("number")).add(line);
					}
				}
			}
			return ok(0, null);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- games

	/** Games matching category, tag, topic and dev, leaving out appid if others (SAME_APP). */
	private List<JSONObject> filter(Map<String, String> q, boolean others) {
		long category = num(q, "category", 0), tag = num(q, "tag", 0), topic = num(q, "topic", 0);
		List<Object> inTopic = null;
		for (JSONObject t : list(data, "topics")) {
			if (t.getLongValue("topicId") == topic) {
				inTopic = t.getJSONArray("_games");
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject g : games.values()) {
			boolean ok = category == 24 ? g.getBooleanValue("_big") : category == 35 ? g.getBooleanValue("_crack")
					: category <= 0 || category == 11 || category == 12 || g.getLongValue("categoryid") == category;
			ok &= tag <= 0 || tag >= 10000 || g.getJSONArray("_tags").contains((int) tag);
			ok &= topic <= 0 || (inTopic != null && inTopic.contains(g.getIntValue("appid")));
			ok &= !q.containsKey("dev") || q.get("dev").equals(g.getString("_dev"));
			ok &= !others || g.getLongValue("appid") != num(q, "appid", 0);
			if (ok) {
				list.add(g);
			}
		}
		if (inTopic != null) {
			final List<Object> order = inTopic;
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return order.indexOf(a.getIntValue("appid")) - order.indexOf(b.getIntValue("appid"));
				}
			});
		}
		return list;
	}

	private JSONObject game(Map<String, String> q) {
		JSONObject g = games.get(num(q, "appid", 0));
		if (g == null && q.containsKey("packagename")) {
			for (JSONObject each : games.values()) {
				if (each.getString("packagename").equals(q.get("packagename"))) {
					g = each;
				}
			}
		}
		return g;
	}

	/** The GameItem bean of one of g's older versions h. */
	private JSONObject olderVersion(JSONObject g, JSONObject h) {
		JSONObject v = gameOut(g);
		v.put("version", h.get("version"));
		v.put("versioncode", h.get("versioncode"));
		v.put("updatetime", day(h.getIntValue("_days")));
		v.put("historyVersionCount", 0);
		paths(g, h.getIntValue("versioncode"), v);
		return v;
	}

	/** A GameItem bean: the stored properties and those the server works out. */
	private JSONObject gameOut(JSONObject g) {
		JSONObject out = copy(g);
		long appid = g.getLongValue("appid");
		out.put("id", appid);
		for (JSONObject c : list(data, "categories")) {
			if (c.getIntValue("cateId") == g.getIntValue("categoryid")) {
				out.put("category", c.get("title"));
			}
		}
		out.put("iconpath", icon(g));
		out.put("banner", IMG + "/img/banner/" + appid + ".png");
		out.put("corver", IMG + "/img/cover/" + appid + ".png");
		out.put("background", IMG + "/img/bg/" + appid + ".png");
		out.put("weburl", WWW + "/game/" + appid + ".html");
		out.put("screenshots", new String[] { IMG + "/img/shot/" + appid + "_1.png", IMG + "/img/shot/" + appid + "_2.png",
				IMG + "/img/shot/" + appid + "_3.png" });
		out.put("updatetime", day(g.getIntValue("_days")));
		out.put("historyVersionCount", list(g, "_history").size());
		out.put("newest", g.getIntValue("_days") <= 3);
		out.put("updated", !list(g, "_history").isEmpty() && g.getIntValue("_days") <= 7);
		// MD5 of the signing certificate as the app reads it (Signature.toCharsString(): hex chars);
		// the store signs each game with a certificate made of its package name's bytes
		StringBuilder cert = new StringBuilder();
		for (byte b : g.getString("packagename").getBytes(Charset.forName("UTF-8"))) {
			cert.append(String.format("%02x", b));
		}
		out.put("signature", md5(cert.toString()));
		boolean gifts = false;
		for (JSONObject gift : list(data, "gifts")) {
			gifts |= gift.getLongValue("appid") == appid;
		}
		out.put("havegifts", gifts);
		paths(g, g.getIntValue("versioncode"), out);
		return out;
	}

	/** fileType, size, apkpath and downloadPaths (the store and a mirror) of one version's package. */
	private void paths(JSONObject g, int versioncode, JSONObject out) {
		String path = packagePath(g, versioncode);
		out.put("fileType", g.getBooleanValue("_big") ? "gpk" : "apk");
		out.put("size", files.get(path).length());
		out.put("apkpath", DL + path);
		out.put("downloadPaths", new JSONObject[] {
				bean("id", 0, "name", "Store", "icon", IMG + "/img/drive/store.png", "url", DL + path, "backup", MIRROR + path, "parse", false, "visible", 1),
				bean("id", 0, "name", "Mirror", "icon", IMG + "/img/drive/mirror.png", "url", MIRROR + path, "backup", DL + path, "parse", false, "visible", 1) });
	}

	private JSONObject gamePage(List<JSONObject> list, Map<String, String> q) {
		List<JSONObject> beans = new ArrayList<JSONObject>();
		for (JSONObject g : slice(list, q)) {
			beans.add(gameOut(g));
		}
		return ok(list.size(), beans);
	}

	private JSONObject necessary(JSONObject g, JSONObject group) {
		return bean("appid", g.get("appid"), "name", g.get("title"), "title", g.get("title"), "iconpath", icon(g),
				"banner", IMG + "/img/banner/" + g.get("appid") + ".png", "category", group.get("category"),
				"categoryid", group.get("categoryid"), "packggename", g.get("packagename"), "online", g.getBooleanValue("online"),
				"size", files.get(packagePath(g, g.getIntValue("versioncode"))).length(), "downloadscount", g.getString("downloadscount"));
	}

	private static String icon(JSONObject g) {
		return IMG + "/img/icon/" + g.get("appid") + ".png";
	}

	/** Sorts by "new" (latest update), "hot" (downloads), "topic" (kept), or a number property, largest first ("_days", "startTime" and "indexflagsorder": smallest first). */
	private static void sort(List<JSONObject> list, final String key) {
		if (key.equals("topic")) {
			return;
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				String k = key.equals("new") ? "_days" : key.equals("hot") ? "downloadscount" : key;
				int sign = k.equals("_days") || k.equals("startTime") || k.equals("indexflagsorder") ? 1 : -1;
				return sign * Long.compare(a.getLongValue(k), b.getLongValue(k));
			}
		});
	}

	// ---------------------------------------------------------------- users, comments

	private JSONObject userOut(JSONObject u) {
		JSONObject out = copy(u);
		out.put("icon", WWW + "/bbs/uc_server/avatar.php?size=middle&uid=" + u.get("userid"));
		return out;
	}

	private JSONObject commentList(Map<String, String> q) {
		int type = (int) num(q, "type", 0), replies = (int) num(q, "defreplynum", -1);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			JSONObject c = comments.get(i);
			boolean ok = c.getLongValue("appid") == num(q, "appid", 0);
			ok &= type != 1 || c.getLongValue("commentId") == num(q, "commentid", 0);
			ok &= type != 2 || c.getString("model").equalsIgnoreCase(q.get("model"));
			if (ok) {
				JSONObject out = copy(c);
				List<JSONObject> all = list(c, "comments");
				List<JSONObject> shown = new ArrayList<JSONObject>();
				for (int r = 0; r < all.size() && (replies < 0 || r < replies); r++) {
					shown.add(copy(all.get(r)));
				}
				out.put("comments", shown);
				out.put("commentCount", all.size());
				out.put("usericon", WWW + "/bbs/uc_server/avatar.php?size=middle&uid=" + c.get("uid"));
				out.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(c.getLongValue("_time"))));
				list.add(out);
			}
		}
		return page(list, q);
	}

	/** Codes: 1 posted, 0 not signed in or no such game, 2 too short, 3 too long, 4 the same text again, 5 no such comment. */
	private JSONObject commentPost(Map<String, String> q, long uid) {
		String text = q.containsKey("content") ? q.get("content").trim() : "";
		JSONObject g = game(q);
		if (!users.containsKey(uid) || g == null) {
			return fail(0, !users.containsKey(uid) ? "not signed in" : "no such game");
		} else if (text.length() < 2) {
			return fail(2, "too short");
		} else if (text.length() > 500) {
			return fail(3, "too long");
		}
		String name = q.containsKey("username") ? q.get("username") : users.get(uid).getString("username");
		int type = (int) num(q, "type", 0);
		if (type == 0) {
			int id = 1;
			for (JSONObject c : comments) {
				if (c.getLongValue("appid") == g.getLongValue("appid") && c.getLongValue("uid") == uid && c.getString("desc").equals(text)) {
					return fail(4, "already posted");
				}
				id = Math.max(id, c.getIntValue("commentId") + 1);
			}
			comments.add(bean("commentId", id, "appid", g.get("appid"), "uid", uid, "name", name, "desc", text,
					"model", q.containsKey("model") ? q.get("model") : "", "_time", System.currentTimeMillis(), "comments", new JSONArray()));
			return fail(1, "");
		}
		int replyid = 1;
		JSONObject target = null;
		for (JSONObject c : comments) {
			if (c.getLongValue("commentId") == num(q, "sendid", 0)) {
				target = c;
			}
			for (JSONObject r : list(c, "comments")) {
				replyid = Math.max(replyid, r.getIntValue("replyid") + 1);
			}
		}
		if (target == null) {
			return fail(5, "no such comment");
		}
		target.getJSONArray("comments").add(bean("replyid", replyid, "uid", uid, "name", name, "touid", num(q, "touid", 0),
				"tousername", q.get("tousername"), "desc", text, "date", day(0)));
		return fail(1, "");
	}

	// ---------------------------------------------------------------- gifts, phone verification

	private JSONObject giftList(Map<String, String> q, long uid) {
		String open = q.containsKey("open") ? q.get("open") : "index";
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject gift : list(data, "gifts")) {
			JSONObject g = games.get(gift.getLongValue("appid"));
			JSONObject out = giftOut(gift, open.equals("index") ? 0 : uid);
			if (open.equals("detail") ? g.getString("packagename").equals(q.get("packagename"))
					: !open.equals("user") || out.getLongValue("receiveTime") != 0) {
				list.add(out);
			}
		}
		sort(list, "startTime");
		Collections.reverse(list);
		return page(list, q);
	}

	private JSONObject giftOut(JSONObject gift, long uid) {
		JSONObject g = games.get(gift.getLongValue("appid"));
		JSONObject out = copy(gift);
		out.put("gameTitle", g.get("title"));
		out.put("icon", icon(g));
		out.put("packagename", g.get("packagename"));
		out.put("totalcount", gift.getJSONArray("_codes").size());
		out.put("reservecount", giftCodes.get(gift.getLongValue("id")).size());
		out.put("startTime", at(gift.getIntValue("_start"), 0));
		out.put("endTime", at(gift.getIntValue("_end"), 23));
		out.put("receiveTime", 0);
		for (JSONObject c : claims) {
			if (uid > 0 && c.getLongValue("uid") == uid && c.getLongValue("giftid") == gift.getLongValue("id")) {
				out.put("receiveTime", c.get("time"));
				out.put("cDkey", encode(c.getString("code")));
			}
		}
		return out;
	}

	private String claim(long uid, long giftid, long time) {
		List<String> left = giftCodes.get(giftid);
		String code = left.remove(0);
		claims.add(bean("uid", uid, "giftid", giftid, "code", code, "time", time));
		return code;
	}

	/**
	 * Claim (RECEIVE_GIFTS_NEW): -1 claimed (data = the gift with its key), -2 claimed before, -3 none left,
	 * -4 no such gift, -5 no such user, -6 expired, -7 phone not bound, -999 unreadable request.
	 * Employ (RECEIVE_GIFTS_EMPLOY, also a scanned QR code): 0 the key (claimed now if needed), -1 no such gift
	 * or user, -2 expired, -3 none left.
	 */
	private JSONObject giftClaim(String encrypt, boolean employ) {
		JSONObject req = null;
		try {
			req = JSON.parseObject(decode(encrypt));
		} catch (Exception e) {
			// answered below
		}
		if (req == null || !req.containsKey("uid") || !req.containsKey("giftid")) {
			return fail(employ ? -1 : -999, "unreadable request");
		}
		long uid = req.getLongValue("uid"), giftid = req.getLongValue("giftid");
		JSONObject gift = null;
		for (JSONObject each : list(data, "gifts")) {
			gift = each.getLongValue("id") == giftid ? each : gift;
		}
		if (gift == null || !users.containsKey(uid)) {
			return fail(employ ? -1 : gift == null ? -4 : -5, "no such gift or user");
		}
		JSONObject out = giftOut(gift, uid);
		long now = System.currentTimeMillis() / 1000;
		if (out.getLongValue("receiveTime") != 0) {
			return codeResult(employ ? 0 : -2, out);
		} else if (out.getLongValue("endTime") < now) {
			return fail(employ ? -2 : -6, "expired");
		} else if (!employ && users.get(uid).getIntValue("bound") != 1) {
			return fail(-7, "phone not bound");
		} else if (giftCodes.get(giftid).isEmpty()) {
			return fail(-3, "none left");
		}
		claim(uid, giftid, now);
		return codeResult(employ ? 0 : -1, giftOut(gift, uid));
	}

	private static JSONObject codeResult(int code, JSONObject gift) {
		JSONObject out = ok(1, Collections.singletonList(gift));
		out.put("code", code);
		return out;
	}

	/**
	 * Type 1 sends a code: -7 sent, -1 already bound, -2 no user, -3 not a phone number, -4 the number is
	 * another user's, -5 more than 5 requests. Type 2 checks it: 1 bound, -6 no code was sent, -8 older
	 * than 10 minutes, -9 wrong code. -999 other type.
	 */
	private JSONObject verify(long uid, String phone, String code, long type) {
		JSONObject user = users.get(uid);
		if (user == null) {
			return fail(-2, "no user");
		} else if (phone == null || !phone.matches("1\\d{10}")) {
			return fail(-3, "not a phone number");
		}
		if (type == 1) {
			for (JSONObject other : users.values()) {
				if (phone.equals(other.getString("_phone")) && other != user) {
					return fail(-4, "number bound to another user");
				}
			}
			if (user.getIntValue("bound") == 1 && phone.equals(user.getString("_phone"))) {
				return fail(-1, "already bound");
			}
			int asked = codeRequests.containsKey(uid) ? codeRequests.get(uid) : 0;
			if (asked >= 5) {
				return fail(-5, "too many requests");
			}
			codeRequests.put(uid, asked + 1);
			String sms = String.format("%06d", random.nextInt(1000000));
			phoneCodes.put(phone, new Object[] { sms, System.currentTimeMillis(), uid });
			System.out.println("store server: verification code for " + phone + " is " + sms);
			return fail(-7, "code sent");
		} else if (type == 2) {
			Object[] sent = phoneCodes.get(phone);
			if (sent == null || (Long) sent[2] != uid) {
				return fail(-6, "no code was sent");
			} else if (System.currentTimeMillis() - (Long) sent[1] > 10 * 60 * 1000) {
				return fail(-8, "code expired");
			} else if (!sent[0].equals(code)) {
				return fail(-9, "wrong code");
			}
			phoneCodes.remove(phone);
			user.put("_phone", phone);
			user.put("bound", 1);
			return fail(1, "bound");
		}
		return fail(-999, "no such type");
	}

	static String encode(String text) {
		return Base64.getEncoder().encodeToString(xor(text.getBytes(Charset.forName("UTF-8"))));
	}

	static String decode(String text) {
		return new String(xor(Base64.getDecoder().decode(text.trim())), Charset.forName("UTF-8"));
	}

	private static byte[] xor(byte[] bytes) {
		byte[] out = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			out[i] = (byte) (bytes[i] ^ GIFT_KEY[i % GIFT_KEY.length]);
		}
		return out;
	}

	// ---------------------------------------------------------------- package files and images

	private static String packagePath(JSONObject g, int versioncode) {
		return g.getBooleanValue("_big") ? "/gpk/" + g.getString("packagename") + "_" + versioncode + ".gpk"
				: "/apk/" + g.getString("packagename") + "_" + versioncode + ".apk";
	}

	/** An APK, or for a big game a GPK: mainifest.dat, icon.png, application.apk and data/ for the card. */
	private void makePackage(JSONObject g, String version, int versioncode) throws IOException {
		String pkg = g.getString("packagename"), title = g.getString("title");
		byte[] apk = apk(pkg, versioncode, version, title);
		if (!g.getBooleanValue("_big")) {
			files.put(packagePath(g, versioncode), write(packagePath(g, versioncode), apk));
			return;
		}
		JSONObject manifest = bean("appName", title, "packageName", pkg, "versionName", version, "versionCode", versioncode, "apk", "application.apk");
		byte[] obb = new byte[256 * 1024];
		new Random(pkg.hashCode() + versioncode).nextBytes(obb);
		makeZip(packagePath(g, versioncode), new String[] { "mainifest.dat", "icon.png", "application.apk",
				"data/Android/obb/" + pkg + "/main." + versioncode + "." + pkg + ".obb" },
				new byte[][] { gpkManifest(manifest.toJSONString()), png(pkg, 96, 96), apk, obb });
	}

	/** A minimal APK: a zip with a (text) manifest, a dex header and some game data. */
	private static byte[] apk(String pkg, int versioncode, String version, String title) throws IOException {
		byte[] data = new byte[48 * 1024];
		new Random(pkg.hashCode() * 31 + versioncode).nextBytes(data);
		String manifest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\" android:versionCode=\"" + versioncode + "\" android:versionName=\"" + version + "\">\n  <application android:label=\""
				+ title + "\"/>\n</manifest>\n";
		return zip(new String[] { "AndroidManifest.xml", "classes.dex", "assets/game.dat" },
				new byte[][] { manifest.getBytes("UTF-8"), "dex\n035\0".getBytes("ISO-8859-1"), data });
	}

	private static byte[] gpkManifest(String json) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(GPK_KEY.getBytes("US-ASCII"), "AES"));
			return Base64.getEncoder().encode(cipher.doFinal(json.getBytes("GBK")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void makeZip(String path, String[] names, byte[][] contents) throws IOException {
		files.put(path, write(path, zip(names, contents)));
	}

	private static byte[] zip(String[] names, byte[][] contents) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = 0; i < names.length; i++) {
			zip.putNextEntry(new ZipEntry(names[i]));
			zip.write(contents[i]);
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	private File write(String path, byte[] content) throws IOException {
		File file = new File(dir, path.substring(1).replace('/', '_'));
		Files.write(file.toPath(), content);
		file.deleteOnExit();
		return file;
	}

	/** A plain image in a colour of its own for each name. */
	private static byte[] png(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.fillOval(width / 4, height / 4, width / 2, height / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject ok(int total, Object data) {
		JSONObject out = fail(1, "");
		out.put("total", total);
		if (data != null) {
			out.put("data", data);
		}
		return out;
	}

	static JSONObject fail(int code, String msg) {
		return bean("code", code, "msg", msg);
	}

	private static JSONObject page(List<JSONObject> list, Map<String, String> q) {
		return ok(list.size(), strip(slice(list, q)));
	}

	/** The page asked for (page from 1, pagesize, 20 by default). */
	private static List<JSONObject> slice(List<JSONObject> list, Map<String, String> q) {
		int page = (int) Math.max(1, num(q, "page", 1)), size = (int) Math.max(1, num(q, "pagesize", 20));
		int from = Math.min(list.size(), (page - 1) * size), to = Math.min(list.size(), from + size);
		return list.subList(from, to);
	}

	/** Beans without the server's own (_) properties. */
	private static List<JSONObject> strip(List<JSONObject> list) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject each : list) {
			out.add(copy(each));
		}
		return out;
	}

	private static JSONObject copy(JSONObject in) {
		JSONObject out = new JSONObject(true);
		for (Map.Entry<String, Object> e : in.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				out.put(e.getKey(), e.getValue());
			}
		}
		return out;
	}

	static JSONObject bean(Object... pairs) {
		JSONObject out = new JSONObject(true);
		for (int i = 0; i < pairs.length; i += 2) {
			out.put((String) pairs[i], pairs[i + 1]);
		}
		return out;
	}

	private static List<JSONObject> list(JSONObject in, String key) {
		JSONArray array = in.getJSONArray(key);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.size(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	private static long num(Map<String, String> q, String key, long otherwise) {
		try {
			return q.containsKey(key) ? Long.parseLong(q.get(key).trim()) : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** yyyy-MM-dd of the day daysAgo days before today. */
	private static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** Seconds since 1970 of hour o'clock on the day days after today. */
	private static long at(int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
