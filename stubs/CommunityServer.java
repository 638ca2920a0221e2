// Stand-in for the community server: a small in-memory HTTP server for local runs and tests, seeded from stubs/community.txt.
// Protocol: see the community protocol shared with GameCore (POST "k=v&k=v", values URL-encoded UTF-8, to /<action>, header "Token: <token>").
// Run:   java stubs/CommunityServer.java PORT        (PORT 0 = any free port; prints "CommunityServer listening on PORT")
// Tests: CommunityServer s = CommunityServer.start(0); ... s.port() ... s.stop();
// System properties read at start: community.seed = seed file path (default stubs/community.txt, relative to the working dir);
// community.levelselect = 1 turns level choice on (levelId from the seed's levelselect line), 0 turns it off (seed default: off).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommunityServer {

	private static class User {
		String uid, nick, phone, province, city;
	}

	private static class Rank {
		String id, name, parent, province;
	}

	/** A setting item: status "0" = toggle (key, value), otherwise an account binding. */
	private static class Item {
		String id, title, date, status, key, value;
	}

	private static class Setting {
		String id, title;
		final List<Item> items = new ArrayList<Item>();
	}

	private static class Score {
		String board, uid;
		int score;
	}

	private static class Message {
		String from, to, text;
	}

	/** One line of a list reply: its name (for sorting) and its score. */
	private static class Row {
		String name;
		int score;
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Set<String> friends = new HashSet<String>();          // "a|b", stored both ways
	private final Set<String> requests = new LinkedHashSet<String>();   // "from|to"
	private final Map<String, String> levels = new LinkedHashMap<String, String>();
	private final List<Rank> ranks = new ArrayList<Rank>();
	private final Map<String, Setting> settings = new LinkedHashMap<String, Setting>();
	private final List<Score> scores = new ArrayList<Score>();
	private final List<Message> messages = new ArrayList<Message>();
	private final Set<String> tokens = new HashSet<String>();
	private final Map<String, String> openChallenges = new HashMap<String, String>(); // uid -> challenge name
	private String me;
	private boolean levelSelect;
	private String levelId = "0";
	private int seq;
	private HttpServer server;

	public static CommunityServer start(int port) throws IOException {
		CommunityServer s = new CommunityServer();
		s.load(System.getProperty("community.seed", "stubs/community.txt"));
		String ls = System.getProperty("community.levelselect");
		if (ls != null) {
			s.levelSelect = "1".equals(ls.trim());
		}
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				s.serve(ex);
			}
		});
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		CommunityServer s = start(Integer.parseInt(args[0]));
		System.out.println("CommunityServer listening on " + s.port());
	}

	// ---- seed ----

	private void load(String path) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n).trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			String t = f[0];
			int want = t.equals("me") ? 2 : t.equals("friend") || t.equals("request") || t.equals("level")
					|| t.equals("levelselect") || t.equals("setting") ? 3 : t.equals("score") ? 4
					: t.equals("rank") ? 5 : t.equals("user") ? 6 : t.equals("toggle") ? 7 : t.equals("binding") ? 8 : -1;
			if (f.length != want) {
				throw new IOException(path + ":" + (n + 1) + ": bad seed line: " + line);
			}
			if (t.equals("user")) {
				User u = new User();
				u.uid = f[1]; u.nick = f[2]; u.phone = f[3]; u.province = f[4]; u.city = f[5];
				users.put(u.uid, u);
			} else if (t.equals("me")) {
				me = f[1];
			} else if (t.equals("friend")) {
				befriend(f[1], f[2]);
			} else if (t.equals("request")) {
				requests.add(f[1] + "|" + f[2]);
			} else if (t.equals("level")) {
				levels.put(f[1], f[2]);
			} else if (t.equals("levelselect")) {
				levelSelect = "1".equals(f[1]);
				levelId = f[2];
			} else if (t.equals("rank")) {
				Rank r = new Rank();
				User u = users.get(f[1]);
				r.id = f[1]; r.parent = f[3];
				r.name = f[2].isEmpty() && u != null ? u.nick : f[2];
				r.province = f[4].isEmpty() && u != null ? u.province : f[4];
				ranks.add(r);
			} else if (t.equals("setting")) {
				Setting s = new Setting();
				s.id = f[1]; s.title = f[2];
				settings.put(s.id, s);
			} else if (t.equals("toggle") || t.equals("binding")) {
				Setting s = settings.get(f[1]);
				if (s == null) {
					throw new IOException(path + ":" + (n + 1) + ": unknown setting " + f[1]);
				}
				Item it = new Item();
				it.id = f[2]; it.title = f[3]; it.date = f[4];
				boolean toggle = t.equals("toggle");
				it.status = toggle ? "0" : f[5];
				it.key = toggle ? f[5] : f[6];
				it.value = toggle ? f[6] : f[7];
				s.items.add(it);
			} else {
				Score sc = new Score();
				sc.board = f[1]; sc.uid = f[2]; sc.score = Integer.parseInt(f[3]);
				scores.add(sc);
			}
		}
		if (me == null || !users.containsKey(me)) {
			throw new IOException(path + ": no valid 'me' line");
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int r; (r = in.read(b)) > 0; ) {
			buf.write(b, 0, r);
		}
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			} else if (!pair.isEmpty()) {
				p.put(pair, "");
			}
		}
		String action = ex.getRequestURI().getPath().substring(1);
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
		String reply;
		synchronized (this) {
			reply = dispatch(action, p, ex.getRequestHeaders().getFirst("Token"), base);
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	// ---- protocol ----

	private String dispatch(String action, Map<String, String> p, String token, String base) {
		if (action.equals("login")) {
			if (arg(p, "key").isEmpty()) {
				return done(1, "key不能为空");
			}
			String t = "T" + (++seq) + Long.toHexString(System.nanoTime());
			tokens.add(t);
			User u = users.get(me);
			return done(0, "登录成功") + "&" + rec("token", t, "uid", me, "nickname", u.nick,
					"levelSelect", levelSelect ? "1" : "0", "levelId", levelSelect ? levelId : "0");
		}
		if (token == null || !tokens.contains(token)) {
			return done(401, "未登录");
		}
		String uid = arg(p, "uid");
		List<String> items = new ArrayList<String>();
		if (action.equals("friends") || action.equals("requests")) {
			boolean fr = action.equals("friends");
			for (User u : users.values()) {
				if (fr ? friends.contains(me + "|" + u.uid) : requests.contains(u.uid + "|" + me)) {
					items.add(userRec(u, false));
				}
			}
			return list(p, items, true);
		} else if (action.equals("accept")) {
			if (!requests.remove(uid + "|" + me)) {
				return done(1, "没有该好友请求");
			}
			requests.remove(me + "|" + uid);
			befriend(me, uid);
			return done(0, "已添加好友");
		} else if (action.equals("ignore")) {
			return requests.remove(uid + "|" + me) ? done(0, "已忽略") : done(1, "没有该好友请求");
		} else if (action.equals("delete")) {
			if (!friends.remove(me + "|" + uid)) {
				return done(1, "不是好友");
			}
			friends.remove(uid + "|" + me);
			return done(0, "已删除好友");
		} else if (action.equals("add")) {
			if (!users.containsKey(uid)) {
				return done(1, "用户不存在");
			} else if (uid.equals(me)) {
				return done(1, "不能添加自己为好友");
			} else if (friends.contains(me + "|" + uid)) {
				return done(1, "已经是好友");
			} else if (!requests.add(me + "|" + uid)) {
				return done(1, "已发送过好友请求");
			}
			return done(0, "好友请求已发送");
		} else if (action.equals("search")) {
			String name = arg(p, "name").trim(), phone = arg(p, "phone").trim();
			for (User u : users.values()) {
				if (!u.uid.equals(me) && (!name.isEmpty() && u.nick.contains(name) || !phone.isEmpty() && u.phone.equals(phone))) {
					items.add(userRec(u, true));
				}
			}
			return list(p, items, false);
		} else if (action.equals("user")) {
			if (users.containsKey(uid)) {
				items.add(userRec(users.get(uid), true));
			}
			return list(p, items, false);
		} else if (action.equals("message")) {
			if (!users.containsKey(uid) || arg(p, "text").isEmpty()) {
				return done(1, "发送失败");
			}
			Message m = new Message();
			m.from = me; m.to = uid; m.text = arg(p, "text");
			messages.add(m);
			return done(0, "发送成功");
		} else if (action.equals("levels")) {
			for (Map.Entry<String, String> e : levels.entrySet()) {
				items.add(rec("id", e.getKey(), "name", e.getValue()));
			}
			return list(p, items, false);
		} else if (action.equals("challenge")) {
			if (openChallenges.containsKey(me)) {
				return done(3001, "您已有一个进行中的挑战");
			}
			String name = "c" + (++seq);
			openChallenges.put(me, name);
			return done(0, "挑战已创建") + "&name=" + name;
		} else if (action.equals("score")) {
			Score sc = new Score();
			try {
				sc.score = Integer.parseInt(arg(p, "score").trim());
			} catch (NumberFormatException e) {
				return done(1, "分数无效");
			}
			sc.uid = me;
			sc.board = arg(p, "challenge").trim().isEmpty() ? "0" : arg(p, "challenge").trim();
			scores.add(sc);
			return done(0, "提交成功");
		} else if (action.equals("scores")) {
			return scores(p);
		} else if (action.equals("ranks")) {
			for (Rank r : ranks) {
				items.add(rec("id", r.id, "name", r.name, "parent", r.parent, "province", r.province));
			}
			return list(p, items, false);
		} else if (action.equals("settings")) {
			for (Setting s : settings.values()) {
				items.add(rec("title", s.title, "content", base + "items?id=" + s.id));
			}
			return list(p, items, false);
		} else if (action.equals("items")) {
			Setting s = settings.get(arg(p, "id"));
			if (s == null) {
				return done(1, "设置不存在");
			}
			for (Item it : s.items) {
				boolean toggle = it.status.equals("0");
				String line = rec("title", it.title, "date", it.date, "status", it.status, "author", it.key,
						"source", it.value, "link", toggle ? "" : base + "bind");
				if (!toggle) {
					line += "\n-" + rec("title", "name", "key", "", "url", "用户名:")
							+ "\n-" + rec("title", "password", "key", "", "url", "密码:")
							+ "\n-" + rec("title", "source", "key", it.value, "url", "")
							+ "\n-" + rec("title", "config_id", "key", it.id, "url", "")
							+ "\n-" + rec("title", "submit", "key", "", "url", "提交")
							+ "\n-" + rec("title", "button", "key", "", "url", "返回");
				}
				items.add(line);
			}
			return list(p, items, false);
		} else if (action.equals("save")) {
			String value = arg(p, "value");
			Item it = findItem(arg(p, "key"), true);
			if (it == null || !(value.equals("0") || value.equals("1"))) {
				return done(1, "保存失败");
			}
			it.value = value;
			return done(0, "保存成功");
		} else if (action.equals("bind")) {
			if (arg(p, "name").isEmpty() || arg(p, "password").isEmpty()) {
				return done(1, "用户名或密码错误");
			}
			Item it = findItem(arg(p, "config_id"), false);
			if (it == null) {
				return done(1, "绑定项不存在");
			}
			it.value = "1";
			return done(0, "绑定成功");
		}
		return done(404, "未知操作");
	}

	private String scores(Map<String, String> p) {
		String board = arg(p, "board").trim().isEmpty() ? "0" : arg(p, "board").trim();
		boolean mine = arg(p, "mode").trim().equals("1");
		Map<String, Row> rows = new LinkedHashMap<String, Row>();
		List<Row> list = new ArrayList<Row>();
		for (Score sc : scores) {
			if (!sc.board.equals(board) || mine && !sc.uid.equals(me)) {
				continue;
			}
			Row r = mine ? null : rows.get(sc.uid);
			if (r == null) {
				r = new Row();
				r.name = users.containsKey(sc.uid) ? users.get(sc.uid).nick : sc.uid;
				r.score = sc.score;
				list.add(r);
				rows.put(sc.uid, r);
			}
			r.score = Math.max(r.score, sc.score);
		}
		Collections.sort(list, new Comparator<Row>() {
			public int compare(Row a, Row b) {
				return a.score != b.score ? (b.score > a.score ? 1 : -1) : a.name.compareTo(b.name);
			}
		});
		List<String> items = new ArrayList<String>();
		for (Row r : list) {
			items.add(rec("name", r.name, "score", String.valueOf(r.score)));
		}
		return list(p, items, false);
	}

	// ---- helpers ----

	private void befriend(String a, String b) {
		friends.add(a + "|" + b);
		friends.add(b + "|" + a);
	}

	/** Any item, toggle or binding, by key (byKey = true), or binding item by id. */
	private Item findItem(String key, boolean byKey) {
		for (Setting s : settings.values()) {
			for (Item it : s.items) {
				if ((byKey || !it.status.equals("0")) && (byKey ? it.key : it.id).equals(key)) {
					return it;
				}
			}
		}
		return null;
	}

	private String userRec(User u, boolean withRel) {
		String r = rec("uid", u.uid, "nickname", u.nick, "province", u.province, "city", u.city);
		if (withRel) {
			r += "&rel=" + (friends.contains(me + "|" + u.uid) ? "1" : requests.contains(me + "|" + u.uid) ? "2" : "0");
		}
		return r;
	}

	/** A list reply. Paged when always is set or the body has page/size (size default 10); else one page of all. */
	private static String list(Map<String, String> p, List<String> items, boolean always) {
		int size = items.size(), page = 1;
		if (always || p.containsKey("page") || p.containsKey("size")) {
			size = toInt(arg(p, "size"), 10);
			size = size > 0 ? size : 10;
			page = toInt(arg(p, "page"), 1);
		}
		int total = Math.max(1, (items.size() + Math.max(size, 1) - 1) / Math.max(size, 1));
		page = Math.min(Math.max(page, 1), total);
		StringBuilder sb = new StringBuilder(done(0, "成功")).append("&total=").append(total).append("&page=").append(page);
		int from = (page - 1) * size;
		for (int i = from; i < Math.min(from + size, items.size()); i++) {
			sb.append('\n').append(items.get(i));
		}
		return sb.toString();
	}

	private static String done(int result, String msg) {
		return "result=" + result + "&msg=" + msg;
	}

	private static String rec(String... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(kv[i + 1]);
		}
		return sb.toString();
	}

	private static String arg(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
