/*
 * Shows one vote with its options and submits the user's choice. The vote id arrives in the "id"
 * extra written by makeIntentData. GetVoteDetailTask fetches the vote and its options, then builds
 * one row per option with a checkbox or a radio button depending on the vote type. The check
 * listeners keep selectedOptionIdList in step with the choices. Submit asks for confirmation and
 * then runs SubmitDataTask, which sends the ids comma-joined; on success it hides submit, sets
 * isVotesuccess and reloads the details. Leaving by the back button or the back key reports a
 * successful vote to VoteActivity.
 */
package com.tordabex.conference.guangxi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.VoteOptionPojo;
import com.lanvadex.conference.pojo.VotePojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票详情
 */
public class VoteDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private Button back;
	private TextView vote_title;
	private TextView vote_content;
	private TextView beoverdueTime;
	private TextView peopleCount;
	private LinearLayout voteoptions;
	private TextView nodatamessage;
	public TextView submit;
	
	/**
	 * Option ids as strings, taken from the tags of the option views; the check listeners fill it
	 * and submit reads it.
	 */
	private List<String> selectedOptionIdList = new ArrayList<String>();
	
	/**
	 * Stays -1 until getBundleData runs, and remains -1 if the extra is missing.
	 */
	private int voteid = -1;
	
	/**
	 * Set to true only after a successful submission; it decides whether backData runs when the
	 * screen is left.
	 */
	public boolean isVotesuccess = false;
	public int count = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiwutong_votedetail);
		initView();
		initEvent();
		initData();
	}
	
	/**
	 * The "id" key must match the one getBundleData reads.
	 */
	public static Bundle makeIntentData(int id){
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		return bundle;
	}
	
	private void getBundleData(){
		voteid = getIntent().getIntExtra("id", -1);
	}
	
	private void initView(){
		back 	= 	(Button) findViewById(R.id.back);
		submit	 = 	(TextView) findViewById(R.id.submit);
		vote_title = (TextView) findViewById(R.id.vtitle);
		vote_content = (TextView) findViewById(R.id.vcontent);
		beoverdueTime = (TextView) findViewById(R.id.beoverdueTime);
		peopleCount = (TextView) findViewById(R.id.peopleCount);
		voteoptions = (LinearLayout) findViewById(R.id.voteoptions);
		nodatamessage = (TextView) findViewById(R.id.nodatamessage);
	}
	
	private void initEvent(){
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	private void initData(){
		// This has to run before the task starts, because both request URLs embed voteid.
		getBundleData();
		new GetVoteDetailTask().execute("");
	}
	
	
	public void backData(){
		Intent intent = new Intent();
		intent.putExtra("isVotesuccess", isVotesuccess);
		// The result code is VOTE_REQUEST_CODE rather than RESULT_OK, because VoteActivity checks
		// for that exact value.
		setResult(VoteActivity.VOTE_REQUEST_CODE, intent);
	}
	

	@Override
	public void onClick(View v) {
		if(v == back){
			if(isVotesuccess){
				backData();
			}
			finish();
		}else if(v == submit){
			// Submission needs at least one selected option whose first id parses to a positive
			// number; otherwise a warning dialog is shown.
			if(selectedOptionIdList.size() > 0 && Integer.parseInt(selectedOptionIdList.get(0)) > 0){
				IntentUtils.showDialog(this, getResources().getString(R.string.huiwutong_vote_submit_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new SubmitDataTask().execute(selectedOptionIdList);
					}
				}, null);
			}else{
				IntentUtils.showDialog(this, getResources().getString(R.string.huiwutong_vote_submit_warn));
			}
		}
	}
	
	
	class SubmitDataTask extends AsyncTask<List<String>, Integer, String>{
		
		private ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(VoteDetailActivity.this);
		}

		@Override
		protected String doInBackground(List<String>... params) {
			try {
				List<String> selectedOptionIdList = params[0];
				
				// Each id is prefixed with a comma and the leading one is dropped, e.g. ["3","7"]
				// gives ",3,7" and then "3,7"; an empty list gives "".
				StringBuffer sb = new StringBuffer();
				for(int i=0; i < selectedOptionIdList.size(); i++){
					sb.append(",").append(selectedOptionIdList.get(i));
				}
				String optionids = sb.toString();
				if(sb.length() > 0){
					optionids = sb.substring(1);
				}
				
				JSONObject httpJsonObject = HttpConnectPro.getHttpJsonObject(Urls.addvoting(voteid, CommonUtil.getCurrentUser(VoteDetailActivity.this).getId()+"", CommonUtil.getCurrentConference(VoteDetailActivity.this).getId()+"",optionids));
				JSONObject msgJson = httpJsonObject.getJSONObject("vote.msg");
				MessageInfo msg = JsonToPojoUtils.convertToMessageInfoPojo(msgJson);
				
				// Server code "0" becomes the sentinel "0". Any other code returns the server's
				// message, and an exception returns the failure text; onPostExecute shows
				// whichever it gets as a toast.
				if("0".equals(msg.getCode())){
					return "0";
				}
				return msg.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				return getResources().getString(R.string.huiwutong_vote_submit_fail);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("0".equals(result)){
				// The sentinel is swapped for the success text, and the details are fetched again
				// so that the counts and the voted flag refresh.
				result = getResources().getString(R.string.huiwutong_vote_submit_success);
				submit.setVisibility(View.GONE);
				isVotesuccess = true;
				new GetVoteDetailTask().execute("");
			}
			IntentUtils.dismissProgressDialog(progressDialog);
			Toast.makeText(VoteDetailActivity.this, result, Toast.LENGTH_SHORT).show();
		}
	}
	

	
	
	class GetVoteDetailTask extends AsyncTask<String, Integer, VotePojo>{

		/**
		 * These fields are set in doInBackground and read in onPostExecute and in the row builder,
		 * which run after it on the UI thread.
		 */
		private boolean isVoted;
		private boolean isExpired;
		private List<VoteOptionPojo> voteOptions;
		private LayoutInflater inflater;
		private String unit;
		private ProgressDialog progressDialog;
		
		/**
		 * Collects every radio button built by this task so that a check can clear the others.
		 */
		private List<RadioButton> radioList = new ArrayList<RadioButton>();
		private List<CheckBox> checkboxList = new ArrayList<CheckBox>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = IntentUtils.showProgressDialog(VoteDetailActivity.this);
			// The inflater and the unit text are fetched on the UI thread before the background
			// work starts.
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			unit = VoteDetailActivity.this.getResources().getString(R.string.huiwutong_vote_piao);
		}
		
		@Override
		protected VotePojo doInBackground(String... params) {
			try {
				HttpConnectPro.SetContext(VoteDetailActivity.this);
				JSONObject httpJsonObject = HttpConnectPro.getHttpJsonObject(Urls.showvote(voteid, CommonUtil.getCurrentUser(VoteDetailActivity.this).getId()+"", CommonUtil.getCurrentConference(VoteDetailActivity.this).getId()+""));
				JSONObject votePojoJson = httpJsonObject.getJSONObject("votePojo");
				VotePojo votePojo = JsonToPojoUtils.convertToVotePojo(votePojoJson);
				// The response key is spelled "voteOptiopnPojos", and it must stay that way to
				// match the response.
				JSONArray voteOptionPojosJson = httpJsonObject.getJSONArray("voteOptiopnPojos");
				voteOptions = JsonToPojoUtils.convertToVoteOptionPojoList(voteOptionPojosJson);
				isVoted = "1".equals(votePojo.getIsVoted()) ? true : false;
				isExpired = "1".equals(votePojo.getIsExpired()) ? true : false;
				return votePojo;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(VotePojo result) {
			super.onPostExecute(result);
			IntentUtils.dismissProgressDialog(progressDialog);
			if(null != result){
				String vtitle = result.getTitle();
				if(isVoted){
					vtitle += getResources().getString(R.string.huiwutong_vote_isvoted);
				}
				if(isExpired){
					vtitle += getResources().getString(R.string.huiwutong_vote_isexpired);
				}
				
				vote_title.setText(vtitle);
				vote_content.setText(result.getContent());
				beoverdueTime.setText(result.getBeoverdueTime());
				peopleCount.setText(result.getNum());
				
				// A null or empty option list hides the options container and shows nodatamessage
				// instead.
				boolean isNoData = (voteOptions == null || voteOptions.size() == 0);

				voteoptions.setVisibility(isNoData ? View.GONE : View.VISIBLE);
				nodatamessage.setVisibility(!isNoData ? View.GONE : View.VISIBLE);
				
				// Rows left from an earlier load, such as the one before the reload that follows a
				// successful vote, are removed before new rows are added.
				voteoptions.removeAllViews();
				if(!isNoData){
					for(int i=0; i < voteOptions.size(); i++){
						voteoptions.addView(getVoteoptionView(i, result.getVoteType()));
					}
				}

				
				// Submit is shown only while the vote is neither expired nor already voted.
				if(isExpired || isVoted){
					submit.setVisibility(View.GONE);
				}else{
					submit.setVisibility(View.VISIBLE);
				}
 			}else{
 				IntentUtils.showDialog(VoteDetailActivity.this, getResources().getString(R.string.huiwutong_obtain_info_failure));
			}
		}
		
		private View getVoteoptionView(final int position, String voteType){
			VoteOptionPojo voteOptionPojo = voteOptions.get(position);
			View voteoptionView = inflater.inflate(R.layout.huiwutong_voteoptionlist_item, null);
			TextView tv_count = (TextView) voteoptionView.findViewById(R.id.count);
			TextView tv_content = (TextView) voteoptionView.findViewById(R.id.content);
			// The option's count is followed by the unit text, e.g. a count of 5 shows as "5" plus
			// that text.
			tv_count.setText(voteOptionPojo.getNum()+unit);
			tv_content.setText(voteOptionPojo.getContent());
			int visibility = View.VISIBLE;
			// Once the vote is voted or expired, the selectors are hidden so that only the counts
			// remain.
			if(isVoted || isExpired){
				visibility = View.GONE;
			}
			// voteType "2" gives checkboxes for multiple choice; any other value gives radio
			// buttons.
			if("2".equals(voteType)){
				//多选
				CheckBox multiple_select = (CheckBox) voteoptionView.findViewById(R.id.multipleselect);
				multiple_select.setTag(voteOptionPojo.getId());
				multiple_select.setVisibility(visibility);
				checkboxList.add(multiple_select);
				multiple_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						buttonView.setChecked(isChecked);
						if(isChecked){
							// The tag holds the option id, and its string form is added or removed
							// to match the box's state.
							selectedOptionIdList.add(buttonView.getTag()+"");
						}else{
							selectedOptionIdList.remove(buttonView.getTag()+"");
						}
					}
				});
			}else{
				//单选
				RadioButton rd_select = (RadioButton) voteoptionView.findViewById(R.id.select);
				rd_select.setTag(voteOptionPojo.getId());
				rd_select.setVisibility(visibility);
				radioList.add(rd_select);
				rd_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The rows are inflated separately and not placed in one group, so single
						// choice comes from unchecking every radio button and then re-checking the
						// one that fired.
						for(RadioButton button : radioList){
							button.setChecked(false);
						}
						buttonView.setChecked(isChecked);
						if(isChecked){
							selectedOptionIdList.add(buttonView.getTag()+"");
						}else{
							selectedOptionIdList.remove(buttonView.getTag()+"");
						}
					}
				});
			}
			return voteoptionView;
		}

		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press is handled the same way as the on-screen back button: report a
		// successful vote, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(isVotesuccess){
				backData();
			}
			finish();
		}
		return true;
	}
	

}
