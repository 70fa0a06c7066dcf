/*
 * Shows one attendee's name, job, phone, city and email. makeIntentData builds the extras under
 * the userId key that onCreate reads. onCreate binds the views, applies the skin and starts
 * GetUserTask, which fetches that user for the current conference on a background thread and fills
 * the views on the UI thread. A failed fetch shows the empty-data layout instead of the details.
 */
package com.tordabex.conference.guangxi;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;

import org.json.JSONObject;

/**
 * 参会人员详情
 */
public class UserDetailActivity extends BaseActivity {
	private TextView tv_name, tv_job, tv_phone, tv_city, tv_email;

	public static Bundle makeIntentData(String userId) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		return bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_userdetail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_email = (TextView) findViewById(R.id.tv_email);
		Button back = (Button) findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		findViewById(R.id.tilebg_title).setBackgroundResource(skin.getDrawableResourceId("tilebg_title"));
		back.setBackgroundResource(skin.getDrawableResourceId("btn1"));
		back.setTextColor(skin.getTextColor("color10"));
		title.setTextColor(skin.getTextColor("color10"));
		// The userId extra becomes the task's only parameter and is read back as params[0].
		new GetUserTask().execute(getIntent().getStringExtra("userId"));
	}

	class GetUserTask extends AsyncTask<String, Integer, UserPojo> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(UserDetailActivity.this);
		}

		@Override
		protected UserPojo doInBackground(String... params) {
			try {
				HttpConnectPro.SetContext(UserDetailActivity.this);
				int cid = CommonUtil.getCurrentConference(UserDetailActivity.this).getId();
				JSONObject json = HttpConnectPro.getHttpJsonObject(Urls.userdetail(cid, params[0]));
				// Any network, parsing or missing-key error is caught and turned into a null
				// result.
				return JsonToPojoUtils.convertToUserPojo(json.getJSONObject("userPojo"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(UserPojo user) {
			super.onPostExecute(user);
			IntentUtils.dismissProgressDialog(progressDialog);
			// Exactly one of the detail layout and the empty layout is made visible, depending on
			// whether a user arrived.
			findViewById(R.id.user_detail_layout).setVisibility(user != null ? View.VISIBLE : View.GONE);
			findViewById(R.id.user_detail_null_data_layout).setVisibility(user != null ? View.GONE : View.VISIBLE);
			if (user == null)
				return;
			tv_name.setText(user.getName());
			tv_job.setText(user.getJob());
			// A showmobilephone value of "0" leaves the phone field blank; any other value shows
			// the login id there.
			tv_phone.setText("0".equals(user.getShowmobilephone()) ? "" : user.getLoginid());
			tv_city.setText(user.getCity());
			tv_email.setText(user.getEmail());
		}
	}
}
