/*
 * Streams one HTTP URL into a file while a non-cancelable horizontal progress dialog shows the
 * percent done. onPreExecute shows the dialog on the UI thread. doInBackground creates the folder,
 * copies the response in 4 KB chunks and publishes progress. onPostExecute dismisses the dialog,
 * records the path if asked, and calls afterProcess, which subclasses may override.
 */
package com.tordabex.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.tordabex.conference.guangxi.R;
import com.tordabex.integrate.androidutil.ui.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into folder/fileName (the folder is execute's argument) behind a progress dialog,
 * then hands the file, or null on failure, to afterProcess. With record, the local path is kept
 * in prefs "hyzl" under "file_" + url without its query.
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, File> {
	private final Resources resources;
	private final Context context;
	private final String url;
	private final String fileName;
	private final boolean record;
	private ProgressDialog dialog;

	public DownloadAsyncTask(Resources resources, Context context, String url, String fileName) {
		this(resources, context, url, fileName, true);
	}

	public DownloadAsyncTask(Resources resources, Context context, String url, String fileName, boolean record) {
		this.resources = resources;
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.record = record;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(resources.getString(R.string.huiwutong_downloading) + fileName);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		File folder = new File(params[0]);
		File file = new File(folder, fileName);
		try {
			folder.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// getContentLength is -1 when the server sends no length; progress is then never
			// published and the bar stays at 0.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int n, done = 0;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						// The long multiply prevents int overflow on files over about 21 MB; e.g.
						// 2048 bytes done of 8192 gives 25.
						publishProgress((int) (done * 100L / total));
					}
				}
			} finally {
				// The file is closed first, so what was written is flushed even when a read fails.
				out.close();
				in.close();
				conn.disconnect();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// A failed download deletes any partial file, so it is not mistaken for a complete
			// one.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File f) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (f != null && record) {
			int q = url.indexOf('?');
			SharedPreferences.Editor editor = context.getSharedPreferences("hyzl", Context.MODE_PRIVATE).edit();
			editor.putString("file_" + (q < 0 ? url : url.substring(0, q)), f.getAbsolutePath());
			editor.commit();
		}
		afterProcess(f);
	}

	/** Tells where the file went, or that the download failed. */
	protected void afterProcess(File f) {
		ToastUtil.show(context, f != null ? resources.getString(R.string.huiwutong_download_complate) + "：" + f.getAbsolutePath()
				: resources.getString(R.string.huiwutong_download_faile));
	}
}
