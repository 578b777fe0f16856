/* Stand-in for the tool library's (com.mob) view of an answered HTTP request. */
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpConnection {
	private final HttpURLConnection conn;

	HttpConnection(HttpURLConnection conn) {
		this.conn = conn;
	}

	public int getResponseCode() throws IOException {
		return conn.getResponseCode();
	}

	/** The body, or the error body when the status is not a success. */
	public InputStream getInputStream() throws IOException {
		return conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
	}

	public Map<String, List<String>> getHeaderFields() {
		return conn.getHeaderFields();
	}
}
