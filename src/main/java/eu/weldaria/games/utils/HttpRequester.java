package eu.weldaria.games.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import eu.weldaria.games.GameApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Form-encoded HTTP requests to the game's web server: a POST of the given fields, or a GET when there
 * are none. The game's own host is reached over HTTPS; where the setting (system property) "weldaria.url"
 * is set, requests that name that host go there instead (the start and the tests: the stand-in on loopback).
 */
public class HttpRequester {
	public static final String SERVER_URL_PROPERTY = "weldaria.url";
	static final String CODE_HOST = "https://games.example";

	/** The access code that the server handed out with its last login or sign-up reply (header mapp_access_code). */
	public static String accessCode;

	private HttpURLConnection connection;

	public static class Response {
		public final int status;
		public final String body;
		public final byte[] data;

		Response(int status, byte[] data) throws IOException {
			this.status = status;
			this.data = data;
			this.body = new String(data, "UTF-8").trim();
		}
	}

	public Response request(String url, Hashtable fields) throws IOException {
		if (url.startsWith(CODE_HOST))
			url = System.getProperty(SERVER_URL_PROPERTY, CODE_HOST) + url.substring(CODE_HOST.length());
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		if (fields != null) {
			StringBuilder form = new StringBuilder();
			for (Enumeration keys = fields.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(fields.get(key)), "UTF-8"));
			}
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		int status = connection.getResponseCode();
		if (connection.getHeaderField("mapp_access_code") != null)
			accessCode = connection.getHeaderField("mapp_access_code");
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		if (in != null)
			in.close();
		if (status >= 400)
			throw new IOException("HTTP " + status + " for " + url);
		return new Response(status, body.toByteArray());
	}

	/**
	 * POSTs the fields with the player's credentials (mapp_access_code, fb_access_token, curr_user_id) to a
	 * route of the game's web server: the reply text, or null when the server cannot be reached.
	 */
	public static String send(GameApp app, String route, Hashtable fields) {
		Hashtable all = fields != null ? fields : new Hashtable();
		if (app.mappAccessCode != null)
			all.put("mapp_access_code", app.mappAccessCode);
		if (app.fbAccessToken != null)
			all.put("fb_access_token", app.fbAccessToken);
		all.put("curr_user_id", String.valueOf(app.currentUserId));
		all.put("lala", "1");
		HttpRequester requester = new HttpRequester();
		try {
			return requester.request(CODE_HOST + "/mobsocial_http/" + route + "?l=1", all).body;
		} catch (IOException e) {
			return null;
		} finally {
			requester.close();
		}
	}

	/** A picture from the game's web server (user pictures and avatars), or null. */
	public static Bitmap picture(String route) {
		HttpRequester requester = new HttpRequester();
		try {
			byte[] data = requester.request(CODE_HOST + "/mobsocial_http/" + route, null).data;
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		} finally {
			requester.close();
		}
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
