// Stand-in for the afinal-style HTTP library of the maker's fast-develop module (not served):
// a real HTTP client on HttpURLConnection. Only the members the app calls.
package com.midian.fastdevelop.afinal;

import android.os.Handler;
import android.os.Looper;

import com.midian.fastdevelop.afinal.http.AjaxCallBack;
import com.midian.fastdevelop.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * GET sends the parameters as a query string; POST sends them as an
 * application/x-www-form-urlencoded UTF-8 body, or as multipart/form-data when the params hold a
 * file or setHasFile(true) was called. The asynchronous calls run on a worker thread and report on
 * the main looper: onStart first, then onSuccess(body, requestTag) for a 2xx answer or
 * onFailure(throwable, status or 0, message, requestTag). getSync/postSync run on the calling
 * thread and return the body, or throw IOException.
 */
public class FinalHttp {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	public FinalHttp() {
	}

	public void get(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		request(false, url, params, callBack, "");
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack,
			final String requestTag) {
		request(true, url, params, callBack, requestTag);
	}

	public Object getSync(String url, AjaxParams params) throws IOException {
		return execute(false, url, params);
	}

	public Object postSync(String url, AjaxParams params) throws IOException {
		return execute(true, url, params);
	}

	private void request(final boolean isPost, final String url, final AjaxParams params,
			final AjaxCallBack<String> callBack, final String requestTag) {
		// Posted before the work is submitted, so it always runs before the result.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = execute(isPost, url, params);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body, requestTag);
						}
					});
				} catch (final HttpStatusException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.status, e.body, requestTag);
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, String.valueOf(e.getMessage()), requestTag);
						}
					});
				}
			}
		});
	}

	/** Sends the request and returns the body of a 2xx answer. */
	private String execute(boolean isPost, String url, AjaxParams params) throws IOException {
		String query = params == null ? "" : params.getParamString();
		String target = url;
		if (!isPost && query.length() > 0) {
			target = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			if (isPost) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				if (params != null && params.isMultipart()) {
					String boundary = "----FinalHttp" + UUID.randomUUID().toString().replace("-", "");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					params.writeMultipart(out, boundary);
					out.close();
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					byte[] data = query.getBytes("UTF-8");
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
				}
			} else {
				conn.setRequestMethod("GET");
			}
			int status = conn.getResponseCode();
			if (status >= 200 && status < 300) {
				return readAll(conn.getInputStream());
			}
			InputStream err = conn.getErrorStream();
			String body = err == null ? conn.getResponseMessage() : readAll(err);
			throw new HttpStatusException(status, body);
		} finally {
			conn.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/** A non-2xx answer: the status goes to onFailure as errorNo, the body as strMsg. */
	private static class HttpStatusException extends IOException {
		final int status;
		final String body;

		HttpStatusException(int status, String body) {
			super("HTTP " + status);
			this.status = status;
			this.body = body;
		}
	}
}
