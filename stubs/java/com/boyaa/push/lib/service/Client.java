// Stand-in for the boyaa push socket library (not served): a real TCP client on java.net.Socket.
// Only the members the app calls.
package com.boyaa.push.lib.service;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * open() returns at once: connecting and reading run on a worker thread, writing on another.
 * From open() on, isNeedConn() is false; it turns true only after close() or when the connection
 * fails or ends (then onDisconect is called). Each chunk read goes to onSocketResponse as a
 * UTF-8 string, on the reading thread. send() queues the packet; queued packets are written in
 * order once a connection is up.
 */
public class Client {

	private static final String TAG = "Client";
	private static final int CONNECT_TIMEOUT = 15 * 1000;

	private static final int STATE_CLOSE = 1;
	private static final int STATE_CONNECT_START = 2;
	private static final int STATE_CONNECT_SUCCESS = 3;
	private static final int STATE_CONNECT_FAILED = 4;

	private final Context context;
	private final ISocketResponse respListener;
	private final LinkedBlockingDeque<Packet> requestQueue = new LinkedBlockingDeque<Packet>();

	private String host;
	private int port;
	private int state = STATE_CLOSE;
	private int sendCount;
	private Connection conn;

	public Client(Context context, ISocketResponse respListener) {
		this.context = context;
		this.respListener = respListener;
	}

	/** Drops any current connection and connects to host:port in the background. */
	public synchronized void open(String host, int port) {
		this.host = host;
		this.port = port;
		reconn();
	}

	/** Connects again to the last opened address (does nothing before the first open). */
	public synchronized void reconn() {
		if (host == null) {
			return;
		}
		stopConnection();
		state = STATE_CONNECT_START;
		conn = new Connection(host, port);
		conn.start();
	}

	public synchronized void close() {
		stopConnection();
		state = STATE_CLOSE;
	}

	public synchronized boolean isNeedConn() {
		return state == STATE_CLOSE || state == STATE_CONNECT_FAILED;
	}

	/** Queues the packet and returns its sequence number (from 1). */
	public int send(Packet packet) {
		requestQueue.offer(packet);
		synchronized (this) {
			return ++sendCount;
		}
	}

	private void stopConnection() {
		if (conn != null) {
			conn.shutdown();
			conn = null;
		}
	}

	private synchronized void onConnected(Connection c) {
		if (c == conn) {
			state = STATE_CONNECT_SUCCESS;
		}
	}

	/** A failure of the current connection (not one stopped on purpose). */
	private void onConnectionLost(Connection c, Exception e) {
		synchronized (this) {
			if (c != conn || c.stopped) {
				return;
			}
			state = STATE_CONNECT_FAILED;
			conn = null;
		}
		Log.w(TAG, "socket " + c.host + ":" + c.port + " lost: " + (e == null ? "closed by peer" : e.toString()));
		c.shutdown();
		respListener.onDisconect();
	}

	private class Connection extends Thread {
		final String host;
		final int port;
		final Socket socket = new Socket();
		volatile boolean stopped;
		volatile Thread writer;

		Connection(String host, int port) {
			super("Client-read " + host + ":" + port);
			setDaemon(true);
			this.host = host;
			this.port = port;
		}

		void shutdown() {
			stopped = true;
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			if (writer != null) {
				writer.interrupt();
			}
			interrupt();
		}

		@Override
		public void run() {
			try {
				socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
				if (stopped) {
					return;
				}
				onConnected(this);
				final OutputStream out = socket.getOutputStream();
				writer = new Thread("Client-write " + host + ":" + port) {
					@Override
					public void run() {
						writeLoop(out);
					}
				};
				writer.setDaemon(true);
				writer.start();
				if (stopped) {
					writer.interrupt();
					return;
				}
				// The reader decodes UTF-8 across chunk borders and returns what is available.
				Reader in = new InputStreamReader(socket.getInputStream(), Charset.forName("UTF-8"));
				char[] buf = new char[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					if (stopped) {
						return;
					}
					respListener.onSocketResponse(new String(buf, 0, n));
				}
				onConnectionLost(this, null);
			} catch (IOException e) {
				onConnectionLost(this, e);
			}
		}

		private void writeLoop(OutputStream out) {
			Packet p = null;
			try {
				while (!stopped) {
					p = requestQueue.take();
					out.write(p.getPacket());
					out.flush();
					p = null;
				}
			} catch (InterruptedException e) {
				// stopped
			} catch (IOException e) {
				onConnectionLost(this, e);
			} finally {
				// A packet taken but not written waits for the next connection.
				if (p != null) {
					requestQueue.offerFirst(p);
				}
			}
		}
	}
}
