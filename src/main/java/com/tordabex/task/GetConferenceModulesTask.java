/*
 * Fetches the modules for a conference and user behind a progress dialog, turning the JSON answer
 * into the conference, user, module list and agenda alarms. doInBackground returns null on success
 * or a message to show. onPostExecute dismisses the dialog and then either calls after, which
 * saves the results through CommonUtil, or shows the message. The fields filled in the background
 * are read by after, so they are complete only when doInBackground has returned null.
 */
package com.tordabex.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lanvadex.conference.pojo.AgendaAlarmPojo;
import com.lanvadex.conference.pojo.ConferencePojo;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.ModulePojo;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;
import com.tordabex.conference.guangxi.R;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Logs the user into the conference: execute(password, check) with check "1" to check the
 * password, "0" not to. On success after() makes the answer's conference, user, modules and
 * agenda alarms current; on failure the server's message is shown.
 */
public class GetConferenceModulesTask extends AsyncTask<String, Integer, String> {
	protected Activity activity;
	private int conferenceId;
	private int userId;
	private ProgressDialog progressDialog;
	private ConferencePojo conference;
	private UserPojo user;
	private List<ModulePojo> modules;
	private List<AgendaAlarmPojo> alarms;

	public GetConferenceModulesTask(Activity activity, int conferenceId, int userId) {
		this.activity = activity;
		this.conferenceId = conferenceId;
		this.userId = userId;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = IntentUtils.showProgressDialog(activity);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpConnectPro.SetContext(activity);
			JSONObject obj = HttpConnectPro.getHttpJsonObject(Urls.getModuleListByUser(conferenceId, userId, params[0], params[1]));
			MessageInfo info = JsonToPojoUtils.convertToMessageInfoPojo(obj.optJSONObject("messageInfo"));
			// A code other than "0" is a refusal from the server; its message is shown, or a
			// generic login failure when the message is empty.
			if (info != null && !"0".equals(info.getCode())) {
				return StringUtil.isNullOrEmpty(info.getMessage()) ? activity.getString(R.string.huiwutong_login_failure) : info.getMessage();
			}
			// getJSONObject and getJSONArray throw when a key is missing, which lands in the catch
			// and reports a failed fetch rather than a failed login.
			conference = JsonToPojoUtils.convertToConferencePojo(obj.getJSONObject("conferencePojo"));
			user = JsonToPojoUtils.convertToUserPojo(obj.getJSONObject("userPojo"));
			modules = JsonToPojoUtils.convertToModulePojoList(obj.getJSONArray("modulesPojos"));
			// A missing messageInfo, any part that did not convert, or an empty module list also
			// counts as a failed login.
			if (info == null || conference == null || user == null || modules == null || modules.isEmpty()) {
				return activity.getString(R.string.huiwutong_login_failure);
			}
			// Alarms are built last, only after the other parts have been checked.
			alarms = alarms(activity, conference, obj.optJSONArray("agendaAlarmList"));
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return activity.getString(R.string.huiwutong_obtain_info_failure);
		}
	}

	@Override
	protected void onPostExecute(String message) {
		IntentUtils.dismissProgressDialog(progressDialog);
		if (message == null) {
			after();
		} else {
			IntentUtils.showDialog(activity, message);
		}
	}

	/** The conference's agenda alarms from the server's list, with its reminder switch and the alarms closed before. */
	public static List<AgendaAlarmPojo> alarms(Context context, ConferencePojo conference, JSONArray array) {
		int cid = conference.getId();
		// The reminder switch and the closed alarm ids are kept per conference under keys prefixed
		// with its id, e.g. "12_isRing" and "12_ring_close" for conference 12.
		SharedPreferences settings = context.getSharedPreferences("gz_hyzl", Context.MODE_PRIVATE);
		String closes = settings.getString(cid + "_ring_close", null);
		List<String> closeList = new ArrayList<String>();
		if (closes != null) {
			// Closed ids are stored as one comma-separated string, e.g. "3,7" becomes ["3","7"];
			// with no entry, none are closed.
			closeList.addAll(Arrays.asList(closes.split(",")));
		}
		// The reminder switch defaults to on and is passed as 1 or 0.
		return JsonToPojoUtils.convertToAgendaAlarmList(array, conference.getAlarm(), settings.getBoolean(cid + "_isRing", true) ? 1 : 0,
				closeList);
	}

	/** Runs on the UI thread after a successful login; overriders call super first. */
	public void after() {
		CommonUtil.saveMeetingInfo(conference, activity);
		CommonUtil.saveUserInfo(user, activity);
		CommonUtil.saveModules(modules, activity);
		CommonUtil.setAgendasAlarm(alarms);
	}
}
