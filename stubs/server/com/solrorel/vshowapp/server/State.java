/*
 * Stand-in for the data of the app's own HTTP server (HttpUrl.HOST), which can't be had: what StubServer holds,
 * in memory. A seed JSON fills it at start (its keys are the field names below); the answers are computed from it.
 */
package com.solrorel.vshowapp.server;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class State {

	public static class Client { public String version = "1.0", url = "vshowapp.apk"; }

	/** accounts: sign-in provider ("facebook", "instagram", "path") to the provider's account id. */
	public static class User {
		public String id, name, icon, gender, intro;
		public int lovecards;
		public Map<String, String> accounts;
	}

	/** A tag; activity_type "1" with online "1" is a topic (an event tile on the home feed). */
	public static class Tag { public String id, name, description, img, activity_type, shoot_type, online; }

	/** cover and file are file names served under /files/ (or absolute URLs); file is null until /file/recv. */
	public static class Video {
		public String id, user, description, cover, file, duration;
		public List<String> tags;
		public long upload_at;
		public int plays, shares;
	}

	/** type: romantic, dynamic, lovely or funny. */
	public static class Music { public String id, type, name, file; }

	/** follows: user to user; favourites: user to video; lovecards: user sent count cards to video. */
	public static class Link {
		public String from, to;
		public int count;
		public long time;
		public Link() { }
		Link(String from, String to, int count) { this.from = from; this.to = to; this.count = count; time = now(); }
	}

	/** reply_to: c_id of the comment this one answers, or "". */
	public static class Comment { public String id, video, user, text, reply_to; public long time; }

	/** type: "1" follow, "2" comment, "3" reply, "4" love cards, "5" system; to gets it, from did it. */
	public static class Message {
		public String id, to, type, from, video, info;
		public int cards;
		public long time;
		public boolean read;
	}

	public Client client;
	public int new_user_lovecards = 10;
	public List<User> users;
	public List<Tag> tags;
	public List<Video> videos;
	public List<Music> music;
	public List<Link> follows, favourites, lovecards;
	public List<Comment> comments;
	public List<Message> messages;
	/** Records of /user/feedback, /data/report and /auth/share: the user_id and the request's parameters. */
	public List<Map<String, String>> feedback, reports, shares;
	/** Served files by name (placeholders made at start, and uploads). */
	public transient Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** Sessions: VSUSS token to user id. */
	public transient Map<String, String> sessions = new HashMap<>();
	private transient long seq;
	private transient File dir;

	static long now() { return System.currentTimeMillis() / 1000; }

	/** seed: the JSON text itself, or the path of a JSON file (file names in it are looked up next to it). */
	static State load(String seed) throws IOException {
		File dir = new File(".");
		String json = seed;
		if (!seed.trim().startsWith("{")) {
			File f = new File(seed);
			json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			dir = f.getAbsoluteFile().getParentFile();
		}
		State s = new Gson().fromJson(json, State.class);
		s.dir = dir;
		s.files = new ConcurrentHashMap<>();
		s.sessions = new HashMap<>();
		s.fill();
		return s;
	}

	private void fill() throws IOException {
		if (client == null) client = new Client();
		if (users == null) users = new ArrayList<>();
		if (tags == null) tags = new ArrayList<>();
		if (videos == null) videos = new ArrayList<>();
		if (music == null) music = new ArrayList<>();
		if (follows == null) follows = new ArrayList<>();
		if (favourites == null) favourites = new ArrayList<>();
		if (lovecards == null) lovecards = new ArrayList<>();
		if (comments == null) comments = new ArrayList<>();
		if (messages == null) messages = new ArrayList<>();
		if (feedback == null) feedback = new ArrayList<>();
		if (reports == null) reports = new ArrayList<>();
		if (shares == null) shares = new ArrayList<>();
		for (User u : users) {
			seq(u.id);
			if (u.name == null) u.name = "user" + u.id;
			if (u.icon == null) u.icon = "avatar-" + u.id + ".png";
			if (u.gender == null) u.gender = "0";
			if (u.intro == null) u.intro = "";
			if (u.accounts == null) u.accounts = new HashMap<>();
			file(u.icon);
		}
		for (Tag t : tags) {
			seq(t.id);
			if (t.description == null) t.description = "";
			if (t.img == null) t.img = "tag-" + t.id + ".png";
			if (t.activity_type == null) t.activity_type = "0";
			if (t.shoot_type == null) t.shoot_type = "0";
			if (t.online == null) t.online = "1";
			file(t.img);
		}
		long time = now();
		for (Video v : videos) {
			seq(v.id);
			if (v.description == null) v.description = "";
			if (v.cover == null) v.cover = "cover-" + v.id + ".png";
			if (v.file == null) v.file = "video-" + v.id + ".mp4";
			if (v.duration == null) v.duration = "10";
			if (v.tags == null) v.tags = new ArrayList<>();
			if (v.upload_at == 0) v.upload_at = time -= 3600;
			file(v.cover);
			file(v.file);
		}
		for (Music m : music) {
			if (m.name == null) m.name = m.id;
			if (m.file == null) m.file = m.id + ".mp3";
			file(m.file);
		}
		for (Link l : lovecards) if (l.count == 0) l.count = 1;
		for (Comment c : comments) {
			seq(c.id);
			if (c.reply_to == null) c.reply_to = "";
			if (c.time == 0) c.time = now();
		}
		for (Message m : messages) {
			seq(m.id);
			if (m.info == null) m.info = "";
			if (m.video == null) m.video = "";
			if (m.from == null) m.from = "";
			if (m.time == 0) m.time = now();
		}
		file(client.url);
	}

	private void seq(String id) {
		try {
			seq = Math.max(seq, Long.parseLong(id));
		} catch (NumberFormatException e) {
			// ids need not be numbers; new ones are
		}
	}

	/** A new id, above every numeric id of the seed. */
	String newId() { return String.valueOf(++seq); }

	/** Puts the named file among the served ones: the file next to the seed if there is one, else a placeholder. */
	void file(String name) throws IOException {
		if (name == null || name.startsWith("http://") || name.startsWith("https://") || files.containsKey(name)) return;
		File f = new File(dir, name);
		files.put(name, f.isFile() ? Files.readAllBytes(f.toPath()) : placeholder(name));
	}

	/** Small files made here: a one-colour image, an MP4 that is only a header, a second of silent MP3 frames. */
	static byte[] placeholder(String name) throws IOException {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
			int[] colours = { 0x4E83E3, 0x7670CA, 0xBD5FB5, 0x6CB8F2, 0xFFAF40, 0x31CCBC };
			int[] pixels = new int[96 * 96];
			Arrays.fill(pixels, colours[Math.floorMod(name.hashCode(), colours.length)]);
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, 96, 96, pixels, 0, 96);
			ImageIO.write(img, ext.equals("png") ? "png" : "jpg", out);
		} else if (ext.equals("mp4")) {
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm',
					'm', 'p', '4', '2', 0, 0, 0, 8, 'f', 'r', 'e', 'e' });
		} else if (ext.equals("mp3")) {
			byte[] frame = new byte[417]; // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono; zero side info: silence
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0xC0;
			for (int i = 0; i < 38; i++) out.write(frame);
		} else {
			out.write(("placeholder " + name + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	// ---- reading the state

	public User user(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	public Video video(String id) {
		for (Video v : videos) if (v.id.equals(id)) return v;
		return null;
	}

	public Tag tag(String id) {
		for (Tag t : tags) if (t.id.equals(id)) return t;
		return null;
	}

	public Comment comment(String id) {
		for (Comment c : comments) if (c.id.equals(id)) return c;
		return null;
	}

	static Link link(List<Link> links, String from, String to) {
		for (Link l : links) if (l.from.equals(from) && l.to.equals(to)) return l;
		return null;
	}

	public boolean follows(String from, String to) { return from != null && link(follows, from, to) != null; }

	public boolean collected(String user, String video) { return user != null && link(favourites, user, video) != null; }

	public boolean sentLove(String user, String video) { return user != null && link(lovecards, user, video) != null; }

	/** Love cards the video received. */
	public int loveCount(Video v) {
		int n = 0;
		for (Link l : lovecards) if (l.to.equals(v.id)) n += l.count;
		return n;
	}

	/** Love cards the user's videos received. */
	public int loveReceived(String user) {
		int n = 0;
		for (Video v : videos) if (v.user.equals(user)) n += loveCount(v);
		return n;
	}

	public int commentCount(Video v) {
		int n = 0;
		for (Comment c : comments) if (c.video.equals(v.id)) n++;
		return n;
	}

	/** The videos in the feeds (their file is there), newest first. */
	public List<Video> published() {
		List<Video> list = new ArrayList<>();
		for (Video v : videos) if (v.file != null) list.add(v);
		list.sort(Comparator.comparingLong((Video v) -> v.upload_at).reversed());
		return list;
	}

	/** The published videos sorted by love cards received, most first (newest first among equals). */
	public List<Video> byLove(List<Video> list) {
		List<Video> sorted = new ArrayList<>(list);
		sorted.sort(Comparator.comparingInt((Video v) -> loveCount(v)).reversed());
		return sorted;
	}

	// ---- changing the state

	User signIn(String type, String account, String name, String icon, String gender) throws IOException {
		for (User u : users) if (account.equals(u.accounts.get(type))) return u;
		User u = new User();
		u.id = newId();
		u.name = name == null || name.isEmpty() ? account : name;
		u.icon = icon == null || icon.isEmpty() ? "avatar-" + u.id + ".png" : icon;
		u.gender = "1".equals(gender) ? "1" : "0";
		u.intro = "";
		u.lovecards = new_user_lovecards;
		u.accounts = new LinkedHashMap<>();
		u.accounts.put(type, account);
		file(u.icon);
		users.add(u);
		return u;
	}

	void message(String to, String type, String from, String video, String info, int cards) {
		if (to == null || to.equals(from)) return;
		Message m = new Message();
		m.id = newId();
		m.to = to;
		m.type = type;
		m.from = from;
		m.video = video == null ? "" : video;
		m.info = info == null ? "" : info;
		m.cards = cards;
		m.time = now();
		messages.add(m);
	}
}
