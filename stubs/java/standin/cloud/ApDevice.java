// Stand-in for a gateway in access-point mode (a device, so not rebuilt): listens on
// 127.0.0.1:7798 where the app's HardWareClient connects (DpAppContext.connectAp). On connect it
// sends "xid:<XID>,mac:<MAC>,ver:<VERSION>" (the seed's ap_device); to the app's
// "SSID_<bytes>:<ssid>,PW_<bytes>:<pwd>" it answers OK and stores the Wi-Fi on that gateway, which
// goes on line, or ERROR_1 (no network name or malformed text) / ERROR_2 (a password shorter than
// 8 characters).
package standin.cloud;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import static standin.cloud.CloudState.s;

final class ApDevice extends TcpListener {

	ApDevice(int port) throws IOException {
		super(port);
		start("standin-ap");
	}

	@Override
	protected void serve(Socket socket) {
		try {
			OutputStream out = socket.getOutputStream();
			CloudState st = StandInCloud.state();
			JsonObject ap;
			synchronized (st) {
				ap = st.seed.has("ap_device") ? st.seed.getAsJsonObject("ap_device") : new JsonObject();
			}
			String hello = "xid:" + s(ap, "xid") + ",mac:" + s(ap, "mac") + ",ver:" + s(ap, "version");
			out.write(hello.getBytes(StandardCharsets.UTF_8));
			out.flush();
			StandInCloud.apLog.add("AP> " + hello);

			InputStream in = socket.getInputStream();
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				pending.write(buf, 0, n);
				String answer = answer(pending.toByteArray(), ap);
				if (answer != null) {
					StandInCloud.apLog.add("AP< " + new String(pending.toByteArray(), StandardCharsets.UTF_8));
					pending.reset();
					pause(300);
					out.write(answer.getBytes(StandardCharsets.UTF_8));
					out.flush();
					StandInCloud.apLog.add("AP> " + answer);
				}
			}
		} catch (SocketException ignored) {
			// closed by the app (closeAP) or by stop()
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			clients.remove(socket);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** The device takes a moment to store the settings, so its answer comes apart from its greeting. */
	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ignored) {
		}
	}

	/**
	 * The answer to the credentials received so far, or null while they are incomplete. The byte
	 * counts in SSID_n and PW_m say where each value ends, so a name may contain ',' or ':'.
	 */
	private static String answer(byte[] data, JsonObject ap) {
		String text = new String(data, StandardCharsets.ISO_8859_1);
		if (!text.startsWith("SSID_")) {
			return text.length() >= 5 || !"SSID_".startsWith(text) ? "ERROR_1" : null;
		}
		int colon = text.indexOf(':');
		if (colon < 0) {
			return null;
		}
		int ssidLength;
		try {
			ssidLength = Integer.parseInt(text.substring(5, colon));
		} catch (NumberFormatException e) {
			return "ERROR_1";
		}
		int ssidEnd = colon + 1 + ssidLength;
		String pwMark = ",PW_";
		if (data.length < ssidEnd + pwMark.length()) {
			return null;
		}
		if (!text.startsWith(pwMark, ssidEnd)) {
			return "ERROR_1";
		}
		int pwColon = text.indexOf(':', ssidEnd + pwMark.length());
		if (pwColon < 0) {
			return null;
		}
		int pwLength;
		try {
			pwLength = Integer.parseInt(text.substring(ssidEnd + pwMark.length(), pwColon));
		} catch (NumberFormatException e) {
			return "ERROR_1";
		}
		if (data.length < pwColon + 1 + pwLength) {
			return null;
		}
		String ssid = new String(data, colon + 1, ssidLength, StandardCharsets.UTF_8);
		String pwd = new String(data, pwColon + 1, pwLength, StandardCharsets.UTF_8);
		if (ssid.isEmpty()) {
			return "ERROR_1";
		}
		if (!pwd.isEmpty() && pwd.length() < 8) {
			return "ERROR_2";
		}
		// The gateway joins that network; the cloud now knows it (not yet bound to anyone).
		CloudState st = StandInCloud.state();
		synchronized (st) {
			String xid = s(ap, "xid");
			JsonObject g = st.gateway(xid);
			if (g == null) {
				g = new JsonObject();
				g.addProperty("hardware_no", xid);
				g.addProperty("title", "");
				g.addProperty("subtitle", "");
				g.addProperty("ico", "");
				g.addProperty("ico_num", "1");
				g.addProperty("type", "");
				g.addProperty("code", "");
				g.addProperty("ip", "");
				st.gateways.add(g);
			}
			g.addProperty("version", s(ap, "version"));
			g.addProperty("wifi_account", ssid);
			g.addProperty("wifi_password", pwd);
			st.online.add(xid);
		}
		return "OK";
	}
}
