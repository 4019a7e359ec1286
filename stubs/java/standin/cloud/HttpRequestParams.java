// Stand-in for the app's cloud service (not served): reads the parameters of one HTTP request of
// the stand-in cloud server, from the query string and from a form-urlencoded or multipart body.
// Files of a multipart body are kept in CloudState.files under a new name, and the parameter
// then holds that name (the way the cloud stores an uploaded head portrait or icon).
package standin.cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class HttpRequestParams {

	final Map<String, String> values = new LinkedHashMap<String, String>();
	/** Parameter name to uploaded bytes, with the original file name. */
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	final Map<String, String> fileNames = new LinkedHashMap<String, String>();

	static HttpRequestParams read(String rawQuery, String contentType, InputStream body) throws IOException {
		HttpRequestParams p = new HttpRequestParams();
		if (rawQuery != null) {
			p.parseForm(rawQuery);
		}
		byte[] bytes = readAll(body);
		if (bytes.length > 0) {
			String type = contentType == null ? "" : contentType.toLowerCase();
			if (type.startsWith("multipart/form-data")) {
				String boundary = boundary(contentType);
				if (boundary != null) {
					p.parseMultipart(bytes, boundary);
				}
			} else if (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")
					|| type.startsWith("text/plain")) {
				p.parseForm(new String(bytes, StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	String get(String key) {
		String v = values.get(key);
		return v == null ? "" : v;
	}

	boolean has(String key) {
		return values.containsKey(key);
	}

	private void parseForm(String form) throws UnsupportedEncodingException {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			values.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				String b = part.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return null;
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// the part's data ends before the CRLF that precedes the next delimiter
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(body, start, end);
			pos = next;
		}
	}

	private void readPart(byte[] body, int start, int end) {
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int headerEnd = indexOf(body, crlf2, start);
		int dataStart;
		if (headerEnd < 0 || headerEnd > end) {
			byte[] lf2 = "\n\n".getBytes(StandardCharsets.ISO_8859_1);
			headerEnd = indexOf(body, lf2, start);
			if (headerEnd < 0 || headerEnd > end) {
				return;
			}
			dataStart = headerEnd + 2;
		} else {
			dataStart = headerEnd + 4;
		}
		String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = null;
		String fileName = null;
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase().startsWith("content-disposition")) {
				name = attribute(line, "name");
				fileName = attribute(line, "filename");
			}
		}
		if (name == null) {
			return;
		}
		byte[] data = new byte[Math.max(0, end - dataStart)];
		System.arraycopy(body, dataStart, data, 0, data.length);
		if (fileName != null) {
			files.put(name, data);
			fileNames.put(name, fileName);
		} else {
			values.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String header, String key) {
		for (String part : header.split(";")) {
			part = part.trim();
			if (part.startsWith(key + "=")) {
				String v = part.substring(key.length() + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
