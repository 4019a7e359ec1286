// Part of the stand-in cloud server (stubs/): a TCP listener on 127.0.0.1 that serves each
// connection on its own daemon thread; GatewayTcp and ApDevice say what is answered.
package standin.cloud;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class TcpListener {

	private final ServerSocket server;
	protected final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	private volatile boolean running = true;

	/** Binds the port; the subclass calls start() once it is built. */
	TcpListener(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	/** Accepts connections on a thread named name-accept, each served on one named name-client. */
	protected void start(final String name) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					try {
						final Socket socket = server.accept();
						clients.add(socket);
						Thread c = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}, name + "-client");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						if (running) {
							e.printStackTrace();
						}
					}
				}
			}
		}, name + "-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Answers one connection until it ends. */
	protected abstract void serve(Socket socket);

	void close() {
		running = false;
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (Socket c : clients) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
		clients.clear();
	}
}
