// Stand-in for zxing's camera scanner: decodes a QR code image file (extra "imagePath", else
// Const.FILE_DIRROOT + "qrcode.png") with zxing core and returns its text as the "result" extra.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tordabex.config.Const;

public class CaptureActivity extends Activity {

	public static final String EXTRA_IMAGE_PATH = "imagePath";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
		Bitmap bitmap = BitmapFactory.decodeFile(path != null ? path : Const.FILE_DIRROOT + "qrcode.png");
		setResult(RESULT_CANCELED);
		if (bitmap != null) {
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			try {
				String text = new QRCodeReader().decode(
						new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} catch (ReaderException e) {
			}
		}
		finish();
	}
}
