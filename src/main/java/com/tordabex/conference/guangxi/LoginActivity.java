/*
 * Runs the login screen. It reads a mode (type), a password flag and an optional phone number from
 * the intent extras, sets which widgets show, and fetches meeting and user lists for a phone
 * number in the background. Picking a meeting makes that ConferencePojo and the UserPojo at the
 * same index into currentMeeting and currentUser. doLogin then runs GetConferenceModulesTask, and
 * its after() saves the remember-me fields and opens AppMainActivity. Other tasks request a
 * password, submit a meeting application and count down the get-password link, all sharing one
 * progress dialog.
 */
package com.tordabex.conference.guangxi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.config.Const;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.task.GetConferenceModulesTask;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.ConferencePojo;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Item id of the single options-menu entry added in onCreateOptionsMenu.
	 */
	private static final int menu_item1 = Menu.FIRST;

	/** 会议代码 */
	private TextView txtMeeting;
	/** 会议 */
	private ImageView selectMeeting;
	/** Layout for txt_meetingcode and selectMeeting */
	private LinearLayout meetingLayout;
	/** 手机号码 */
	private EditText txtPhoneNum;
	/** 密码 */
	private EditText txtPassword;
	/** 登录 */
	private Button btnLogin;
	/** 记住 */
	private CheckBox chkRemember;
	/** 申请 */
	private Button btnApply;
	/** 获取密码 */
	private TextView tvGetPassword;
	/** Layout for txt_password */
	private LinearLayout passwordLayout;

	/** Button for 公众用户入口 */
	private Button btnGongzhongRukou;

	/**
	 * Read in mode 2 by processViewStatus and getEnabledMeetings and not assigned within this
	 * class; when it is null or empty, selectMeeting shows the no-meeting message instead of a
	 * list.
	 */
	public static List<ConferencePojo> meetingList = null;
	/**
	 * Written by GetMeetingsByPhoneNum on its background thread and read in its onPostExecute;
	 * each fetch replaces it.
	 */
	public List<ConferencePojo> meetings;
	/**
	 * Must be index-aligned with the meeting list shown: picking row n takes userList.get(n), so
	 * it needs the same order and at least as many entries. Assigned from users after flag "1" and
	 * "3" fetches.
	 */
	public static List<UserPojo> userList = null;
	/**
	 * Filled only by flag "1" and "3" fetches; a flag "2" fetch leaves the previous value.
	 */
	public List<UserPojo> users;

	public static LoginActivity instance = null;

	/**
	 * Screen mode from the extras. The code branches on 2 (choose from meetingList, no password
	 * check), 3 (no meetings: meeting and login widgets hidden, prompt shown) and 5 (phone typed
	 * by the user). The public-entry path later forces 2 and otherPhoneLogin forces 5.
	 */
	int type;
	/**
	 * Read only by processViewStatus; otherPhoneLogin resets it to true.
	 */
	private boolean validPassword = true;// 是否需要密码
	/**
	 * From the extras; when non-empty the phone field is prefilled and locked. The public-entry
	 * button overwrites it and passes it to doLogin.
	 */
	private String phoneNum = "";// 当前用户手机号码
	public TelephonyManager telephonyManager;

	/**
	 * Assigned in initSharedPreferences during onCreate; rememberPhonenumAndPassword needs it
	 * non-null, so it may only run after onCreate.
	 */
	SharedPreferences sharedPreferences = null;

	/**
	 * One dialog shared by every task; whichever task finishes first dismisses it, even if another
	 * is still running.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Kept so a new meeting list dismisses any earlier one before opening.
	 */
	AlertDialog selectMeetingDialog = null;

	/**
	 * Set only when a meeting is picked or by the public-entry path, and cleared on every phone
	 * edit; doLogin refuses to continue while it is null.
	 */
	private ConferencePojo currentMeeting = null;

	/**
	 * Paired with currentMeeting by list index and cleared with it.
	 */
	private UserPojo currentUser = null;

	/**
	 * When true, a meeting picked outside mode 2 triggers the login button at once.
	 */
	public boolean isCWWAP = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_login);
		// initView must run first: it binds the widgets and reads the extras the next two calls
		// use. Listeners are attached after processViewStatus has set the phone, so that text does
		// not fire the watcher. A saved phone restored afterwards does fire it, which clears any
		// meeting selection.
		initView();
		initEvent();
		initSharedPreferences();
	}

	private void initSharedPreferences() {
		// File "hyy" holds the keys remember, rememberphonenum and rememberpassword, which
		// rememberPhonenumAndPassword writes back.
		sharedPreferences = getSharedPreferences("hyy", Context.MODE_PRIVATE);
		// 是否记住密码
		chkRemember.setChecked(sharedPreferences.getBoolean("remember", false));
		// 如果之前存取的手机号码和密码值不为空
		String phoneNum = sharedPreferences.getString("rememberphonenum", "");
		String password = sharedPreferences.getString("rememberpassword", "");
		// The saved phone is used only when the field is still empty, so a phone passed in the
		// extras wins. The + "" turns the Editable into a String.
		if (StringUtil.isNotNullOrEmpty(phoneNum)
				&& StringUtil.isNullOrEmpty(txtPhoneNum.getText() + "")) {
			txtPhoneNum.setText(sharedPreferences.getString("rememberphonenum",
					""));
		}
		// The saved password is restored whatever validPassword says, even into a hidden field.
		if (StringUtil.isNotNullOrEmpty(password)) {
			txtPassword.setText(sharedPreferences.getString("rememberpassword",
					""));
		}
		// Places the cursor after whatever phone text ended up in the field.
		txtPhoneNum.setSelection(txtPhoneNum.length());
	}

	/**
	 * 记住手机号码与密码
	 */
	public void rememberPhonenumAndPassword() {
		boolean remember = chkRemember.isChecked();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("remember", remember);

		// When the box is unchecked both keys are overwritten with empty strings, so unticking
		// erases earlier saved values. commit writes synchronously before the screen closes.
		String tempPhone = "";
		String tempPassword = "";
		// 如果选中记住复选框，保存手机号码和密码
		if (remember) {
			tempPhone = txtPhoneNum.getText().toString();
			tempPassword = txtPassword.getText().toString();
		}
		editor.putString("rememberphonenum", tempPhone);
		editor.putString("rememberpassword", tempPassword);

		editor.commit();
	}

	public void showProgressDialog(String tip) {
		// A null or empty tip falls back to the generic wait text.
		if (StringUtil.isNullOrEmpty(tip)) {
			tip = getResources().getString(R.string.huiwutong_login_hold_on);
		}
		// An already showing dialog is kept and its message is not changed to the new tip.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, null, tip);
		}
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog was created or it is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void getEnabledMeetings() {
		// Mode 2 reuses the static meetingList without a network call. Mode 5 fetches by the typed
		// phone with flag "1", and the result opens the list for txtMeeting. Any other mode does
		// nothing.
		if (type == 2) {
			selectMeeting(meetingList, txtMeeting);
		} else if (type == 5) {// 通过输入手机号
			String phoneNum = txtPhoneNum.getText().toString();
			if (StringUtil.isNotNullOrEmpty(phoneNum)) {
				new GetMeetingsByPhoneNum().execute(phoneNum, "1");
			} else {
				IntentUtils
						.showDialog(
								LoginActivity.this,
								getResources().getString(
										R.string.huiwutong_login_txtPhoneNum),
								null);
			}
		}
	}

	private void initEvent() {

		txtPhoneNum.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Any phone edit drops the chosen meeting and user, because both were fetched for
				// the old number. doLogin then shows the failure message until a meeting is picked
				// again.
				currentMeeting = null;
				currentUser = null;
				txtMeeting.setText("");
			}
		});

		txtMeeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getEnabledMeetings();
			}
		});

		selectMeeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getEnabledMeetings();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The meeting text only has to be non-empty; the meeting actually used comes from
				// currentMeeting.
				doLogin(txtPhoneNum.getText().toString(), txtMeeting.getText()
						.toString());
			}
		});

		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = txtPhoneNum.getText().toString();
				if (StringUtil.isNotNullOrEmpty(phone)) {
					// Flag "2" fetches conferences only (no users), and the row the user picks
					// goes to showApplyDialog.
					new GetMeetingsByPhoneNum().execute(phone, "2");
				} else {
					IntentUtils
							.showDialog(
									LoginActivity.this,
									getResources()
											.getString(
													R.string.huiwutong_login_txtPhoneNum),
									null);
				}
			}
		});

		btnGongzhongRukou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNum = Const.gongZhongUserPhoneNum;
				// Flag "3" leads onPostExecute to log straight into the first meeting with the
				// first user, with no list shown.
				new GetMeetingsByPhoneNum().execute(phoneNum, "3");
			}
		});

		tvGetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = txtPhoneNum.getText().toString();
				// The checks run in order: phone, meeting text, then a picked meeting with a
				// non-zero id whose passlength is not 8. A meeting with id 0, for example, gets
				// the obtain-fail dialog.
				if (StringUtil.isNullOrEmpty(phoneNum)) {
					IntentUtils
							.showDialog(
									LoginActivity.this,
									getResources()
											.getString(
													R.string.huiwutong_login_txtPhoneNum),
									null);
				} else if (StringUtil.isNullOrEmpty(txtMeeting.getText()
						.toString())) {
					IntentUtils
							.showDialog(
									LoginActivity.this,
									getResources()
											.getString(
													R.string.huiwutong_login_txt_meetingcode),
									null);
				} else if (currentMeeting == null
						|| currentMeeting.getId() == 0
						|| currentMeeting.getPasslength() == 8) {
					IntentUtils
							.showDialog(
									LoginActivity.this,
									getResources()
											.getString(
													R.string.huiwutong_login_obtain_fail),
									null);
				} else {
					// Exactly four string arguments are sent; GetPasswordTask returns the generic
					// failure text for any other count.
					new GetPasswordTask().execute(phoneNum, currentMeeting
							.getId()
							+ "", currentMeeting.getDodynamicpass() + "",
							currentMeeting.getPasslength() + "");
				}
			}
		});
	}

	/**
	 * 具体的登录处理过程
	 * 
	 * @param phoneNum
	 * @param mettingCode
	 */
	public void doLogin(String phoneNum, String mettingCode) {
		// Checks phone, then meeting text, then that both a meeting and a user were picked; each
		// failure shows its own dialog.
		if (StringUtil.isNullOrEmpty(phoneNum)) {
			IntentUtils.showDialog(LoginActivity.this, getResources()
					.getString(R.string.huiwutong_login_txtPhoneNum), null);
		} else if (StringUtil.isNullOrEmpty(mettingCode)) {
			IntentUtils.showDialog(LoginActivity.this, getResources()
					.getString(R.string.huiwutong_login_txt_meetingcode), null);
		} else if (currentMeeting == null || currentUser == null) {
			IntentUtils.showDialog(LoginActivity.this, getResources()
					.getString(R.string.huiwutong_login_failure), null);
		} else {
			String password = txtPassword.getText().toString();
			String checkPassword = "1";
			int passType = currentMeeting.getPasslength();
			// checkPassword becomes "0" in mode 2 or when passlength is 8, so an empty password
			// goes through. Example: mode 5 with passlength 6 and an empty field stops with the
			// password prompt, while passlength 8 sends "0". Modes other than 2 and 5 send "1"
			// even with an empty password.
			if (type == 2 || passType == 8) {
				checkPassword = "0";
			} else if (type == 5 && StringUtil.isNullOrEmpty(password)) {

				IntentUtils.showDialog(LoginActivity.this,
						getResources()
								.getString(
										R.string.huiwutong_login_input_password),
						null);
				return;
			}
			// The overridden after() calls super.after() first, then saves the remember-me fields,
			// starts AppMainActivity and finishes this screen so that back does not return here.
			new GetConferenceModulesTask(LoginActivity.this,
					currentMeeting.getId(), currentUser.getId()) {
				@Override
				public void after() {

					super.after();

					rememberPhonenumAndPassword();

					startActivity(new Intent(LoginActivity.this,
							AppMainActivity.class));
					LoginActivity.this.finish();
				}
			}.execute(password, checkPassword);
		}
	}

	/**
	 * 显示申请对话框
	 * 
	 * @param meeting
	 */
	private void showApplyDialog(final ConferencePojo meeting) {

		// The phone is captured when the form opens, so later edits to the field do not change the
		// request.
		final String phone = txtPhoneNum.getText().toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = LayoutInflater.from(this).inflate(
				R.layout.huiwutong_meetingrequest, null);
		TextView requestMeetingName = (TextView) view
				.findViewById(R.id.tv_requestMeetingName);
		requestMeetingName.setText(meeting.getName());
		TextView requestphone = (TextView) view.findViewById(R.id.requestphone);
		requestphone.setText(phone);
		builder.setTitle(
				getResources().getString(R.string.huiwutong_login_apply_metting))
				.setView(view).setPositiveButton(
						getResources().getString(
								R.string.huiwutong_recommend_submit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								EditText txtName = (EditText) view
										.findViewById(R.id.name);
								EditText txtEmail = (EditText) view
										.findViewById(R.id.txt_email);
								String name = txtName.getText().toString();
								String email = txtEmail.getText().toString();
								if (StringUtil.isNullOrEmpty(name)) {
									Toast.makeText(
											LoginActivity.this,
											getResources()
													.getString(
															R.string.huiwutong_login_input_youname),
											Toast.LENGTH_SHORT).show();
									IntentUtils.cancelHideDialog(dialog);
								} else if (StringUtil.isNotNullOrEmpty(email)
										&& !Pattern
												.compile("\\w+@(\\w+.)+[a-z]{2,3}")
												.matcher(email).matches()) {
									Toast
											.makeText(
													LoginActivity.this,
													getResources()
															.getString(
																	R.string.huiwutong_login_input_youemail),
													Toast.LENGTH_SHORT).show();
								} else {
									EditText txtJob = (EditText) view
											.findViewById(R.id.txt_job);
									EditText txtCity = (EditText) view
											.findViewById(R.id.txt_city);
									// Sex defaults to "2"; a checked radio button supplies its
									// view tag instead, so every button in rgp_sex needs a tag or
									// toString throws.
									String sex = "2";// 保密
									RadioGroup rgp_sex = ((RadioGroup) view
											.findViewById(R.id.rgp_sex));
									int checkedId = rgp_sex
											.getCheckedRadioButtonId();
									if (checkedId != -1) {
										sex = view.findViewById(checkedId)
												.getTag().toString();
									}
									// Job and city are stored as Editable objects.
									// SubmitMeetingRequest turns each value into text with "" +
									// value. The dialog is passed along so the task can close it
									// on success.
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("meeting", meeting);
									map.put("phone", phone);
									map.put("name", name);
									map.put("sex", sex);
									map.put("email", email);
									map.put("job", txtJob.getText());
									map.put("city", txtCity.getText());
									new SubmitMeetingRequest().execute(map,
											dialog);
								}

							}
						});
		builder.setNegativeButton(
				getResources().getString(
						R.string.huiwutong_shareFilePreview_cancel),
				null);
		builder.show();
		requestMeetingName.setTextColor(skin.getTextColor("color0"));
	}

	/**
	 * 选择会议
	 * 
	 * @param meetings
	 */
	private void selectMeeting(final List<ConferencePojo> meetings,
			final View targetView) {
		// The message depends on which view asked. For any other target, such as the public-entry
		// button, it stays empty.
		if (meetings == null || meetings.size() == 0) {
			String message = "";
			if (targetView == txtMeeting) {
				message = getResources().getString(
						R.string.huiwutong_login_phone_no_metting);
			} else if (targetView == btnApply) {
				message = getResources().getString(
						R.string.huiwutong_login_phone_noapply_metting);
			}
			IntentUtils.showDialog(LoginActivity.this, message, null);
		} else {
			// Names are kept in list order, so the clicked index maps back to meetings.get(which)
			// and userList.get(which).
			String[] meetingItems = new String[meetings.size()];
			for (int i = 0; i < meetings.size(); i++) {
				ConferencePojo c = meetings.get(i);
				meetingItems[i] = c.getName();
			}
			if (selectMeetingDialog != null) {
				selectMeetingDialog.dismiss();
			}
			// The public-entry path skips the list. It takes index 0 of both lists and forces mode
			// 2 so doLogin sends "0". The dash text only needs to pass doLogin's non-empty check.
			// selectMeetingAfter is not called here, so CommonUtil saves nothing. type stays 2 for
			// later taps on the meeting field.
			if (targetView == btnGongzhongRukou) {
				currentMeeting = meetings.get(0);
				currentUser = userList.get(0);

				type = 2;
				doLogin(phoneNum, "——");
			} else {
				selectMeetingDialog = new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(
										R.string.huiwutong_login_txt_meetingcode))
						.setItems(meetingItems,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The apply target opens the application form. The meeting
										// target sets current meeting and user from the same index
										// and then stores them.
										if (targetView == btnApply) {
											showApplyDialog(meetings.get(which));
										} else if (targetView == txtMeeting) {
											currentMeeting = meetings
													.get(which);
											currentUser = userList.get(which);
											selectMeetingAfter(currentMeeting,
													currentUser);
										}
									}
								}).create();
				selectMeetingDialog.show();
			}
		}
	}

	/**
	 * 选择会议后保存会议与用户信息
	 * 
	 * @param currentMeeting
	 */
	private void selectMeetingAfter(ConferencePojo currentMeeting,
			UserPojo currentUser) {

		// The link shows only when dogetpass is 1. A passlength of 8 then overrides this and hides
		// both the link and the password layout.
		int doGetPass = currentMeeting.getDogetpass();
		if (1 == doGetPass) {
			tvGetPassword.setVisibility(View.VISIBLE);
		} else {
			tvGetPassword.setVisibility(View.GONE);
		}

		int passtype = currentMeeting.getPasslength();
		if (passtype == 8) {
			passwordLayout.setVisibility(View.GONE);
			tvGetPassword.setVisibility(View.GONE);
		} else {
			passwordLayout.setVisibility(View.VISIBLE);
		}

		// Setting the meeting text does not touch the phone watcher, so the selection just made
		// survives.
		txtMeeting.setText(currentMeeting.getName());

		// Both saves are attempted before the check. If either fails, the dialog's button ends the
		// process with System.exit(0).
		boolean saveMeetingResult = CommonUtil.saveMeetingInfo(currentMeeting,
				this);
		boolean saveUserResult = CommonUtil.saveUserInfo(currentUser, this);
		if (!saveMeetingResult || !saveUserResult) {
			IntentUtils
					.showDialog(
							LoginActivity.this,
							getResources()
									.getString(
											R.string.huiwutong_login_savae_user_metting_fail),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									System.exit(0);
								}
							});
		} else {
			// In mode 2 the pick logs in at once. Otherwise the user presses login, unless isCWWAP
			// fires the same click listener through performClick.
			if (type == 2) {
				// 登录
				doLogin(txtPhoneNum.getText().toString(), txtMeeting.getText()
						.toString());
			} else {

				if (isCWWAP) {
					btnLogin.performClick();
				}
			}
		}
	}

	private void initView() {
		txtPhoneNum = (EditText) findViewById(R.id.txt_phonenum);
		txtMeeting = (TextView) findViewById(R.id.txt_meetingcode);
		txtPassword = (EditText) findViewById(R.id.txt_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		chkRemember = (CheckBox) findViewById(R.id.remember);

		btnApply = (Button) findViewById(R.id.btn_apply);
		tvGetPassword = (TextView) findViewById(R.id.btn_getpassword);
		selectMeeting = (ImageView) findViewById(R.id.selectMeeting);

		meetingLayout = (LinearLayout) findViewById(R.id.meetingLayout);
		passwordLayout = (LinearLayout) findViewById(R.id.passwordLayout);

		btnGongzhongRukou = (Button) findViewById(R.id.btn_login_gongzhong);

		// getExtras is used without a null check, so this screen must be started with a Bundle
		// such as makeIntentData builds. A missing phoneNum key gives null, which then goes to
		// isNotNullOrEmpty.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		validPassword = bundle.getBoolean("validPassword");
		phoneNum = bundle.getString("phoneNum");

		processViewStatus();
	}

	/**
	 * Runs from initView and again from otherPhoneLogin. It only changes visibility and text
	 * according to the current fields.
	 */
	private void processViewStatus() {
		if (!validPassword) {
			// 密码需要隐藏，因为不需要密码登录
			txtPassword.setVisibility(View.GONE);
			chkRemember.setVisibility(View.GONE);
			tvGetPassword.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
		}
		// A phone from the extras is shown and locked. Otherwise phone and password are cleared
		// and editable; when otherPhoneLogin triggers this, clearing the phone also fires the
		// watcher.
		if (StringUtil.isNotNullOrEmpty(phoneNum)) {
			txtPhoneNum.setText(phoneNum);
			txtPhoneNum.setEnabled(false);
			txtPhoneNum.setTextColor(skin.getTextColor("color1"));
		} else {
			txtPhoneNum.setText("");
			txtPassword.setText("");
			txtPhoneNum.setEnabled(true);
			txtPhoneNum.setTextColor(skin.getTextColor("color4"));
		}
		if (type == 2) {// 选择会议
			tvGetPassword.setVisibility(View.GONE);
			selectMeeting(meetingList, txtMeeting);
		} else if (type == 3) {// 未获得会议
			tvGetPassword.setVisibility(View.GONE);
			txtMeeting.setVisibility(View.GONE);
			meetingLayout.setVisibility(View.GONE);
			btnLogin.setVisibility(View.GONE);

			// In mode 3, the first button switches to typed-phone mode and the second closes the
			// screen.
			new AlertDialog.Builder(LoginActivity.this)
					.setTitle(
							getResources().getString(
									R.string.huiwutong_tip))
					.setMessage(
							getResources().getString(
									R.string.huiwutong_none_meeting))
					.setPositiveButton(
							getResources().getString(
									R.string.huiwutong_other_phone),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									otherPhoneLogin();
								}
							})
					.setNegativeButton(
							getResources().getString(
									R.string.huiwutong_appmain_goback),

							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		} else if (type == 5) {
			chkRemember.setVisibility(View.VISIBLE);
			txtMeeting.setVisibility(View.VISIBLE);
			meetingLayout.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.VISIBLE);
		}
	}

	public static Bundle makeIntentData(Bundle bundle, Integer type,
			boolean validPassword, String phoneNum) {
		// Fills a given Bundle or a new one with the three keys initView reads. type is unboxed by
		// putInt, so a null type throws.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("type", type);
		bundle.putBoolean("validPassword", validPassword);
		bundle.putString("phoneNum", phoneNum);
		return bundle;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu_inputPhonenum = menu.add(0, menu_item1, 0,
				getResources().getString(R.string.huiwutong_menu_input_otherphonenum));
		// The entry is hidden only when the menu is built in mode 5. Returning false from the
		// click lets default menu handling continue.
		if (type == 5) {// 通过输入手机号
			menu_inputPhonenum.setVisible(false);
		}
		menu_inputPhonenum
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						otherPhoneLogin();
						return false;
					}
				});
		return super.onCreateOptionsMenu(menu);
	}

	private void otherPhoneLogin() {
		// Switches to mode 5 with a password required and no preset phone, then re-runs
		// processViewStatus. The keyboard is toggled so the user can type a number.
		type = 5;
		validPassword = true;
		phoneNum = "";
		processViewStatus();
		InputMethodManager imm = (InputMethodManager) getBaseContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private MenuItem menu_inputPhonenum;

	/** 根据手机号码获取会议Task */
	class GetMeetingsByPhoneNum extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Stays "" when the arguments are malformed; doInBackground then returns false, so no
		 * branch uses it.
		 */
		String flag = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getResources().getString(R.string.huiwutong_login_content3));
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			try {
				// Expects exactly a phone and a flag. "1" is a login lookup with
				// CommonUtil.getPsdnIp(), "2" a conference list, and "3" a login lookup with an
				// empty third argument. Any other flag leaves url null and returns false.
				if (strings != null && strings.length == 2) {
					String phone = strings[0];
					flag = strings[1];
					String url = null;
					if ("1".equals(flag)) {
						url = Urls.getUserLogin("", phone, CommonUtil
								.getPsdnIp());
					} else if ("2".equals(flag)) {
						url = Urls.getRightConference("", phone);
					} else if ("3".equals(flag)) {
						url = Urls.getUserLogin("", phone, "");
					}
					if (url != null) {
						// Both lists come from the autoLogin object. Any network, missing-key or
						// parse exception is caught and ends as false, which shows the content4
						// dialog.
						JSONObject json = HttpConnectPro.getHttpJsonObject(url)
								.getJSONObject("autoLogin");
						meetings = JsonToPojoUtils
								.convertToConferencePojoList(json
										.getJSONArray("conferencePojos"));

						if ("1".equals(flag) || "3".equals(flag)) {
							users = JsonToPojoUtils
									.convertToUserPojoList(json
											.getJSONArray("userPojos"));
						}
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			dismissProgressDialog();
			if (aBoolean) {
				if ("1".equals(flag)) {
					userList = users;
					selectMeeting(meetings, txtMeeting);
				} else if ("2".equals(flag)) {
					selectMeeting(meetings, btnApply);
				} else if ("3".equals(flag)) {
					userList = users;
					selectMeeting(meetings, btnGongzhongRukou);
				}
			} else {
				IntentUtils.showDialog(LoginActivity.this, getResources()
						.getString(R.string.huiwutong_login_content4), null);
			}
		}
	}

	/** 获取密码Task */
	class GetPasswordTask extends AsyncTask<String, Integer, String> {

		/**
		 * Kept so onPostExecute can show the number in the success toast.
		 */
		private String phoneNum;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getResources().getString(
					R.string.huiwutong_please_wait));
		}

		@Override
		protected String doInBackground(String... strings) {
			if (strings != null && strings.length == 4) {
				phoneNum = strings[0];
				String cid = strings[1];
				String dodynamicpass = strings[2];
				String passlength = strings[3];

				try {
					JSONObject json = HttpConnectPro.getHttpJsonObject(
							Urls.getPassword(phoneNum, cid, dodynamicpass,
									passlength)).getJSONObject("messageInfo");
					MessageInfo message = JsonToPojoUtils
							.convertToMessageInfoPojo(json);

					// Server code "26" maps to null, which onPostExecute treats as success. Any
					// other code returns the server's message. Exceptions or a wrong argument
					// count fall through to the generic failure text.
					return "26".equals(message.getCode()) ? null : message
							.getMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return getResources().getString(
					R.string.huiwutong_login_getpassword_fail);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result == null) {
				Toast.makeText(
						LoginActivity.this,
						getResources().getString(R.string.huiwutong_pwd_send_tip)
								+ "(" + phoneNum + ")" + ","
								+ getResources().getString(R.string.huiwutong_login_get_pass), Toast.LENGTH_SHORT).show();
				// Starts the link countdown from 30. The link stays disabled for 31 one-second
				// ticks, from 30 down to 0.
				new UpdateGetPasswordButtonStatus().execute(30);
			} else {
				Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/** 申请会议Task */
	class SubmitMeetingRequest extends AsyncTask<Object, Integer, String> {

		/**
		 * Stored in the background step so onPostExecute can close the application form.
		 */
		DialogInterface dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getResources().getString(
					R.string.huiwutong_login_content));
		}

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Object... objects) {
			// Expects exactly the field map and the form dialog; anything else returns the generic
			// failure text.
			if (objects != null && objects.length == 2) {
				dialog = (DialogInterface) objects[1];
				Map<String, Object> map = (Map<String, Object>) objects[0];
				ConferencePojo meeting = (ConferencePojo) map.get("meeting");
				try {
					HttpConnectPro.SetContext(LoginActivity.this);
					JSONObject json = HttpConnectPro.getHttpJsonObject(
							Urls.doapplyforuser(meeting.getId(), "" + map
									.get("name"), "" + map.get("phone"), ""
									+ map.get("job"), "" + map.get("city"), ""
									+ map.get("sex"), "" + map.get("email"),
									meeting.getPasslength())).getJSONObject(
							"messageInfo");
					MessageInfo message = JsonToPojoUtils
							.convertToMessageInfoPojo(json);
					// Code "0" maps to null (submitted); any other code returns the server's
					// message for the toast, and the form is left as it is.
					return "0"
							.equals(message.getCode())
							? null
							: message.getMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return getResources().getString(
					R.string.huiwutong_login_content1);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// On success the form is hidden and a confirmation toast shown; otherwise only the
			// returned text is toasted.
			if (result == null) {
				IntentUtils.hideDialog(dialog);
				Toast.makeText(
						LoginActivity.this,
						getResources().getString(
								R.string.huiwutong_login_content2),
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(LoginActivity.this, result,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class UpdateGetPasswordButtonStatus extends
			AsyncTask<Integer, Integer, Boolean> {

		/**
		 * The original label is captured once, so each tick appends its count to it instead of to
		 * the previous tick's text.
		 */
		private String text = "";

		protected void onPreExecute() {
			super.onPreExecute();
			tvGetPassword.setTextColor(skin.getTextColor("color1"));
			text = tvGetPassword.getText().toString();
			tvGetPassword.setEnabled(false);
		};

		@Override
		protected Boolean doInBackground(Integer... params) {
			// With 30, the link shows label(30) down to label(1), and tick 0 restores the bare
			// label. Every tick, including 0, is followed by a one-second sleep.
			int time = params[0];
			for (int i = time; i >= 0; i--) {
				publishProgress(i);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The result is ignored; onPostExecute only re-enables the link and restores its
			// colour.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			tvGetPassword.setEnabled(true);
			tvGetPassword.setTextColor(skin
					.getTextColor("login_textview_getpassword"));
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 0) {
				tvGetPassword.setText(text);
			} else {
				tvGetPassword.setText(text + "(" + values[0] + ")");
			}
		}
	}

}
