/*
 * Sends HTTP requests with HttpURLConnection and returns either a response stream or the full
 * body. request builds the URL or body from the parameters, adds stored cookies, writes a form or
 * multipart body for non-GET methods, saves response cookies and turns failures into
 * CodeException. requestBytes wraps request and reads the body to the end. All calls share one
 * static cookie store, which removeSessionCookies empties.
 */
package com.wowpower.tools.httphelper;

import com.norralin.mall.util.CodeException;
import com.wowpower.tools.util.FileItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP 请求：GET/POST 表单（UTF-8 URL 编码）、multipart 文件上传。会话 Cookie 由全应用共用的
 * CookieManager 保存，每次请求带上，退出登录时用 removeSessionCookies 清除。
 * 网络异常的 code 为 "-1000"，HTTP 错误的 code 为响应码。
 */
public class HttpConnectionManager {

	/**
	 * Code reported for network and URL errors, as opposed to HTTP status codes.
	 */
	private static final String CODE_IO_ERROR = "-1000";
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 20000;
	private static final String CHARSET = "UTF-8";

	/**
	 * ACCEPT_ALL stores cookies from every host; the null store argument makes CookieManager use
	 * its in-memory default store.
	 */
	private static final CookieManager COOKIE_MANAGER = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	/**
	 * 发送请求，返回响应流。fileParams 不为空时以 multipart 上传，文件内容从 input 读出（读完关闭）。
	 */
	public static HttpResponseResultStream request(String url, String method, Map<String, String> headers,
			Map<String, String> params, Map<String, FileItem> fileParams, InputStream input) throws CodeException {
		HttpURLConnection connection = null;
		try {
			String query = encodeParams(params);
			boolean isGet = "GET".equals(method);
			// Example: params {y: "2"} on a URL already holding ?x=1 gives ?x=1&y=2; a URL without
			// ? gets ?y=2.
			if (isGet && query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			URL u = new URL(url);
			// Query and fragment are left out, so cookies are matched by scheme, host and path
			// only.
			URI cookieUri = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), null, null);
			connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// A null method keeps the connection default, but since isGet is then false the
			// parameters still go into a request body.
			if (method != null) {
				connection.setRequestMethod(method);
			}
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// Asks the cookie store which cookies apply to this URI; they are joined with "; "
			// into one Cookie header.
			List<String> cookies = COOKIE_MANAGER.get(cookieUri, new HashMap<String, List<String>>()).get("Cookie");
			if (cookies != null && !cookies.isEmpty()) {
				StringBuilder cookie = new StringBuilder();
				for (String c : cookies) {
					cookie.append(cookie.length() > 0 ? "; " : "").append(c);
				}
				connection.setRequestProperty("Cookie", cookie.toString());
			}
			if (!isGet) {
				connection.setDoOutput(true);
				// Any non-null fileParams, even an empty map, switches to multipart, where params
				// become form fields.
				if (fileParams != null) {
					writeMultipart(connection, params, fileParams, input);
				} else {
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
					OutputStream output = connection.getOutputStream();
					output.write(query.getBytes(CHARSET));
					output.close();
				}
			}
			int status = connection.getResponseCode();
			// Cookies are saved before the status check, so cookies set by error responses are
			// kept too.
			COOKIE_MANAGER.put(cookieUri, connection.getHeaderFields());
			// Status 300 and above is an error; the connection is closed here because no result
			// object will own it.
			if (status >= 300) {
				connection.disconnect();
				throw new CodeException(String.valueOf(status), "HTTP " + status + " " + url, null);
			}
			// From here the returned object owns the connection, and its close must be called.
			return new HttpResponseResultStream(connection);
		} catch (IOException | URISyntaxException e) {
			// Frees the connection whether the failure came from the URL, the body write or the
			// response.
			if (connection != null) {
				connection.disconnect();
			}
			throw new CodeException(CODE_IO_ERROR, e.toString(), e);
		}
	}

	/**
	 * 发送请求并读完响应体
	 */
	public static byte[] requestBytes(String url, String method, Map<String, String> headers,
			Map<String, String> params, Map<String, FileItem> fileParams, InputStream input) throws CodeException {
		HttpResponseResultStream result = request(url, method, headers, params, fileParams, input);
		try {
			return result.getResultBytes();
		} catch (IOException e) {
			throw new CodeException(CODE_IO_ERROR, e.toString(), e);
		}
	}

	/**
	 * 清除会话 Cookie（退出登录时）
	 */
	public static void removeSessionCookies() {
		COOKIE_MANAGER.getCookieStore().removeAll();
	}

	/**
	 * Joins entries as key=value with &, both URL-encoded as UTF-8, skipping null values; for
	 * example {"q": "a b"} gives q=a+b, and null or empty params give an empty string.
	 */
	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (param.getValue() == null) {
					continue;
				}
				query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), CHARSET))
						.append('=').append(URLEncoder.encode(param.getValue(), CHARSET));
			}
		}
		return query.toString();
	}

	private static void writeMultipart(HttpURLConnection connection, Map<String, String> params,
			Map<String, FileItem> fileParams, InputStream input) throws IOException {
		// The boundary is made unique per request from the current time.
		String boundary = "----WowpowerBoundary" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream output = connection.getOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					if (param.getValue() == null) {
						continue;
					}
					// Form field values are written as raw UTF-8 text, not URL-encoded.
					output.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
							+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(CHARSET));
				}
			}
			for (Map.Entry<String, FileItem> file : fileParams.entrySet()) {
				// The File gives only the filename and the guessed content type; the part's bytes
				// come from input.
				String fileName = file.getValue().getFile().getName();
				String contentType = URLConnection.guessContentTypeFromName(fileName);
				output.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
						+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: "
						+ (contentType == null ? "application/octet-stream" : contentType) + "\r\n\r\n").getBytes(CHARSET));
				byte[] cache = new byte[4096];
				int size;
				// A null input writes an empty file part.
				while (input != null && (size = input.read(cache)) != -1) {
					output.write(cache, 0, size);
				}
				output.write("\r\n".getBytes(CHARSET));
			}
			// The closing boundary has two trailing dashes and ends the body.
			output.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		} finally {
			// input is closed here even when writing fails, so callers must not reuse it.
			output.close();
			if (input != null) {
				input.close();
			}
		}
	}
}
