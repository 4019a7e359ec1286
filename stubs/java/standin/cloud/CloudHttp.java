// Stand-in for the app's cloud service (not served): the HTTP side of the stand-in cloud server.
// It is the HTTP proxy target of the app (http.proxyHost/http.proxyPort), so requests arrive as
// absolute URIs of any example host; plain paths work too. It routes by the last path segment,
// whatever the host or the /HOMEPRO/ or /APPSVC/ root, and answers JSON in the shape the app's
// beans parse: {"status":"success","error_code":"",...} or {"status":"fail","error_code":"<code>"}.
// Every call that carries user_id/access_token checks them ("access_token_error" when wrong).
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.cloud.CloudState.s;

final class CloudHttp implements HttpHandler {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** Pages the app opens in its web view (logs, help, shop); they get a plain HTML page. */
	private static final String[] PAGES = { "opLogShow", "opLogIndex", "opLog", "lockLog", "lockWarn",
			"anfangLog", "deviceLinks", "web", "SHOP_IF_WEB" };

	/** Calls that need no signed-in user (they carry no user_id / access_token). */
	private static final String[] PUBLIC = { "login", "thirduserlogin", "register", "sendcode", "validatecode",
			"updatepassword", "queryequipmentid", "querysingleproductlist", "getsysconfig", "hardwareversion" };

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			String[] segments = path.split("/");
			String route = "";
			for (int i = segments.length - 1; i >= 0; i--) {
				if (!segments[i].isEmpty()) {
					route = java.net.URLDecoder.decode(segments[i], "UTF-8");
					break;
				}
			}
			int fileAt = path.indexOf("/file/");
			if (fileAt >= 0) {
				serveFile(ex, java.net.URLDecoder.decode(path.substring(fileAt + "/file/".length()), "UTF-8"));
				return;
			}
			HttpRequestParams params = HttpRequestParams.read(uri.getRawQuery(),
					ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			StandInCloud.httpLog.add(ex.getRequestMethod() + " " + uri + " " + params.values);
			for (String page : PAGES) {
				if (path.contains("/" + page + "/") || path.endsWith("/" + page)) {
					servePage(ex, page, path);
					return;
				}
			}
			JsonObject reply;
			CloudState st = StandInCloud.state();
			synchronized (st) {
				reply = route(st, route.toLowerCase(Locale.ROOT), params);
			}
			int code = reply == null ? 404 : 200;
			if (reply == null) {
				reply = fail("not_found");
			}
			send(ex, code, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8",
					GSON.toJson(fail("server_error")).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ------------------------------------------------------------------ replies

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", "success");
		o.addProperty("error_code", "");
		return o;
	}

	static JsonObject ok(JsonElement content) {
		JsonObject o = ok();
		o.add("content", content);
		return o;
	}

	static JsonObject fail(String code) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "fail");
		o.addProperty("error_code", code);
		return o;
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	/** A copy without the server-side keys (those starting with '_'). */
	private static JsonObject visible(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				c.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return c;
	}

	private static List<String> ids(String list) {
		List<String> ids = new ArrayList<String>();
		for (String id : list.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	// ------------------------------------------------------------------ routing

	private JsonObject route(CloudState st, String route, HttpRequestParams p) {
		JsonObject user = null;
		boolean isPublic = false;
		for (String r : PUBLIC) {
			isPublic |= r.equals(route);
		}
		if (!isPublic) {
			user = st.accountById(p.get("user_id"));
			if (user == null || p.get("access_token").isEmpty()
					|| !p.get("access_token").equals(s(user, "access_token"))) {
				return known(route) ? fail("access_token_error") : null;
			}
		}
		switch (route) {
			// ---- account
			case "login": return login(st, p);
			case "thirduserlogin": return thirdLogin(st, p);
			case "register": return register(st, p);
			case "sendcode": return sendCode(st, p);
			case "validatecode": return validateCode(st, p);
			case "updatepassword": return updatePassword(st, p);
			case "inviteuser": return inviteUser(st, user, p);
			case "queryuserinfo": return ok(userContent(st, user));
			case "updateuserinfo": return updateUserInfo(st, user, p);
			// ---- gateways
			case "queryhardwarelist":
			case "querymyequipmentalllist": return hardwareList(st, user);
			case "addhardware": return addHardware(st, user, p);
			case "updatehardware": return updateHardware(st, user, p);
			case "deletehardware": return deleteHardware(st, user, p);
			case "queryhardwarebyxid": return hardwareByXid(st, p);
			case "updatecode": return updateCode(st, user, p);
			case "sharingequipment": return sharing(st, user, p);
			case "queryhardwareshareusers": return shareUsers(st, user, p);
			case "updatehardwareadmin": return setAdmin(st, user, p);
			case "hardwareversion": return hardwareVersion(st, p);
			// ---- equipments
			case "queryequipmentlist": return equipmentList(st, user, p);
			case "queryequipmentlists": return host(st, user, p);
			case "queryequipmentid": return withFields(ok(), "uid", st.newEquipmentNo());
			case "addequipment": return addEquipment(st, user, p);
			case "updateequipment": return updateEquipment(st, user, p);
			case "deleteequipment": return deleteEquipment(st, user, p);
			case "verifypassword": return verifyPassword(user, p);
			case "addremotebutton": return addRemoteButton(st, user, p);
			case "setbuttoncode": return setButtonCode(st, user, p);
			case "querymyequipmentareainfo": return equipmentArea(st, user, p);
			case "updateanfang": return updateAnfang(st, user, p);
			case "anfangstatus": return anfangStatus(st, user, p);
			case "save_op_log": return opLog(st, user, p);
			case "getplayerinfo": return playerInfo(st, p);
			// ---- smart locks
			case "get_yuemasusers": return lockUsers(st, p);
			case "add_yuemasusers":
			case "update_yuemasusers": return saveLockUser(st, p);
			case "delete_yuemasusers": return deleteLockUser(st, p);
			case "querysmartlockusers": return smartLockUsers(st, p);
			// ---- areas
			case "queryarealist": return areaList(st, user, p);
			case "saveorupdatearea": return saveArea(st, user, p);
			case "updatearea": return equipmentsToArea(st, user, p);
			case "queryarealists": return areaManageList(st, user);
			case "deletearea": return deleteArea(st, user, p);
			// ---- scenes
			case "addscene": return addScene(st, user, p);
			case "queryscenelist": return sceneList(st, user, p);
			case "queryscenelists": return sceneLists(st, user);
			case "deletescene": return deleteScene(st, user, p);
			case "queryscenedetail": return sceneDetail(st, user, p);
			case "saveorupdate": return saveSceneItems(st, user, p);
			case "deletesceneequipment": return deleteSceneItems(st, user, p);
			case "updatescene": return updatePositions(st, user, p);
			// ---- tasks
			case "querytasklists": return taskLists(st, user);
			case "addtask": return addTask(st, user, p);
			case "deletetask": return deleteTask(st, user, p);
			case "querysingletasklist": return singleTask(st, user, p);
			case "updatetask": return updateTask(st, user, p);
			case "updatetaskswitch": return updateTaskSwitch(st, user, p);
			case "addtaskequipmentcondition":
			case "updatetaskcondition": return saveTaskCondition(st, user, p);
			case "querytaskequipmentconditionlist": return taskCondition(st, user, p);
			// ---- other
			case "querysingleproductlist": return products(st, p);
			case "addfeedback": return addFeedback(st, user, p);
			case "getsysconfig": return withFields(ok(), "url",
					"http://app.vendor.example/APPSVC/deviceLinks?code=" + p.get("code"));
			default: return null;
		}
	}

	private static final java.util.Set<String> ROUTES = new java.util.HashSet<String>(java.util.Arrays.asList(
			"inviteuser", "queryuserinfo", "updateuserinfo", "queryhardwarelist", "querymyequipmentalllist",
			"addhardware", "updatehardware", "deletehardware", "queryhardwarebyxid", "updatecode",
			"sharingequipment", "queryhardwareshareusers", "updatehardwareadmin", "queryequipmentlist",
			"queryequipmentlists", "addequipment", "updateequipment", "deleteequipment", "verifypassword",
			"addremotebutton", "setbuttoncode", "querymyequipmentareainfo", "updateanfang", "anfangstatus",
			"save_op_log", "getplayerinfo", "get_yuemasusers", "add_yuemasusers", "update_yuemasusers",
			"delete_yuemasusers", "querysmartlockusers", "queryarealist", "saveorupdatearea", "updatearea",
			"queryarealists", "deletearea", "addscene", "queryscenelist", "queryscenelists", "deletescene",
			"queryscenedetail", "saveorupdate", "deletesceneequipment", "updatescene", "querytasklists", "addtask",
			"deletetask", "querysingletasklist", "updatetask", "updatetaskswitch", "addtaskequipmentcondition",
			"updatetaskcondition", "querytaskequipmentconditionlist", "addfeedback"));

	private static boolean known(String route) {
		return ROUTES.contains(route);
	}

	private static JsonObject withFields(JsonObject o, String... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	// ------------------------------------------------------------------ account

	private JsonObject userContent(CloudState st, JsonObject a) {
		int hardware = 0;
		int equipment = 0;
		for (JsonObject b : st.bindingsOfUser(s(a, "user_id"))) {
			hardware++;
			for (JsonObject e : st.equipmentsOf(s(b, "hardware_no"))) {
				if (!"scene".equals(s(e, "type"))) {
					equipment++;
				}
			}
		}
		JsonObject c = obj("user_id", s(a, "user_id"), "access_token", s(a, "access_token"), "name", s(a, "name"),
				"headportrait", s(a, "headportrait"), "headportrait_suffix", s(a, "headportrait_suffix"),
				"equipment_count", String.valueOf(equipment), "hardware_count", String.valueOf(hardware),
				"invite_code", s(a, "invite_code"), "phone", s(a, "phone"), "account", s(a, "account"),
				"sex", s(a, "sex"), "age", s(a, "age"), "birthday", s(a, "birthday"), "signature", s(a, "signature"));
		return c;
	}

	private JsonObject login(CloudState st, HttpRequestParams p) {
		JsonObject a = st.accountByPhone(p.get("account"));
		if (a == null) {
			return fail("account_not_exist");
		}
		if (!s(a, "password").equalsIgnoreCase(p.get("password"))) {
			return fail("password_error");
		}
		if (s(a, "access_token").isEmpty()) {
			a.addProperty("access_token", st.newToken());
		}
		a.addProperty("device_token", p.get("device_token"));
		return ok(userContent(st, a));
	}

	private JsonObject thirdLogin(CloudState st, HttpRequestParams p) {
		String thirdId = p.get("thirdparty_id");
		if (thirdId.isEmpty()) {
			return fail("not_enough_params");
		}
		for (JsonObject a : st.accounts) {
			if (thirdId.equals(s(a, "thirdparty_id")) && p.get("user_from").equals(s(a, "user_from"))) {
				return ok(userContent(st, a));
			}
		}
		JsonObject a = obj("user_id", st.newId(), "account", "", "phone", "", "password", "",
				"access_token", st.newToken(), "name", p.get("nickname"), "headportrait", p.get("headportrait"),
				"headportrait_suffix", "", "sex", p.get("sex"), "age", "", "birthday", "", "signature", "",
				"invite_code", newInviteCode(st), "thirdparty_id", thirdId, "user_from", p.get("user_from"),
				"device_token", p.get("device_token"));
		st.accounts.add(a);
		return ok(userContent(st, a));
	}

	private static String newInviteCode(CloudState st) {
		while (true) {
			String code = st.randomCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
			boolean used = false;
			for (JsonObject a : st.accounts) {
				used |= code.equals(s(a, "invite_code"));
			}
			if (!used) {
				return code;
			}
		}
	}

	private JsonObject register(CloudState st, HttpRequestParams p) {
		String phone = p.get("account");
		if (phone.isEmpty() || p.get("password").isEmpty()) {
			return fail("not_enough_params");
		}
		if (st.accountByPhone(phone) != null) {
			return fail("account_exist");
		}
		String code = st.smsCodes.get(phone);
		if (code == null || !code.equals(p.get("code"))) {
			return fail("code_error");
		}
		JsonObject inviter = null;
		if (!p.get("invite_code").isEmpty()) {
			inviter = accountByInvite(st, p.get("invite_code"));
			if (inviter == null) {
				return fail("sharing_code_error");
			}
		}
		st.smsCodes.remove(phone);
		JsonObject a = obj("user_id", st.newId(), "account", phone, "phone", phone, "password", p.get("password"),
				"access_token", st.newToken(), "name", p.get("name"), "headportrait",
				storeFile(st, p, "headportrait"), "headportrait_suffix", "", "sex", p.get("sex"), "age", "",
				"birthday", "", "signature", "", "invite_code", newInviteCode(st), "device_token",
				p.get("device_token"));
		if (inviter != null) {
			a.addProperty("invited_by", s(inviter, "user_id"));
		}
		st.accounts.add(a);
		return ok(userContent(st, a));
	}

	private static JsonObject accountByInvite(CloudState st, String code) {
		for (JsonObject a : st.accounts) {
			if (!code.isEmpty() && code.equalsIgnoreCase(s(a, "invite_code"))) {
				return a;
			}
		}
		return null;
	}

	private JsonObject sendCode(CloudState st, HttpRequestParams p) {
		String phone = p.get("phone");
		if (phone.isEmpty()) {
			return fail("not_enough_params");
		}
		String code = st.randomCode(6, "0123456789");
		st.smsCodes.put(phone, code);
		// The code is only written to this process's standard output and kept in smsCodes; no text
		// message reaches the phone, unlike a real SMS verification service, so whoever tests
		// register or updatepassword must read the code from the console.
		System.out.println("[StandInCloud] SMS code for " + phone + ": " + code);
		return ok();
	}

	private JsonObject validateCode(CloudState st, HttpRequestParams p) {
		String phone = p.get("phone");
		if (st.accountByPhone(phone) == null) {
			return fail("account_not_exist");
		}
		String code = st.smsCodes.get(phone);
		if (code == null || !code.equals(p.get("code"))) {
			return fail("code_error");
		}
		return ok();
	}

	private JsonObject updatePassword(CloudState st, HttpRequestParams p) {
		String phone = p.get("phone");
		JsonObject a = st.accountByPhone(phone);
		if (a == null) {
			return fail("account_not_exist");
		}
		String code = st.smsCodes.get(phone);
		if (code == null || !code.equals(p.get("code"))) {
			return fail("code_error");
		}
		if (p.get("password").isEmpty()) {
			return fail("not_enough_params");
		}
		st.smsCodes.remove(phone);
		a.addProperty("password", p.get("password"));
		return ok();
	}

	private JsonObject inviteUser(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject inviter = accountByInvite(st, p.get("invite_code"));
		if (inviter == null || inviter == user) {
			return fail("sharing_code_error");
		}
		user.addProperty("invited_by", s(inviter, "user_id"));
		return ok();
	}

	private JsonObject updateUserInfo(CloudState st, JsonObject user, HttpRequestParams p) {
		for (String key : new String[] { "name", "sex", "birthday", "signature" }) {
			if (p.has(key)) {
				user.addProperty(key, p.get(key));
			}
		}
		String birthday = p.get("birthday");
		if (birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
			int year = Integer.parseInt(birthday.substring(0, 4));
			user.addProperty("age", String.valueOf(Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - year)));
		}
		String file = storeFile(st, p, "headportrait");
		if (!file.isEmpty()) {
			user.addProperty("headportrait", file);
		}
		return ok();
	}

	/** Keeps an uploaded file and returns the name it is served under ("" when none was sent). */
	private static String storeFile(CloudState st, HttpRequestParams p, String key) {
		byte[] data = p.files.get(key);
		if (data == null) {
			return "";
		}
		String original = p.fileNames.get(key);
		int dot = original == null ? -1 : original.lastIndexOf('.');
		String name = "upload" + st.newId() + (dot >= 0 ? original.substring(dot) : "");
		st.files.put(name, data);
		return name;
	}

	private static boolean verify(JsonObject user, HttpRequestParams p) {
		return s(user, "password").equalsIgnoreCase(p.get("password"));
	}

	private JsonObject verifyPassword(JsonObject user, HttpRequestParams p) {
		return verify(user, p) ? ok() : fail("password_error");
	}

	// ------------------------------------------------------------------ gateways

	private JsonObject hardwareJson(CloudState st, JsonObject b, boolean withEquipments) {
		JsonObject g = st.gateway(s(b, "hardware_no"));
		JsonObject h = obj("hardware_id", s(b, "hardware_id"), "hardware_no", s(b, "hardware_no"),
				"title", s(g, "title"), "subtitle", s(g, "subtitle"), "ico", s(g, "ico"), "ico_num", s(g, "ico_num"),
				"type", s(g, "type"), "hardware_type", s(g, "type"), "is_op", s(b, "is_op"),
				"version", s(g, "version"), "wifi_account", s(g, "wifi_account"),
				"wifi_password", s(g, "wifi_password"), "code", s(g, "code"), "ip", s(g, "ip"));
		if (withEquipments) {
			JsonArray list = new JsonArray();
			for (JsonObject e : st.equipmentsOf(s(b, "hardware_no"))) {
				list.add(equipmentJson(st, e, b));
			}
			h.add("equipments", list);
		}
		return h;
	}

	/**
	 * An equipment as the lists send it: its stored fields (the first status holds the current
	 * state), the user's binding as hardWare, and the fields the condition editors read.
	 */
	private JsonObject equipmentJson(CloudState st, JsonObject e, JsonObject b) {
		JsonObject o = visible(e);
		for (String key : new String[] { "title", "subtitle", "type", "remote", "ico", "ico_num", "area_id",
				"other", "delay_time", "scene_num", "scene_id" }) {
			if (!o.has(key)) {
				o.addProperty(key, "");
			}
		}
		if (!o.has("statuses")) {
			o.add("statuses", new JsonArray());
		}
		o.addProperty("hardware_id", s(b, "hardware_id"));
		o.add("hardWare", obj("hardware_id", s(b, "hardware_id"), "hardware_no", s(b, "hardware_no"),
				"is_op", s(b, "is_op"), "title", s(st.gateway(s(b, "hardware_no")), "title")));
		// condition editor of tasks (DpEquipmentCondition reads the same list): current state and picture
		String type = s(e, "type");
		String icoNum = s(e, "ico_num").isEmpty() ? "1" : s(e, "ico_num");
		o.addProperty("statusValue", GatewayTcp.mainOf(e));
		o.addProperty("pic", ("ir".equals(type) ? s(e, "remote") : type) + "_" + icoNum);
		o.addProperty("tips", "");
		return o;
	}

	private JsonObject hardwareList(CloudState st, JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonObject b : st.bindingsOfUser(s(user, "user_id"))) {
			list.add(hardwareJson(st, b, true));
		}
		return ok(list);
	}

	/** The user's binding named by hardware_id, or by hardware_no when that is what was sent. */
	private static JsonObject myBinding(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = st.binding(p.get("hardware_id"));
		if (b != null && s(b, "user_id").equals(s(user, "user_id"))) {
			return b;
		}
		String no = p.has("hardware_no") ? p.get("hardware_no") : p.get("hardwareNo");
		return st.bindingOf(s(user, "user_id"), no);
	}

	private JsonObject addHardware(CloudState st, JsonObject user, HttpRequestParams p) {
		String no = p.get("hardware_no");
		if (no.isEmpty()) {
			return fail("not_enough_params");
		}
		if (st.adminBinding(no) != null || st.bindingOf(s(user, "user_id"), no) != null) {
			return fail("hardware_exist");
		}
		JsonObject g = st.gateway(no);
		if (g == null) {
			g = obj("hardware_no", no, "code", "", "ip", "", "wifi_account", "", "wifi_password", "");
			st.gateways.add(g);
		}
		g.addProperty("title", p.get("title"));
		g.addProperty("subtitle", p.get("subtitle"));
		g.addProperty("ico_num", p.has("ico_num") ? p.get("ico_num") : "1");
		g.addProperty("ico", storeFile(st, p, "ico"));
		g.addProperty("type", p.get("type"));
		if (!p.get("version").isEmpty() || s(g, "version").isEmpty()) {
			// the host flow sends no version: the gateway then reports the current firmware
			g.addProperty("version", p.get("version").isEmpty() ? s(st.seed, "latest_version") : p.get("version"));
		}
		for (String key : new String[] { "wifi_account", "wifi_password", "ip" }) {
			if (p.has(key)) {
				g.addProperty(key, p.get(key));
			}
		}
		if (s(g, "code").isEmpty()) {
			g.addProperty("code", st.randomCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"));
		}
		String id = st.newId();
		st.bindings.add(obj("hardware_id", id, "hardware_no", no, "user_id", s(user, "user_id"), "is_op", "1",
				"expiretime", ""));
		return withFields(ok(), "hardware_id", id);
	}

	private JsonObject updateHardware(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = myBinding(st, user, p);
		if (b == null) {
			return fail("no_record");
		}
		JsonObject g = st.gateway(s(b, "hardware_no"));
		for (String key : new String[] { "wifi_account", "wifi_password", "title", "subtitle", "ico_num", "ip" }) {
			if (p.has(key)) {
				g.addProperty(key, p.get(key));
			}
		}
		String file = storeFile(st, p, "ico");
		if (!file.isEmpty()) {
			g.addProperty("ico", file);
		}
		return ok();
	}

	private JsonObject deleteHardware(CloudState st, JsonObject user, HttpRequestParams p) {
		String me = s(user, "user_id");
		List<String> ids = ids(p.get("hardware_ids"));
		if (ids.isEmpty()) {
			return fail("not_enough_params");
		}
		for (String id : ids) {
			JsonObject b = st.binding(id);
			if (b == null) {
				continue;
			}
			String no = s(b, "hardware_no");
			JsonObject mine = st.bindingOf(me, no);
			boolean own = s(b, "user_id").equals(me);
			boolean admin = mine != null && "1".equals(s(mine, "is_op"));
			if (!own && !admin) {
				return fail("no_permission");
			}
			if ("1".equals(s(b, "is_op"))) {
				// the admin unbinds the gateway: it leaves every account with all it held
				st.dropGatewayData(no);
			} else {
				st.bindings.remove(b);
			}
		}
		return ok();
	}

	private JsonObject hardwareByXid(CloudState st, HttpRequestParams p) {
		JsonObject admin = st.adminBinding(p.get("hardware_no"));
		return ok(obj("is_tied", admin != null ? "1" : "2", "user_id", admin != null ? s(admin, "user_id") : "",
				"hardware_no", p.get("hardware_no")));
	}

	private JsonObject updateCode(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = myBinding(st, user, p);
		if (b == null) {
			return fail("no_record");
		}
		String code = st.randomCode(6, "ABCDEF0123456789");
		st.gateway(s(b, "hardware_no")).addProperty("code", code);
		return withFields(ok(), "code", code);
	}

	private JsonObject sharing(CloudState st, JsonObject user, HttpRequestParams p) {
		String code = p.get("code");
		JsonObject g = null;
		for (JsonObject x : st.gateways) {
			if (!code.isEmpty() && code.equalsIgnoreCase(s(x, "code")) && st.adminBinding(s(x, "hardware_no")) != null) {
				g = x;
			}
		}
		if (g == null) {
			return fail("sharing_code_error");
		}
		String no = s(g, "hardware_no");
		if (st.bindingOf(s(user, "user_id"), no) != null) {
			return fail("hardware_exist");
		}
		String id = st.newId();
		st.bindings.add(obj("hardware_id", id, "hardware_no", no, "user_id", s(user, "user_id"), "is_op", "0",
				"expiretime", p.get("expiretime")));
		return ok(obj("hardware_id", id, "hardware_no", no, "code", s(g, "code"), "is_op", "0",
				"title", s(g, "title")));
	}

	private JsonObject shareUsers(CloudState st, JsonObject user, HttpRequestParams p) {
		String no = p.get("hardware_no");
		if (st.bindingOf(s(user, "user_id"), no) == null) {
			return fail("no_record");
		}
		JsonArray list = new JsonArray();
		for (JsonObject b : st.bindings) {
			if (no.equals(s(b, "hardware_no")) && !"1".equals(s(b, "is_op")) && !CloudState.expired(b)) {
				JsonObject a = st.accountById(s(b, "user_id"));
				String name = s(a, "name").isEmpty() ? s(a, "account") : s(a, "name");
				list.add(obj("user_id", s(b, "user_id"), "name", name, "headportrait", s(a, "headportrait"),
						"headportrait_suffix", s(a, "headportrait_suffix"), "hardware_id", s(b, "hardware_id")));
			}
		}
		return ok(list);
	}

	private JsonObject setAdmin(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject from = st.binding(p.get("hardware_id1"));
		JsonObject to = st.binding(p.get("hardware_id2"));
		if (from == null || to == null || !s(from, "user_id").equals(s(user, "user_id"))
				|| !"1".equals(s(from, "is_op")) || !s(from, "hardware_no").equals(s(to, "hardware_no"))) {
			return fail("no_permission");
		}
		from.addProperty("is_op", "0");
		to.addProperty("is_op", "1");
		return ok();
	}

	private JsonObject hardwareVersion(CloudState st, HttpRequestParams p) {
		String no = p.has("hardwareNo") ? p.get("hardwareNo") : p.get("hardware_no");
		JsonObject g = st.gateway(no);
		if (g == null) {
			return fail("no_record");
		}
		String latest = s(st.seed, "latest_version");
		return ok(obj("old_version", s(g, "version"), "version", latest.isEmpty() ? s(g, "version") : latest));
	}

	// ------------------------------------------------------------------ equipments

	private JsonObject equipmentList(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = myBinding(st, user, p);
		if (b == null) {
			return fail("no_record");
		}
		JsonArray list = new JsonArray();
		for (JsonObject e : st.equipmentsOf(s(b, "hardware_no"))) {
			list.add(equipmentJson(st, e, b));
		}
		return ok(list);
	}

	/** All equipments of a gateway, and its top areas with their equipments and sub-areas. */
	private JsonObject host(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = myBinding(st, user, p);
		if (b == null) {
			return fail("no_record");
		}
		String no = s(b, "hardware_no");
		List<JsonObject> all = st.equipmentsOf(no);
		JsonArray content = new JsonArray();
		for (JsonObject e : all) {
			content.add(equipmentJson(st, e, b));
		}
		JsonArray areas = new JsonArray();
		for (JsonObject a : st.areasOf(no)) {
			if (!"0".equals(s(a, "parent_id")) && !s(a, "parent_id").isEmpty()) {
				continue;
			}
			JsonObject area = areaJson(a);
			area.add("content", equipmentsIn(st, all, s(a, "area_id"), b));
			JsonArray children = new JsonArray();
			for (JsonObject c : st.areasOf(no)) {
				if (s(c, "parent_id").equals(s(a, "area_id"))) {
					JsonObject child = areaJson(c);
					child.addProperty("child_name", s(c, "area_name"));
					child.add("content", equipmentsIn(st, all, s(c, "area_id"), b));
					children.add(child);
				}
			}
			area.add("child", children);
			areas.add(area);
		}
		JsonObject reply = ok(content);
		reply.add("area", areas);
		return reply;
	}

	private static JsonObject areaJson(JsonObject a) {
		return obj("area_id", s(a, "area_id"), "area_name", s(a, "area_name"), "parent_id",
				s(a, "parent_id").isEmpty() ? "0" : s(a, "parent_id"));
	}

	private JsonArray equipmentsIn(CloudState st, List<JsonObject> all, String areaId, JsonObject b) {
		JsonArray list = new JsonArray();
		for (JsonObject e : all) {
			if (areaId.equals(s(e, "area_id"))) {
				list.add(equipmentJson(st, e, b));
			}
		}
		return list;
	}

	/** The equipment a signed-in user may change (on one of the user's gateways), or null. */
	private static JsonObject myEquipment(CloudState st, JsonObject user, String equipmentId) {
		JsonObject e = st.equipmentById(equipmentId);
		if (e == null || st.bindingOf(s(user, "user_id"), s(e, "hardware_no")) == null) {
			return null;
		}
		return e;
	}

	private JsonArray defaultStatuses(CloudState st, String type) {
		JsonArray statuses = st.seedArray("default_statuses", type);
		if (statuses != null) {
			return statuses;
		}
		statuses = new JsonArray();
		if ("ir".equals(type) || "scene".equals(type)) {
			return statuses; // remote buttons are sent by the remote screens (addremotebutton)
		}
		String close = st.seedValue("query_defaults", type);
		if (close.isEmpty()) {
			close = "switch".equals(type) || "jack".equals(type) || "valve".equals(type) || "danhuo".equals(type)
					? "00" : "rgb".equals(type) ? "0_0_0" : "outmoto".equals(type) ? "close"
					: "dimming".equals(type) || "inmoto".equals(type) ? "0" : "";
		}
		statuses.add(obj("position", "0", "status_name", type, "status_valve", close, "is_show", "1", "style", "1"));
		return statuses;
	}

	private JsonObject addEquipment(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = myBinding(st, user, p);
		if (b == null) {
			return fail("no_record");
		}
		String no = s(b, "hardware_no");
		String equipmentNo = p.get("equipment_no");
		if (equipmentNo.isEmpty() || p.get("type").isEmpty()) {
			return fail("not_enough_params");
		}
		if (st.equipmentByNo(no, equipmentNo) != null) {
			return fail("equipment_exist");
		}
		String id = st.newId();
		JsonObject e = obj("equipment_id", id, "hardware_no", no, "equipment_no", equipmentNo,
				"title", p.get("title"), "subtitle", p.get("subtitle"), "type", p.get("type"),
				"remote", p.get("remote"), "ico", storeFile(st, p, "ico"),
				"ico_num", p.has("ico_num") ? p.get("ico_num") : "1",
				"area_id", p.has("area_id") ? p.get("area_id") : "0",
				"position", CloudState.nextNumber(st.equipmentsOf(no), "position"), "other", "", "delay_time", "0");
		e.add("statuses", defaultStatuses(st, p.get("type")));
		st.equipments.add(e);
		return withFields(ok(), "equipment_id", id);
	}

	private JsonObject updateEquipment(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject e = myEquipment(st, user, p.get("equipment_id"));
		if (e == null) {
			return fail("no_record");
		}
		for (String key : new String[] { "area_id", "title", "subtitle", "ico_num", "remote" }) {
			if (p.has(key)) {
				e.addProperty(key, p.get(key));
			}
		}
		String file = storeFile(st, p, "ico");
		if (!file.isEmpty()) {
			e.addProperty("ico", file);
		}
		return ok();
	}

	private JsonObject deleteEquipment(CloudState st, JsonObject user, HttpRequestParams p) {
		List<String> ids = ids(p.get("equipment_ids"));
		if (ids.isEmpty()) {
			return fail("not_enough_params");
		}
		for (String id : ids) {
			JsonObject e = myEquipment(st, user, id);
			if (e != null) {
				removeEquipment(st, e);
			}
		}
		return ok();
	}

	private static void removeEquipment(CloudState st, JsonObject e) {
		String no = s(e, "hardware_no");
		st.equipments.remove(e);
		for (Iterator<JsonObject> it = st.sceneItems.iterator(); it.hasNext();) {
			JsonObject i = it.next();
			if (s(i, "hardware_no").equals(no) && ("scene".equals(s(e, "type"))
					? s(i, "scene_num").equals(s(e, "scene_num"))
					: s(i, "equipment_no").equals(s(e, "equipment_no")))) {
				it.remove();
			}
		}
		for (Iterator<JsonObject> it = st.lockUsers.iterator(); it.hasNext();) {
			JsonObject u = it.next();
			if (s(u, "hardware_no").equals(no) && s(u, "equipment_no").equals(s(e, "equipment_no"))) {
				it.remove();
			}
		}
	}

	private JsonObject addRemoteButton(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject e = st.equipmentByNo(p.get("hardware_no"), p.get("equipment_no"));
		if (e == null || st.bindingOf(s(user, "user_id"), s(e, "hardware_no")) == null) {
			return fail("no_record");
		}
		JsonElement buttons;
		try {
			buttons = new JsonParser().parse(p.get("buttons"));
		} catch (RuntimeException ex) {
			return fail("not_enough_params");
		}
		if (!buttons.isJsonArray()) {
			return fail("not_enough_params");
		}
		e.add("statuses", buttons);
		return ok();
	}

	private JsonObject setButtonCode(CloudState st, JsonObject user, HttpRequestParams p) {
		for (JsonObject b : st.bindingsOfUser(s(user, "user_id"))) {
			JsonObject e = st.equipmentByNo(s(b, "hardware_no"), p.get("equipment_no"));
			if (e != null && e.has("statuses")) {
				for (JsonElement x : e.getAsJsonArray("statuses")) {
					if (s(x.getAsJsonObject(), "position").equals(p.get("position"))) {
						x.getAsJsonObject().addProperty("status_valve", p.get("status_valve"));
						return ok();
					}
				}
			}
		}
		return fail("no_record");
	}

	private JsonObject equipmentArea(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject e = st.equipmentByNo(p.get("hardware_no"), p.get("equipment_no"));
		if (e == null || st.bindingOf(s(user, "user_id"), s(e, "hardware_no")) == null) {
			return fail("no_record");
		}
		JsonArray list = new JsonArray();
		JsonObject a = st.area(s(e, "area_id"));
		list.add(a != null ? areaJson(a) : obj("area_id", "0", "area_name", "", "parent_id", "0"));
		return ok(list);
	}

	private JsonObject updateAnfang(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject e = myEquipment(st, user, p.get("equipment_id"));
		if (e == null) {
			return fail("no_record");
		}
		String status = p.get("status");
		if (!"1".equals(status) && !"2".equals(status)) {
			return fail("not_enough_params");
		}
		e.addProperty("_open_status", status);
		return ok();
	}

	private JsonObject anfangStatus(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject e = myEquipment(st, user, p.get("equipment_id"));
		if (e == null) {
			return fail("no_record");
		}
		String status = s(e, "_open_status").isEmpty() ? "2" : s(e, "_open_status");
		JsonArray list = new JsonArray();
		list.add(obj("equipment_id", s(e, "equipment_id"), "open_status", status));
		return ok(list);
	}

	private JsonObject opLog(CloudState st, JsonObject user, HttpRequestParams p) {
		st.opLogs.add(obj("user_id", s(user, "user_id"), "equipment_no", p.get("equipment_no"),
				"user_name", p.get("user_name"), "status_name", p.get("status_name"),
				"status_value", p.get("status_value"), "time", now()));
		return ok();
	}

	private JsonObject playerInfo(CloudState st, HttpRequestParams p) {
		JsonObject player = st.players.get(p.get("device_no"));
		if (player == null) {
			return fail("no_record");
		}
		JsonObject reply = ok();
		GatewayTcp.playerInfo(player, p.get("device_no"), reply);
		return reply;
	}

	// ------------------------------------------------------------------ smart locks

	private static List<JsonObject> usersOfLock(CloudState st, HttpRequestParams p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject u : st.lockUsers) {
			if (s(u, "hardware_no").equals(p.get("hardware_no")) && s(u, "equipment_no").equals(p.get("equipment_no"))) {
				list.add(u);
			}
		}
		return list;
	}

	private JsonObject lockUsers(CloudState st, HttpRequestParams p) {
		List<JsonObject> users = usersOfLock(st, p);
		if (users.isEmpty()) {
			return fail("account_not_exist");
		}
		JsonArray list = new JsonArray();
		for (JsonObject u : users) {
			list.add(obj("lockId", s(u, "lock_id"), "userName", s(u, "user_name")));
		}
		return ok(list);
	}

	private JsonObject saveLockUser(CloudState st, HttpRequestParams p) {
		if (p.get("lock_id").isEmpty() || p.get("equipment_no").isEmpty()) {
			return fail("not_enough_params");
		}
		for (JsonObject u : usersOfLock(st, p)) {
			if (s(u, "lock_id").equals(p.get("lock_id"))) {
				u.addProperty("user_name", p.get("user_name"));
				return ok();
			}
		}
		st.lockUsers.add(obj("hardware_no", p.get("hardware_no"), "equipment_no", p.get("equipment_no"),
				"lock_id", p.get("lock_id"), "user_name", p.get("user_name")));
		return ok();
	}

	private JsonObject deleteLockUser(CloudState st, HttpRequestParams p) {
		for (JsonObject u : usersOfLock(st, p)) {
			if (s(u, "lock_id").equals(p.get("lock_id"))) {
				st.lockUsers.remove(u);
				return ok();
			}
		}
		return fail("no_record");
	}

	private JsonObject smartLockUsers(CloudState st, HttpRequestParams p) {
		JsonObject e = st.equipmentByNo(p.get("hardware_no"), p.get("equipment_no"));
		JsonArray list = new JsonArray();
		for (JsonObject u : usersOfLock(st, p)) {
			list.add(obj("lock_id", s(u, "lock_id"), "user_name", s(u, "user_name"), "equipment_no",
					s(u, "equipment_no"), "type", s(e, "type"), "title", s(e, "title"), "tips", s(u, "user_name"),
					"statusValue", s(u, "lock_id")));
		}
		return ok(list);
	}

	// ------------------------------------------------------------------ areas

	private JsonObject areaList(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = myBinding(st, user, p);
		if (b == null) {
			return fail("no_record");
		}
		JsonArray list = new JsonArray();
		for (JsonObject a : st.areasOf(s(b, "hardware_no"))) {
			list.add(areaJson(a));
		}
		JsonObject reply = ok();
		reply.add("area", list);
		return reply;
	}

	private JsonObject saveArea(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = myBinding(st, user, p);
		if (b == null) {
			return fail("no_record");
		}
		if (p.get("area_name").isEmpty()) {
			return fail("not_enough_params");
		}
		if (p.has("area_id")) {
			JsonObject a = st.area(p.get("area_id"));
			if (a == null || !s(a, "hardware_no").equals(s(b, "hardware_no"))) {
				return fail("no_record");
			}
			a.addProperty("area_name", p.get("area_name"));
			if (p.has("parent_id")) {
				a.addProperty("parent_id", p.get("parent_id"));
			}
			return withFields(ok(), "area_id", s(a, "area_id"));
		}
		String id = st.newId();
		st.areas.add(obj("area_id", id, "hardware_no", s(b, "hardware_no"), "area_name", p.get("area_name"),
				"parent_id", p.has("parent_id") ? p.get("parent_id") : "0"));
		return withFields(ok(), "area_id", id);
	}

	private JsonObject equipmentsToArea(CloudState st, JsonObject user, HttpRequestParams p) {
		String areaId = p.get("area_id").isEmpty() ? "0" : p.get("area_id");
		if (!"0".equals(areaId) && st.area(areaId) == null) {
			return fail("no_record");
		}
		for (String id : ids(p.get("equipment_ids"))) {
			JsonObject e = myEquipment(st, user, id);
			if (e != null) {
				e.addProperty("area_id", areaId);
			}
		}
		return ok();
	}

	private JsonObject areaManageList(CloudState st, JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonObject b : st.bindingsOfUser(s(user, "user_id"))) {
			String no = s(b, "hardware_no");
			JsonObject h = obj("hardware_id", s(b, "hardware_id"), "hardware_no", no, "hardware_title",
					s(st.gateway(no), "title"), "is_op", s(b, "is_op"));
			h.addProperty("iGrade", 1);
			h.add("child", areaTree(st, no, "0", 2));
			list.add(h);
		}
		return ok(list);
	}

	private JsonArray areaTree(CloudState st, String hardwareNo, String parentId, int grade) {
		JsonArray list = new JsonArray();
		for (JsonObject a : st.areasOf(hardwareNo)) {
			String parent = s(a, "parent_id").isEmpty() ? "0" : s(a, "parent_id");
			if (parent.equals(parentId)) {
				JsonObject o = areaJson(a);
				o.addProperty("iGrade", grade);
				o.add("child", grade < 3 ? areaTree(st, hardwareNo, s(a, "area_id"), grade + 1) : new JsonArray());
				list.add(o);
			}
		}
		return list;
	}

	private JsonObject deleteArea(CloudState st, JsonObject user, HttpRequestParams p) {
		for (String id : ids(p.get("area_ids"))) {
			JsonObject a = st.area(id);
			if (a == null || st.bindingOf(s(user, "user_id"), s(a, "hardware_no")) == null) {
				continue;
			}
			List<String> gone = new ArrayList<String>();
			gone.add(id);
			for (JsonObject c : st.areasOf(s(a, "hardware_no"))) {
				if (id.equals(s(c, "parent_id"))) {
					gone.add(s(c, "area_id"));
				}
			}
			for (String g : gone) {
				st.areas.remove(st.area(g));
				for (JsonObject e : st.equipments) {
					if (g.equals(s(e, "area_id"))) {
						e.addProperty("area_id", "0");
					}
				}
			}
		}
		return ok();
	}

	// ------------------------------------------------------------------ scenes

	private JsonObject addScene(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = myBinding(st, user, p);
		if (b == null) {
			return fail("no_record");
		}
		String no = s(b, "hardware_no");
		List<JsonObject> scenes = new ArrayList<JsonObject>();
		for (JsonObject e : st.equipmentsOf(no)) {
			if ("scene".equals(s(e, "type"))) {
				scenes.add(e);
			}
		}
		String sceneNum = CloudState.nextNumber(scenes, "scene_num");
		String id = st.newId();
		String equipmentNo = sceneNum; // the app names a scene to the host and the cloud by its number
		JsonObject e = obj("equipment_id", id, "hardware_no", no, "equipment_no", equipmentNo,
				"title", p.get("title"), "subtitle", p.get("subtitle"), "type", "scene", "remote", "", "ico", "",
				"ico_num", p.has("ico_num") ? p.get("ico_num") : "1",
				"area_id", p.has("area_id") ? p.get("area_id") : "0",
				"position", CloudState.nextNumber(st.equipmentsOf(no), "position"), "other", "", "delay_time", "0",
				"scene_num", sceneNum);
		e.add("statuses", new JsonArray());
		st.equipments.add(e);
		return withFields(ok(), "equipment_id", id, "equipment_no", equipmentNo, "scene_num", sceneNum);
	}

	private static List<JsonObject> scenesOf(CloudState st, String hardwareNo) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject e : st.equipmentsOf(hardwareNo)) {
			if ("scene".equals(s(e, "type"))) {
				list.add(e);
			}
		}
		return list;
	}

	private JsonObject sceneList(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = myBinding(st, user, p);
		if (b == null) {
			return fail("no_record");
		}
		JsonArray list = new JsonArray();
		for (JsonObject e : scenesOf(st, s(b, "hardware_no"))) {
			list.add(obj("scene_id", s(e, "equipment_id"), "sceneNum", s(e, "scene_num"), "scene_num",
					s(e, "scene_num"), "equipmentNo", s(e, "equipment_no"), "equipment_no", s(e, "equipment_no"),
					"title", s(e, "title"), "subtitle", s(e, "subtitle"), "ico_num", s(e, "ico_num")));
		}
		return ok(list);
	}

	private JsonObject sceneLists(CloudState st, JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonObject b : st.bindingsOfUser(s(user, "user_id"))) {
			String no = s(b, "hardware_no");
			JsonObject g = st.gateway(no);
			JsonObject h = obj("hardware_id", s(b, "hardware_id"), "hardware_no", no, "hardware_title",
					s(g, "title"), "hardware_type", s(g, "type"), "is_op", s(b, "is_op"));
			h.addProperty("iGrade", 1);
			JsonArray scenes = new JsonArray();
			for (JsonObject e : scenesOf(st, no)) {
				JsonObject sc = obj("scene_id", s(e, "equipment_id"), "scene_num", s(e, "scene_num"),
						"scene_title", s(e, "title"), "scene_subtitle", s(e, "subtitle"),
						"equipment_id", s(e, "equipment_id"), "equipment_no", s(e, "equipment_no"),
						"ico_num", s(e, "ico_num"), "is_del", "1".equals(s(b, "is_op")) ? "1" : "0");
				sc.addProperty("iGrade", 2);
				scenes.add(sc);
			}
			h.add("scene", scenes);
			list.add(h);
		}
		return ok(list);
	}

	private JsonObject deleteScene(CloudState st, JsonObject user, HttpRequestParams p) {
		for (String id : ids(p.get("scene_ids"))) {
			JsonObject e = myEquipment(st, user, id);
			if (e != null && "scene".equals(s(e, "type"))) {
				removeEquipment(st, e);
			}
		}
		return ok();
	}

	/** The devices configured in a scene, each with the value and delay the scene gives it. */
	private JsonObject sceneDetail(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject b = myBinding(st, user, p);
		if (b == null) {
			return fail("no_record");
		}
		String no = s(b, "hardware_no");
		JsonArray list = new JsonArray();
		for (JsonObject item : st.sceneItemsOf(no, p.get("scene_num"))) {
			JsonObject e = st.equipmentByNo(no, s(item, "equipment_no"));
			if (e == null) {
				continue;
			}
			JsonObject o = equipmentJson(st, e, b);
			o.addProperty("type", s(item, "type"));
			o.addProperty("scene_id", s(item, "scene_id"));
			o.addProperty("scene_num", s(item, "scene_num"));
			o.addProperty("status_valve", s(item, "scene_value"));
			o.addProperty("statusValue", s(item, "scene_value"));
			o.addProperty("other", s(item, "other_value"));
			o.addProperty("delay_time", s(item, "delay_time"));
			list.add(o);
		}
		return ok(list);
	}

	/** sceneJson: the scene editor's list of {id, hardware_no, equipment_no, type, scene_value, ...}. */
	private JsonObject saveSceneItems(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonElement json;
		try {
			json = new JsonParser().parse(p.get("sceneJson"));
		} catch (RuntimeException ex) {
			return fail("not_enough_params");
		}
		if (!json.isJsonArray()) {
			return fail("not_enough_params");
		}
		for (JsonElement x : json.getAsJsonArray()) {
			JsonObject in = x.getAsJsonObject();
			String no = s(in, "hardware_no");
			if (st.bindingOf(s(user, "user_id"), no) == null) {
				return fail("no_permission");
			}
			JsonObject item = null;
			for (JsonObject i : st.sceneItems) {
				if (!s(in, "id").isEmpty() && s(i, "scene_id").equals(s(in, "id"))) {
					item = i;
				}
			}
			if (item == null) {
				item = obj("scene_id", st.newId());
				st.sceneItems.add(item);
			}
			item.addProperty("hardware_no", no);
			for (String key : new String[] { "equipment_no", "type", "scene_value", "other_value", "scene_num",
					"delay_time", "pos", "is_check" }) {
				item.addProperty(key, s(in, key));
			}
		}
		return ok();
	}

	private JsonObject deleteSceneItems(CloudState st, JsonObject user, HttpRequestParams p) {
		for (String id : ids(p.get("scene_ids"))) {
			for (Iterator<JsonObject> it = st.sceneItems.iterator(); it.hasNext();) {
				JsonObject i = it.next();
				if (s(i, "scene_id").equals(id) && st.bindingOf(s(user, "user_id"), s(i, "hardware_no")) != null) {
					it.remove();
				}
			}
		}
		return ok();
	}

	private JsonObject updatePositions(CloudState st, JsonObject user, HttpRequestParams p) {
		List<String> ids = ids(p.get("equipment_ids"));
		List<String> positions = ids(p.get("positions"));
		for (int i = 0; i < ids.size() && i < positions.size(); i++) {
			JsonObject e = myEquipment(st, user, ids.get(i));
			if (e != null) {
				e.addProperty("position", positions.get(i));
			}
		}
		return ok();
	}

	// ------------------------------------------------------------------ tasks

	private JsonObject taskLists(CloudState st, JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonObject b : st.bindingsOfUser(s(user, "user_id"))) {
			String no = s(b, "hardware_no");
			JsonObject h = obj("hardware_id", s(b, "hardware_id"), "hardware_no", no, "hardware_title",
					s(st.gateway(no), "title"), "is_op", s(b, "is_op"));
			h.addProperty("iGrade", 1);
			JsonArray tasks = new JsonArray();
			for (JsonObject t : st.tasksOf(no)) {
				JsonObject o = obj("task_id", s(t, "task_id"), "taskNum", s(t, "task_num"), "task_num",
						s(t, "task_num"), "title", s(t, "title"), "subtitle", s(t, "subtitle"), "isOpen",
						s(t, "isOpen"), "isPush", s(t, "isPush"));
				o.addProperty("iGrade", 2);
				tasks.add(o);
			}
			h.add("task", tasks);
			list.add(h);
		}
		return ok(list);
	}

	private JsonObject myTask(CloudState st, JsonObject user, String taskId) {
		JsonObject t = st.task(taskId);
		if (t == null || st.bindingOf(s(user, "user_id"), s(t, "hardware_no")) == null) {
			return null;
		}
		return t;
	}

	private JsonObject addTask(CloudState st, JsonObject user, HttpRequestParams p) {
		String no = p.get("hardware_no");
		if (st.bindingOf(s(user, "user_id"), no) == null) {
			return fail("no_record");
		}
		String id = st.newId();
		String num = CloudState.nextNumber(st.tasksOf(no), "task_num");
		JsonObject t = obj("task_id", id, "task_num", num, "hardware_no", no, "title", p.get("title"),
				"subtitle", p.get("subtitle"), "isOpen", "1", "isPush", p.has("isPush") ? p.get("isPush") : "0",
				"code", "");
		t.add("conditions", new JsonArray());
		st.tasks.add(t);
		return withFields(ok(), "task_id", id, "task_num", num);
	}

	private JsonObject deleteTask(CloudState st, JsonObject user, HttpRequestParams p) {
		for (String id : ids(p.get("task_ids"))) {
			JsonObject t = myTask(st, user, id);
			if (t != null) {
				st.tasks.remove(t);
			}
		}
		return ok();
	}

	private JsonObject singleTask(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject t = myTask(st, user, p.get("task_id"));
		if (t == null) {
			return fail("no_record");
		}
		JsonArray list = new JsonArray();
		list.add(obj("task_id", s(t, "task_id"), "task_num", s(t, "task_num"), "title", s(t, "title"),
				"subtitle", s(t, "subtitle"), "isOpen", s(t, "isOpen"), "isPush", s(t, "isPush"), "code", s(t, "code")));
		return ok(list);
	}

	private JsonObject updateTask(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject t = myTask(st, user, p.get("task_id"));
		if (t == null) {
			return fail("no_record");
		}
		for (String key : new String[] { "title", "subtitle", "isOpen", "isPush", "code" }) {
			if (p.has(key)) {
				t.addProperty(key, p.get(key));
			}
		}
		return ok();
	}

	private JsonObject updateTaskSwitch(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject t = myTask(st, user, p.get("task_id"));
		if (t == null) {
			return fail("no_record");
		}
		t.addProperty("isOpen", p.get("isOpen"));
		return ok();
	}

	/** What a task does (equipment_no/type/value) and when (parallel lists equipment_nos, types, values, tips, pic). */
	private JsonObject saveTaskCondition(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject t = myTask(st, user, p.get("task_id"));
		if (t == null) {
			return fail("no_record");
		}
		t.add("link", obj("equipment_no", p.get("equipment_no"), "type", p.get("type"), "value", p.get("value")));
		String[] nos = p.get("equipment_nos").split(",", -1);
		String[] types = p.get("types").split(",", -1);
		String[] values = p.get("values").split(",", -1);
		String[] tips = p.get("tips").split(",", -1);
		String[] pics = p.get("pic").split(",", -1);
		JsonArray conditions = new JsonArray();
		for (int i = 0; i < nos.length; i++) {
			if (nos[i].isEmpty()) {
				continue;
			}
			conditions.add(obj("equipment_no", nos[i], "type", at(types, i), "value", at(values, i),
					"tips", at(tips, i), "pic", at(pics, i)));
		}
		t.add("conditions", conditions);
		return ok();
	}

	private static String at(String[] a, int i) {
		return i < a.length ? a[i] : "";
	}

	private JsonObject taskCondition(CloudState st, JsonObject user, HttpRequestParams p) {
		JsonObject t = myTask(st, user, p.get("task_id"));
		if (t == null) {
			return fail("no_record");
		}
		JsonArray list = new JsonArray();
		JsonObject link = t.has("link") ? t.getAsJsonObject("link") : null;
		if (link == null || s(link, "equipment_no").isEmpty()) {
			return ok(list);
		}
		String no = s(t, "hardware_no");
		JsonObject target = st.equipmentByNo(no, s(link, "equipment_no"));
		JsonObject c = obj("task_id", s(t, "task_id"), "task_num", s(t, "task_num"),
				"equipment_no", s(link, "equipment_no"), "type", s(link, "type"),
				"title", s(target, "title"), "subtitle", s(target, "subtitle"),
				"ico_num", s(target, "ico_num").isEmpty() ? "1" : s(target, "ico_num"),
				"statusValue", s(link, "value"), "time", "");
		JsonArray conditions = new JsonArray();
		for (JsonElement x : t.getAsJsonArray("conditions")) {
			JsonObject cond = x.getAsJsonObject();
			if ("time-p".equals(s(cond, "type"))) {
				c.addProperty("time", s(cond, "value"));
				continue;
			}
			JsonObject e = st.equipmentByNo(no, s(cond, "equipment_no"));
			conditions.add(obj("id", s(t, "task_id"), "task_num", s(t, "task_num"),
					"equipment_no", s(cond, "equipment_no"), "type", s(cond, "type"),
					"title", s(e, "title"), "subtitle", s(e, "subtitle"),
					"ico_num", s(e, "ico_num").isEmpty() ? "1" : s(e, "ico_num"), "pic", s(cond, "pic"),
					"statusValue", s(cond, "value"), "tips", s(cond, "tips")));
		}
		c.add("condition", conditions);
		list.add(c);
		return ok(list);
	}

	// ------------------------------------------------------------------ other

	private JsonObject products(CloudState st, HttpRequestParams p) {
		JsonArray all = st.seed.has("products") ? st.seed.getAsJsonArray("products") : new JsonArray();
		int page = (int) Math.max(1, Math.min(CloudState.num(p.get("current_page")), 100000));
		int size = (int) Math.max(1, Math.min(CloudState.num(p.get("page_size")), 1000));
		if (p.get("current_page").isEmpty()) {
			page = 1;
		}
		if (p.get("page_size").isEmpty()) {
			size = all.size() == 0 ? 1 : all.size();
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			JsonObject o = all.get(i).getAsJsonObject();
			if (p.get("type").isEmpty() || p.get("type").equals(s(o, "type"))) {
				list.add(o.deepCopy());
			}
		}
		return ok(list);
	}

	private JsonObject addFeedback(CloudState st, JsonObject user, HttpRequestParams p) {
		if (p.get("content").trim().isEmpty()) {
			return fail("not_enough_params");
		}
		st.feedback.add(obj("user_id", s(user, "user_id"), "content", p.get("content"), "time", now()));
		return ok();
	}

	// ------------------------------------------------------------------ files and pages

	private void serveFile(HttpExchange ex, String name) throws IOException {
		StandInCloud.httpLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
		byte[] data;
		CloudState st = StandInCloud.state();
		synchronized (st) {
			data = st.files.get(name);
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String lower = name.toLowerCase(Locale.ROOT);
		String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg";
		send(ex, 200, type, data);
	}

	/** A plain page for the web views: the operation log of a device, or a short text. */
	private void servePage(HttpExchange ex, String page, String path) throws IOException {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(page)
				.append("</title></head><body><h3>").append(page).append("</h3>");
		if (page.startsWith("opLog") || page.endsWith("Log") || page.endsWith("Warn")) {
			String tail = path.substring(path.indexOf(page) + page.length());
			String equipmentNo = "";
			for (String part : java.net.URLDecoder.decode(tail, "UTF-8").split("[/&]")) {
				if (!part.isEmpty()) {
					equipmentNo = part;
					break;
				}
			}
			html.append("<table border=\"1\"><tr><th>time</th><th>user</th><th>operation</th><th>value</th></tr>");
			CloudState st = StandInCloud.state();
			synchronized (st) {
				for (JsonObject l : st.opLogs) {
					if (equipmentNo.isEmpty() || path.contains(s(l, "equipment_no"))) {
						html.append("<tr><td>").append(esc(s(l, "time"))).append("</td><td>")
								.append(esc(s(l, "user_name"))).append("</td><td>").append(esc(s(l, "status_name")))
								.append("</td><td>").append(esc(s(l, "status_value"))).append("</td></tr>");
					}
				}
			}
			html.append("</table>");
		} else {
			html.append("<p>").append(esc(path)).append("</p>");
		}
		html.append("</body></html>");
		send(ex, 200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
