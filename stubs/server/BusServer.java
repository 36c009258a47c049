// Stand-in for the city-bus app's server: a small HTTP server on 127.0.0.1 answering the app's .c endpoints and downloads from a data file.
package server;

import static server.TransitSearch.el;
import static server.TransitSearch.empty;
import static server.TransitSearch.end;
import static server.TransitSearch.root;

import server.CityData.City;
import server.CityData.Line;
import server.CityData.Stop;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Requests are read by hand rather than with com.sun.net.httpserver, which answers 400 to the header lines with a
 * blank name that the app sends.
 */
public class BusServer {
	/** The data file used when none is given, relative to the project root. */
	public static final String DATA = "stubs/server/data.txt";
	private static final int NEW_USER_COINS = 100;
	/** Bus speed of the realtime simulation, metres a minute. */
	private static final int SPEED = 250;

	final CityData data;
	/** What users sent: feedback, crash logs, reports, corrections, shares, answers, tokens, text messages. */
	final List<String> records = new ArrayList<>();
	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "bus-server");
		t.setDaemon(true);
		return t;
	});
	private final long started = System.currentTimeMillis();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, User> sessions = new HashMap<>();
	private final Map<String, String> vercodes = new HashMap<>();
	private final Map<String, Journey> journeys = new HashMap<>();
	private final Map<String, byte[]> pics = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, Integer> sold = new HashMap<>();
	private final Map<String, Integer> couponsSent = new HashMap<>();
	private int nextUid = 10001;

	static class User {
		String uid, name, password, email = "", uname, sex = "1", phone = "", face = "", sns = "";
		int coin, totalCoin, score, greenCoin, carbon;
		boolean unameEdited, pwdSet = true;
		/** coins, type (0 earned, 1 spent), remark, time, score */
		final List<String[]> ledger = new ArrayList<>();
		final List<String[]> orders = new ArrayList<>();
		final List<Journey> travels = new ArrayList<>();
		/** group type to group id */
		final Map<String, String> groups = new HashMap<>();
		/** task id to content, picture, time, claimed (0/1) */
		final Map<String, String[]> tasks = new LinkedHashMap<>();
	}

	static class Journey {
		String tid, uid, line, start, end, time, trace = "", answer;
		int metres, carbon, coin, reports;
		boolean done;
	}

	static class Bad extends RuntimeException {
		final int status;

		Bad(int status, String info) {
			super(info);
			this.status = status;
		}
	}

	static class Request {
		String path;
		final Map<String, String> headers = new HashMap<>();
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String p(String name) {
			return params.get(name);
		}
	}

	private BusServer(int port, String dataPath) throws IOException {
		data = CityData.load(dataPath == null ? DATA : dataPath);
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** Starts a server on 127.0.0.1 (port 0: a free one) with the given data file (null: {@link #DATA}). */
	public static BusServer start(int port, String dataPath) throws IOException {
		BusServer server = new BusServer(port, dataPath);
		Thread accept = new Thread(server::accept, "bus-server-accept");
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** http://127.0.0.1:port */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() throws IOException {
		socket.close();
		pool.shutdownNow();
	}

	/** Arguments: port (default 8080), data file (default {@link #DATA}). */
	public static void main(String[] args) throws Exception {
		BusServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
		System.out.println("bus server on " + server.baseUrl() + ", cities " + server.data.cities.keySet());
		Thread.currentThread().join();
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		// Each connection carries exactly one request and is closed after the answer, where
		// HTTP/1.1 keeps connections open by default.
		try (Socket c = s) {
			c.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(c.getInputStream());
			String[] line = readLine(in).split(" ");
			// A request line with fewer than two words gets no answer at all before the socket
			// closes, where an HTTP server answers 400.
			if (line.length < 2) {
				return;
			}
			Request r = new Request();
			for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
				int colon = h.indexOf(':');
				if (colon > 0) {
					// A header sent twice keeps only its last value here, where HTTP treats
					// repeated fields as one comma-joined list.
					r.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
				}
			}
			// The body is read only by Content-Length, so a chunked request body
			// (Transfer-Encoding: chunked) is left unread and its parameters are lost, unlike an
			// HTTP/1.1 server, which must decode it.
			byte[] body = in.readNBytes(Integer.parseInt(r.headers.getOrDefault("content-length", "0")));
			String target = line[1].replaceFirst("^https?://[^/]+", "");
			int q = target.indexOf('?');
			r.path = q < 0 ? target : target.substring(0, q);
			if (q >= 0) {
				form(r.params, target.substring(q + 1));
			}
			String type = r.headers.getOrDefault("content-type", "");
			if (type.startsWith("application/x-www-form-urlencoded")) {
				form(r.params, new String(body, StandardCharsets.UTF_8));
			} else if (type.startsWith("multipart/form-data")) {
				multipart(r, body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			}
			respond(c.getOutputStream(), r);
		} catch (IOException | RuntimeException e) {
			System.err.println("bus server: " + e);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static void form(Map<String, String> params, String text) {
		for (String pair : text.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"");

	private static void multipart(Request r, byte[] body, String boundary) {
		byte[] mark = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, Arrays.copyOfRange(mark, 2, mark.length), 0);
		while (at >= 0 && at + mark.length < body.length && body[at + mark.length - 2] != '-') {
			int head = at + mark.length;
			int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
			int next = indexOf(body, mark, start);
			if (start < 4 || next < 0) {
				break;
			}
			String headers = new String(body, head, start - head, StandardCharsets.UTF_8);
			Matcher name = NAME.matcher(headers);
			byte[] content = Arrays.copyOfRange(body, start, next);
			if (name.find() && FILE.matcher(headers).find()) {
				r.files.put(name.group(1), content);
			} else if (name.find(0)) {
				r.params.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			at = next + 2;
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

	private void respond(OutputStream out, Request r) throws IOException {
		String base = "http://" + r.headers.getOrDefault("host", "127.0.0.1:" + port());
		String path = r.path;
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.endsWith(".c")) {
			String call = name + "/" + r.p("m"), xml;
			try {
				xml = api(call, r, base);
			} catch (Bad e) {
				// the task parsers report only status 500 as a failure
				int status = call.equals("bus.c/getTaskAward") || call.equals("bus.c/commitUserTask") ? 500 : e.status;
				xml = end(el(el(root(), "status", status), "info", e.getMessage()));
			}
			send(out, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] file = null;
		String type = "image/png";
		City city = data.city(name.replaceFirst("\\.(png|dat)$", ""));
		if (path.startsWith("/images/subway/") && name.endsWith(".png") && city != null && subwayLines(city).size() > 0) {
			file = subwayMap(city);
		} else if (path.startsWith("/offline/") && name.endsWith(".dat") && city != null) {
			file = city.toPackage();
			type = "application/octet-stream";
		} else if (path.equals("/pic") && r.p("picid") != null) {
			file = picture(r.p("picid"));
			type = file.length > 0 && file[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
		}
		if (file == null) {
			send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			download(out, file, type, r.headers.get("range"));
		}
	}

	/** The whole file, or the part a "Range: bytes=a-b" header asks for. */
	private static void download(OutputStream out, byte[] file, String type, String range) throws IOException {
		if (range == null || !range.startsWith("bytes=")) {
			send(out, 200, type, file, "Accept-Ranges: bytes");
			return;
		}
		// Only the first range of a list such as "bytes=0-9,20-29" is served, as a single 206
		// part, where HTTP answers several ranges together as multipart/byteranges.
		String[] p = range.substring(6).split(",")[0].trim().split("-", -1);
		int n = file.length, a, b;
		try {
			a = p[0].isEmpty() ? Math.max(0, n - Integer.parseInt(p[1])) : Integer.parseInt(p[0]);
			b = p[0].isEmpty() || p[1].isEmpty() ? n - 1 : Math.min(Integer.parseInt(p[1]), n - 1);
		} catch (RuntimeException e) {
			a = n;
			b = 0;
		}
		if (a > b) {
			send(out, 416, "text/plain", new byte[0], "Content-Range: bytes */" + n);
		} else {
			send(out, 206, type, Arrays.copyOfRange(file, a, b + 1), "Content-Range: bytes " + a + "-" + b + "/" + n, "Accept-Ranges: bytes");
		}
	}

	private static void send(OutputStream out, int code, String type, byte[] body, String... headers) throws IOException {
		StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(code)
				.append(code == 200 ? " OK" : code == 206 ? " Partial Content" : code == 416 ? " Range Not Satisfiable" : " Not Found")
				.append("\r\nDate: ").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)))
				.append("\r\nContent-Type: ").append(type).append("\r\nContent-Length: ").append(body.length)
				.append("\r\nConnection: close\r\n");
		for (String h : headers) {
			sb.append(h).append("\r\n");
		}
		out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private synchronized String api(String call, Request r, String base) {
		switch (call) {
		// route search, lines and stations
		case "traffic.c/polyBus":
			return TransitSearch.transfer(city(r), r.p("start_addr"), r.p("start_xy"), r.p("end_addr"), r.p("end_xy"), num(r.p("rc"), 0),
					empty(r.p("s")), r.p("index"));
		case "traffic.c/busStatLoc":
			return TransitSearch.places(city(r), r.p("from"), r.p("fromxy"), r.p("to"), r.p("toxy"));
		case "traffic.c/detalOfBusLine":
			return TransitSearch.searchLines(city(r), need(r, "keyword"), r.p("filter"), empty(r.p("s")));
		case "traffic.c/getBusStatsAndBusLines":
			if (r.p("keyword") != null) {
				return TransitSearch.searchStations(city(r), r.p("keyword"), "0".equals(r.p("statflag")), r.p("statxy"));
			}
			return TransitSearch.nearbyStations(city(r), "", point(need(r, "statxy")), TransitSearch.WALK);
		case "search.c/getCueWords":
			if ("4".equals(r.p("type"))) {
				return TransitSearch.suggestLines(city(r), r.p("keyword"));
			} else if ("3".equals(r.p("type")) || "5".equals(r.p("type"))) {
				return TransitSearch.suggestStations(city(r), r.p("keyword"));
			}
			throw bad("不支持的提示类型");
		case "bus.c/getBusLines":
			return nearbyLines(city(r), point(need(r, "statxy")));
		case "bus.c/getReportList":
			return realtime(city(r), need(r, "statAtLine"));
		case "platform.c/getSubwayInfo":
			return subwayInfo(city(r));
		case "platform.c/getSsgjLines":
			return realtimeLines(city(r));

		// platform: device, versions, notices, configuration, offline data, what users send
		case "platform.c/active":
			record("active", r.headers.get("imei"), r.headers.get("imsi"));
			return ok("激活成功");
		case "platform.c/version":
			// the current release of the data file; newer than the one the app sends: the update, with what is new
			String[] release = data.version;
			boolean newer = num(release[1], 0) > num(r.headers.get("versionid"), 0);
			StringBuilder v = el(el(el(el(root(), "state", 200), "productid", 2), "versionid", r.headers.get("versionid")), "newversionid",
					release[1]);
			el(el(v, "title", release[2]), "upgradetype", newer ? 1 : 0);
			return end(el(el(v, "url", newer ? base + "/platform/download.d?product=abbus" : ""), "desc",
					newer ? String.join("|", Arrays.copyOfRange(release, 3, release.length)) : ""));
		case "platform.c/commitCrashInfo":
			record("crash", r.p("city"), r.p("crashTime"), need(r, "crashInfo"));
			return ok("已收到");
		case "platform.c/logSms":
			record("share", r.p("tel"), need(r, "sms"));
			return ok("已记录");
		case "platform.c/commitFAQ":
			byte[] faqPic = r.files.get("pic");
			record("feedback", r.p("city"), r.p("contact"), need(r, "content"), faqPic == null ? "" : "picture " + faqPic.length + " bytes");
			return end(el(el(el(el(root(), "status", 200), "info", "感谢您的反馈"), "score", 0), "coin", 0));
		case "platform.c/surveyQuestion":
			record("survey", r.p("city"), need(r, "content"));
			return end(el(el(el(el(root(), "status", 200), "info", "谢谢"), "score", 0), "coin", 0));
		case "platform.c/updateToken":
			record("push", r.p("token"), r.p("city"));
			return ok("已登记");
		case "platform.c/getNotices":
			return notices(city(r));
		case "platform.c/getConfigVersion":
			int notices = 0;
			for (City c : data.cities.values()) {
				notices += c.notices.size();
			}
			return end(root().append("<module><moduleName>activityNotice</moduleName><version>" + notices + "</version></module>")
					.append("<module><moduleName>ssgjConfig</moduleName><version>" + latest() + "</version></module>"));
		case "platform.c/getConfigInfo":
			return config(need(r, "moduleNames"), base);
		case "platform.c/getBusOfflineDataInfo":
			return offlineData(r.p("city"), base);

		// discounts
		case "youhui.c/getNearYouhuiByBus":
			return nearbyCoupons(city(r), r);
		case "youhui.c/getYouhuiListBus":
			return businessCoupons(need(r, "bidstr"), r);
		case "youhui.c/getCouponBySms":
			String[] coupon = coupon(need(r, "id"));
			String phone = phone(r);
			String code = Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase();
			couponsSent.merge(coupon[1], 1, Integer::sum);
			record("sms", phone, "优惠券" + coupon[3] + "：" + code);
			return end(el(el(el(root(), "status", 200), "info", "已发送到您的手机"), "code", code));

		// accounts
		case "user.c/register":
			String name = need(r, "username");
			if (findUser(name) != null) {
				throw bad("用户名已被注册");
			}
			User created = newUser(name, need(r, "password"));
			created.email = r.p("email") == null ? "" : r.p("email");
			return end(el(el(el(el(root(), "status", 200), "info", "注册成功"), "user_id", created.uid), "user_name", created.name));
		case "bus.c/login":
			if (!empty(r.p("sessionid"))) {
				User u = sessions.get(r.p("sessionid"));
				if (u == null || !u.uid.equals(r.p("uid"))) {
					throw bad("登录已过期，请重新登录");
				}
				return login(u, r.p("sessionid"));
			}
			User u = findUser(need(r, "username"));
			if (u == null || !u.password.equals(r.p("password"))) {
				throw bad("用户名或密码错误");
			}
			return login(u, newSession(u));
		case "bus.c/snslogin":
			return login(snsUser(r, true), null);
		case "bus.c/snsbindemail":
			User sns = snsUser(r, false);
			User other = findUser(need(r, "email"));
			if (other != null && other != sns) {
				throw bad("该邮箱已被使用");
			}
			sns.email = r.p("email");
			sns.password = need(r, "password");
			sns.pwdSet = true;
			return ok("绑定成功");
		case "bus.c/sendVercode":
			String to = phone(r);
			String vercode = String.format("%06d", random.nextInt(1000000));
			vercodes.put(to, vercode);
			record("sms", to, "验证码：" + vercode);
			return ok("验证码已发送");
		case "bus.c/verifyPhone":
			return verifyPhone(r);
		case "user.c/setEmail":
			if (!need(r, "email").contains("@")) {
				throw bad("邮箱格式不对");
			}
			user(r).email = r.p("email");
			return ok("修改成功");
		case "user.c/chpasswd":
			User owner = findUser(need(r, "uid"));
			if (owner == null || !owner.password.equals(r.p("password"))) {
				throw bad("原密码不对");
			}
			owner.password = need(r, "newpassword");
			return ok("密码已修改");
		case "user.c/changeSex":
			if (!"1".equals(r.p("sex")) && !"2".equals(r.p("sex"))) {
				throw bad("性别不对");
			}
			user(r).sex = r.p("sex");
			return ok("修改成功");
		case "bus.c/updateUname":
			User named = user(r);
			named.uname = need(r, "uname");
			named.unameEdited = true;
			return ok("修改成功");
		case "bus.c/setPwd":
			User pwd = user(r);
			pwd.password = need(r, "passwd");
			pwd.pwdSet = true;
			return ok("密码已设置");
		case "bus.c/updateFace":
			user(r).face = need(r, "faceUrl");
			return ok("头像已更新");
		case "yingxiao.c/uploadPic":
			byte[] pic = r.files.get("pic");
			if (pic == null || pic.length == 0) {
				throw bad("没有收到图片");
			}
			String picid = "u" + (pics.size() + 1);
			pics.put(picid, pic);
			return end(el(el(root(), "status", 200), "picid", picid));

		// coins, goods, tasks, green trips, journeys
		case "bus.c/productList":
			return products(num(r.p("mainType"), 0), r, base);
		case "bus.c/exchangeProduct":
			return exchange(user(r), r);
		case "bus.c/myExchangeList":
			StringBuilder orders = el(root(), "total", user(r).orders.size());
			for (String[] o : user(r).orders) {
				row(orders.append("<order>"), o, "productName", "totalCoin", "type", "mainType", "status", "addtime", "consignee", "address",
						"phone", "num").append("</order>");
			}
			return end(orders);
		case "bus.c/myCoinList":
			List<String[]> ledger = new ArrayList<>(user(r).ledger);
			java.util.Collections.reverse(ledger);
			StringBuilder coins = el(root(), "total", ledger.size());
			for (String[] l : page(ledger, r)) {
				row(coins.append("<record>"), l, "coin", "type", "remark", "time").append("</record>");
			}
			return end(coins);
		case "bus.c/getTasks":
			return tasks(city(r), sessions.get(r.headers.get("session")), r, false);
		case "bus.c/getUserTask":
			return tasks(city(r), user(r), r, true);
		case "bus.c/commitUserTask":
			return commitTask(user(r), r, base);
		case "bus.c/getTaskAward":
			User claimer = user(r);
			String[] done = claimer.tasks.get(need(r, "tid"));
			if (done == null || done[3].equals("1")) {
				throw bad(done == null ? "请先完成任务" : "奖励已领取");
			}
			done[3] = "1";
			int reward = Integer.parseInt(task(r.p("tid"))[5]);
			credit(claimer, reward, reward, "任务奖励");
			return end(el(el(el(root(), "status", 200), "info", "领取成功"), "coin", reward));
		case "bus.c/getGreenUser":
			return greenUser(user(r));
		case "bus.c/getGreenActivRank":
			return "4".equals(r.p("type")) ? userRanks() : groupRanks(r.p("type"), "1".equals(r.p("sort")));
		case "bus.c/searchGreenGroup":
			StringBuilder found = root();
			String key = r.p("key") == null ? "" : r.p("key");
			for (String[] g : groups(r.p("type"))) {
				if (g[3].contains(key) || g[4].contains(key)) {
					found.append("<group>");
					el(el(el(el(found, "name", g[3]), "province", g[4]), "userCount", members(g)), "currRank", groupRank(g, true));
					found.append("</group>");
				}
			}
			return end(found);
		case "bus.c/addToGreenActiv":
			User joiner = user(r);
			for (String[] g : groups(r.p("type"))) {
				if (g[2].equals(r.p("id")) || g[3].equals(r.p("name"))) {
					joiner.groups.put(g[1], g[2]);
					return end(el(el(el(el(root(), "status", 200), "info", "加入成功"), "currRank", groupRank(g, true)), "lastRank",
							groupRank(g, false)));
				}
			}
			throw bad("没有这个组");
		case "bus.c/getGreenUserTravelList":
			List<Journey> travels = new ArrayList<>();
			for (Journey j : user(r).travels) {
				travels.add(0, j);
			}
			StringBuilder list = el(root(), "total", travels.size());
			for (Journey j : page(travels, r)) {
				list.append("<travel>");
				el(el(el(el(el(list, "startStation", j.start), "endStation", j.end), "totalDist", j.metres / 1000f), "carbonCap", j.carbon),
						"addtime", j.time).append("</travel>");
			}
			return end(list);
		case "bus.c/getReportConfig":
			StringBuilder rc = el(el(el(root(), "status", 200), "isAvaliable", 1), "autoRefreshTime", 15);
			el(el(el(rc, "waitingStatusMaxSpeed", 3), "maxDistanceToLineToEnterReport", 400), "amountOfCycleToCalculateSpeed", 4);
			el(el(el(rc, "waitingStatusMaxDuration", 1800), "minDistanceBetweenTwoReports", 200), "unreportStatusMaxDuration", 600);
			return end(el(el(rc, "maxValidDistanceToLine", 250), "stopReportDistanceToLine", 600));
		case "bus.c/getTravelId":
			Journey journey = new Journey();
			journey.tid = "T" + (journeys.size() + 1);
			journey.uid = user(r).uid;
			journey.line = r.p("linename");
			journey.start = r.p("startStat");
			journey.end = r.p("endStat");
			journey.time = now();
			journeys.put(journey.tid, journey);
			return end(el(el(root(), "status", 200), "tid", journey.tid));
		case "bus.c/userTravelPos":
			journey(r).trace += need(r, "userPos");
			return ok("已记录");
		case "bus.c/sendReport":
			String[] report = need(r, "params").split("@");
			record("report", need(r, "params"));
			if (journeys.containsKey(report[0])) {
				journeys.get(report[0]).reports++;
			}
			return ok("已记录");
		case "bus.c/commitUserTravel":
			return endJourney(journey(r), r);
		case "bus.c/getTravelAward":
			// commitUserTravel credits the award at once
			throw bad(journey(r).done ? "奖励已领取" : "行程还没有结束");
		case "bus.c/commitUserShare":
			credit(user(r), 20, 2, "分享");
			return end(el(el(el(el(root(), "status", 200), "info", "分享成功，获得20个金币"), "coin", 20), "score", 2));
		case "bus.c/sendCorrectLine":
			record("correction", r.p("city"), r.p("type"), r.p("username"), r.p("linename"), r.p("statname"), r.p("startStat"),
					r.p("endStat"));
			return ok("感谢您的纠错");
		default:
			throw new Bad(404, "不支持的请求：" + call);
		}
	}

	private static Bad bad(String info) {
		return new Bad(400, info);
	}

	private static String need(Request r, String name) {
		String value = r.p(name);
		if (empty(value)) {
			throw bad("缺少参数" + name);
		}
		return value;
	}

	private static int num(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static double[] point(String xy) {
		double[] p = CityData.xy(xy);
		if (p == null) {
			throw bad("位置不对");
		}
		return p;
	}

	private City city(Request r) {
		City c = data.city(r.p("city"));
		if (c == null) {
			throw bad("没有这个城市的数据");
		}
		return c;
	}

	private User user(Request r) {
		User u = sessions.get(r.headers.get("session"));
		if (u == null) {
			throw new Bad(401, "请先登录");
		}
		return u;
	}

	private static String phone(Request r) {
		String phone = need(r, "phone");
		if (!phone.matches("1\\d{10}")) {
			throw bad("手机号不对");
		}
		return phone;
	}

	private static String ok(String info) {
		return end(el(el(root(), "status", 200), "info", info));
	}

	private void record(String kind, String... fields) {
		String text = kind + ": " + String.join(" | ", fields);
		records.add(text);
		System.out.println("bus server " + text);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Page p (from 1) of pn items. */
	private static <T> List<T> page(List<T> all, Request r) {
		int size = Math.max(1, num(r.p("pn"), 10)), from = (Math.max(1, num(r.p("p"), 1)) - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	/** Elements named names holding the values in order. */
	private static StringBuilder row(StringBuilder sb, String[] values, String... names) {
		for (int i = 0; i < names.length; i++) {
			el(sb, names[i], values[i]);
		}
		return sb;
	}

	// accounts

	private User newUser(String name, String password) {
		User u = new User();
		u.uid = String.valueOf(nextUid++);
		u.name = name;
		u.uname = name;
		u.password = password;
		users.put(u.uid, u);
		credit(u, NEW_USER_COINS, 0, "新用户奖励");
		return u;
	}

	/** The user whose id, name, e-mail or phone is key. */
	private User findUser(String key) {
		for (User u : users.values()) {
			if (key.equals(u.uid) || key.equals(u.name) || key.equals(u.email) || key.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	private String newSession(User u) {
		String session = new BigInteger(80, random).toString(16);
		sessions.put(session, u);
		return session;
	}

	private User snsUser(Request r, boolean create) {
		String key = need(r, "sns") + ":" + need(r, "snsid");
		for (User u : users.values()) {
			if (u.sns.equals(key)) {
				return u;
			}
		}
		if (!create) {
			throw bad("没有这个账号");
		}
		String name = empty(r.p("username")) ? key : r.p("username");
		if (findUser(name) != null) {
			// the code the app answers by asking for another nickname
			throw new Bad(500, "用户名已被注册");
		}
		User u = newUser(name, "");
		u.sns = key;
		u.pwdSet = false;
		u.sex = "2".equals(r.p("sex")) ? "2" : "1";
		u.face = r.p("faceurl") == null ? "" : r.p("faceurl");
		return u;
	}

	private String login(User u, String session) {
		StringBuilder sb = el(el(el(root(), "status", 200), "info", "登录成功"), "session", session == null ? newSession(u) : session);
		sb.append("<busUser>");
		el(el(el(el(el(el(sb, "uid", u.uid), "uname", u.uname), "sex", u.sex), "email", u.email), "faceUrl", u.face), "phone", u.phone);
		el(el(el(el(sb, "currentCoin", u.coin), "totalCoin", u.totalCoin), "todayCoin", today(u, 0)), "todayScore", today(u, 4));
		el(el(el(el(sb, "totalScore", u.score), "grade", grade(u)), "gradeName", gradeName(u)), "greenCoin", u.greenCoin);
		el(el(el(sb, "currCarbon", u.carbon), "totalCarbon", u.carbon), "unameEdited", u.unameEdited ? 1 : 0);
		el(el(el(sb, "phoneChecked", u.phone.isEmpty() ? 0 : 1), "activityStatus", 0), "pwdSet", u.pwdSet ? 1 : 0);
		return end(sb.append("</busUser>"));
	}

	/**
	 * A right code binds the phone to the logged-in user (201), finds its account (201) or opens one (200) whose
	 * password is "ab" and the phone number from its sixth digit on, as the app logs in with.
	 */
	private String verifyPhone(Request r) {
		String phone = phone(r);
		if (!need(r, "vercode").equals(vercodes.get(phone))) {
			throw bad("验证码不对");
		}
		vercodes.remove(phone);
		User u = sessions.get(r.headers.get("session"));
		int status = 201;
		if (u != null) {
			u.phone = phone;
		} else if ((u = findUser(phone)) == null) {
			u = newUser(phone, "ab" + phone.substring(5));
			u.phone = phone;
			status = 200;
		}
		StringBuilder sb = el(el(el(root(), "status", status), "info", "验证成功"), "session", newSession(u));
		return end(el(el(el(sb, "phone", phone), "user_id", u.uid), "user_name", u.name));
	}

	private static void credit(User u, int coin, int score, String remark) {
		u.coin += coin;
		u.totalCoin += Math.max(0, coin);
		u.score += score;
		u.ledger.add(new String[] { String.valueOf(Math.abs(coin)), coin < 0 ? "1" : "0", remark, now(), String.valueOf(score) });
	}

	/** Coins (column 0) or score (column 4) earned today. */
	private static int today(User u, int column) {
		int sum = 0;
		for (String[] l : u.ledger) {
			if (l[3].startsWith(now().substring(0, 10)) && !l[1].equals("1")) {
				sum += Integer.parseInt(l[column]);
			}
		}
		return sum;
	}

	private static int grade(User u) {
		return 1 + Math.min(3, u.score / 100);
	}

	private static String gradeName(User u) {
		return new String[] { "出行新手", "绿色达人", "绿色先锋", "环保卫士" }[grade(u) - 1];
	}

	// goods, tasks, green trips, journeys

	private String products(int mainType, Request r, String base) {
		List<String[]> goods = new ArrayList<>();
		for (String[] g : data.goods) {
			if (num(g[2], 0) == mainType) {
				goods.add(g);
			}
		}
		StringBuilder sb = el(el(root(), "status", 200), "total", goods.size());
		for (String[] g : page(goods, r)) {
			int sales = sold.getOrDefault(g[1], 0), stock = Integer.parseInt(g[5]) - sales;
			sb.append("<product>");
			el(el(el(el(el(sb, "id", g[1]), "name", g[3]), "picUrl", base + "/pic?picid=g" + g[1] + "&type=1"), "coin", g[4]), "sellCount", sales);
			el(el(el(el(el(sb, "stock", stock), "totalStock", g[5]), "type", 0), "mainType", g[2]), "status", stock > 0 ? 1 : 0);
			el(el(el(sb, "detail", g[6]), "title", g[3]), "subTitle", g[6]).append("</product>");
		}
		return end(sb);
	}

	/** Spends the user's coins on num of a product; refused when coins or stock are short. */
	private String exchange(User u, Request r) {
		String[] goods = null;
		for (String[] g : data.goods) {
			if (g[1].equals(r.p("productid"))) {
				goods = g;
			}
		}
		if (goods == null) {
			throw bad("没有这件商品");
		}
		int num = Math.max(1, num(r.p("num"), 1)), cost = Integer.parseInt(goods[4]) * num;
		if (Integer.parseInt(goods[5]) - sold.getOrDefault(goods[1], 0) < num) {
			throw bad("库存不足");
		}
		// a donation spends grams of carbon saved, which the app checks and takes off its copy of the balance
		boolean charity = goods[2].equals("1");
		if ((charity ? u.carbon : u.coin) < cost) {
			throw bad(charity ? "碳减排量不足，需要" + cost + "克" : "金币不足，需要" + cost + "个金币");
		}
		sold.merge(goods[1], num, Integer::sum);
		if (charity) {
			u.carbon -= cost;
		} else {
			credit(u, -cost, 0, "兑换" + goods[3]);
		}
		// status 2: being handled
		u.orders.add(new String[] { goods[3], String.valueOf(cost), "0", goods[2], "2", now(), r.p("consignee"), r.p("address"), r.p("phone"),
				String.valueOf(num) });
		StringBuilder sb = el(el(el(el(root(), "status", 200), "info", "兑换成功"), "coin", charity ? 0 : cost), "commonCoin", u.coin);
		return end(el(el(el(el(el(sb, "greenCoin", u.greenCoin), "score", u.score), "carbon", charity ? cost : 0), "grade", grade(u)),
				"gradeName", gradeName(u)));
	}

	private String[] task(String tid) {
		for (City c : data.cities.values()) {
			for (String[] t : c.tasks) {
				if (t[1].equals(tid)) {
					return t;
				}
			}
		}
		throw bad("没有这个任务");
	}

	/** The city's tasks with the user's progress, or (mine) the tasks the user did. */
	private String tasks(City c, User u, Request r, boolean mine) {
		List<String[]> rows = new ArrayList<>();
		for (String[] t : c.tasks) {
			if (!mine || u.tasks.containsKey(t[1])) {
				rows.add(t);
			}
		}
		StringBuilder sb = el(el(el(el(root(), "status", 200), "total", rows.size()), "p", Math.max(1, num(r.p("p"), 1))), "pn", r.p("pn"));
		for (String[] t : page(rows, r)) {
			String[] done = u == null ? null : u.tasks.get(t[1]);
			sb.append("<task>");
			el(el(el(el(el(el(el(sb, "tid", t[1]), "name", t[3]), "title", t[4]), "type", t[2]), "coin", t[5]), "city", c.name), "description",
					t[6]);
			el(el(sb, "taskStatus", done == null ? 0 : 1), "status", done == null ? 0 : 1);
			if (done != null) {
				el(el(el(el(sb, "content", done[0]), "picUrl", done[1]), "addtime", done[2]), "awardStatus", done[3]);
			}
			sb.append("</task>");
		}
		return end(sb);
	}

	private String commitTask(User u, Request r, String base) {
		String[] t = task(need(r, "tid"));
		if (u.tasks.containsKey(t[1])) {
			throw bad("这个任务已经提交过了");
		}
		String picUrl = "";
		if (r.files.get("pic") != null) {
			String picid = "u" + (pics.size() + 1);
			pics.put(picid, r.files.get("pic"));
			picUrl = base + "/pic?picid=" + picid + "&type=1";
		}
		u.tasks.put(t[1], new String[] { r.p("content") == null ? "" : r.p("content"), picUrl, now(), "0" });
		record("task", u.uid, t[1], r.p("content"), r.p("userCoor"), picUrl);
		return end(el(el(el(root(), "status", 200), "info", "提交成功，可以领取金币了"), "coin", t[5]));
	}

	/** Rank 1 for the largest value. */
	private int rank(User u, ToDoubleFunction<User> value) {
		int rank = 1;
		for (User other : users.values()) {
			rank += value.applyAsDouble(other) > value.applyAsDouble(u) ? 1 : 0;
		}
		return rank;
	}

	private String greenUser(User u) {
		StringBuilder sb = el(el(el(el(el(root(), "status", 200), "uid", u.uid), "uname", u.uname), "grade", grade(u)), "gradeName",
				gradeName(u));
		el(el(el(el(el(sb, "commonCoin", u.coin), "greenCoin", u.greenCoin), "totalCoin", u.totalCoin), "totalGreenCoin", u.greenCoin),
				"currentCoin", u.coin);
		el(el(el(el(sb, "totalScore", u.score), "todayCoin", today(u, 0)), "todayScore", today(u, 4)), "coinRank", rank(u, x -> x.coin));
		float km = 0;
		for (Journey j : u.travels) {
			km += j.metres / 1000f;
		}
		el(el(el(el(sb, "totalDist", km), "currCarbon", u.carbon), "totalCarbon", u.carbon), "currRank", rank(u, x -> x.carbon));
		el(sb, "rankPercent", 100 * (users.size() - rank(u, x -> x.carbon)) / users.size());
		String[][] kinds = { { "1", "prov" }, { "2", "star" }, { "3", "univ" } };
		for (String[] kind : kinds) {
			for (String[] g : groups(kind[0])) {
				if (g[2].equals(u.groups.get(kind[0]))) {
					el(el(el(el(sb, kind[1] + "Id", g[2]), kind[1] + "Name", g[3]), kind[1] + "CurrRank", groupRank(g, true)),
							kind[1] + "LastRank", groupRank(g, false));
				}
			}
		}
		return end(sb);
	}

	/** The groups of a type (1 provinces, 2 stars, 3 schools; others: provinces). */
	private List<String[]> groups(String type) {
		List<String[]> list = new ArrayList<>();
		for (String[] g : data.groups) {
			if (g[1].equals(type)) {
				list.add(g);
			}
		}
		return list.isEmpty() && !"1".equals(type) ? groups("1") : list;
	}

	private int members(String[] g) {
		int n = Integer.parseInt(g[5]);
		for (User u : users.values()) {
			n += g[2].equals(u.groups.get(g[1])) ? 1 : 0;
		}
		return n;
	}

	/** Grams saved by the group (its data in kilograms), with (now) or without its members' journeys here. */
	private double carbon(String[] g, boolean now) {
		double grams = Double.parseDouble(g[6]) * 1000;
		for (User u : users.values()) {
			grams += now && g[2].equals(u.groups.get(g[1])) ? u.carbon : 0;
		}
		return grams;
	}

	private int groupRank(String[] g, boolean now) {
		int rank = 1;
		for (String[] other : groups(g[1])) {
			rank += carbon(other, now) > carbon(g, now) ? 1 : 0;
		}
		return rank;
	}

	private String groupRanks(String type, boolean byMembers) {
		List<String[]> list = groups(type);
		list.sort((a, b) -> byMembers ? members(b) - members(a) : groupRank(a, true) - groupRank(b, true));
		StringBuilder sb = root();
		for (String[] g : list) {
			sb.append("<item>");
			el(el(el(el(el(sb, "id", g[2]), "name", g[3]), "faceUrl", ""), "type", g[1]), "currRank", groupRank(g, true));
			el(el(el(sb, "lastRank", groupRank(g, false)), "userCount", members(g)), "carbonCap", String.format("%.0f", carbon(g, true)));
			sb.append("</item>");
		}
		return end(sb);
	}

	/** The national ranking (type 4): the riders by carbon saved, in grams. */
	private String userRanks() {
		List<User> list = new ArrayList<>(users.values());
		list.sort(Comparator.comparingInt(u -> -u.carbon));
		StringBuilder sb = root();
		for (User u : list) {
			sb.append("<item>");
			el(el(el(el(el(sb, "id", u.uid), "name", u.uname), "faceUrl", u.face), "type", 4), "currRank", rank(u, x -> x.carbon));
			el(sb, "carbonCap", u.carbon).append("</item>");
		}
		return end(sb);
	}

	private Journey journey(Request r) {
		Journey j = journeys.get(need(r, "tid"));
		if (j == null || !j.uid.equals(user(r).uid)) {
			throw bad("没有这次行程");
		}
		return j;
	}

	/** Ends a journey: distance (metres) gives carbon saved and the coins it awards, credited at once. */
	private String endJourney(Journey j, Request r) {
		User u = users.get(j.uid);
		if (j.done) {
			return j.answer.replace("<status>200</status>", "<status>521</status>");
		}
		int lastRank = rank(u, x -> x.carbon);
		j.done = true;
		j.metres = (int) Math.max(0, Double.parseDouble(need(r, "totalDist")));
		j.end = empty(r.p("userEndStat")) ? j.end : r.p("userEndStat");
		j.carbon = j.metres * 180 / 1000;
		j.coin = Math.min(10, 1 + j.metres / 1000);
		u.carbon += j.carbon;
		u.travels.add(j);
		credit(u, j.coin, j.coin, "出行奖励");
		int currRank = rank(u, x -> x.carbon);
		StringBuilder sb = el(el(el(el(root(), "status", 200), "score", j.coin), "coin", j.coin), "uid", u.uid);
		el(el(el(el(sb, "grade", grade(u)), "gradeName", gradeName(u)), "helpCnt", j.reports), "carbonCap", j.carbon);
		j.answer = end(el(el(el(sb, "currRank", currRank), "lastRank", lastRank), "rankPercent", 100 * (users.size() - currRank) / users.size()));
		return j.answer;
	}

	// transit answers that only the server gives

	private static List<Line> subwayLines(City c) {
		List<Line> list = new ArrayList<>();
		for (Line l : c.lines) {
			if (l.subway && l.dir == 0) {
				list.add(l);
			}
		}
		return list;
	}

	private String subwayInfo(City c) {
		StringBuilder sb = root();
		for (Line l : subwayLines(c)) {
			sb.append("<line>");
			el(sb, "shotname", l.shortName);
			for (Line d : new Line[] { l, l.reverse }) {
				String tag = d.dir == 0 ? "forwardline" : "returnline";
				sb.append('<').append(tag).append('>');
				el(el(el(el(el(sb, "linename", d.fullName), "startStat", d.stops.get(0).name), "endStat", d.stops.get(d.stops.size() - 1).name),
						"startTime", d.startTime), "endTime", d.endTime);
				sb.append("</").append(tag).append('>');
			}
			sb.append("</line>");
		}
		return end(sb);
	}

	/** Version of a city's realtime line list: its data date as a number. */
	private static int version(City c) {
		return Integer.parseInt(c.date.replace("-", ""));
	}

	private int latest() {
		int v = 0;
		for (City c : data.cities.values()) {
			v = Math.max(v, version(c));
		}
		return v;
	}

	private String realtimeLines(City c) {
		List<String> names = new ArrayList<>(), full = new ArrayList<>();
		for (Line l : c.lines) {
			if (!l.subway) {
				if (l.dir == 0) {
					names.add(l.shortName);
				}
				full.add(l.fullName);
			}
		}
		StringBuilder sb = root().append("<lineItem>");
		el(el(el(el(sb, "city", c.name), "lineNames", String.join(";", names)), "fullNames", String.join(";", full)), "version", version(c));
		return end(sb.append("</lineItem>"));
	}

	/**
	 * Buses of each asked line coming to the asked stop, from a timetable: a bus leaves each end every headway minutes
	 * around the clock and runs at {@link #SPEED}. A key is "stop@full line name", or "line name@line id@direction"
	 * (then the buses along the whole line).
	 */
	private String realtime(City c, String keys) {
		StringBuilder reports = new StringBuilder();
		List<String> counts = new ArrayList<>();
		int total = 0;
		double minute = LocalTime.now().toSecondOfDay() / 60.0;
		for (String key : keys.split(";")) {
			String[] k = key.split("@");
			Line line = null;
			int at = -1;
			for (Line l : c.lines) {
				if (k.length > 1 && l.fullName.equals(k[1])) {
					line = l;
					at = l.stops.indexOf(c.stops.get(k[0]));
				}
			}
			for (Line l : c.lines) {
				if (line == null && (k.length > 1 && l.id.equals(k[1]) || l.fullName.equals(k[0])
						|| l.shortName.equals(k[0]) && l.dir == (k.length > 2 ? num(k[2], 0) : 0))) {
					line = l;
				}
			}
			if (line == null || line.subway) {
				continue;
			}
			at = at < 0 ? line.stops.size() - 1 : at;
			int count = 0;
			StringBuilder nearestFirst = new StringBuilder();
			for (double age = minute % line.headway; age * SPEED <= line.at[at]; age += line.headway) {
				StringBuilder one = new StringBuilder();
				report(one, c, line, at, age * SPEED);
				nearestFirst.insert(0, one);
				count++;
			}
			reports.append(nearestFirst);
			total += count;
			counts.add(line.fullName + "@" + count);
		}
		StringBuilder sb = el(el(root(), "total", total), "lineStatus", String.join(";", counts));
		return end(sb.append(reports));
	}

	private static void report(StringBuilder sb, City c, Line l, int at, double s) {
		int next = 0;
		while (l.at[next] < s - 0.5) {
			next++;
		}
		Stop to = l.stops.get(next);
		double x = to.x, y = to.y;
		if (next > 0) {
			Stop from = l.stops.get(next - 1);
			double f = (s - l.at[next - 1]) / (l.at[next] - l.at[next - 1]);
			x = from.x + f * (to.x - from.x);
			y = from.y + f * (to.y - from.y);
		}
		int left = (int) (l.at[at] - s);
		long now = System.currentTimeMillis(), arrival = now + (long) (left * 60000.0 / SPEED);
		SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sb.append("<report>");
		el(el(el(el(el(sb, "city", c.name), "linename", l.fullName), "nextStation", to.name), "nextStationNo", next + 1), "nextStationDist",
				(int) (l.at[next] - s));
		el(el(el(el(sb, "distno", at - next), "dist", left), "isArrival", l.at[next] - s < 30 ? 1 : 0), "usertype", 0);
		el(el(sb, "addtime", stamp.format(new Date(now))), "arrivalTime", stamp.format(new Date(arrival)));
		el(sb, "latlng", String.format("%.5f,%.5f", x, y)).append("</report>");
	}

	/** The lines through the stops within 500 m of a point (community report). */
	private static String nearbyLines(City c, double[] p) {
		StringBuilder sb = root();
		for (Stop s : c.stops.values()) {
			int d = (int) CityData.dist(p[0], p[1], s.x, s.y);
			for (Line l : s.lines) {
				if (d > 500) {
					break;
				}
				int i = l.stops.indexOf(s);
				List<String> after = new ArrayList<>(), all = new ArrayList<>();
				for (Stop o : l.stops) {
					all.add(o.name);
				}
				for (Stop o : l.stops.subList(i + 1, l.stops.size())) {
					after.add(o.name);
				}
				sb.append("<bus>");
				el(el(el(el(el(el(sb, "busName", l.fullName), "lineId", l.id), "statName", s.name), "statNo", i + 1), "partStatNames",
						String.join(",", all)), "isFirst", i == 0 ? 1 : 0);
				el(el(el(sb, "nextStatNames", String.join(",", after.subList(0, Math.min(3, after.size())))), "lastStatName",
						all.get(all.size() - 1)), "statDist", d);
				el(sb, "leftStatNames", String.join(",", after)).append("</bus>");
			}
		}
		return end(sb);
	}

	// platform content

	private String notices(City c) {
		StringBuilder sb = el(el(root(), "status", 200), "duration", 3000);
		for (String[] n : c.notices) {
			row(sb.append("<notice>"), Arrays.copyOfRange(n, 1, 5), "type", "title", "desc", "link").append("</notice>");
		}
		return end(sb);
	}

	private String config(String modules, String base) {
		StringBuilder sb = root();
		for (String module : modules.split(";")) {
			if (module.equals("subway")) {
				sb.append("<subway>");
				for (City c : data.cities.values()) {
					if (!subwayLines(c).isEmpty()) {
						sb.append("<images>");
						el(el(el(el(el(sb, "city", c.name), "url", base + "/images/subway/" + c.pinyin + ".png"), "size", subwayMap(c).length),
								"version", version(c)), "updateTime", c.date);
						sb.append("</images>");
					}
				}
				sb.append("</subway>");
			} else if (module.equals("shareConfig")) {
				sb.append("<shareConfig>");
				for (String[] s : data.shares) {
					el(el(sb.append("<data>"), "shareType", s[1]), "content", s[2]).append("</data>");
				}
				sb.append("</shareConfig>");
			} else if (module.equals("FAQConfig")) {
				sb.append("<FAQConfig><count>0</count><firstId>0</firstId></FAQConfig>");
			} else if (module.equals("baiduAdConfig")) {
				sb.append("<baiduAdConfig><baiduAd>0</baiduAd></baiduAdConfig>");
			} else if (module.equals("ssgjConfig")) {
				sb.append("<ssgjConfig>");
				for (City c : data.cities.values()) {
					el(el(el(sb.append("<lineItem>"), "city", c.name), "version", version(c)), "uptime", started).append("</lineItem>");
				}
				sb.append("</ssgjConfig>");
			}
		}
		return end(sb);
	}

	/** The offline package of each city asked for ("A;B", or all when none): url, size, md5, date. */
	private String offlineData(String asked, String base) {
		List<String> names = empty(asked) ? null : Arrays.asList(asked.split(";"));
		StringBuilder sb = el(root(), "status", 200);
		for (City c : data.cities.values()) {
			if (names == null || names.contains(c.name)) {
				byte[] pack = c.toPackage();
				sb.append("<data>");
				el(el(el(el(el(sb, "city", c.name), "url", base + "/offline/" + c.pinyin + ".dat"), "size", pack.length), "md5", md5(pack)),
						"updateDate", c.date);
				sb.append("</data>");
			}
		}
		return end(sb);
	}

	private static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// discounts: each coupon's business stands 100 m north of its stop

	private String[] coupon(String id) {
		for (City c : data.cities.values()) {
			for (String[] f : c.coupons) {
				if (f[1].equals(id)) {
					return f;
				}
			}
		}
		throw bad("没有这张优惠券");
	}

	private City cityOf(String[] coupon) {
		for (City c : data.cities.values()) {
			if (c.coupons.contains(coupon)) {
				return c;
			}
		}
		return null;
	}

	private double[] business(String[] coupon) {
		Stop s = cityOf(coupon).stops.get(coupon[2]);
		return new double[] { s.x, s.y + 0.0009 };
	}

	private double distance(double[] p, String[] coupon) {
		double[] b = business(coupon);
		return CityData.dist(p[0], p[1], b[0], b[1]);
	}

	/**
	 * Coupons within radius of mapx,mapy, nearest first; when those are no position (as some screens send them), mapx
	 * is a category and mapy a word to look for.
	 */
	private String nearbyCoupons(City c, Request r) {
		double[] p = CityData.xy(r.p("mapx") + "," + r.p("mapy"));
		boolean category = false;
		for (String[] f : c.coupons) {
			category |= f[5].equals(r.p("mapx"));
		}
		List<String[]> list = new ArrayList<>();
		for (String[] f : c.coupons) {
			if (p != null ? distance(p, f) <= num(r.p("radius"), 1000)
					: (!category || f[5].equals(r.p("mapx"))) && (empty(r.p("mapy")) || (f[3] + f[4] + f[7]).contains(r.p("mapy")))) {
				list.add(f);
			}
		}
		if (p != null) {
			list.sort(Comparator.comparingDouble(f -> distance(p, f)));
		}
		return coupons(list, p, r);
	}

	/** Coupons of the businesses in bidstr (ids split by , or ;), or of the city it names. */
	private String businessCoupons(String bidstr, Request r) {
		City named = data.city(bidstr);
		List<String> ids = Arrays.asList(bidstr.split("[,;]"));
		List<String[]> list = new ArrayList<>();
		for (City c : data.cities.values()) {
			for (String[] f : c.coupons) {
				if (c == named || ids.contains(f[6])) {
					list.add(f);
				}
			}
		}
		return coupons(list, CityData.xy(r.p("mapx") + "," + r.p("mapy")), r);
	}

	private String coupons(List<String[]> list, double[] p, Request r) {
		int size = Math.max(1, num(r.p("pn"), 10));
		StringBuilder sb = el(root(), "totalpage", (list.size() + size - 1) / size);
		for (String[] f : page(list, r)) {
			double[] b = business(f);
			String distance = p == null ? "" : String.valueOf((int) distance(p, f));
			int ofBusiness = 0;
			for (String[] o : cityOf(f).coupons) {
				ofBusiness += o[6].equals(f[6]) ? 1 : 0;
			}
			sb.append("<discount>");
			el(el(el(el(el(el(sb, "id", f[1]), "state", 1), "title", f[3]), "content", f[4]), "distance", distance), "category", f[5]);
			el(el(el(el(sb, "download_num", couponsSent.getOrDefault(f[1], 0)), "startDate", f[9]), "endDate", f[10]), "picid", "c" + f[1]);
			el(el(sb, "spicid", "c" + f[1]), "use_type", 1).append("<biz>");
			el(el(el(el(el(el(sb, "bid", f[6]), "bname", f[7]), "mapx", String.format("%.5f", b[0])), "mapy", String.format("%.5f", b[1])),
					"address", f[8]), "bpicid", "b" + f[6]);
			el(el(sb, "discount_num", ofBusiness), "distance", distance).append("</biz><bidarr>");
			el(sb, "bid", f[6]).append("</bidarr></discount>");
		}
		return end(sb);
	}

	// pictures

	/** An uploaded picture, or a plain square in a colour of its own for any other id. */
	private byte[] picture(String picid) {
		if (pics.containsKey(picid)) {
			return pics.get(picid);
		}
		return files.computeIfAbsent("pic " + picid, k -> {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(Color.HSBtoRGB((picid.hashCode() & 0xff) / 255f, 0.5f, 0.85f)));
			g.fillRect(0, 0, 64, 64);
			return png(image);
		});
	}

	/** The city's subway map: each subway line drawn through its stations. */
	private byte[] subwayMap(City c) {
		return files.computeIfAbsent("map " + c.pinyin, k -> {
			double minX = 999, minY = 999, maxX = -999, maxY = -999;
			for (Line l : subwayLines(c)) {
				for (Stop s : l.stops) {
					minX = Math.min(minX, s.x);
					maxX = Math.max(maxX, s.x);
					minY = Math.min(minY, s.y);
					maxY = Math.max(maxY, s.y);
				}
			}
			double scale = Math.min(400 / Math.max(maxX - minX, 1e-6), 280 / Math.max(maxY - minY, 1e-6));
			BufferedImage image = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 480, 360);
			g.setStroke(new BasicStroke(6));
			Color[] colours = { new Color(0xC23A30), new Color(0x006098), new Color(0x008E9C), new Color(0xF0A800) };
			int n = 0;
			for (Line l : subwayLines(c)) {
				g.setColor(colours[n++ % colours.length]);
				int[] xs = new int[l.stops.size()], ys = new int[l.stops.size()];
				for (int i = 0; i < xs.length; i++) {
					xs[i] = (int) (240 + (l.stops.get(i).x - (minX + maxX) / 2) * scale);
					ys[i] = (int) (180 - (l.stops.get(i).y - (minY + maxY) / 2) * scale);
				}
				g.drawPolyline(xs, ys, xs.length);
				for (int i = 0; i < xs.length; i++) {
					g.fillOval(xs[i] - 7, ys[i] - 7, 14, 14);
				}
			}
			return png(image);
		});
	}

	private static byte[] png(BufferedImage image) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
