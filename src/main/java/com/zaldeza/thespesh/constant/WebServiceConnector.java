package com.zaldeza.thespesh.constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends one HTTP request and parses the reply as a JSONObject. Any failure (connection, HTTP
 * status 400 or above, a body that is not a JSON object) is thrown to the caller.
 */
public class WebServiceConnector {

	/**
	 * For "GET" the params, when there are any, are URL-encoded into the query string. For "POST"
	 * they are sent as an application/x-www-form-urlencoded body, a null value as an empty one.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) throws Exception {
		String query = encode(params);
		if (method.equals("GET") && query.length() > 0) {
			if (!url.contains("?")) {
				url = url + "?";
			} else if (!url.endsWith("?") && !url.endsWith("&")) {
				url = url + "&";
			}
			url = url + query;
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			if (method.equals("POST")) {
				byte[] body = query.getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}

			int status = connection.getResponseCode();
			if (status >= 400) {
				throw new Exception("HTTP " + status + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			return new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Joins the params as name=value pairs with "&"; "" for null or no params.
	 */
	private String encode(List<NameValuePair> params) throws Exception {
		StringBuilder query = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (NameValuePair pair : params) {
			if (query.length() > 0) {
				query.append("&");
			}
			String value = pair.getValue() == null ? "" : pair.getValue();
			query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
		}
		return query.toString();
	}
}
