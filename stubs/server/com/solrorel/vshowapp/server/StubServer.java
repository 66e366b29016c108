/*
 * Stand-in for the app's own HTTP server (HttpUrl.HOST), which can't be had: it answers every endpoint the client
 * calls (../shared/API.md) from the State it holds in memory, filled from a seed JSON at start, and serves the files
 * under /files/ with Range (and the ?offset= form of http.Url.BREAK_DOWNLOAD).
 * Tests: StubServer.start(port, seed) ... stop(). Alone: java ... com.solrorel.vshowapp.server.StubServer [seed] [port].
 */
package com.solrorel.vshowapp.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrorel.vshowapp.server.State.Comment;
import com.solrorel.vshowapp.server.State.Link;
import com.solrorel.vshowapp.server.State.Message;
import com.solrorel.vshowapp.server.State.Music;
import com.solrorel.vshowapp.server.State.Tag;
import com.solrorel.vshowapp.server.State.User;
import com.solrorel.vshowapp.server.State.Video;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	/** Endpoints whose body is a list: an error answer still carries []. */
	private static final Set<String> LISTS = Set.of("/data/index", "/data/rankList", "/user/rankList",
			"/data/followList", "/data/tag/hot", "/data/tag/new", "/tag/list", "/music/list", "/data/lovecardDetail",
			"/comment/list", "/user/getFollowers", "/user/getFans", "/message/list");
	/** Endpoints that act for the signed-in user: 100 without a session. */
	private static final Set<String> SIGNED_IN = Set.of("/auth/share", "/data/followList", "/user/sendLovecard",
			"/user/getLovecard", "/data/favorite", "/user/follow", "/file/delete", "/comment/publish", "/comment/delete",
			"/user/feedback", "/message/list", "/message/newCount", "/file/create", "/file/recv", "/user/update");

	private final State state;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/** Starts on the port (0: any free one) with the seed: a JSON text or the path of a JSON file. */
	public static StubServer start(int port, String seed) throws IOException {
		return new StubServer(port, State.load(seed));
	}

	private StubServer(int port, State state) throws IOException {
		this.state = state;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public int port() { return http.getAddress().getPort(); }

	public String url() { return "http://127.0.0.1:" + port(); }

	/** What the server holds; lock it (synchronized) to read it while the app is talking to the server. */
	public State state() { return state; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** A new session of the user, as a sign-in makes: the Cookie text the client keeps ("VSUSS=<token>"). */
	public String session(String userId) {
		synchronized (state) {
			return "VSUSS=" + newSession(userId);
		}
	}

	/** Runs the server alone: args [seed file, default stubs/server/seed.json] [port, default 8080]. */
	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 8080,
				args.length > 0 ? args[0] : "stubs/server/seed.json");
		System.out.println("vshow server at " + s.url() + "  (the app takes it with -Dvshow.host=" + s.url() + ")");
	}

	// ---- HTTP

	private record Part(String filename, byte[] data) { }

	private static class Answer {
		final int status;
		final String msg;
		final Object body;
		String cookie;

		Answer(int status, String msg, Object body) {
			this.status = status;
			this.msg = msg;
			this.body = body;
		}
	}

	private static Answer ok(Object body) { return new Answer(0, "", body); }

	private static Answer fail(int status, String msg) { return new Answer(status, msg, null); }

	private class Req {
		final String method, path, base;
		final Map<String, String> params = new HashMap<>();
		final Map<String, Part> parts = new HashMap<>();
		String token;

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			base = host != null ? "http://" + host : StubServer.this.url();
			form(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), params);
			}
			List<String> cookies = ex.getRequestHeaders().get("Cookie");
			String cookie = cookies == null ? "" : String.join(";", cookies);
			int i = cookie.indexOf("VSUSS=");
			token = i < 0 ? null : cookie.substring(i + 6).split("[;,\\s]", 2)[0];
		}

		/** The parameter (query, form or multipart text), "" when absent. */
		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		int num(String name, int otherwise) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		/** The absolute URL of a served file (an absolute name stays as it is). */
		String url(String name) {
			return name.startsWith("http://") || name.startsWith("https://") ? name : base + "/files/" + name;
		}

		private void multipart(byte[] body, String type) {
			String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delim, 0);
			while (at >= 0) {
				int start = at + delim.length + 2; // past the boundary and its CRLF ("--" after the last one)
				int headEnd = indexOf(body, crlf2, start);
				int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
				if (next < 0) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				String name = attr(head, "name"), filename = attr(head, "filename");
				if (filename != null) {
					parts.put(name, new Part(filename, data));
				} else if (name != null) {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static void form(String text, Map<String, String> into) {
		if (text == null) return;
		for (String kv : text.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				file(ex, path.substring("/files/".length()));
				return;
			}
			Req r = new Req(ex);
			if (path.equals("/auth/start")) { // stands in for the provider's sign-in pages
				String type = r.p("type"), code = type + "-user";
				synchronized (state) {
					for (User u : state.users) {
						if (u.accounts.containsKey(type)) {
							code = u.accounts.get(type);
							break;
						}
					}
				}
				ex.getResponseHeaders().add("Location", r.base + "/auth/after?type=" + enc(type) + "&code=" + enc(code));
				send(ex, 302, "text/plain", new byte[0]);
				return;
			}
			if (path.equals("/page/play")) {
				page(ex, r);
				return;
			}
			Answer a;
			synchronized (state) {
				a = route(r);
			}
			if (a == null) {
				send(ex, 404, "text/plain", "no such endpoint\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, Object> json = new LinkedHashMap<>();
			json.put("head", obj("status", a.status, "msg", a.msg));
			json.put("body", a.body != null ? a.body : LISTS.contains(path) ? List.of() : Map.of());
			if (a.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "VSUSS=" + a.cookie + "; Path=/");
			send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException | RuntimeException ignored) {
				// the answer had begun
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean none = body.length == 0 || ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, none ? -1 : body.length);
		if (!none) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** A served file: whole, from ?offset=N, or the bytes of a Range header. */
	private void file(HttpExchange ex, String name) throws IOException {
		byte[] data = state.files.get(name);
		if (data == null) {
			send(ex, 404, "text/plain", "no such file\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> q = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), q);
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = data.length - 1, code = 200;
		if (q.containsKey("offset")) {
			from = Integer.parseInt(q.get("offset").trim());
		} else if (range != null && range.startsWith("bytes=")) {
			String[] ab = range.substring(6).split(",")[0].split("-", 2);
			if (ab[0].trim().isEmpty()) {
				from = Math.max(0, data.length - Integer.parseInt(ab[1].trim()));
			} else {
				from = Integer.parseInt(ab[0].trim());
				if (!ab[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(ab[1].trim()));
			}
			code = 206;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (from < 0 || from > data.length || (code == 206 && from > to)) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		if (code == 206) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = switch (ext) {
			case "png" -> "image/png";
			case "jpg", "jpeg" -> "image/jpeg";
			case "mp4" -> "video/mp4";
			case "mp3" -> "audio/mpeg";
			default -> "application/octet-stream";
		};
		send(ex, code, type, Arrays.copyOfRange(data, from, Math.max(from, to + 1)));
	}

	/** The share page of a video (play_url): only shared or copied by the app. */
	private void page(HttpExchange ex, Req r) throws IOException {
		String html;
		synchronized (state) {
			Video v = state.video(r.p("identifier"));
			html = v == null || v.file == null ? "<p>No such video.</p>"
					: "<video controls poster=\"" + esc(r.url(v.cover)) + "\" src=\"" + esc(r.url(v.file))
							+ "\"></video><p>" + esc(v.description) + "</p>";
		}
		send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
				+ html + "</body></html>\n").getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

	// ---- the endpoints

	private String newSession(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		state.sessions.put(token, userId);
		return token;
	}

	private Answer signedIn(User u) {
		Answer a = ok(obj("uid", u.id, "username", u.name));
		a.cookie = newSession(u.id);
		return a;
	}

	private Answer route(Req r) throws IOException {
		String me = r.token == null ? null : state.sessions.get(r.token);
		if (me != null && state.user(me) == null) me = null;
		if (me == null && SIGNED_IN.contains(r.path)) return fail(100, "not signed in");
		// the user a /user/... list or profile is about: user_id when given, else the signed-in user
		String who = r.p("user_id").isEmpty() ? me : r.p("user_id");
		Video v = state.video(r.p("v_id"));
		switch (r.path) {
		case "/startup":
			return ok(obj("url", r.url(state.client.url), "version", state.client.version));
		case "/auth/login": {
			JsonObject info;
			try {
				info = JsonParser.parseString(r.p("userinfo")).getAsJsonObject();
			} catch (RuntimeException e) {
				return fail(1, "bad userinfo");
			}
			String id = str(info, "user_id");
			if (id.isEmpty()) return fail(1, "no user_id in userinfo");
			String type = r.p("type").isEmpty() ? "facebook" : r.p("type");
			return signedIn(state.signIn(type, id, str(info, "user_name"), str(info, "user_icon"),
					str(info, "user_gender")));
		}
		case "/auth/after":
			if (r.p("type").isEmpty() || r.p("code").isEmpty()) return fail(1, "sign-in failed");
			return signedIn(state.signIn(r.p("type"), r.p("code"), null, null, null));
		case "/auth/logout":
			if (r.token != null) state.sessions.remove(r.token);
			return ok(obj());
		case "/auth/info":
			return me == null ? new Answer(100, "not signed in", obj("uid", "")) : ok(obj("uid", me));
		case "/auth/share":
			return record(state.shares, r, me);
		case "/data/index": {
			List<Object> list = new ArrayList<>();
			for (Tag t : state.tags) {
				if ("1".equals(t.activity_type) && "1".equals(t.online)) {
					list.add(obj("v_id", "", "img_url", r.url(t.img), "user_name", "", "user_icon", "", "u_id", "",
							"play_count", "0", "love_count", "0", "duration", "", "upload_at", "", "is_sendlove", "0",
							"is_event", "1", "tag_id", t.id, "tag_name", t.name));
				}
			}
			for (Video x : state.published()) list.add(homeVideo(x, me, r));
			return ok(page(list, r));
		}
		case "/data/rankList":
			return ok(page(rankVideos(state.byLove(state.published()), me, r), r));
		case "/data/followList": {
			List<Video> list = new ArrayList<>();
			for (Video x : state.published()) if (state.follows(me, x.user)) list.add(x);
			return ok(page(rankVideos(list, me, r), r));
		}
		case "/user/rankList": {
			List<User> users = new ArrayList<>(state.users);
			users.sort((a, b) -> state.loveReceived(b.id) - state.loveReceived(a.id));
			List<Object> list = new ArrayList<>();
			for (User u : users) {
				list.add(obj("user_id", u.id, "user_icon", r.url(u.icon), "user_name", u.name, "upload_count",
						s(videosOf(u.id).size()), "love_count", s(state.loveReceived(u.id)), "is_followed",
						flag(state.follows(me, u.id))));
			}
			return ok(page(list, r));
		}
		case "/data/tag/hot":
		case "/data/tag/new": {
			List<Video> list = new ArrayList<>();
			for (Video x : state.published()) if (x.tags.contains(r.p("tag_id"))) list.add(x);
			if (r.path.endsWith("hot")) list = state.byLove(list);
			List<Object> out = new ArrayList<>();
			for (Video x : list) {
				User u = owner(x.user);
				out.add(obj("v_id", x.id, "img_url", r.url(x.cover), "user_name", u.name, "duration", x.duration,
						"love_count", s(state.loveCount(x)), "user_icon", r.url(u.icon), "is_sendlove",
						flag(state.sentLove(me, x.id)), "u_id", x.user));
			}
			return ok(page(out, r));
		}
		case "/event/data": {
			Tag t = state.tag(r.p("tag_id"));
			if (t == null) return fail(1, "no such topic");
			return ok(obj("tag_img", r.url(t.img), "tag_name", t.name, "tag_description", t.description, "shoot_type",
					t.shoot_type));
		}
		case "/tag/list": {
			List<Object> list = new ArrayList<>();
			for (Tag t : state.tags) {
				list.add(obj("tag_id", t.id, "activity_type", t.activity_type, "tag_name", t.name, "is_online", t.online,
						"shoot_type", t.shoot_type, "tag_description", t.description));
			}
			return ok(list);
		}
		case "/music/list": {
			List<Object> list = new ArrayList<>();
			for (Music m : state.music) {
				if (m.type.equals(r.p("type"))) {
					byte[] data = state.files.get(m.file);
					list.add(obj("identifier", m.id, "filename", m.name, "size", data == null ? 0L : (long) data.length,
							"source_url", r.url(m.file)));
				}
			}
			return ok(page(list, r));
		}
		case "/data/play": {
			if (v == null) return fail(1, "no such video");
			v.plays++;
			User u = owner(v.user);
			List<Object> tags = new ArrayList<>();
			for (String id : v.tags) {
				Tag t = state.tag(id);
				if (t != null) tags.add(obj("name", t.name, "t_id", t.id));
			}
			return ok(obj("tags_id", tags, "user_id", v.user, "user_name", u.name, "user_icon", r.url(u.icon),
					"source_url", v.file == null ? "" : r.url(v.file), "play_url", playUrl(v), "img_url", r.url(v.cover),
					"is_followed", flag(state.follows(me, v.user)), "is_collected", flag(state.collected(me, v.id)),
					"is_sendlove", flag(state.sentLove(me, v.id)), "play_count", s(v.plays), "pro_love_count",
					s(state.loveCount(v)), "self_love_count", s(me == null ? 0 : state.user(me).lovecards), "duration",
					v.duration, "upload_at", s(v.upload_at), "comment_count", s(state.commentCount(v)), "description",
					v.description));
		}
		case "/data/lovecardDetail": {
			List<Link> links = new ArrayList<>();
			for (Link l : state.lovecards) if (v != null && l.to.equals(v.id)) links.add(l);
			links.sort((a, b) -> b.count - a.count);
			List<Object> list = new ArrayList<>();
			for (Link l : links) {
				User u = owner(l.from);
				list.add(obj("user_id", u.id, "user_name", u.name, "user_icon", r.url(u.icon), "love_count", s(l.count),
						"is_followed", flag(state.follows(me, u.id))));
			}
			return ok(page(list, r));
		}
		case "/user/sendLovecard": {
			if (v == null) return fail(1, "no such video");
			User u = state.user(me);
			if (u.lovecards < 1) return fail(2, "no love cards left");
			u.lovecards--;
			Link l = State.link(state.lovecards, me, v.id);
			if (l == null) {
				state.lovecards.add(new Link(me, v.id, 1));
			} else {
				l.count++;
				l.time = State.now();
			}
			state.message(v.user, "4", me, v.id, "", 1);
			return ok(obj());
		}
		case "/user/getLovecard":
			return ok(obj("lovecard_num", s(state.user(me).lovecards)));
		case "/data/favorite": {
			if (v == null) return fail(1, "no such video");
			Link l = State.link(state.favourites, me, v.id);
			if (l == null) state.favourites.add(new Link(me, v.id, 1));
			else state.favourites.remove(l);
			return ok(obj());
		}
		case "/user/follow": {
			String to = r.p("u_id");
			if (state.user(to) == null) return fail(1, "no such user");
			if (to.equals(me)) return fail(2, "you can't follow yourself");
			Link l = State.link(state.follows, me, to);
			if (l == null) {
				state.follows.add(new Link(me, to, 1));
				state.message(to, "1", me, "", "", 0);
			} else {
				state.follows.remove(l);
			}
			return ok(obj());
		}
		case "/data/report":
			if (v == null) return fail(1, "no such video");
			return record(state.reports, r, me);
		case "/data/share":
			if (v == null) return fail(1, "no such video");
			v.shares++;
			return ok(obj());
		case "/file/delete":
			if (v == null) return fail(1, "no such video");
			if (!v.user.equals(me)) return fail(2, "not your video");
			state.videos.remove(v);
			return ok(obj());
		case "/comment/list": {
			List<Object> list = new ArrayList<>();
			for (int i = state.comments.size() - 1; i >= 0; i--) {
				Comment c = state.comments.get(i);
				if (v == null || !c.video.equals(v.id)) continue;
				User u = owner(c.user);
				Comment to = state.comment(c.reply_to);
				User tu = to == null ? null : owner(to.user);
				list.add(obj("c_id", c.id, "user_id", u.id, "user_name", u.name, "user_icon", r.url(u.icon), "comment",
						c.text, "create_time", s(c.time), "reply_to",
						obj("user_id", tu == null ? "" : tu.id, "user_name", tu == null ? "" : tu.name)));
			}
			return ok(page(list, r));
		}
		case "/comment/publish": {
			if (v == null) return fail(1, "no such video");
			if (r.p("comment").isEmpty()) return fail(2, "empty comment");
			Comment to = state.comment(r.p("reply_to"));
			Comment c = new Comment();
			c.id = state.newId();
			c.video = v.id;
			c.user = me;
			c.text = r.p("comment");
			c.reply_to = to == null ? "" : to.id;
			c.time = State.now();
			state.comments.add(c);
			if (to != null) state.message(to.user, "3", me, v.id, c.text, 0);
			if (to == null || !to.user.equals(v.user)) state.message(v.user, "2", me, v.id, c.text, 0);
			return ok(obj());
		}
		case "/comment/delete": {
			Comment c = state.comment(r.p("c_id"));
			if (c == null) return fail(1, "no such comment");
			if (!c.user.equals(me)) return fail(2, "not your comment");
			state.comments.remove(c);
			return ok(obj());
		}
		case "/user/feedback":
			return record(state.feedback, r, me);
		case "/user/profile":
			if (who == null) return fail(100, "not signed in");
			if (state.user(who) == null) return fail(1, "no such user");
			return ok(profile(state.user(who), me, r));
		case "/user/update": {
			User u = state.user(me);
			if (!r.p("user_name").isEmpty()) u.name = r.p("user_name");
			if (r.params.containsKey("user_intro")) u.intro = r.p("user_intro");
			if (r.p("user_gender").equals("0") || r.p("user_gender").equals("1")) u.gender = r.p("user_gender");
			Part icon = r.parts.get("file");
			if (icon != null && icon.data().length > 0) {
				u.icon = "avatar-" + u.id + "-" + state.newId() + ext(icon.filename(), ".png");
				state.files.put(u.icon, icon.data());
			}
			return ok(profile(u, me, r));
		}
		case "/user/videos":
		case "/user/likes":
		case "/user/collections": {
			if (who == null) return fail(100, "not signed in");
			List<Video> videos = r.path.equals("/user/videos") ? videosOf(who)
					: linked(r.path.equals("/user/likes") ? state.lovecards : state.favourites, who);
			List<Object> list = new ArrayList<>();
			for (Video x : videos) list.add(obj("v_id", x.id, "img_url", r.url(x.cover)));
			return ok(obj("list", page(list, r)));
		}
		case "/user/getFollowers":
		case "/user/getFans": {
			if (who == null) return fail(100, "not signed in");
			boolean fans = r.path.equals("/user/getFans");
			List<Object> list = new ArrayList<>();
			for (int i = state.follows.size() - 1; i >= 0; i--) {
				Link l = state.follows.get(i);
				if (!(fans ? l.to : l.from).equals(who)) continue;
				User u = owner(fans ? l.from : l.to);
				list.add(obj("user_id", u.id, "user_name", u.name, "user_icon", r.url(u.icon), "is_followed",
						flag(state.follows(me, u.id)), "user_gender", "1".equals(u.gender) ? 1 : 0));
			}
			return ok(page(list, r));
		}
		case "/message/list": {
			List<Object> list = new ArrayList<>();
			List<Message> mine = new ArrayList<>();
			for (Message m : state.messages) if (m.to.equals(me)) mine.add(m);
			Collections.reverse(mine);
			int pn = Math.max(0, r.num("pn", 0)), rn = Math.max(0, r.num("rn", 20));
			for (Message m : mine.subList(Math.min(mine.size(), pn * rn), Math.min(mine.size(), pn * rn + rn))) {
				User u = owner(m.from);
				Video x = state.video(m.video);
				list.add(obj("msg_type", m.type, "is_read", flag(m.read), "msg_info", m.info, "user_id", u.id,
						"user_name", u.name, "user_icon", u.icon.isEmpty() ? "" : r.url(u.icon), "v_id", m.video,
						"img_url", x == null ? "" : r.url(x.cover), "lovecard_count", s(m.cards), "msg_time", s(m.time)));
				m.read = true;
			}
			return ok(list);
		}
		case "/message/newCount": {
			int n = 0;
			for (Message m : state.messages) if (m.to.equals(me) && !m.read) n++;
			return ok(obj("newmsg_count", s(n)));
		}
		case "/file/create": {
			Part cover = r.parts.get("file");
			if (cover == null || cover.data().length == 0) return fail(1, "no cover image");
			Video x = new Video();
			x.id = state.newId();
			x.user = me;
			x.description = r.params.containsKey("description") ? r.p("description") : r.p("Description");
			x.cover = "upload-" + x.id + "-cover" + ext(cover.filename(), ".jpg");
			state.files.put(x.cover, cover.data());
			x.duration = r.p("duration").isEmpty() ? "0" : r.p("duration");
			x.tags = new ArrayList<>();
			for (String id : r.p("tags").split("&")) if (state.tag(id.trim()) != null) x.tags.add(id.trim());
			x.upload_at = State.now();
			state.videos.add(x);
			return ok(obj("v_id", x.id));
		}
		case "/file/recv": {
			if (v == null) return fail(1, "no such video");
			if (!v.user.equals(me)) return fail(2, "not your video");
			Part f = r.parts.get("file");
			if (f == null || f.data().length == 0) return fail(3, "no video file");
			v.file = "upload-" + v.id + ext(f.filename(), ".mp4");
			state.files.put(v.file, f.data());
			v.upload_at = State.now();
			return ok(obj("play_url", r.base + playUrl(v), "source_url", r.url(v.file)));
		}
		default:
			return null;
		}
	}

	/** Keeps a record of the request (feedback, report, share): who sent it and its parameters. */
	private static Answer record(List<Map<String, String>> into, Req r, String me) {
		Map<String, String> rec = new LinkedHashMap<>(r.params);
		rec.put("user_id", me == null ? "" : me);
		into.add(rec);
		return ok(obj());
	}

	private Map<String, Object> homeVideo(Video v, String me, Req r) {
		User u = owner(v.user);
		Tag t = v.tags.isEmpty() ? null : state.tag(v.tags.get(0));
		return obj("v_id", v.id, "img_url", r.url(v.cover), "user_name", u.name, "user_icon", r.url(u.icon), "u_id",
				v.user, "play_count", s(v.plays), "love_count", s(state.loveCount(v)), "duration", v.duration,
				"upload_at", s(v.upload_at), "is_sendlove", flag(state.sentLove(me, v.id)), "is_event", "0", "tag_id",
				t == null ? "" : t.id, "tag_name", t == null ? "" : t.name);
	}

	private List<Object> rankVideos(List<Video> videos, String me, Req r) {
		List<Object> list = new ArrayList<>();
		for (Video v : videos) {
			User u = owner(v.user);
			list.add(obj("v_id", v.id, "img_url", r.url(v.cover), "play_url", playUrl(v), "source_url", r.url(v.file),
					"v_description", v.description, "user_id", v.user, "user_icon", r.url(u.icon), "user_name", u.name,
					"is_followed", flag(state.follows(me, v.user)), "is_sendlove", flag(state.sentLove(me, v.id)),
					"play_count", s(v.plays), "duration", v.duration, "upload_at", s(v.upload_at), "love_count",
					s(state.loveCount(v)), "comment_count", s(state.commentCount(v)), "share_count", s(v.shares)));
		}
		return list;
	}

	private Map<String, Object> profile(User u, String me, Req r) {
		int follow = 0, fans = 0;
		for (Link l : state.follows) {
			if (l.from.equals(u.id)) follow++;
			if (l.to.equals(u.id)) fans++;
		}
		return obj("user_name", u.name, "user_icon", r.url(u.icon), "user_gender", u.gender, "user_intro", u.intro,
				"love_count", s(state.loveReceived(u.id)), "follow_count", s(follow), "fans_count", s(fans),
				"is_followed", flag(state.follows(me, u.id)), "videos_count", videosOf(u.id).size(), "likes_count",
				linked(state.lovecards, u.id).size(), "collections_count", linked(state.favourites, u.id).size());
	}

	private List<Video> videosOf(String user) {
		List<Video> list = new ArrayList<>();
		for (Video v : state.published()) if (v.user.equals(user)) list.add(v);
		return list;
	}

	/** The published videos the user sent love cards to or keeps (the links from the user), latest first. */
	private List<Video> linked(List<Link> links, String user) {
		List<Link> mine = new ArrayList<>();
		for (Link l : links) if (l.from.equals(user)) mine.add(l);
		mine.sort((a, b) -> Long.compare(b.time, a.time));
		List<Video> list = new ArrayList<>();
		for (Link l : mine) {
			Video v = state.video(l.to);
			if (v != null && v.file != null) list.add(v);
		}
		return list;
	}

	/** The user, or a blank one for an id the state doesn't have. */
	private User owner(String id) {
		User u = state.user(id);
		if (u != null) return u;
		u = new User();
		u.id = id == null ? "" : id;
		u.name = u.icon = u.gender = u.intro = "";
		u.accounts = new HashMap<>();
		return u;
	}

	private static String playUrl(Video v) { return "/page/play?identifier=" + v.id; }

	private static String ext(String filename, String otherwise) {
		int i = filename == null ? -1 : filename.lastIndexOf('.');
		return i < 0 ? otherwise : filename.substring(i).toLowerCase();
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String s(Object o) { return String.valueOf(o); }

	private static String flag(boolean b) { return b ? "1" : "0"; }

	private static <T> List<T> page(List<T> list, Req r) {
		int pn = Math.max(0, r.num("pn", 0)), rn = Math.max(0, r.num("rn", 20));
		return new ArrayList<>(list.subList(Math.min(list.size(), pn * rn), Math.min(list.size(), pn * rn + rn)));
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
