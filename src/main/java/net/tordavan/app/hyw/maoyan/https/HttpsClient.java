/*
 * Lazily builds, under the class lock, a single pooled HttpClient whose connection manager picks a
 * socket factory by URL scheme. http uses plain sockets; https uses TlsSocketFactory, which opens
 * the TCP connection and then wraps it in TLS with host-name checking before any request is sent.
 * Every request gets 15 s connect and read timeouts unless it sets its own.
 */
package net.tordavan.app.hyw.maoyan.https;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The one shared HTTP client of HttpsUtil, for http and https URLs. https goes through the
 * platform's TLS with its usual certificate and host-name checks. Proxy settings of the system
 * properties apply. The TLS factory is our own because the platform's old org.apache.http.conn.ssl
 * classes hide those of HttpClient 4.5.
 */
public class HttpsClient {

    /**
     * Used both as the connect timeout and as the limit on waiting for data from an open socket.
     */
    private static final int TIMEOUT_MS = 15000;

    private static HttpClient httpClient;

    /**
     * Synchronized so that concurrent first calls still build only one client.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .register("https", new TlsSocketFactory())
                    .build();
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT_MS)
                    .setSocketTimeout(TIMEOUT_MS)
                    .build();
            httpClient = HttpClients.custom()
                    .useSystemProperties()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                    .setDefaultRequestConfig(config)
                    .build();
        }
        return httpClient;
    }

    /**
     * TLS on top of a connected socket, with the host name checked against the certificate.
     */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

        /**
         * The platform's default factory, with its default trust store.
         */
        private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            // The socket is unconnected and plain; TLS is layered on after connect.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host,
                                    InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpContext context) throws IOException {
            // The pool may pass a socket it got from createSocket.
            Socket socket = sock != null ? sock : createSocket(context);
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            socket.connect(remoteAddress, connectTimeout);
            // The name from HttpHost, not the resolved address, is passed on, so the certificate
            // check compares against the host name.
            return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            // With autoClose true, closing the TLS socket also closes the TCP socket under it.
            SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
            SSLParameters params = ssl.getSSLParameters();
            // With "HTTPS" endpoint identification, the handshake fails when the certificate does
            // not match target.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(params);
            // The handshake runs now, so TLS failures surface as an IOException while connecting
            // rather than on the first write.
            ssl.startHandshake();
            return ssl;
        }
    }
}
