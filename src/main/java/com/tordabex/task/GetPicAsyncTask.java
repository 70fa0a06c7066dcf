/*
 * Loads an image from a URL on a background thread and shows it on an ImageView, with an optional
 * progress dialog while loading. onPreExecute opens the dialog, doInBackground fetches the
 * drawable and reads the placement type from its first argument, and onPostExecute closes the
 * dialog and applies the image. On success it calls successMethod, which can save the image as a
 * JPEG file. On failure it can offer a retry dialog that starts a fresh task with the same
 * settings.
 */
package com.tordabex.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.tordabex.conference.guangxi.R;
import com.tordabex.config.Const;
import com.tordabex.utils.BitmapUtils;
import com.tordabex.utils.IntentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetPicAsyncTask extends AsyncTask<String, String, Drawable> {

	private ProgressDialog progressDialog = null;
	private ImageView imageView = null;
	private String picUrl = "";
	private Activity activity = null;
	private boolean showDialog = true;
	private boolean faileShowDialog = true;
	private boolean saveToSDCard = false;
	/**
	 * Holds the loaded drawable so successMethod can turn it into a bitmap after onPostExecute has
	 * placed it.
	 */
	protected Drawable draw =null;
	/**
	 * Defaults to "1" (background); doInBackground overwrites it only when execute() is given an
	 * argument.
	 */
	private String type = "1";//"2"时设置为前景图片，否则设置为背景
	

	public GetPicAsyncTask(ImageView imageView, String picUrl, Activity activity, boolean showDialog, boolean saveToSDCard, boolean faileShowDialog) {
		this.imageView = imageView;
		this.picUrl = picUrl;
		this.activity = activity;
		this.showDialog = showDialog;
		this.saveToSDCard = saveToSDCard;
		this.faileShowDialog = faileShowDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			showDialog(activity.getResources().getString(R.string.huiwutong_tip), activity.getResources().getString(R.string.huiwutong_progress_load_picture));
		}
	}

	@Override
	protected Drawable doInBackground(String... params) {
		draw = BitmapUtils.loadBitmapFromUrl(picUrl,5000);
		// Only the first argument is read; calling execute() with no argument keeps "1", so the
		// image becomes the background.
		if(params.length>0) {
			type = params[0];		
		}
		return draw;
	}

	@Override
	protected void onPostExecute(Drawable result) {
		// Runs before the branch so the progress dialog closes on both success and failure.
		dismissDialog();
		if (result != null) {
			BitmapUtils.processDrawableByDensity(result , activity);
			if("2".equals(type)) {
				imageView.setImageDrawable(result);
			}else {
				imageView.setBackgroundDrawable(result);
			}			
			imageView.setVisibility(View.VISIBLE);			
			successMethod();
		} else {
			if (faileShowDialog) {
				IntentUtils.showDialog(activity, activity.getResources().getString(R.string.huiwutong_getpicAsyncTask_Retry),activity.getResources().getString(R.string.huiwutong_getpicAsyncTask_reload_fail),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(android.content.DialogInterface dialog, int which) {
								// The retry reuses the view, URL and save flag, shows no progress
								// dialog, and keeps faileShowDialog true so another failure
								// prompts again; passing type keeps the same placement.
								GetPicAsyncTask getPicAsyncTask = new GetPicAsyncTask(imageView, picUrl, activity, false, saveToSDCard, true);
								getPicAsyncTask.execute(type);
							}
						}, null);
			}
		}
	}

	private void showDialog(String title, String content) {
		progressDialog = ProgressDialog.show(activity, title, content);
	}

	/**
	 * progressDialog stays null when showDialog was false, so the null check lets this run in
	 * every case.
	 */
	private void dismissDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Writes the image only when saving was requested, IntentUtils.checkSDcard() returns true and
	 * a drawable was loaded.
	 */
	public void successMethod() {
		if(saveToSDCard && IntentUtils.checkSDcard() && draw!=null) {
			// The fixed name means each save overwrites the same file.
			String picName = "temppic.jpg";
			String filePath = Const.FILE_DIRROOT + picName;
			File fdir = new File(Const.FILE_DIRROOT);
			File f = new File(filePath);
			if (!fdir.exists()) {
				fdir.mkdirs();
			}
			f.deleteOnExit();
			Bitmap bmp = BitmapUtils.drawableToBitmap(draw);
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(filePath);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				// The path is set as the view's tag only when compress did not throw, so callers
				// can read the saved file path from the tag.
				imageView.setTag(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				try {
					if(outStream!=null) {
						outStream.flush();
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

}
