/*
 * An Android screen where the user writes a note of up to 140 characters on a shared file, picks a
 * send type from a radio group and posts it. onCreate inflates the layout, finds the views and
 * attaches listeners, then reads the file id from the launching intent, whose extras
 * makeIntentData builds under the same "fileid" key. Pressing release checks for non-empty text
 * and starts SubmitMessage, which sends the note off the UI thread. On success the screen shows a
 * toast and closes; otherwise it shows the returned message and stays open.
 */
package com.tordabex.conference.guangxi;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.Urls;

import org.json.JSONObject;

public class ShareFileCommentSendActivity extends BaseActivity implements View.OnClickListener {

    private Button back;
    private ImageView pic;
    private Button release;
    private RadioGroup rgp_type;
    private EditText content;
    private TextView talkLimit;

    /**
     * Stays -1 when the intent carries no "fileid" extra, and is then sent as the text "-1".
     */
    private int fileid = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huiwutong_sharefile_commentsend);
        initView();
        initEvent();
        initData();
    }

    public static Bundle makeIntentData(int fileid) {
        Bundle bundle = new Bundle();
        bundle.putInt("fileid", fileid);
        return bundle;
    }

    private void initData() {
        this.fileid = this.getIntent().getIntExtra("fileid", -1);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        release.setOnClickListener(this);
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters are left, e.g. 25 typed gives "115"; from then on the
                // counter holds a bare number instead of the formatted resource text set in
                // initView.
                talkLimit.setText(140 - content.getText().length() + "");
            }
        });
    }

    private void initView() {
        back = (Button) findViewById(R.id.back);
        pic = (ImageView) findViewById(R.id.pic);
        pic.setVisibility(View.GONE);
        release = (Button) findViewById(R.id.release);
        rgp_type = (RadioGroup) findViewById(R.id.rgp_type);
        content = (EditText) findViewById(R.id.content);
        // The LengthFilter blocks input past 140 characters, so the remaining count shown by the
        // watcher never drops below 0.
        content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
        talkLimit = (TextView) findViewById(R.id.number);
        // Initial counter text comes from a format resource filled with the same 140 limit.
        String limit = getString(R.string.huiwutong_talk_limit, String.valueOf(140));
        talkLimit.setText(limit);
    }

    private void submit() {
        String contentStr = content.getText().toString();
        if (StringUtil.isEmpty(contentStr)) {
            Toast.makeText(this, getResources().getString(R.string.huiwutong_talkMessageSend_input_content), Toast.LENGTH_LONG).show();
        } else {
            // The checked radio button's tag holds the send type
            String sendType = findViewById(rgp_type.getCheckedRadioButtonId()).getTag().toString();
            // Each press of release that passes the check starts a new task.
            new SubmitMessage(contentStr, sendType).execute(fileid);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == release) {
            submit();
        }
    }

    /**
     * doInBackground returns null on success and error text otherwise, and onPostExecute branches
     * on that.
     */
    class SubmitMessage extends AsyncTask<Integer, Integer, String> {
        private ProgressDialog progressDialog;
        private String content;
        private String sendType;

        public SubmitMessage(String content, String sendType) {
            this.content = content;
            this.sendType = sendType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request and dismissed in onPostExecute whatever
            // the outcome.
            progressDialog = IntentUtils.showProgressDialog(ShareFileCommentSendActivity.this);
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // The text goes through StringUtil.replaceLineSeparatorWeb before being placed in
                // the request URL.
                content = StringUtil.replaceLineSeparatorWeb(content);
                String uid = "" + CommonUtil.getCurrentUser(ShareFileCommentSendActivity.this).getId();
                JSONObject jsonObject = HttpConnectPro.getHttpJsonObject(Urls.addFileNote(uid, fileid + "", content, sendType));
                if (jsonObject != null) {
                    // getJSONObject throws if "messageInfo" is missing, which lands in the catch
                    // and yields the generic failure text.
                    MessageInfo messageInfo = JsonToPojoUtils.convertToMessageInfoPojo(jsonObject.getJSONObject("messageInfo"));
                    // null signals success; otherwise the server's message is returned
                    return "0".equals(messageInfo.getCode()) ? null : messageInfo.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the response is null or any exception was thrown.
            return getResources().getString(R.string.huiwutong_talkMessageSend_hand_failer);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            IntentUtils.dismissProgressDialog(progressDialog);
            // Only success closes the screen; on failure the text stays in place so the user can
            // press release again.
            if (result == null) {
                ToastUtil.show(ShareFileCommentSendActivity.this, getResources().getString(R.string.huiwutong_talkMessageSend_hand_success));
                finish();
            } else {
                ToastUtil.show(ShareFileCommentSendActivity.this, result);
            }
        }
    }
}
