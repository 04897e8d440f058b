/*
 * Wraps a successful connection: the constructor copies response headers under lower-case names
 * and opens the body stream, getResultBytes reads the body fully and then closes, and close
 * releases both stream and connection.
 */
package com.wowpower.tools.httphelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 一次请求的响应：响应头（键为小写，如 "content-length"）和响应体的输入流。用完须调用 close。
 */
public class HttpResponseResultStream {

	private HttpURLConnection mConnection;
	private InputStream mResultStream;
	private Map<String, List<String>> mResponseHeaders = new HashMap<String, List<String>>();

	HttpResponseResultStream(HttpURLConnection connection) throws IOException {
		mConnection = connection;
		for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
			// The status line appears under a null key and is skipped.
			if (entry.getKey() != null) {
				mResponseHeaders.put(entry.getKey().toLowerCase(Locale.US), entry.getValue());
			}
		}
		mResultStream = connection.getInputStream();
	}

	public InputStream getResultStream() {
		return mResultStream;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return mResponseHeaders;
	}

	/**
	 * 读完响应体并关闭
	 */
	public byte[] getResultBytes() throws IOException {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] cache = new byte[4096];
			int size;
			// Reads in 4 KB chunks until the end of the stream.
			while ((size = mResultStream.read(cache)) != -1) {
				output.write(cache, 0, size);
			}
			return output.toByteArray();
		} finally {
			// Closes even when reading fails, so the connection is freed either way.
			close();
		}
	}

	public void close() throws IOException {
		try {
			mResultStream.close();
		} finally {
			// Disconnect runs even if closing the stream throws.
			mConnection.disconnect();
		}
	}
}
