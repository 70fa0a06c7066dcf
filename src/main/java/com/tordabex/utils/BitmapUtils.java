/*
 * Static helpers that fetch, convert, recolour, scale and encode Android bitmaps, holding no state
 * between calls. loadBitmapFromUrl yields a Drawable that processDrawableByDensity can size for
 * the screen and drawableToBitmap can turn back into a Bitmap. getBytesFromInputStream reads raw
 * bytes that getPicFromBytes decodes, and Bitmap2Bytes encodes a bitmap back into bytes.
 */
package com.tordabex.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tordabex.integrate.androidutil.http.HttpConnect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/** The picture at url, or null when it cannot be had. */
	@SuppressWarnings("deprecation")
	public static Drawable loadBitmapFromUrl(String url, int timeout) {
		try {
			// Any exception from the download or from building the drawable is swallowed here, so
			// callers only need to check for null.
			return new BitmapDrawable(HttpConnect.getHttpBitmap(url, timeout));
		} catch (Exception e) {
			return null;
		}
	}

	/** Scales a downloaded bitmap to the screen density, as a resource of that density would be. */
	public static void processDrawableByDensity(Drawable drawable, Activity activity) {
		// A null drawable or any other Drawable type fails the instanceof test and is left as it
		// is.
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).setTargetDensity(activity.getResources().getDisplayMetrics());
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable already holds a bitmap, so that bitmap is returned without drawing
		// anything.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, so the size is clamped to at least 1 by 1;
		// createBitmap would reject a zero or negative size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** A copy in which every pixel takes the colour, keeping its own transparency. */
	public static Bitmap replaceColor(Bitmap bitmap, int color) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The colour's own alpha is dropped so that only its RGB is applied; for example, colour
		// 0xFF336699 on pixel 0x80FFFFFF gives 0x80336699.
		int rgb = color & 0x00FFFFFF;
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (pixels[i] & 0xFF000000) | rgb;
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	public static byte[] getBytesFromInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 only at end of stream, and n may be smaller than the buffer, so only n
		// bytes are copied each time; the stream is left open for the caller to close.
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options options) {
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	public static Bitmap scale(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		// A uniform scale on both axes, so 0.5 turns a 200 by 100 bitmap into 100 by 50; the
		// filter flag smooths the resampled pixels.
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The bitmap compressed as PNG when ext is "png", else as JPEG. */
	public static byte[] Bitmap2Bytes(Bitmap bitmap, int quality, String ext) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null ext also gives JPEG, because equalsIgnoreCase(null) is false; PNG is lossless, so
		// quality has no effect there.
		bitmap.compress("png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
