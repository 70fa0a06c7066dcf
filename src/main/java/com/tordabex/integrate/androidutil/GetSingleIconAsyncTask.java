/*
 * Downloads one icon off the UI thread and shows it: doInBackground fetches a drawable from the
 * bean's icon URL into the bean, then onPostExecute, on the UI thread, sets it as the ImageView
 * background.
 */
package com.tordabex.integrate.androidutil;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.tordabex.integrate.androidutil.bean.IconBean;
import com.tordabex.integrate.androidutil.http.HttpConnect;

public class GetSingleIconAsyncTask extends AsyncTask<String, Integer, String> {

	IconBean bean;
	ImageView imageView;

	public GetSingleIconAsyncTask(IconBean bean, ImageView imageView) {
		super();
		this.bean = bean;
		this.imageView = imageView;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {

			// If the download throws, the failure is only logged and setIcon is never called, so
			// onPostExecute checks the bean's icon rather than the returned result.
			bean.setIcon(HttpConnect.getHttpDrawable(bean.getIconurl()));
		} catch (Exception e) {
			Log.d("icon", "no pic:" + bean.getIconurl());
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (bean.getIcon() != null) {
			imageView.setBackgroundDrawable(bean.getIcon());
		}
	}
}
