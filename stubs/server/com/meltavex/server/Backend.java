// Stand-in for the app's backend (ServerInterfaceUtils.DNS): a small working server, its rows generated from data.txt, its state in memory.
package com.meltavex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend implements HttpHandler {
	static final String DNS = "http://m.interface2.example/";
	static HttpServer server;
	static Map<String, String[]> d;
	static List<Map<String, Object>> games = new ArrayList<>(), gifts = new ArrayList<>(), servers = new ArrayList<>(), articles = new ArrayList<>(), apps = new ArrayList<>();
	static Map<String, U> users = new HashMap<>(), keys = new HashMap<>();
	static Map<String, String[]> tokens = new HashMap<>();
	static Map<String, String> outbox = new HashMap<>();
	static Map<String, LinkedList<String>> pool = new HashMap<>();
	static Map<String, List<String>> given = new HashMap<>(), comments = new HashMap<>();
	static List<String> feedback = new ArrayList<>();
	static Random rnd = new Random();
	static Map<String, byte[]> apks = new HashMap<>();
	/** For tests: how many banners index/focus serves (the home screen has five slots), and a path answered with an error status. */
	static int banners = 5;
	static String failing = "";

	static class U {
		String name, pwd, phone, openID, day = "", signDay = "";
		boolean active;
		int coin, today;
		Set<String> games = new LinkedHashSet<>();
		Map<String, String> codes = new LinkedHashMap<>();
	}

	/** Starts the server on a free loopback port, once; answers its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			if (d == null) load();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new Backend());
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** The last code the outbox holds for a phone (the SMS the user would read). */
	public static synchronized String code(String phone) {
		return outbox.get(phone);
	}

	static String at(String k, int i) {
		return d.get(k)[i % d.get(k).length];
	}

	static void load() throws IOException {
		d = new HashMap<>();
		for (String l : Files.readAllLines(Paths.get("stubs/server/data.txt"), StandardCharsets.UTF_8))
			if (!l.startsWith("#") && l.contains("=")) d.put(l.substring(0, l.indexOf('=')), l.substring(l.indexOf('=') + 1).split("\\|"));
		long now = System.currentTimeMillis() / 1000;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long day0 = c.getTimeInMillis() / 1000;
		int ng = d.get("prefix").length * d.get("suffix").length;
		for (int i = 0; i < ng; i++) {
			String id = "" + (i + 1), name = at("prefix", i) + d.get("suffix")[i / d.get("prefix").length];
			String[] ca = at("category", i).split(" "), th = at("theme", i).split(" ");
			games.add(m("id", id, "nodeID", id, "name", name, "gameName", name, "pic", DNS + "pic/game" + id + ".png", "size", (5 + i * 7 % 12) + "M",
					"playerModeName", at("mode", i), "styleName", at("style", i), "themeName", th[1], "battleModeName", at("battle", i),
					"starts", "" + (1 + i % 5), "vote", "" + (i * 37 % 500), "attention", "" + (i * 11 % 90),
					"downloadLink", i % 5 == 4 ? "#" : DNS + "apk/game" + id + ".apk", "intro", name + String.format(at("intro", 0), th[1], at("mode", i)),
					"dir_name", "game" + id, "top", i % 9 == 0 ? "1" : "0", "giftID", "", "month_server_count", "" + (i * 13 % 60), "category", ca[0], "theme", th[0]));
		}
		for (int j = 0; j < 90; j++) {
			Map<String, Object> g = games.get(j < 12 ? 0 : j * 5 % ng);
			String id = "" + (j + 1), gt = "" + (1 + j / 3 % 3), name = g.get("name") + at("gift", j), st = j % 11 == 10 ? "1" : "0";
			int total = 20 + j % 5 * 10, pre = j % 7 == 6 ? total : j * 7 % total;
			LinkedList<String> codes = new LinkedList<>();
			for (int k = 0; k < total; k++) codes.add(String.format("KF%02d%06X", j + 1, rnd.nextInt(0xFFFFFF)));
			given.put(id, new ArrayList<>(codes.subList(0, pre)));
			codes.subList(0, pre).clear();
			pool.put(id, codes);
			if ("".equals(g.get("giftID"))) g.put("giftID", id);
			gifts.add(m("giftID", id, "id", id, "nodeID", id, "gameID", g.get("id"), "gameName", g.get("name"), "gameType", gt, "type", gt, "giftType", "" + (1 + j % 3),
					"top", j % 8 == 0 ? "1" : "0", "giftName", name, "name", name, "gift_total", "" + total, "gift_status", st, "status", st, "isExpired", st,
					"need_coin", new String[] { "0", "0", "10", "30" }[j % 4], "pic", g.get("pic"), "downloadLink", g.get("downloadLink"),
					"expire_time", j % 6 == 5 ? "1" : "" + (now + (30 + j) * 86400L), "created", "" + (now - j * 86400L), "content", at("giftContent", 0),
					"instructions", at("instructions", 0), "serverName", j % 4 == 1 ? "" : at("server", j) + (j % 9 + 1) + "服", "activation_url", j % 2 == 0 ? DNS : ""));
		}
		for (int k = 0; k < 120; k++) {
			Map<String, Object> s = new LinkedHashMap<>(games.get(k < 12 ? 0 : k * 7 % ng));
			boolean test = k % 3 == 2;
			s.putAll(m("gameID", s.get("id"), "nodeID", "" + (k + 1), "kind", test ? "2" : "1", "type", test ? at("test", k) : at("server", k) + (k + 1) + "服",
					"open_time", "" + (day0 - 86400 + k * 7 % 120 * 2400L)));
			servers.add(s);
		}
		servers.sort((a, b) -> ((String) a.get("open_time")).compareTo((String) b.get("open_time")));
		for (int a = 0; a < 40; a++) {
			Map<String, Object> g = games.get(a < 12 ? 0 : a * 3 % ng);
			String id = "" + (a + 1);
			articles.add(m("id", id, "nodeID", id, "gameID", g.get("id"), "title", g.get("name") + at("article", a) + id, "category", at("article", a),
					"created", date("" + (now - a * 43200L), "yyyy-MM-dd"), "body", g.get("intro")));
		}
		for (int i = 0; i < d.get("app").length; i++)
			apps.add(m("id", "" + (i + 1), "nodeID", "" + (i + 1), "app_name", at("app", i), "pic", DNS + "pic/app" + (i + 1) + ".png", "description", at("appDesc", 0),
					"introduction", at("app", i) + at("appDesc", 0), "apk_size", (3 + i * 5 % 40) + "M", "apk_url", DNS + "apk/app" + (i + 1) + ".apk", "downloadTimes", "" + (1000 + i * 317)));
		for (String s : d.get("user")) {
			String[] x = s.split(" ");
			U u = user(x[0], x[1], x[2]);
			u.active = true;
			u.coin = Integer.parseInt(x[3]);
		}
	}

	/** The package served at apk/<name>.apk, built once by aapt: its manifest names it (kaifu: this app at the update's version), its assets fill it to the size the lists give. */
	static synchronized byte[] apk(String name) throws IOException {
		if (!apks.containsKey(name)) {
			String size = "5M", self = "kaifu".equals(name) ? "com.meltavex.kaifu" : "com.example." + name;
			for (Map<String, Object> g : games) if ((DNS + "apk/" + name + ".apk").equals(g.get("downloadLink"))) size = (String) g.get("size");
			for (Map<String, Object> g : apps) if ((DNS + "apk/" + name + ".apk").equals(g.get("apk_url"))) size = (String) g.get("apk_size");
			java.nio.file.Path dir = Files.createTempDirectory("apk");
			byte[] pad = new byte[Integer.parseInt(size.replace("M", "")) << 20];
			new Random(name.hashCode()).nextBytes(pad);
			Files.write(Files.createDirectory(dir.resolve("assets")).resolve("data.bin"), pad);
			Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + self
					+ "\" android:versionName=\"" + (self.endsWith("kaifu") ? at("update", 0) : "1.0") + "\"/>").getBytes(StandardCharsets.UTF_8));
			try {
				new ProcessBuilder("aapt", "package", "-0", "bin", "-M", dir + "/AndroidManifest.xml", "-A", dir + "/assets", "-I",
						"/usr/share/android-framework-res/framework-res.apk", "-F", dir + "/out.apk").inheritIO().start().waitFor();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			apks.put(name, Files.readAllBytes(dir.resolve("out.apk")));
			for (String f : new String[] { "assets/data.bin", "assets", "AndroidManifest.xml", "out.apk", "" }) Files.delete(dir.resolve(f));
		}
		return apks.get(name);
	}

	public void handle(HttpExchange x) throws IOException {
		URI uri = x.getRequestURI();
		String path = uri.getPath().substring(1).trim(), type = "application/json; charset=utf-8";
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		InputStream is = x.getRequestBody();
		for (int c; (c = is.read()) != -1;) in.write(c);
		Map<String, String> p = params(uri.getRawQuery() + "&" + new String(in.toByteArray(), StandardCharsets.UTF_8));
		int code = 200;
		byte[] b;
		if (path.startsWith("pic/")) {
			BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 48 * 48; i++) im.setRGB(i % 48, i / 48, (i % 48 / 12 + i / 48 / 12) % 2 == 0 ? path.hashCode() | 0x404040 : 0xffffff);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(im, "png", o);
			b = o.toByteArray();
			type = "image/png";
		} else if (path.startsWith("apk/")) {
			String range = x.getRequestHeaders().getFirst("Range");
			byte[] apk = apk(path.substring(4, path.length() - 4));
			int from = 0, to = apk.length - 1;
			if (range != null) {
				String[] r = range.substring(6).split("-");
				to = r.length > 1 ? Math.min(to, Integer.parseInt(r[1])) : to;
				from = Math.min(Integer.parseInt(r[0]), to + 1);
				code = 206;
				x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
			}
			b = Arrays.copyOfRange(apk, from, to + 1);
			type = "application/vnd.android.package-archive";
		} else {
			Object r;
			synchronized (Backend.class) {
				r = answer(path, p);
			}
			code = r == null ? 404 : 200;
			b = (r == null ? "" : r instanceof String ? (String) r : js(r)).getBytes(StandardCharsets.UTF_8);
			if (r instanceof String) type = ((String) r).startsWith("<") ? "text/html; charset=utf-8" : "text/plain";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		for (int i = 0; i < b.length; i += 65536) { // packages at about 1 MB/s, a phone's download speed
			x.getResponseBody().write(b, i, Math.min(65536, b.length - i));
			if (type.endsWith("archive")) java.util.concurrent.locks.LockSupport.parkNanos(62000000);
		}
		x.close();
	}

	static Object answer(String path, Map<String, String> p) {
		U u = keys.get(p.get("key")), a;
		Map<String, Object> g;
		List<Map<String, Object>> r = new ArrayList<>();
		String t = p.get("type"), id = p.get("giftID");
		String[] tk = tokens.get(p.get("tokenID"));
		if (path.equals(failing)) return no("0", "服务器繁忙");
		switch (path) {
		case "index/login":
			a = users.get(p.get("uname"));
			if (a == null || !a.pwd.equals(p.get("pwd"))) return no("0", "用户名或密码错误");
			return m("status", a.active ? "1" : "3", "msg", a.active ? "登录成功" : "该账号尚未激活", "rs", account(a));
		case "index/applogin":
			String oid = p.get("appID") + ":" + p.get("openID");
			a = null;
			for (U v : users.values()) if (oid.equals(v.openID)) a = v;
			if (a == null) {
				a = user("u" + Integer.toHexString(oid.hashCode()), Long.toHexString(rnd.nextLong()), "");
				a.openID = oid;
				a.active = true;
			}
			return m("status", a.active ? "1" : "3", "msg", "", "rs", account(a));
		case "index/register":
			if (p.get("uname").isEmpty() || users.containsKey(p.get("uname"))) return no("0", "用户名已存在");
			if (!p.get("phone").matches("1\\d{10}")) return no("0", "手机号码格式不正确");
			if (p.get("pwd").length() < 6) return no("0", "密码至少6位");
			a = user(p.get("uname"), p.get("pwd"), p.get("phone"));
			return ok(m("key", account(a).get("key"), "tokenID", send(a, a.phone)));
		case "index/get_token":
			if (u == null) return no("0", "登录已过期，请重新登录");
			if (!p.get("phone").matches("1\\d{10}")) return no("0", "手机号码格式不正确");
			return ok(m("key", p.get("key"), "tokenID", send(u, p.get("phone"))));
		case "index/activation":
			if (u == null || tk == null || !tk[0].equals(u.name) || !tk[1].equals(p.get("verify"))) return no("0", "验证码错误");
			tokens.remove(p.get("tokenID"));
			u.active = true;
			u.phone = tk[2];
			return ok(account(u));
		case "index/getBackPwd":
			a = users.get(p.get("uname"));
			if (a == null || a.phone.isEmpty() || !a.phone.equals(p.get("phone"))) return no("0", "用户名与手机号码不匹配");
			return ok(m("key", account(a).get("key")));
		case "index/resetPwd":
			if (u == null) return no("0", "请重新找回密码");
			if (p.get("pwd").length() < 6) return no("0", "密码至少6位");
			u.pwd = p.get("pwd");
			return no("1", "密码修改成功");
		case "index/focus":
			for (Map<String, Object> x : filter(games, "top", "1")) if (r.size() < banners) r.add(m("id", x.get("id"), "pic", DNS + "pic/banner" + x.get("id") + ".png"));
			return ok(r);
		case "index/index":
			return page(list(sorted(games, "top")), p);
		case "index/getTime":
			return "" + System.currentTimeMillis() / 1000;
		case "server/index":
			for (Map<String, Object> x : filter(servers, "kind", t.isEmpty() ? "1" : t)) if (Long.parseLong((String) x.get("open_time")) > System.currentTimeMillis() / 1000 - 7200) r.add(x);
			return page(r, p);
		case "offer/index":
			for (Map<String, Object> x : filter(filter(gifts, "gameType", "4".equals(t) ? "" : t), "giftType", p.get("giftType"))) r.add(gift(x, u, false));
			return page("4".equals(t) ? sorted(r, "top") : r, p);
		case "offer/detail":
			g = find(gifts, "giftID", id);
			return g == null ? no("0", "礼包不存在") : ok(gift(g, u, true));
		case "offer/collar_number":
			g = find(gifts, "giftID", id);
			if (u == null || !u.active) return auth(u);
			if (g == null) return no("0", "礼包不存在");
			if ("1".equals(g.get("status"))) return no("0", "领号已结束");
			if (u.codes.containsKey(id)) return no("0", "您已领取过该礼包");
			if (pool.get(id).isEmpty()) return no("0", "礼包已领完，可以试试淘号");
			int need = Integer.parseInt((String) g.get("need_coin"));
			if (u.coin < need) return no("0", "金币不足");
			u.coin -= need;
			u.codes.put(id, pool.get(id).poll());
			given.get(id).add(u.codes.get(id));
			return m("status", "1", "msg", "领取成功", "rs", m("num", u.codes.get(id)));
		case "offer/tao":
			if (u == null || !u.active) return auth(u);
			List<String> l = given.get(id);
			if (l == null || l.isEmpty()) return no("0", "暂无可淘的号");
			return m("status", "1", "msg", "淘号成功", "rs", m("num", l.get(rnd.nextInt(l.size()))));
		case "game/category":
			Map<String, Object> rs = m("gameCount", "" + games.size());
			for (String k : new String[] { "category", "theme" }) {
				List<Object> c = new ArrayList<>();
				for (String s : d.get(k)) {
					String[] x = s.split(" ");
					c.add(m(k, x[1], "id", x[0], "pic", DNS + "pic/" + k + x[0] + ".png", "gameCount", "" + filter(games, k, x[0]).size()));
				}
				rs.put(k, c);
			}
			return ok(rs);
		case "game/gamelist":
			return page(list(filter(filter(games, "category", p.get("category")), "theme", p.get("theme"))), p);
		case "game/info":
			g = find(games, "id", p.get("gameID"));
			return g == null ? no("0", "游戏不存在") : ok(g);
		case "game/detail":
			g = find(games, "id", p.get("gameID"));
			if (g == null) return no("0", "游戏不存在");
			for (int i = 1; i <= 3; i++) r.add(m("pic_thumb", DNS + "pic/shot" + g.get("id") + "_" + i + ".png"));
			return ok(m("intro", g.get("intro"), "picList", r));
		case "game/server":
			for (Map<String, Object> x : filter(servers, "gameID", p.get("gameID")))
				r.add(m("serverName", x.get("type"), "showTime", date((String) x.get("open_time"), "yyyy-MM-dd HH:mm")));
			return page(r, p);
		case "game/offer":
			for (Map<String, Object> x : filter(filter(gifts, "gameID", p.get("gameID")), "giftType", t)) r.add(gift(x, u, false));
			return page(r, p);
		case "game/raiders":
			return page(filter(articles, "gameID", p.get("gameID")), p);
		case "game/vote":
			g = find(games, "id", p.get("gameID"));
			if (g == null) return no("0", "游戏不存在");
			g.put("vote", "" + (Integer.parseInt((String) g.get("vote")) + 1));
			return ok(m("vote", g.get("vote")));
		case "game/attention":
			g = find(games, "id", p.get("gameID"));
			if (u == null) return auth(u);
			if (g == null) return no("0", "游戏不存在");
			boolean add = "add".equals(p.get("operate"));
			if (add ? !u.games.add(p.get("gameID")) : !u.games.remove(p.get("gameID"))) return no("0", add ? "您已经收藏过该游戏" : "您没有收藏该游戏");
			g.put("attention", "" + (Integer.parseInt((String) g.get("attention")) + (add ? 1 : -1)));
			return no("1", add ? "收藏成功" : "已取消收藏");
		case "game/mygame":
			if (u == null || u.games.isEmpty()) return no("0", "暂无收藏的游戏");
			for (String s : u.games) r.add(find(games, "id", s));
			return ok(r);
		case "rank/index":
			return page(sorted(games, "month_server_count"), p);
		case "rank/game":
			return page(sorted(games, "vote"), p);
		case "rank/offer":
			for (Map<String, Object> x : filter(gifts, "giftType", p.get("giftType"))) r.add(gift(x, u, false));
			return page(sorted(r, "given"), p);
		case "search/index":
			for (Map<String, Object> x : filter(gifts, "status", "0")) {
				g = new LinkedHashMap<>(find(games, "id", (String) x.get("gameID")));
				g.putAll(m("giftID", x.get("giftID"), "gift_pic", x.get("pic"), "giftName", x.get("giftName"), "expire_time", gift(x, u, false).get("expire_time")));
				r.add(g);
			}
			return page(r, p, 5);
		case "search/go":
			String w = p.get("keyword");
			for (Map<String, Object> x : games) if (!w.isEmpty() && ((String) x.get("name")).contains(w)) r.add(new LinkedHashMap<>(x));
			for (Map<String, Object> x : gifts) if (!w.isEmpty() && ((String) x.get("giftName")).contains(w)) r.add(gift(x, u, false));
			for (Map<String, Object> x : r) x.put("type", x.containsKey("gift_total") ? "2" : "1");
			return r.isEmpty() ? no("0", "没有找到相关内容") : page(r, p);
		case "index/article":
			g = find(articles, "id", p.get("id"));
			if (g == null) return "<html><body>文章不存在</body></html>";
			List<String> cs = comments.computeIfAbsent(p.get("id"), k -> new ArrayList<>());
			String alert = p.get("comment").isEmpty() ? "" : u == null ? "请先登录" : "评论成功";
			if (u != null && !alert.isEmpty()) cs.add(u.name + "：" + p.get("comment").replace("<", "&lt;"));
			StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + g.get("title") + "</title></head><body><h3>" + g.get("title")
					+ "</h3><p>" + g.get("created") + " " + g.get("category") + "</p><p>" + g.get("body") + "</p><ul>");
			for (String s : cs) h.append("<li>").append(s).append("</li>");
			h.append("</ul><form method=\"post\" action=\"article?id=" + p.get("id") + "&key=" + p.get("key")
					+ "\"><textarea name=\"comment\"></textarea><input type=\"submit\" value=\"发表评论\"></form>");
			return h.append(alert.isEmpty() ? "" : "<script>alert('" + alert + "')</script>").append("</body></html>").toString();
		case "index/mypacks":
			if (u == null) return auth(u);
			for (Map.Entry<String, String> e : u.codes.entrySet()) {
				g = gift(find(gifts, "giftID", e.getKey()), u, false);
				if (is(g, "gameType", p.get("gameType")) && is(g, "giftType", p.get("giftType")))
					r.add(m("id", e.getKey(), "gameName", g.get("gameName"), "num", e.getValue(), "activation_url", g.get("activation_url"), "expireTime", g.get("expire_time"), "pic", g.get("pic")));
			}
			return ok(r);
		case "index/del_gift":
			if (u == null) return auth(u);
			return u.codes.values().remove(p.get("num")) ? no("1", "删除成功") : no("0", "没有这个兑换码");
		case "index/registration":
			if (u == null) return auth(u);
			if (today().equals(u.signDay)) return no("0", "今天已经签到过了");
			u.signDay = today();
			return m("status", "1", "msg", "签到成功", "rs", m("coin", "" + credit(u, coin("registration"))));
		case "index/mandatory":
			return page(apps, p);
		case "index/update_recommend_app":
			g = find(apps, "id", p.get("id"));
			if (g == null) return no("0", "应用不存在");
			g.put("downloadTimes", "" + (Integer.parseInt((String) g.get("downloadTimes")) + 1));
			return no("1", "成功");
		case "index/update":
			return ok(m("version", at("update", 0), "content", at("update", 1), "address", DNS + "apk/kaifu.apk"));
		case "index/remind":
			if (u == null) return auth(u);
			Set<String> gi = new LinkedHashSet<>(), si = new LinkedHashSet<>();
			for (String s : u.games) {
				if (!filter(gifts, "gameID", s).isEmpty()) gi.add(s);
				for (Map<String, Object> x : filter(servers, "gameID", s)) if (today().equals(date((String) x.get("open_time"), "yyyy-MM-dd"))) si.add(s);
			}
			if (gi.isEmpty() && si.isEmpty()) return no("0", "您关注的游戏暂无新服和礼包");
			return m("status", "1", "msg", "您关注的游戏有新服开启或礼包发放", "rs", m("gift_ids", String.join(",", gi), "server_ids", String.join(",", si)));
		case "index/feedback":
			if (p.get("content").isEmpty()) return no("0", "反馈内容不能为空");
			feedback.add(p.get("contact") + " " + p.get("content"));
			return no("1", "感谢您的反馈");
		case "index/sys_feedback":
			feedback.add(p.get("gameID") + " " + p.get("gameName") + " 下载地址错误");
			return no("1", "成功");
		default:
			if (!path.startsWith("coin/") || coin(path.substring(5)) == 0) return null;
			if (u == null) return auth(u);
			return ok(m("coin", "" + credit(u, coin(path.substring(5)))));
		}
	}

	static int coin(String k) {
		for (String s : d.get("coin")) if (s.startsWith(k + " ")) return Integer.parseInt(s.substring(k.length() + 1));
		return 0;
	}

	static Map<String, Object> auth(U u) {
		return u == null ? no("2", "登录已过期，请重新登录") : no("3", "用户未验证");
	}

	static U user(String name, String pwd, String phone) {
		U u = new U();
		u.name = name;
		u.pwd = pwd;
		u.phone = phone;
		users.put(name, u);
		return u;
	}

	static Map<String, Object> account(U u) {
		String k = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
		keys.put(k, u);
		credit(u, 0);
		return m("key", k, "uname", u.name, "coin", "" + u.coin, "avatar", DNS + "pic/avatar.png", "registrationCoin", "" + u.today,
				"gameCount", "" + u.games.size(), "giftCount", "" + u.codes.size(), "isRegistration", today().equals(u.signDay) ? "1" : "0");
	}

	static String send(U u, String phone) {
		String t = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE), c = "" + (100000 + rnd.nextInt(900000));
		tokens.put(t, new String[] { u.name, c, phone });
		outbox.put(phone, c);
		return t;
	}

	static int credit(U u, int c) {
		if (!today().equals(u.day)) {
			u.day = today();
			u.today = 0;
		}
		u.coin += c;
		u.today += c;
		return c;
	}

	static Map<String, Object> gift(Map<String, Object> g, U u, boolean raw) {
		Map<String, Object> r = new LinkedHashMap<>(g);
		String id = (String) g.get("giftID"), e = (String) g.get("expire_time"), t = "1".equals(e) ? "永不过期" : date(e, "yyyy-MM-dd");
		r.putAll(m("surplus_total", "" + pool.get(id).size(), "given", "" + given.get(id).size(), "showTime", t, "isReceive", u != null && u.codes.containsKey(id) ? u.codes.get(id) : ""));
		if (!raw) r.put("expire_time", t);
		return r;
	}

	static List<Map<String, Object>> list(List<Map<String, Object>> gs) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> g : gs)
			r.add(m("id", g.get("id"), "nodeID", g.get("id"), "name", g.get("name"), "logoUrl", g.get("pic"), "oneDesc", g.get("themeName"), "twoDesc", g.get("playerModeName"),
					"star", g.get("starts"), "top", g.get("top"), "havePack", filter(filter(gifts, "gameID", (String) g.get("id")), "status", "0").isEmpty() ? "0" : "1", "downloadUrl", g.get("downloadLink")));
		return r;
	}

	static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p) {
		return page(rows, p, 10);
	}

	static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p, int def) {
		int size = p.get("pageSize").isEmpty() ? def : Integer.parseInt(p.get("pageSize")), from = (p.get("page").isEmpty() ? 0 : Integer.parseInt(p.get("page")) - 1) * size;
		if (!p.get("nodeID").isEmpty()) from = rows.size();
		for (int i = 0; i < rows.size(); i++) if (p.get("nodeID").equals(rows.get(i).get("nodeID"))) from = i + 1;
		if (from < 0 || from >= rows.size()) return no("0", "已经显示全部");
		return ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
	}

	static List<Map<String, Object>> sorted(List<Map<String, Object>> l, String k) {
		l = new ArrayList<>(l);
		l.sort((a, b) -> Integer.parseInt((String) b.get(k)) - Integer.parseInt((String) a.get(k)));
		return l;
	}

	static boolean is(Map<String, Object> x, String k, String v) {
		return v.isEmpty() || v.equals(x.get(k));
	}

	static List<Map<String, Object>> filter(List<Map<String, Object>> l, String k, String v) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> x : l) if (is(x, k, v)) r.add(x);
		return r;
	}

	static Map<String, Object> find(List<Map<String, Object>> l, String k, String v) {
		for (Map<String, Object> x : l) if (v.equals(x.get(k))) return x;
		return null;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String date(String secs, String f) {
		return new SimpleDateFormat(f).format(new Date(Long.parseLong(secs) * 1000));
	}

	static Map<String, String> params(String s) {
		Map<String, String> p = new HashMap<String, String>() {
			public String get(Object k) {
				return containsKey(k) ? super.get(k) : "";
			}
		};
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			try {
				if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (Exception e) {
				p.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		return p;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> ok(Object rs) {
		return m("status", "1", "msg", "成功", "rs", rs);
	}

	static Map<String, Object> no(String s, String msg) {
		return m("status", s, "msg", msg);
	}

	static String js(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(js(e.getKey())).append(':').append(js(e.getValue()));
			return b.length() == 0 ? "{}" : b + "}";
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(js(e));
			return b.length() == 0 ? "[]" : b + "]";
		}
		for (char c : String.valueOf(o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
		return "\"" + b + "\"";
	}
}
