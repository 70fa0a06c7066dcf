/*
 * Shows the user's meeting history one page at a time and lets them switch the app to a different
 * meeting. GetListTask fetches a page in the background, reads each entry as a user and conference
 * pair, and appends them to two parallel lists whose indexes match; the adapter draws rows from
 * meetingList. Tapping a row compares it with the current conference: the same meeting gives a
 * toast, a restricted one shows its visit window, and an allowed one loads that meeting's modules
 * before opening AppMainActivity. The footer shows the no-data and reload states, and scroll
 * events go to this activity.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.task.GetConferenceModulesTask;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.ConferencePojo;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 切换会议列表
 * 
 */
public class SwitchMeetingListActivity extends BaseScrollLoadListActivity implements View.OnClickListener {
    /**
     * Rows are added to meetingList and userList together in onPostExecute, so index i in one
     * matches index i in the other. The adapter holds this same list object, so appending here and
     * calling notifyDataSetChanged is enough to redraw.
     */
    private List<ConferencePojo> meetingList = new ArrayList<ConferencePojo>();
    private List<UserPojo> userList = new ArrayList<UserPojo>();// 用户信息列表(一个会议对应一个用户信息)
    private Button back;
    private Footer footer;
    private ListView listView;
    private ListViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initEvent attaches listeners to them. initData runs last so the first request starts
        // only once the adapter is in place.
        setContentView(R.layout.huiwutong_meetinglist);
        getBundleData();
        initView();
        initEvent();
        initData();
    }

    @SuppressWarnings("unused")
    private void getBundleData(){

    }

    public static Bundle makeIntentData(String date, String pattern){
        Bundle ret = new Bundle();

        return ret;
    }

    private void initData() {
        excuteTask();
    }

    @Override
    public void excuteTask() {
        new GetListTask().execute("");
    }

    private void initView() {
        footer = new Footer(this);
        adapter = new ListViewAdapter(this, meetingList);
        listView = (ListView)findViewById(R.id.listview);
        // The footer is added before setAdapter and is not selectable, so a tap on it never
        // reaches onItemClick with a position past the data.
        listView.addFooterView(footer.getFooter(), null, false);
        listView.setAdapter(adapter);
        back = (Button)findViewById(R.id.back);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
    }

    private void initEvent() {
        back.setOnClickListener(this);
        // Reload fetches the same page again. The footer offers it after a failed request.
        footer.setReloadButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                excuteTask();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position indexes both parallel lists, because the list has no header and its
                // footer cannot be selected.
                ConferencePojo meeting = meetingList.get(position);
                Integer cid = CommonUtil.getCurrentConference(
                        SwitchMeetingListActivity.this).getId();
                UserPojo user;
                // The ids are compared with equals rather than ==. A match means the user is
                // already in this meeting, so only a tip is shown.
                if (!meeting.getId().equals(cid)) {
                    String isvisit = meeting.getIsvisit();
                    // Any value other than "0", including null, takes the restricted branch.
                    if ("0".equals(isvisit)) {//允许访问
                        user = userList.get(position);
                        // The modules are loaded for the chosen meeting, using the user record
                        // paired with this row.
                        new GetConferenceModulesTask(SwitchMeetingListActivity.this, meeting.getId(),
                                user.getId()) {
                            @Override
                            public void after() {
                                super.after();
                                IntentUtils
                                        .getAppNotificationManager(
                                                SwitchMeetingListActivity.this)
                                        .cancelAll();

                                IntentUtils
                                        .addAppLanuchNotify(SwitchMeetingListActivity.this);
                                SwitchMeetingListActivity.this.setResult(RESULT_OK);
                                Intent intent = new Intent(
                                        SwitchMeetingListActivity.this,
                                        AppMainActivity.class);
                                SwitchMeetingListActivity.this.startActivity(intent);
                                SwitchMeetingListActivity.this.finish();
                            }
                        }.execute("", "0");
                    } else {//限制访问
                        // The base text gets one extra line for each visit time that is not empty.
                        // If only an end time is set, the dialog shows two lines.
                        String visitstarttime = meeting.getVisitstartime();
                        String visitendtime = meeting.getVisitendtime();
                        String msgstr = "该会议已限制访问";
                        if (!StringUtil.isEmpty(visitstarttime))
                            msgstr += "\n" + "访问开始时间：" + visitstarttime;
                        if (!StringUtil.isEmpty(visitendtime))
                            msgstr += "\n" + "访问结束时间：" + visitendtime;
                        IntentUtils.showDialog(SwitchMeetingListActivity.this, msgstr);
                    }
                } else {
                    ToastUtil.show(SwitchMeetingListActivity.this, R.string.huiwutong_switchmeeting_tip1);
                }
            }
        });
        listView.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }
    }

    /**
     * Results go into private lists off the main thread and are merged in onPostExecute, so the
     * adapter's list only changes on the UI thread.
     */
    class GetListTask extends AsyncTask<String, Integer, Boolean>{
        private List<UserPojo> uList = new ArrayList<UserPojo>();
        private List<ConferencePojo> mList = new ArrayList<ConferencePojo>();
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean ret = false;
            try {
                HttpConnectPro.SetContext(SwitchMeetingListActivity.this);
                // The URL is built from the current user's login id, the current page, and the
                // current conference id.
                String url = Urls.getconferencesHistory(CommonUtil.getCurrentUser(
                        SwitchMeetingListActivity.this).getLoginid() + "", page, CommonUtil
                        .getCurrentConference(SwitchMeetingListActivity.this).getId() + "");
                JSONObject obj = HttpConnectPro.getHttpJsonObject(url)
                        .getJSONObject("conferenceshistory");
                // With no data at all, the task reports flag 0 and still returns true with empty
                // lists, so nothing is merged and the reload button stays hidden.
                if (CommonUtil.isNoData(obj)) {
                    // 0: no data at all
                    publishProgress(0);
                    ret = true;
                } else {
                    // A last page is still parsed. Flag 1 only marks loading as finished, so later
                    // scrolls request nothing more.
                    if (CommonUtil.isLastPage(obj)) {
                        // 1: last page reached
                        publishProgress(1);
                    }
                    JSONArray array = obj.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is a two-item array: index 0 is the user object and index 1
                        // is the conference object, e.g. [[{user},{conference}], ...].
                        JSONArray arr = array.getJSONArray(i);
                        uList.add(JsonToPojoUtils.convertToUserPojo(arr
                                .getJSONObject(0)));
                        mList.add(JsonToPojoUtils
                                .convertToConferencePojo(arr.getJSONObject(1)));
                    }
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Flag 0 shows the no-data footer, and any other flag hides the footer. Both set
            // loadover.
            int type = values[0];
            if (type == 0) {
                footer.showNoData();
                loadover = true;
            } else {
                footer.setVisibility(View.GONE);
                loadover = true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                meetingList.addAll(mList);
                userList.addAll(uList);
                adapter.notifyDataSetChanged();
            } else {
                footer.showReload();
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private class ListViewAdapter extends BaseAdapter {
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        private Context ctx;
        private LayoutInflater inflater;
        private List<ConferencePojo> meetingList;
        private Date todayDate = new Date();
        private String infoStr = "";

        public ListViewAdapter(Context ctx, List<ConferencePojo> meetingList) {
            this.ctx = ctx;
            this.meetingList = meetingList;
            inflater = (LayoutInflater)this.ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                // Formatting and then parsing drops the time of day, so todayDate becomes local
                // midnight. A meeting that ends today therefore does not count as ended.
                todayDate = sdf.parse(sdf.format(todayDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This suffix, wrapped in parentheses, is added to the names of meetings that have
            // already ended.
            infoStr = "("+getResources().getString(R.string.huiwutong_theEnd)+")";
        }

        @Override
        public int getCount() {
            return meetingList.size();
        }

        @Override
        public Object getItem(int position) {
            return meetingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.huiwutong_meetinglist_item,
                    null);

            ConferencePojo meeting = meetingList.get(position);
            view.setTag(meeting);

            TextView tv_name = (TextView)view.findViewById(R.id.name);
            TextView tv_datestr = (TextView)view.findViewById(R.id.datestr);
            TextView indexNum = (TextView) view.findViewById(R.id.indexnum);
            // The displayed row number is 1-based, so position 0 shows "1".
            indexNum.setText((position + 1) + "");

            // Only the text before the first space is kept, so "yyyy-MM-dd HH:mm" becomes
            // "yyyy-MM-dd" for both parsing and display.
            String startDateStr = meeting.getStartdate().split(" ")[0];
            String endDateStr = meeting.getEnddate().split(" ")[0];
            String conferenceName = meeting.getName();
            try {
                Date date = sdf.parse(endDateStr);
                // An end date strictly before today's midnight counts as ended and gets the
                // suffix.
                if(date.getTime() < todayDate.getTime()){
                    conferenceName += infoStr;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_name.setText(conferenceName);

            // Dashes become slashes, so the text reads "yyyy/MM/dd - yyyy/MM/dd".
            tv_datestr.setText(startDateStr.replace("-", "/") + " - "
                    + endDateStr.replace("-", "/"));

            // Drawables and colours are looked up by name from the skin, so each row follows the
            // current theme.
            view.findViewById(R.id.agenda_h_split)
                    .setBackgroundResource(
                            skin.getDrawableResourceId("agenda_h_split"));

            view.findViewById(R.id.tilebg_item)
                    .setBackgroundResource(
                            skin.getDrawableResourceId("tilebg_agendaitem"));

            view.findViewById(R.id.listitem_gt)
                    .setBackgroundResource(
                            skin.getDrawableResourceId("listitem_gt"));

            indexNum.setTextColor(skin.getTextColor("color4"));
            tv_name.setTextColor(skin.getTextColor("color4"));
            tv_datestr.setTextColor(skin.getTextColor("color2"));

            return view;
        }
    }
}
