// Stand-in for the app's cloud service (not served): the in-memory data of the stand-in cloud
// server. It is loaded from stubs/standin-seed.json on every StandInCloud.start() and changed by
// the app's own HTTP requests and TCP frames. Every access holds the lock of this object.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CloudState {

	/** Ids of every kind come from one counter, so tree views never see two nodes with one id. */
	private static final String[] ID_KEYS = { "user_id", "hardware_id", "area_id", "equipment_id",
			"scene_id", "task_id" };

	private final SecureRandom random = new SecureRandom();

	final JsonObject seed;
	final List<JsonObject> accounts = new ArrayList<JsonObject>();
	/** Physical gateways, keyed by hardware_no (the xid the TCP frames carry). */
	final List<JsonObject> gateways = new ArrayList<JsonObject>();
	/** One row per user and gateway: hardware_id, hardware_no, user_id, is_op ("1" admin). */
	final List<JsonObject> bindings = new ArrayList<JsonObject>();
	final List<JsonObject> areas = new ArrayList<JsonObject>();
	final List<JsonObject> equipments = new ArrayList<JsonObject>();
	/** Devices configured in a scene: scene_id, hardware_no, scene_num, equipment_no, type, scene_value... */
	final List<JsonObject> sceneItems = new ArrayList<JsonObject>();
	final List<JsonObject> tasks = new ArrayList<JsonObject>();
	/** Users of a smart lock: hardware_no, equipment_no, lock_id, user_name. */
	final List<JsonObject> lockUsers = new ArrayList<JsonObject>();
	final List<JsonObject> opLogs = new ArrayList<JsonObject>();
	final List<JsonObject> feedback = new ArrayList<JsonObject>();
	final Map<String, JsonObject> players = new HashMap<String, JsonObject>();
	/** Phone number to the last SMS code sent to it. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Uploaded files by the name the server gave them (served under .../file/<name>). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** State of devices the seed does not list, by equipment_no, then operation. */
	final Map<String, JsonObject> looseState = new HashMap<String, JsonObject>();
	/** Gateways on line, by hardware_no: the seed's, and those that took a Wi-Fi since (ApDevice, smart-config). */
	final Set<String> online = new HashSet<String>();

	private long lastId;

	CloudState(JsonObject seed) {
		this.seed = seed;
		addAll(accounts, seed, "accounts");
		addAll(gateways, seed, "gateways");
		addAll(bindings, seed, "bindings");
		addAll(areas, seed, "areas");
		addAll(equipments, seed, "equipments");
		addAll(sceneItems, seed, "scene_items");
		addAll(tasks, seed, "tasks");
		addAll(lockUsers, seed, "lock_users");
		for (JsonObject g : gateways) {
			online.add(s(g, "hardware_no"));
		}
		if (seed.has("players")) {
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("players").entrySet()) {
				players.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
			}
		}
		lastId = 1000;
		for (List<JsonObject> list : allLists()) {
			for (JsonObject o : list) {
				for (String key : ID_KEYS) {
					String v = s(o, key);
					if (v.matches("\\d{1,15}")) {
						lastId = Math.max(lastId, Long.parseLong(v));
					}
				}
			}
		}
	}

	/** Reads the seed: system property standin.seed, else stubs/standin-seed.json under the working directory, else the class path. */
	static CloudState load() {
		try {
			String path = System.getProperty("standin.seed");
			File file = path != null ? new File(path) : new File("stubs/standin-seed.json");
			Reader reader;
			if (file.isFile()) {
				reader = new InputStreamReader(new java.io.FileInputStream(file), StandardCharsets.UTF_8);
			} else {
				InputStream in = CloudState.class.getResourceAsStream("/standin-seed.json");
				if (in == null) {
					throw new IllegalStateException("seed not found: " + file.getAbsolutePath());
				}
				reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			}
			try {
				return new CloudState(new JsonParser().parse(reader).getAsJsonObject());
			} finally {
				reader.close();
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<List<JsonObject>> allLists() {
		List<List<JsonObject>> all = new ArrayList<List<JsonObject>>();
		all.add(accounts);
		all.add(bindings);
		all.add(areas);
		all.add(equipments);
		all.add(sceneItems);
		all.add(tasks);
		return all;
	}

	private static void addAll(List<JsonObject> list, JsonObject seed, String key) {
		if (seed.has(key)) {
			for (JsonElement e : seed.getAsJsonArray(key)) {
				list.add(e.getAsJsonObject().deepCopy());
			}
		}
	}

	// ------------------------------------------------------------------ small helpers

	static String s(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	String newId() {
		return String.valueOf(++lastId);
	}

	/** 8 upper-case hex digits, unused by any equipment; also used for new device numbers. */
	String newEquipmentNo() {
		while (true) {
			String no = String.format("%08X", random.nextInt() & 0x7fffffff);
			if (!no.equals("FFFFFFFF") && !no.equals("00000000") && equipmentByNo(null, no) == null) {
				return no;
			}
		}
	}

	String randomCode(int length, String alphabet) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return sb.toString();
	}

	String newToken() {
		return randomCode(32, "0123456789abcdef");
	}

	// ------------------------------------------------------------------ look-ups

	JsonObject accountById(String userId) {
		for (JsonObject a : accounts) {
			if (s(a, "user_id").equals(userId)) {
				return a;
			}
		}
		return null;
	}

	JsonObject accountByPhone(String phone) {
		for (JsonObject a : accounts) {
			if (!phone.isEmpty() && (s(a, "account").equals(phone) || s(a, "phone").equals(phone))) {
				return a;
			}
		}
		return null;
	}

	JsonObject accountByToken(String token) {
		for (JsonObject a : accounts) {
			if (!token.isEmpty() && s(a, "access_token").equals(token)) {
				return a;
			}
		}
		return null;
	}

	JsonObject gateway(String hardwareNo) {
		for (JsonObject g : gateways) {
			if (s(g, "hardware_no").equals(hardwareNo)) {
				return g;
			}
		}
		return null;
	}

	JsonObject binding(String hardwareId) {
		for (JsonObject b : bindings) {
			if (s(b, "hardware_id").equals(hardwareId) && !expired(b)) {
				return b;
			}
		}
		return null;
	}

	/** The user's own binding row of a gateway, or null (an expired share counts nowhere). */
	JsonObject bindingOf(String userId, String hardwareNo) {
		for (JsonObject b : bindings) {
			if (s(b, "user_id").equals(userId) && s(b, "hardware_no").equals(hardwareNo) && !expired(b)) {
				return b;
			}
		}
		return null;
	}

	List<JsonObject> bindingsOfUser(String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject b : bindings) {
			if (s(b, "user_id").equals(userId) && !expired(b)) {
				list.add(b);
			}
		}
		return list;
	}

	/** A time-limited share whose expiretime (epoch seconds, from the scanned share code) has passed. */
	static boolean expired(JsonObject binding) {
		String time = s(binding, "expiretime");
		return time.matches("\\d+") && Long.parseLong(time) < System.currentTimeMillis() / 1000;
	}

	/** The admin binding (is_op "1") of a gateway, or null when nobody has bound it. */
	JsonObject adminBinding(String hardwareNo) {
		for (JsonObject b : bindings) {
			if (s(b, "hardware_no").equals(hardwareNo) && "1".equals(s(b, "is_op"))) {
				return b;
			}
		}
		return null;
	}

	List<JsonObject> equipmentsOf(String hardwareNo) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject e : equipments) {
			if (s(e, "hardware_no").equals(hardwareNo)) {
				list.add(e);
			}
		}
		java.util.Collections.sort(list, new java.util.Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = Long.compare(num(s(a, "position")), num(s(b, "position")));
				return c != 0 ? c : Long.compare(num(s(a, "equipment_id")), num(s(b, "equipment_id")));
			}
		});
		return list;
	}

	static long num(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}

	JsonObject equipmentById(String equipmentId) {
		for (JsonObject e : equipments) {
			if (s(e, "equipment_id").equals(equipmentId)) {
				return e;
			}
		}
		return null;
	}

	/** Equipment by number, on one gateway (or on any when hardwareNo is null). */
	JsonObject equipmentByNo(String hardwareNo, String equipmentNo) {
		for (JsonObject e : equipments) {
			if (s(e, "equipment_no").equals(equipmentNo)
					&& (hardwareNo == null || s(e, "hardware_no").equals(hardwareNo))) {
				return e;
			}
		}
		return null;
	}

	List<JsonObject> areasOf(String hardwareNo) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : areas) {
			if (s(a, "hardware_no").equals(hardwareNo)) {
				list.add(a);
			}
		}
		return list;
	}

	JsonObject area(String areaId) {
		for (JsonObject a : areas) {
			if (s(a, "area_id").equals(areaId)) {
				return a;
			}
		}
		return null;
	}

	JsonObject task(String taskId) {
		for (JsonObject t : tasks) {
			if (s(t, "task_id").equals(taskId)) {
				return t;
			}
		}
		return null;
	}

	List<JsonObject> tasksOf(String hardwareNo) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : tasks) {
			if (s(t, "hardware_no").equals(hardwareNo)) {
				list.add(t);
			}
		}
		return list;
	}

	List<JsonObject> sceneItemsOf(String hardwareNo, String sceneNum) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject i : sceneItems) {
			if (s(i, "hardware_no").equals(hardwareNo) && s(i, "scene_num").equals(sceneNum)) {
				list.add(i);
			}
		}
		java.util.Collections.sort(list, new java.util.Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(num(s(a, "pos")), num(s(b, "pos")));
			}
		});
		return list;
	}

	/** The next free number among the values of key in the list (1, 2, ...). */
	static String nextNumber(List<JsonObject> list, String key) {
		long max = 0;
		for (JsonObject o : list) {
			long n = num(s(o, key));
			if (n != Long.MAX_VALUE) {
				max = Math.max(max, n);
			}
		}
		return String.valueOf(max + 1);
	}

	/** A value the seed gives for a whole table, e.g. query_defaults / jack-v. */
	String seedValue(String table, String key) {
		if (seed.has(table) && seed.getAsJsonObject(table).has(key)) {
			return seed.getAsJsonObject(table).get(key).getAsString();
		}
		return "";
	}

	JsonArray seedArray(String table, String key) {
		if (seed.has(table) && seed.getAsJsonObject(table).has(key)) {
			return seed.getAsJsonObject(table).getAsJsonArray(key).deepCopy();
		}
		return null;
	}

	/** Removes a gateway and everything on it (its last admin unbound it). */
	void dropGatewayData(String hardwareNo) {
		removeWhere(bindings, "hardware_no", hardwareNo);
		removeWhere(areas, "hardware_no", hardwareNo);
		removeWhere(equipments, "hardware_no", hardwareNo);
		removeWhere(sceneItems, "hardware_no", hardwareNo);
		removeWhere(tasks, "hardware_no", hardwareNo);
		removeWhere(lockUsers, "hardware_no", hardwareNo);
	}

	static void removeWhere(List<JsonObject> list, String key, String value) {
		for (Iterator<JsonObject> it = list.iterator(); it.hasNext();) {
			if (s(it.next(), key).equals(value)) {
				it.remove();
			}
		}
	}
}
