// Stand-in for the app's cloud service (not served). The real service signs users in, keeps
// their gateways ("hardware"), devices ("equipment"), areas, scenes and tasks, and relays
// commands to the gateways over TCP: a server that commands other machines, so it is not
// rebuilt. This plain stand-in answers what the app calls, from in-memory state seeded by
// stubs/standin-seed.json and changed by the app's own requests:
//   HTTP 127.0.0.1:18080  the app's HTTP proxy target (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080)
//   TCP  127.0.0.1:7799   app.homeserver.example (-Djdk.net.hosts.file=stubs/hosts)
//   TCP  127.0.0.1:7798   a gateway in access-point mode (HardWareClient)
// start()/stop() may be called from tests or from a start command in the same JVM; main() runs it
// on its own. SMS codes that sendcode makes are printed to System.out.
package standin.cloud;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInCloud {

	public static final int HTTP_PORT = 18080;
	public static final int TCP_PORT = 7799;
	public static final int AP_PORT = 7798;

	/** Every TCP frame received from the app, as sent. */
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/** Every HTTP request: method, URI and parameters. */
	public static final List<String> httpLog = Collections.synchronizedList(new ArrayList<String>());
	/** What the access-point stand-in sent ("AP> ") and received ("AP< "). */
	public static final List<String> apLog = Collections.synchronizedList(new ArrayList<String>());

	private static volatile CloudState state;
	private static HttpServer http;
	private static ExecutorService httpThreads;
	private static GatewayTcp tcp;
	private static ApDevice ap;

	private StandInCloud() {
	}

	/** Starts the three listeners with fresh state from the seed file; does nothing when running. */
	public static synchronized void start() {
		if (http != null) {
			return;
		}
		state = CloudState.load();
		log.clear();
		httpLog.clear();
		apLog.clear();
		try {
			InetAddress local = InetAddress.getByName("127.0.0.1");
			http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 64);
			http.createContext("/", new CloudHttp());
			httpThreads = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "standin-http");
					t.setDaemon(true);
					return t;
				}
			});
			http.setExecutor(httpThreads);
			http.start();
			tcp = new GatewayTcp(TCP_PORT);
			ap = new ApDevice(AP_PORT);
		} catch (IOException e) {
			stop();
			throw new IllegalStateException("stand-in cloud could not start: " + e, e);
		}
	}

	/** Stops all listeners and closes open connections; does nothing when not running. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (httpThreads != null) {
			httpThreads.shutdownNow();
			httpThreads = null;
		}
		if (tcp != null) {
			tcp.close();
			tcp = null;
		}
		if (ap != null) {
			ap.close();
			ap = null;
		}
	}

	/** Goes back to the seed state, keeping the listeners and open connections (e.g. between tests). */
	public static synchronized void reset() {
		state = CloudState.load();
		log.clear();
		httpLog.clear();
		apLog.clear();
	}

	public static synchronized boolean isRunning() {
		return http != null;
	}

	/** The last SMS code sent to a phone number (also printed when it is made), or null. */
	public static String smsCode(String phone) {
		CloudState st = state;
		if (st == null) {
			return null;
		}
		synchronized (st) {
			return st.smsCodes.get(phone);
		}
	}

	/**
	 * Someone opens the door lock with this number at the door: way 1 finger, 2 code, 3 card,
	 * 4 remote, 5 key, 6 app; userNo is the lock's number for that user. Its gateway reports it.
	 */
	public static void lockOpened(String equipmentNo, String way, String userNo) {
		CloudState st = state;
		com.google.gson.JsonObject lock;
		synchronized (st) {
			lock = st.equipmentByNo(null, equipmentNo);
		}
		tcp.report(GatewayTcp.frame("JOY1YXYH", CloudState.s(lock, "hardware_no"), "reply", "1", "1",
				equipmentNo + "/" + CloudState.s(lock, "type") + "-j/" + way + "_" + userNo));
	}

	/**
	 * A smart-config broadcast of this Wi-Fi (the EspTouch stand-in): the seed's gateway waiting
	 * for it (smartconfig_device) learns ssid and password and, when they are those of the network
	 * it stands in (network_ssid, network_password), joins it and goes on line. Returns whether it did.
	 */
	public static boolean smartConfig(String ssid, String password) {
		CloudState st = state;
		if (st == null || tcp == null) {
			return false;
		}
		synchronized (st) {
			com.google.gson.JsonObject device = st.seed.getAsJsonObject("smartconfig_device");
			if (device == null || !CloudState.s(device, "network_ssid").equals(ssid)
					|| !CloudState.s(device, "network_password").equals(password)) {
				return false;
			}
			st.online.add(CloudState.s(device, "xid"));
			tcp.cameOnline(CloudState.s(device, "xid"));
			return true;
		}
	}

	static CloudState state() {
		return state;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[StandInCloud] HTTP proxy 127.0.0.1:" + HTTP_PORT + ", gateway TCP 127.0.0.1:" + TCP_PORT
				+ ", access point 127.0.0.1:" + AP_PORT + " (Ctrl-C stops)");
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				stop();
			}
		}));
		new CountDownLatch(1).await();
	}
}
