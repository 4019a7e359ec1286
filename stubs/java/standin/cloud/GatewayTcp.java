// Stand-in for the app's cloud service (not served): the TCP side of the stand-in cloud server
// (port 7799, host app.homeserver.example), which stands for the cloud relay and the gateways
// behind it. It answers the text frames @wifi^AUTH^XID^CMD^COUNT^NO^CONTENT^end# the app sends:
// login -> ok (or fail for an unknown token) followed by the gateway's "reply ok" when it is on
// line (CloudState.online), else once it comes on line (smart-config); sentid controls -> reply
// with the device's new state, sentid queries (empty value) -> reply with the state, testid -> ok,
// scdat -> scdat ok, dowdat -> data packets, upgrad -> upgrading/ok/reply ok, player commands ->
// the player's reply. Device states live in the equipments of CloudState, so the HTTP lists show
// what the TCP side changed.
// A door lock (yuemas/derwen) opens for any code of its own length (seed "_code_digits"; the
// cipher itself is not read) and answers "error" to another; StandInCloud.lockOpened(...) makes a
// lock report that a user opened it at the door, as the lock-user screen waits for.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.cloud.CloudState.s;

final class GatewayTcp extends TcpListener {

	/** Connections logged in to a gateway still off line: their auth code and the gateway's number. */
	private final Map<Socket, String[]> waiting = new ConcurrentHashMap<Socket, String[]>();

	GatewayTcp(int port) throws IOException {
		super(port);
		start("standin-tcp");
	}

	/** Reads frames up to each '#' (a byte no UTF-8 sequence contains) and answers each one. */
	@Override
	protected void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				for (int i = 0; i < n; i++) {
					pending.write(buf[i]);
					if (buf[i] == '#') {
						String frame = new String(pending.toByteArray(), StandardCharsets.UTF_8).trim();
						pending.reset();
						for (String reply : handle(socket, frame)) {
							out.write(reply.getBytes(StandardCharsets.UTF_8));
							out.flush();
						}
					}
				}
			}
		} catch (SocketException ignored) {
			// closed by the app or by stop()
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			clients.remove(socket);
			waiting.remove(socket);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	static String frame(String auth, String xid, String cmd, String count, String no, String content) {
		return "@wifi^" + auth + "^" + xid + "^" + cmd + "^" + count + "^" + no + "^" + content + "^end#";
	}

	/** The frames answering one frame from the app. */
	List<String> handle(Socket socket, String frame) {
		StandInCloud.log.add(frame);
		List<String> out = new ArrayList<String>();
		String[] f = frame.split("\\^", -1);
		if (f.length != 8 || !"@wifi".equals(f[0]) || !"end#".equals(f[7])) {
			return out;
		}
		String auth = f[1];
		String xid = f[2];
		String cmd = f[3];
		String content = f[6];
		CloudState st = StandInCloud.state();
		synchronized (st) {
			if ("login".equals(cmd)) {
				String token = content.indexOf('/') >= 0 ? content.substring(content.indexOf('/') + 1) : "";
				boolean ok = st.accountByToken(token) != null;
				out.add(frame(auth, xid, "login", "1", "1", ok ? "ok" : "fail"));
				// A gateway answers a signed-in client once it is on line; a music player does not.
				if (ok && !isPlayer(st, xid)) {
					if (st.online.contains(xid)) {
						waiting.remove(socket);
						out.add(frame(auth, xid, "reply", "1", "1", "ok"));
					} else {
						waiting.put(socket, new String[] { auth, xid });
					}
				}
			} else if ("sentid".equals(cmd)) {
				for (String c : sentid(st, xid, content)) {
					out.add(frame(auth, xid, "reply", "1", "1", c));
				}
			} else if ("testid".equals(cmd)) {
				String id = content.split("/", -1)[0];
				if ("FFFFFFFF".equals(id)) {
					// pairing broadcast (locks, security sensors): the device that answers reports its own number
					id = st.newEquipmentNo();
				}
				out.add(frame(auth, xid, "testid", "1", "1", id + "/ok"));
			} else if ("scdat".equals(cmd)) {
				out.add(frame(auth, xid, "scdat", f[4], f[5], "ok"));
			} else if ("sync".equals(cmd) || "senpid".equals(cmd) || "delid".equals(cmd)) {
				if ("delid".equals(cmd)) {
					st.looseState.remove(content);
				}
				out.add(frame(auth, xid, "reply", "1", "1", "ok"));
			} else if ("dowdat".equals(cmd)) {
				out.add(frame(auth, xid, "dowdat", "2", "1", "dat"));
				out.add(frame(auth, xid, "dowdat", "2", "2", "dat"));
			} else if ("upgrad".equals(cmd)) {
				JsonObject g = st.gateway(xid);
				if (g == null) {
					out.add(frame(auth, xid, "upgrad", "1", "1", "fail"));
				} else {
					out.add(frame(auth, xid, "upgrad", "1", "1", "upgrading"));
					String latest = s(st.seed, "latest_version");
					if (!latest.isEmpty()) {
						g.addProperty("version", latest);
					}
					out.add(frame(auth, xid, "upgrad", "1", "1", "ok"));
					out.add(frame(auth, xid, "reply", "1", "1", "ok"));
				}
			} else if ("add".equals(cmd)) {
				out.add(frame(auth, xid, "reply", "1", "1", addPlayer(st, xid, content)));
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ sentid

	private List<String> sentid(CloudState st, String xid, String content) {
		String[] parts = content.split("/", -1);
		String id = parts[0];
		String op = parts.length > 1 ? parts[1] : "";
		String value = parts.length > 2 ? parts[2] : "";
		List<String> replies = new ArrayList<String>();
		if ("player".equals(op)) {
			replies.add(player(st, xid, id, value));
		} else if ("scene".equals(op)) {
			replies.addAll(runScene(st, xid, id, value));
		} else if (op.startsWith("liangba")) {
			replies.add(liangba(st, xid, id, op, value));
		} else if (value.isEmpty()) {
			replies.add(id + "/" + op + "/" + query(st, xid, id, op));
		} else {
			replies.addAll(control(st, xid, id, op, value));
		}
		return replies;
	}

	/** Applies one control to a device and returns the contents of its replies. */
	static List<String> control(CloudState st, String xid, String id, String op, String value) {
		JsonObject eq = device(st, xid, id);
		String type = eq != null ? s(eq, "type") : op;
		List<String> replies = new ArrayList<String>();
		setState(st, eq, id, op, value);
		if ("jack".equals(op) || "valve".equals(op)) {
			// sockets and valves report as a switch
			setMain(eq, value);
			replies.add(id + "/switch/" + value);
		} else if ("inmoto".equals(op)) {
			setMain(eq, value);
			replies.add(id + "/outmoto/" + (CloudState.num(value) > 0 && CloudState.num(value) != Long.MAX_VALUE ? "open" : "close"));
			replies.add(id + "/inmoto/" + value);
		} else if ("outmoto".equals(op)) {
			if ("inmoto".equals(type) || "lockmoto".equals(type)) {
				if ("open".equals(value)) {
					setMain(eq, "100");
				} else if ("close".equals(value)) {
					setMain(eq, "0");
				}
			} else {
				setMain(eq, value);
			}
			replies.add(id + "/outmoto/" + value);
		} else if ("lockmoto".equals(op)) {
			if (eq != null && eq.has("statuses") && eq.getAsJsonArray("statuses").size() > 1) {
				eq.getAsJsonArray("statuses").get(1).getAsJsonObject().addProperty("status_valve", value);
			}
			replies.add(id + "/lockmoto/" + value);
		} else if ("dide-wy".equals(op) || "dide-rgb".equals(op)) {
			// presets are sent as name_3 and reported by their bare name
			String v = value.endsWith("_3") ? value.substring(0, value.length() - 2) : value;
			setMain(eq, v);
			replies.add(id + "/dide/" + v);
		} else if ("jdt-b1".equals(op) || "jdt-b2".equals(op)) {
			String[] b = stateOf(st, eq, id, "jdt-b").split("_");
			String b1 = b.length > 0 ? b[0] : "00";
			String b2 = b.length > 1 ? b[1] : "00";
			setState(st, eq, id, "jdt-b", "jdt-b1".equals(op) ? value + "_" + b2 : b1 + "_" + value);
			replies.add(id + "/" + op + "/" + value);
		} else if (wrongCodeLength(eq, value)) {
			replies.add(id + "/" + op + "/error");
		} else if (("yuemas".equals(op) || "derwen".equals(op) || "yuema".equals(op)) && value.contains("_")) {
			// The lock opens; it reports the action and the lock user, 0 for the app (the cipher cannot be checked here).
			String action = value.substring(0, value.indexOf('_'));
			replies.add(id + "/" + op + "/" + action + "_0");
		} else {
			// the device's own operation (switch, dimming, rgb, danhuo, jdt...) is its shown state;
			// an IR code or a purifier wash is an action, not a state
			if (op.equals(type) && !"ir".equals(op) && !"water".equals(op) || "jdt".equals(op)) {
				setMain(eq, value);
			}
			replies.add(id + "/" + op + "/" + value);
		}
		return replies;
	}

	/** An unlock code is "unlock_" + 4 hex digits (public key) + 2 a digit of the code. */
	private static boolean wrongCodeLength(JsonObject eq, String value) {
		if (eq == null || s(eq, "_code_digits").isEmpty() || !value.startsWith("unlock_")) {
			return false;
		}
		return (value.length() - "unlock_".length() - 4) / 2 != CloudState.num(s(eq, "_code_digits"));
	}

	/** The gateway came on line: each app that logged in to it meanwhile hears its "reply ok". */
	void cameOnline(String xid) {
		for (Map.Entry<Socket, String[]> w : waiting.entrySet()) {
			if (w.getValue()[1].equals(xid) && waiting.remove(w.getKey()) != null) {
				try {
					w.getKey().getOutputStream().write(frame(w.getValue()[0], xid, "reply", "1", "1", "ok")
							.getBytes(StandardCharsets.UTF_8));
					w.getKey().getOutputStream().flush();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** Sends a frame to every connected app, as a gateway reporting on its own. */
	void report(String frame) {
		for (Socket c : clients) {
			try {
				c.getOutputStream().write(frame.getBytes(StandardCharsets.UTF_8));
				c.getOutputStream().flush();
			} catch (IOException ignored) {
			}
		}
	}

	private static String query(CloudState st, String xid, String id, String op) {
		JsonObject eq = device(st, xid, id);
		String v = stateOf(st, eq, id, op);
		if (v.isEmpty() && eq != null && op.equals(s(eq, "type"))) {
			v = mainOf(eq);
		}
		if (v.isEmpty()) {
			v = st.seedValue("query_defaults", op);
		}
		return v.isEmpty() ? "0" : v;
	}

	private static JsonObject device(CloudState st, String xid, String id) {
		JsonObject eq = st.equipmentByNo(xid, id);
		return eq != null ? eq : st.equipmentByNo(null, id);
	}

	private static String stateOf(CloudState st, JsonObject eq, String id, String op) {
		JsonObject state = eq != null ? (eq.has("_state") ? eq.getAsJsonObject("_state") : null) : st.looseState.get(id);
		return state == null ? "" : s(state, op);
	}

	private static void setState(CloudState st, JsonObject eq, String id, String op, String value) {
		JsonObject state;
		if (eq != null) {
			if (!eq.has("_state")) {
				eq.add("_state", new JsonObject());
			}
			state = eq.getAsJsonObject("_state");
		} else {
			state = st.looseState.get(id);
			if (state == null) {
				state = new JsonObject();
				st.looseState.put(id, state);
			}
		}
		state.addProperty(op, value);
	}

	static String mainOf(JsonObject eq) {
		if (eq != null && eq.has("statuses") && eq.getAsJsonArray("statuses").size() > 0) {
			return s(eq.getAsJsonArray("statuses").get(0).getAsJsonObject(), "status_valve");
		}
		return "";
	}

	/** The first status of an equipment holds its current state, as the lists show it. */
	private static void setMain(JsonObject eq, String value) {
		if (eq == null) {
			return;
		}
		if (!eq.has("statuses")) {
			eq.add("statuses", new JsonArray());
		}
		JsonArray statuses = eq.getAsJsonArray("statuses");
		if (statuses.size() == 0) {
			JsonObject status = new JsonObject();
			status.addProperty("position", "0");
			status.addProperty("status_name", s(eq, "type"));
			status.addProperty("is_show", "1");
			status.addProperty("style", "1");
			statuses.add(status);
		}
		statuses.get(0).getAsJsonObject().addProperty("status_valve", value);
	}

	// ------------------------------------------------------------------ scenes

	/** Runs a scene: every device configured in it takes its value; then done (or noda when empty). */
	static List<String> runScene(CloudState st, String xid, String id, String sceneNum) {
		List<String> replies = new ArrayList<String>();
		JsonObject scene = st.equipmentById(id);
		String hardwareNo = scene != null ? s(scene, "hardware_no") : xid;
		String num = scene != null && !s(scene, "scene_num").isEmpty() ? s(scene, "scene_num") : sceneNum;
		List<JsonObject> items = st.sceneItemsOf(hardwareNo, num);
		if (items.isEmpty()) {
			replies.add(id + "/scene/noda");
			return replies;
		}
		for (JsonObject item : items) {
			replies.addAll(control(st, hardwareNo, s(item, "equipment_no"), opOf(st, hardwareNo, item),
					s(item, "scene_value")));
		}
		replies.add(id + "/scene/done");
		return replies;
	}

	private static String opOf(CloudState st, String hardwareNo, JsonObject item) {
		String type = s(item, "type");
		JsonObject eq = st.equipmentByNo(hardwareNo, s(item, "equipment_no"));
		if ("switch".equals(type) && eq != null) {
			// the scene editor shows sockets, valves and dimmers as switches
			String t = s(eq, "type");
			if ("jack".equals(t) || "valve".equals(t) || "danhuo".equals(t)) {
				return t;
			}
		}
		return type;
	}

	// ------------------------------------------------------------------ drying rack

	/** State SS_WW_DD: SS = bits motor(2) position(2) disinfect hot cold light, WW wind and DD disinfect minutes (hex). */
	private static String liangba(CloudState st, String xid, String id, String op, String value) {
		JsonObject eq = device(st, xid, id);
		if (!value.isEmpty()) {
			setState(st, eq, id, op, value);
			if ("liangba-m".equals(op) && !"stop".equals(value)) {
				setState(st, eq, id, "liangba-p", value);
			}
		}
		String motor = stateOf(st, eq, id, "liangba-m");
		String pos = stateOf(st, eq, id, "liangba-p");
		String light = stateOf(st, eq, id, "liangba-l");
		String wind = stateOf(st, eq, id, "liangba-w");
		String dis = stateOf(st, eq, id, "liangba-x");
		String bits = ("up".equals(motor) ? "01" : "down".equals(motor) ? "10" : "00")
				+ ("up".equals(pos) ? "01" : "down".equals(pos) ? "10" : "00")
				+ (minutes(dis) > 0 ? "1" : "0")
				+ (wind.startsWith("H_") ? "1" : "0")
				+ (wind.startsWith("C_") ? "1" : "0")
				+ ("FF".equals(light) ? "1" : "0");
		int windMin = wind.length() > 2 ? (int) minutes(wind.substring(2)) : 0;
		return id + "/liangba/" + Integer.toHexString(Integer.parseInt(bits, 2)).toUpperCase() + "_"
				+ Integer.toHexString(windMin).toUpperCase() + "_" + Integer.toHexString((int) minutes(dis)).toUpperCase();
	}

	private static long minutes(String v) {
		long n = CloudState.num(v);
		return n == Long.MAX_VALUE ? 0 : n;
	}

	// ------------------------------------------------------------------ music player

	private static boolean isPlayer(CloudState st, String xid) {
		if (st.players.containsKey(xid)) {
			return true;
		}
		for (JsonObject e : st.equipments) {
			if ("player".equals(s(e, "type")) && xid.equals(s(e, "remote"))) {
				return true;
			}
		}
		return false;
	}

	/** add/player asks a player to bind ("fail" when a user already has it), add/ok completes it. */
	private static String addPlayer(CloudState st, String deviceNo, String content) {
		if ("player".equals(content)) {
			for (JsonObject e : st.equipments) {
				if ("player".equals(s(e, "type")) && deviceNo.equals(s(e, "remote"))) {
					return "fail";
				}
			}
		}
		if (!st.players.containsKey(deviceNo)) {
			JsonObject p = new JsonObject();
			p.addProperty("state", "stop");
			p.addProperty("song_id", "");
			p.addProperty("volume", "20");
			p.addProperty("mode", "normal");
			p.addProperty("sound", "normal");
			p.add("songs", new JsonArray());
			st.players.put(deviceNo, p);
		}
		return "ok";
	}

	private static String player(CloudState st, String deviceNo, String id, String cmd) {
		JsonObject p = st.players.get(deviceNo);
		if (p == null) {
			addPlayer(st, deviceNo, "ok");
			p = st.players.get(deviceNo);
		}
		JsonArray songs = p.getAsJsonArray("songs");
		if ("state".equals(cmd)) {
			return id + "/player/state_" + s(p, "state") + "_" + s(p, "song_id") + "_" + s(p, "volume") + "_"
					+ s(p, "mode") + "_" + s(p, "sound");
		} else if ("play".equals(cmd) || "pause".equals(cmd)) {
			p.addProperty("state", cmd);
		} else if ("next".equals(cmd) || "last".equals(cmd)) {
			int index = 0;
			for (int i = 0; i < songs.size(); i++) {
				if (s(songs.get(i).getAsJsonObject(), "song_id").equals(s(p, "song_id"))) {
					index = i;
				}
			}
			if (songs.size() > 0) {
				index = (index + ("next".equals(cmd) ? 1 : songs.size() - 1)) % songs.size();
				p.addProperty("song_id", s(songs.get(index).getAsJsonObject(), "song_id"));
			}
			p.addProperty("state", "play");
		} else if (cmd.startsWith("volume_")) {
			p.addProperty("volume", cmd.substring("volume_".length()));
		} else if (cmd.startsWith("mode_")) {
			p.addProperty("mode", cmd.substring("mode_".length()));
		} else if (cmd.startsWith("sound_")) {
			p.addProperty("sound", cmd.substring("sound_".length()));
		} else if (cmd.startsWith("song_")) {
			p.addProperty("song_id", cmd.substring("song_".length()));
			p.addProperty("state", "play");
		}
		return id + "/player/" + cmd;
	}

	/** The player as APPSVC/getplayerinfo reports it (top-level fields plus the song list). */
	static void playerInfo(JsonObject p, String deviceNo, JsonObject reply) {
		reply.addProperty("device_no", deviceNo);
		String songId = s(p, "song_id");
		String name = "";
		String author = "";
		JsonArray songs = p.getAsJsonArray("songs");
		for (JsonElement e : songs) {
			if (s(e.getAsJsonObject(), "song_id").equals(songId)) {
				name = s(e.getAsJsonObject(), "name");
				author = s(e.getAsJsonObject(), "author");
			}
		}
		reply.addProperty("song_id", songId);
		reply.addProperty("name", name);
		reply.addProperty("author", author);
		reply.addProperty("state", s(p, "state"));
		reply.addProperty("sound", s(p, "sound"));
		reply.addProperty("mode", s(p, "mode"));
		reply.addProperty("volume", s(p, "volume"));
		reply.addProperty("count", String.valueOf(songs.size()));
		reply.add("content", songs.deepCopy());
	}
}
