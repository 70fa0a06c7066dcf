/*
 * Fetches text, JSON and bitmaps over HTTP and uploads image bytes, as blocking static calls that
 * must run off the main thread. The GET paths go through HttpURLConnection and treat only status
 * 200 as success. The JSON helpers wrap the text getters in a 20-second timeout. The upload path
 * shrinks large images, streams them Base64-encoded and returns the reply text. The form POST path
 * uses the Apache HttpClient instead. imageCache is a process-wide map shared by every caller and
 * is read by getBitmapBySoftReference.
 */
package com.tordabex.integrate.androidutil.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import it.sauronsoftware.base64.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpConnect {

	protected static final int HTTP_STATE_OK = 200;
	protected static final int BUFFER_SIZE = 4 * 1024;
	protected static final String TAG = "HttpConnect";
	protected static final int DEFAULT_BITMAP_TIMEOUT = 10 * 1000;
	public static final String ENCODING="UTF-8";
	
    /**
     * Maps an image path to a soft reference, so the garbage collector may drop a bitmap under
     * memory pressure even while its key stays in the map. A plain HashMap has no locking, so
     * writes from more than one thread need outside synchronization.
     */
    public static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    
	/**
	 * Opens a GET connection with optional equal connect and read timeouts in milliseconds; zero
	 * or less keeps the connection defaults. It returns the first line of the body, or null if the
	 * body is empty.
	 */
	public static String getHttpString(String httpurl,int timeout, List<NameValuePair> heads) throws Exception {
		long time = System.currentTimeMillis();
		Log.d("HttpConnect", "getHttpData:" + httpurl);
		URL url = new URL(httpurl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if(timeout>0){
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
		}
		// Caller headers fully replace the two defaults, so a caller who passes a list and still
		// wants "Connection: close" must include it.
		if(heads!=null)
			for (NameValuePair head:heads) {
				conn.setRequestProperty(head.getName(),head.getValue());
			}
		else{
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("devtech", "3");
		}
		Locale.getDefault().getLanguage();
		
		// The device language header is sent on every request, whether or not heads was given.
		conn.setRequestProperty("language", Locale.getDefault().getLanguage());
		conn.connect();
		
		InputStream is = conn.getInputStream();
		
		Log.d(TAG, "openConnection in:" + (System.currentTimeMillis() - time)
				+ " ms");
		if (conn.getResponseCode() == HTTP_STATE_OK) {
			Log.d(TAG, "all time:" + (System.currentTimeMillis() - time)
					+ " ms");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// Only one line is read, so a multi-line body is cut at its first line break; the JSON
			// callers depend on the server replying on a single line.
			String s = br.readLine();
			try {
				if (is != null) {
					is.close();
				}
				if (conn != null)
					conn.disconnect();
			} catch (Exception e) {
			}
			return s;
		} else {
			try {
				if (is != null) {
					is.close();
				}
				if (conn != null)
					conn.disconnect();
			} catch (Exception e) {
			}
			// Any status other than 200 surfaces as a bare Exception with no message; callers
			// cannot tell it apart from other failures by type.
			throw new Exception();
		}
	}
	
	/**
	 * Returns the cached bitmap only while its soft reference is still live; a missing key and a
	 * collected bitmap both give null.
	 */
	public static Bitmap getBitmapBySoftReference(String bitmapPath) {
		SoftReference<Bitmap> bitmapcache = imageCache.get(bitmapPath);
		if (bitmapcache != null) {
			Bitmap bitmap = bitmapcache.get();
			if (bitmap != null) {
				Log.d("XS-DEBUG", "从缓存中读取图片");
				return bitmap;
			}
		}
		return null;
	}
	
	/**
	 * Downloads the whole body into memory in 4 KB reads, then decodes it in one step.
	 */
	public static Bitmap getHttpBitmap(String bitmapPath,int timeout) throws Exception {
		long time = System.currentTimeMillis();
		Bitmap bitmap = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Log.d(TAG, "Bitmap url=" + bitmapPath);
		URL url = new URL(bitmapPath);
		InputStream is = null;
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if(timeout>0){
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
		}
		conn.setRequestProperty("Connection", "close");

		conn.connect();
		is = conn.getInputStream();
		if (conn.getResponseCode() == HTTP_STATE_OK) {
			bis = new BufferedInputStream(is, BUFFER_SIZE);
			byte[] buf = new byte[BUFFER_SIZE];
			// read returns -1 only at end of stream; each pass copies exactly the i bytes it read,
			// so a short last read of 300 bytes writes 300, not 4096.
			while (true) {
				int i = bis.read(buf);
				if (i == -1) {
					break;
				} else {
					out.write(buf, 0, i);
				}
			}
			byte[] imgData = out.toByteArray();
			// decodeByteArray returns null for data it cannot decode, which the check below turns
			// into an exception.
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
		}
		try {
			if (is != null)
				is.close();
			if (bis != null)
				bis.close();
			if (out != null)
				out.close();
			if (conn != null)
				conn.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.d(TAG, "Bitmap return in " + (System.currentTimeMillis() - time));
		// Reached after cleanup, so both a non-200 status and undecodable data throw here with the
		// streams already closed.
		if (bitmap == null) throw new Exception();
		return bitmap;
	}

	public static Bitmap getHttpBitmap(String bitmapPath) throws Exception {
		return getHttpBitmap(bitmapPath, DEFAULT_BITMAP_TIMEOUT);
	}

	public static Drawable getHttpDrawable(String bitmapPath) throws Exception {
		// Wraps the bitmap without a Resources object, so it carries no screen density of its own.
		return new BitmapDrawable(getHttpBitmap(bitmapPath));
	}

	public static JSONObject getHttpJsonObject(String httpurl) throws Exception {
		// A 20-second timeout and the default headers (no caller list) are used; a non-JSON first
		// line makes the JSONObject constructor throw.
		return new JSONObject(getHttpString(httpurl,20*1000,null));
	}
	
	public static JSONObject getHttpJsonObjectAndUploadImage(String httpurl,byte[] data) throws Exception {
		// The upload helper returns an empty string on any failure, and new JSONObject("") throws,
		// so errors still reach the caller as an exception.
		return new JSONObject(getHttpStringAndUploadImage(httpurl,20*1000,data));
	}
	
	/**
	 * POSTs the image as Base64 text and returns the raw reply; every exception is caught and
	 * logged, so a failure yields "" instead of throwing.
	 */
	private static String getHttpStringAndUploadImage(String httpurl,int timeout, byte[] data) {
		HttpURLConnection httpURLConnection = null;
		OutputStream os = null;
		InputStream is = null;
		String result = "";
		try {
			URL url = new URL(httpurl);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			if(timeout>0){
				httpURLConnection.setConnectTimeout(timeout);
				httpURLConnection.setReadTimeout(timeout);
			}
			httpURLConnection.setRequestProperty("Content-Type",
					"text/html; charset=UTF-8");
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("http.keepAlive", "false");
			// This sets a JVM-wide system property, so it affects every later connection in the
			// process, not just this one.
			System.setProperty("http.keepAlive", "false");
			httpURLConnection.connect();
			os = httpURLConnection.getOutputStream();
			if (data != null && data.length > 0) {

				// Recompress while the image is above 100 KB and still shrinking
				while (data.length > 100 * 1024) {
					int orgLength = data.length;
					byte[] b;
					// The format is picked from the URL suffix, not from the image bytes.
					if (httpurl.toLowerCase().endsWith("png")) {
						b = compressBitmapPNG(data, 80);
					} else {
						b = compressBitmapJPG(data, 80);
					}
					// Example: 300 KB becomes 180 KB, then 120 KB, then 95 KB, which ends the
					// loop; if a pass ever fails to shrink, the larger copy is kept and the loop
					// stops.
					if (b.length < orgLength)
						data = b;
					else
						break;
				}
				if (data.length > 0) { // Base64-encoded in 1024-byte chunks
					// Example: 2500 bytes gives count 2, so passes 0 and 1 send 1024 bytes each
					// and pass 2 sends the remaining 452. A length that is an exact multiple of
					// 1024 leaves an empty final chunk.
					int count = data.length / 1024;
					for (int j = 0; j <= count; j++) {
						byte[] temp;
						if (j == count) {
							temp = new byte[data.length - j * 1024];
							System.arraycopy(data, j * 1024, temp, 0,
									data.length - j * 1024);
						} else {
							temp = new byte[1024];
							System.arraycopy(data, j * 1024, temp, 0, 1024);
						}
						Log.d("Home", temp.length + "");
						// Each chunk is encoded on its own, so every full 1024-byte chunk becomes
						// 1368 characters ending in padding.
						os.write(Base64.encode(temp));
					}
				}

				os.flush();
			}
			is = httpURLConnection.getInputStream();
			int status = httpURLConnection.getResponseCode();
			StringBuffer sb = new StringBuffer();
			InputStreamReader reader = new InputStreamReader(is, ENCODING);
			while (true) {
				// Read as UTF-8 characters, so multibyte text such as Chinese comes through whole.
				int n = reader.read();
				if (n != -1) {
					sb.append((char) n);
				} else {
					break;
				}
			}
			result = sb.toString();
			Log.d("getHttpStringAndUploadImage", "" + status);
			Log.d("getHttpStringAndUploadImage", result);
			// Only a null followed by a comma becomes an empty string; a null that is the last
			// member, followed by "}" or "]", is left as it is.
			result = result.replaceAll(":null,", ":\"\",");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Holds "" when the request failed before the body was fully read.
		return result;
	}

	/**
	 * Re-encodes the image as JPEG at the given quality. Bytes that fail to decode give a null
	 * bitmap and a NullPointerException, which the upload method's catch absorbs.
	 */
	private static byte[] compressBitmapJPG(byte[] b, int quality) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}

	/**
	 * Android's PNG encoding is lossless and ignores the quality argument, so a second pass seldom
	 * shrinks further and the loop above ends.
	 */
	private static byte[] compressBitmapPNG(byte[] b, int quality) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Sends the pairs as a UTF-8 form body with 20-second connect and socket timeouts; a null list
	 * sends a POST with no body. It returns the reply body whatever the status code is.
	 */
	public static String postHttpDataByHttpClient(String url,
			List<NameValuePair> list) throws ClientProtocolException,
			IOException {
		Log.d("post", "url:" + url);
		final HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,20000);
		httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,20000);
		HttpPost httppost = new HttpPost(url);
		if (list != null)
			httppost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
		final HttpResponse response = httpclient.execute(httppost);
		return EntityUtils.toString(response.getEntity());
	}
	
	/**
	 * Parses the whole POST reply as one JSON object; a non-JSON reply makes the constructor
	 * throw.
	 */
	public static JSONObject postJsonHttpDateByHttpClient(String url,List<NameValuePair> list) throws Exception{
		String s =  postHttpDataByHttpClient(url, list);
		Log.d("post",""+s);
		return new JSONObject(s);
	}

}
