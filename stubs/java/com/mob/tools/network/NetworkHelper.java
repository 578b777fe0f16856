/*
 * Stand-in for the tool library's (com.mob) HTTP client over HttpURLConnection: a raw-body POST
 * and a multipart form POST; the response goes to the caller's callback on the calling thread.
 */
package com.mob.tools.network;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

public class NetworkHelper {

	/** Connect and read timeouts in milliseconds; null in a call means 30 s each. */
	public static class Timeouts {
		public int connectMillis = 30000;
		public int readMillis = 30000;
	}

	public void rawPost(String url, ArrayList<KVPair<String>> headers, ByteArrayPart body,
			HttpResponseCallback callback, Timeouts timeouts) throws Throwable {
		HttpURLConnection conn = open(url, headers, timeouts);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		byte[] data = body.toByteArray();
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		answer(conn, callback);
	}

	/** A multipart/form-data POST of the values and of the files (name, path). */
	public void httpPost(String url, ArrayList<KVPair<String>> values, ArrayList<KVPair<String>> files,
			ArrayList<KVPair<String>> headers, HttpResponseCallback callback, Timeouts timeouts) throws Throwable {
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = open(url, headers, timeouts);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(0);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (values != null) {
			for (KVPair<String> kv : values) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv.name
						+ "\"\r\n\r\n" + kv.value + "\r\n").getBytes("utf-8"));
			}
		}
		if (files != null) {
			for (KVPair<String> kv : files) {
				File f = new File(kv.value);
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv.name
						+ "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("utf-8"));
				InputStream in = new FileInputStream(f);
				byte[] buf = new byte[8192];
				for (int n = in.read(buf); n > 0; n = in.read(buf)) {
					out.write(buf, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes("utf-8"));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
		out.close();
		answer(conn, callback);
	}

	private HttpURLConnection open(String url, ArrayList<KVPair<String>> headers, Timeouts timeouts) throws Throwable {
		Timeouts t = timeouts == null ? new Timeouts() : timeouts;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(t.connectMillis);
		conn.setReadTimeout(t.readMillis);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		if (headers != null) {
			for (KVPair<String> kv : headers) {
				conn.setRequestProperty(kv.name, kv.value);
			}
		}
		return conn;
	}

	private void answer(HttpURLConnection conn, HttpResponseCallback callback) throws Throwable {
		try {
			if (callback != null) {
				callback.onResponse(new HttpConnection(conn));
			}
		} finally {
			conn.disconnect();
		}
	}
}
