/*
 * Singleton client for the Weibo HTTP API. setupConsumerConfig stores the app key and secret in
 * static fields. authorize posts them with the client_credentials grant on a worker thread and
 * delivers the result or failure to a listener on the main looper. request adds a token's
 * access_token to the parameters before sending. send opens one HttpURLConnection per call:
 * parameters go in the query string for GET, form-encoded in the body otherwise, or as multipart
 * when a "pic" path is present. A response code of 400 or above becomes a WeiboException carrying
 * the server's "error" text when there is one.
 */
package com.tordabex.integrate.weibo.sina.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tordabex.utils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sina Weibo API client over plain HTTP to API_SERVER: oauth2/access_token for the token, then API calls
 * carrying access_token, form-encoded, or multipart/form-data when a "pic" file goes with them.
 */
public class Weibo {

	public static String API_SERVER = "https://api.weibo.com/";

	private static Weibo instance;

	/**
	 * Static, so every caller shares them; both are empty until setupConsumerConfig runs.
	 */
	private static String appKey = "";

	private static String appSecret = "";

	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setupConsumerConfig(String key, String secret) {
		appKey = key;
		appSecret = secret;
	}

	public static String getAppKey() {
		return appKey;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/**
	 * Asks API_SERVER for an access token and hands "access_token" and "expires_in" to the listener on the
	 * main thread.
	 */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		// Created before the thread starts so that the listener is always called on the main
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				WeiboParameters params = new WeiboParameters();
				params.put("client_id", appKey);
				params.put("client_secret", appSecret);
				params.put("grant_type", "client_credentials");
				// Holds either a Bundle or one of the two error types; the posted Runnable tells
				// them apart with instanceof.
				Object outcome;
				try {
					JSONObject json = new JSONObject(send(API_SERVER + "oauth2/access_token", params, "POST"));
					Bundle values = new Bundle();
					values.putString("access_token", json.getString("access_token"));
					// optLong gives 0 when expires_in is absent, while a missing access_token
					// throws and is reported as a WeiboException.
					values.putLong("expires_in", json.optLong("expires_in"));
					outcome = values;
				} catch (IOException e) {
					// Network failures go to onError; JSON and HTTP errors go to onWeiboException.
					outcome = new DialogError(e.toString());
				} catch (JSONException e) {
					outcome = new WeiboException(e.getMessage());
				} catch (WeiboException e) {
					outcome = e;
				}
				final Object result = outcome;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result instanceof Bundle) {
							listener.onComplete((Bundle) result);
						} else if (result instanceof DialogError) {
							listener.onError((DialogError) result);
						} else {
							listener.onWeiboException((WeiboException) result);
						}
					}
				});
			}
		}.start();
	}

	public String request(Context context, String url, WeiboParameters params, String httpMethod, Token token)
			throws WeiboException {
		if (token != null) {
			// Writes into the caller's map, so a map reused later still carries the token.
			params.put("access_token", token.getToken());
		}
		try {
			return send(url, params, httpMethod);
		} catch (IOException e) {
			throw new WeiboException(e.toString());
		}
	}

	private static String send(String url, WeiboParameters params, String httpMethod) throws IOException,
			WeiboException {
		// pic is read first and left out of the query, so it only travels as the file part of a
		// multipart body.
		String pic = params.get("pic");
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!"pic".equals(e.getKey())) {
				// Keys and values are URL-encoded as UTF-8 and null values become empty, e.g.
				// {a=1, b=x y} gives "a=1&b=x+y".
				query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		boolean get = "GET".equals(httpMethod);
		HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + query : url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		if (!get) {
			conn.setDoOutput(true);
			// The boundary is built from the clock, so it changes from call to call.
			String boundary = "----weibo" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", pic == null ? "application/x-www-form-urlencoded"
					: "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (pic == null) {
				out.write(query.toString().getBytes("UTF-8"));
			} else {
				StringBuilder head = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (!"pic".equals(e.getKey())) {
						// Multipart field values are written as plain text, without URL encoding.
						head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
								.append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
					}
				}
				head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"")
						.append(new File(pic).getName()).append("\"\r\nContent-Type: image/jpeg\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				out.write(readAll(new FileInputStream(pic)));
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			out.close();
		}
		int code = conn.getResponseCode();
		// Below 400 the normal stream is read; otherwise the error stream, and when that is null
		// the body becomes "HTTP " plus the code.
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		String body = in == null ? "HTTP " + code : new String(readAll(in), "UTF-8");
		if (code >= 400) {
			try {
				// If the error body is JSON with an "error" field, that text is used; otherwise
				// the raw body is kept.
				body = new JSONObject(body).optString("error", body);
			} catch (JSONException e) {
			}
			throw new WeiboException(body);
		}
		return body;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return BitmapUtils.getBytesFromInputStream(in);
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}
}
