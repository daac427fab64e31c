/*
 * Sends one form-encoded POST and returns the reply body as text, turning network failures into
 * MDKException codes. The parameter map becomes the form, which is written to an
 * HttpURLConnection. The whole reply is read into memory before the finally block releases the
 * stream and the connection.
 */
package com.talvetra.statistics.http;

import com.talvetra.statistics.exception.MDKError;
import com.talvetra.statistics.exception.MDKException;
import com.talvetra.statistics.exception.MDKHttpStatusException;
import com.talvetra.statistics.util.IOUtils;
import com.talvetra.statistics.util.Log4Android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts statistics to the server as a UTF-8 form.
 */
public class BaseAPI {

	/**
	 * Used for both connecting and reading, so each phase can wait up to 15 seconds.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	protected Log4Android log = new Log4Android();

	/**
	 * Returns the response body. A status other than 200 throws MDKHttpStatusException; a timeout
	 * or no connection throws MDKException with the matching MDKError code and message.
	 */
	protected String doPost(String url, Map<String, Object> params) throws MDKException {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			StringBuilder form = new StringBuilder();
			// Pairs follow the map's iteration order, and a null value becomes the text null; for
			// example {a=1, b=x y} gives a=1&b=x+y.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// The body has to be fully written before getResponseCode sends the request and reads
			// the reply.
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new MDKHttpStatusException(status);
			}
			in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			log.i("POST " + url + " -> " + status);
			return body.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is itself an IOException, so this catch must come before the
			// general one below.
			throw new MDKException(MDKError.CLIENT_TIMEOUT, MDKError.EMSG_REQUEST_TIMEOUT, e);
		} catch (IOException e) {
			throw new MDKException(MDKError.CLIENT_NETWORK_UNFIND, MDKError.EMSG_NETWORK_UNAVAILABLE, e);
		} finally {
			// Runs on success and after every exception, so the stream is always closed and the
			// connection always dropped.
			IOUtils.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
