/*
 * Copies the list so later changes to the caller's list don't affect the loop, but the beans
 * themselves are shared, so icons set here appear in the adapter's data. Each successful download
 * publishes progress and the main thread refreshes the adapter; failures are logged and skipped.
 */
package com.tordabex.integrate.androidutil;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import com.tordabex.integrate.androidutil.bean.IconBean;
import com.tordabex.integrate.androidutil.http.HttpConnect;
import com.tordabex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the icon of each bean of the list that has an icon url and no icon yet, and refreshes the
 * adapter after each one.
 */
public class GetListIconAsyncTask extends AsyncTask<String, Integer, String> {
	private final List<IconBean> list;
	private final BaseAdapter adapter;
	private volatile boolean stop = false;

	public GetListIconAsyncTask(List<? extends IconBean> list, BaseAdapter adapter) {
		this.list = new ArrayList<IconBean>(list);
		this.adapter = adapter;
	}

	public void stop() {
		stop = true;
		// cancel(false) does not interrupt, so a download already in progress finishes; the flag
		// stops the loop at the next bean.
		cancel(false);
	}

	@Override
	protected String doInBackground(String... params) {
		for (IconBean bean : list) {
			if (stop) {
				break;
			}
			if (bean.getIcon() == null && StringUtil.isNotNullOrEmpty(bean.getIconurl())) {
				try {
					bean.setIcon(HttpConnect.getHttpDrawable(bean.getIconurl()));
					publishProgress(0);
				} catch (Exception e) {
					Log.d("icon", "no pic:" + bean.getIconurl());
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!stop) {
			adapter.notifyDataSetChanged();
		}
	}
}
