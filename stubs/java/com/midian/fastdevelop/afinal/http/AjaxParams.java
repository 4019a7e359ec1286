// Stand-in for the afinal-style HTTP library of the maker's fast-develop module (not served):
// request parameters of FinalHttp (text values and files). Only the members the app calls.
package com.midian.fastdevelop.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text parameters and files, in the order they were put. A request is sent as
 * multipart/form-data when a file was put or setHasFile(true) was called, otherwise as a
 * query string (GET) or an application/x-www-form-urlencoded body (POST).
 */
public class AjaxParams {

	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();
	private boolean hasFile;

	public AjaxParams() {
	}

	/** A null key or value is left out, as it cannot be sent. Putting a key again replaces it. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** The file is read when the request is sent; it must exist now. */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(file == null ? "null" : file.getAbsolutePath());
		}
		if (key != null) {
			fileParams.put(key, file);
		}
	}

	public void setHasFile(boolean hasFile) {
		this.hasFile = hasFile;
	}

	/** Used by FinalHttp: true when a file was put or setHasFile(true) was called. */
	public boolean isMultipart() {
		return hasFile || !fileParams.isEmpty();
	}

	/** Used by FinalHttp: writes the multipart/form-data body (texts, then files, then the end). */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			write(out, "--" + boundary + "\r\n");
			write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n");
			write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			write(out, e.getValue());
			write(out, "\r\n");
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			File file = e.getValue();
			write(out, "--" + boundary + "\r\n");
			write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ file.getName() + "\"\r\n");
			write(out, "Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			write(out, "\r\n");
		}
		write(out, "--" + boundary + "--\r\n");
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	/** The text parameters URL-encoded in UTF-8: "k=v&k2=v2" (files are not in it). */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** For logs: every parameter as "k=v&", files as "k=FILE(path)&". */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			sb.append(e.getKey()).append("=FILE(").append(e.getValue().getAbsolutePath()).append(")&");
		}
		return sb.toString();
	}
}
