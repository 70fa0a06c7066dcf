/*
 * Shows a conference's contacts in two tabs, a searchable flat user list loaded from the server
 * page by page and an expandable list of users by group, and doubles as a picker. When launched
 * from private messaging it shows checkboxes and returns the chosen ids and names as the activity
 * result. In sync mode the user ticks users and a background task adds them to the phone's
 * contacts behind a progress dialog. onCreate runs initView, initEvent and initData; initData
 * calls refersh, which sets reloadType and calls excuteTask, which starts GetListTask or
 * GetExpandableListTask. Those tasks fill the shared list and groupList that the adapters read,
 * while selectedUsers is shared by the checkboxes, menu items, sync task and return path.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.expand.myexpandablelistview.ExpandableGroupChildVo;
import com.tordabex.expand.myexpandablelistview.ExpandableGroupVo;
import com.tordabex.expand.myexpandablelistview.MyExpandableListView;
import com.tordabex.expand.myexpandablelistview.MyExpandableListViewAdapter;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields page, range, loadover and skin are used here but not declared, so they come from
 * BaseScrollLoadListActivity; the scroll callbacks registered in initEvent also come from there,
 * because this class defines none.
 */
public class UserListActivity extends BaseScrollLoadListActivity implements View.OnClickListener {

    /**
     * These are the two values focusTab takes: 1 for the flat list tab and 2 for the group tab;
     * refersh and onClick branch on them.
     */
    private final int FOCUSTAB_1 = 1;
    private final int FOCUSTAB_2 = 2;
    private Button   userListTab, userGroupTab;
    private int      focusTab    = FOCUSTAB_1; /* tab page */

    private ImageView search;

    private Button     btnSaveUsers, btnTongbu, btnCancelTongbu;
    private LinearLayout adduserOk, tongbuUserOk, searchLayout;

    /**
     * footer belongs to listView and exFooter to exListView; after a failed group load the reload
     * prompt goes on footer, because that handler switches back to the flat list.
     */
    private Footer footer;
    private Footer exFooter;

    /**
     * Each adapter holds the very list and groupList objects below, so the tasks change those
     * lists in place and then call notifyDataSetChanged instead of handing over new data.
     */
    private UserListAdapter adapter;
    private ListView        listView;
    private MyExpandableListViewAdapter exAdapter;
    private MyExpandableListView         exListView;

    /* search conditions */
    private EditText searchKey;

    private int reloadType = 0; /* 1: user group; otherwise: user list */

    /**
     * Never reassigned, only cleared and appended, so UserListAdapter's reference to it stays
     * valid.
     */
    private List<UserPojo>         list      = new ArrayList<UserPojo>();
    public String                  str_title = null;
    public TextView                tv_title;
    private List<ExpandableGroupVo> groupList = new ArrayList<ExpandableGroupVo>();

    /**
     * Only the value "1" lets the refresh methods load anything, and search is allowed only with
     * "1" or a non-empty key; the value is also sent as a query argument in GetListTask.
     */
    private String doopenbook;
    /**
     * Read from the launching intent in initData; initView hands the same extra to the group adapter.
     */
    private boolean selectUserByPrivateMsg = false; /* 新建一个私信点击选择联系人列表时设置该选项为true，此时只显示底部确定按钮，点击确定后返回上一个私信发送页面并显示选中用户的名字 */
    private boolean selectUserBySaveUsers  = false; /* 点击同步按钮后，设置该选项为true，此时显示取消按钮及底部确认按钮 */
    
    /**
     * Maps user id to display name; the map persists across reloads and tab switches and is
     * cleared only by the cancel-selection menu item.
     */
    private Map<Integer, String> selectedUsers = new HashMap<Integer, String>();
    
    /**
     * Both stay null until onCreateOptionsMenu runs, which is why onClick null-checks them.
     */
    private MenuItem menu_selectall, menu_cancelselected;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first so the views exist for initEvent's listeners, and initData runs
        // last because it writes to tv_title and the buttons and starts the first load.
        setContentView(R.layout.huiwutong_userlist);
        initView();
        initEvent();
        initData();
    }

    /**
     * Shows exactly one of the two lists; the return value is just the argument, and no caller
     * uses it.
     */
    private boolean switchListView(boolean isUserList) {
        listView.setVisibility(isUserList ? View.VISIBLE : View.GONE);
        exListView.setVisibility(isUserList ? View.GONE : View.VISIBLE);
        return isUserList;
    }

    private void initData() {
        Intent intent = getIntent();
        
        // 从私信选择联系人进入时，只显示确定按钮
        selectUserByPrivateMsg = intent.getBooleanExtra("selectUserByPrivateMsg", false);
        String selectUidsStr = intent.getStringExtra("selectUidsStr");
        String selectUnamesStr = intent.getStringExtra("selectUnamesStr");
        
        str_title = intent.getStringExtra("title");
        tv_title.setText(str_title);
        userListTab.setText(str_title);

        // In private-message mode this is forced to "1", so the list always loads there whatever
        // the conference setting is.
        doopenbook = CommonUtil.getCurrentConference(this).getDoopenbook();
        if(selectUserByPrivateMsg) {
        	/* 该模式下可设为可查看 */
        	doopenbook = "1";
        	btnTongbu.setVisibility(View.GONE);
        	btnCancelTongbu.setVisibility(View.GONE);
        }
        // The load is asynchronous, so the preselected ids below are in selectedUsers before any
        // row is rendered by the task's onPostExecute.
        initUserListData();
        
        // Ids and names are paired by index; for example "3,7" with "nameA,nameB" gives {3: nameA,
        // 7: nameB}. Integer.valueOf throws on a non-numeric id.
        if(StringUtil.isNotNullOrEmpty(selectUidsStr) && StringUtil.isNotNullOrEmpty(selectUnamesStr)) {
            String[] uids = selectUidsStr.split(",");
            String[] unames = selectUnamesStr.split(",");
            for(int i = 0; i < uids.length; i++) {
                selectedUsers.put(Integer.valueOf(uids[i]), unames[i]);
            }
        }
        adduserOk.setVisibility(selectUserByPrivateMsg ? View.VISIBLE : View.GONE);
    }

    private void initUserListData() {
        refersh();
    }

    /**
     * search userlist
     */
    private void search() {
        // Search always shows the flat list and restarts paging at page 1 with range 1000,
        // clearing both data sets first so that results from earlier pages or groups don't mix in.
        switchListView(true);
        
        // Disabled until GetListTask.onPostExecute re-enables it, so a second tap cannot start
        // overlapping queries that would append twice to list.
        search.setEnabled(false);
        String key = "" + searchKey.getText();
        this.list.clear();
        this.groupList.clear();
        this.adapter.notifyDataSetChanged();
        this.exAdapter.notifyDataSetChanged();
        page = 1;
        range = Integer.parseInt("1000");
        loadover = false;
        footer.showLoading();
        new GetListTask().execute(key);
    }

    @Override
    public void excuteTask() {
        // reloadType 1 refetches groups, and the empty argument is ignored by that task; any other
        // value re-runs search with whatever key is currently in searchKey.
        if (this.reloadType == 1)
            new GetExpandableListTask().execute("");
        else
            this.search();
    }

    private void initView() {
        footer = new Footer(this);
        adapter = new UserListAdapter(this, list);
        listView = (ListView) findViewById(R.id.listview);
        // Both footers are added before setAdapter, which older ListView versions require; passing
        // false keeps the footer from being a clickable item.
        listView.addFooterView(footer.getFooter(), null, false);
        listView.setAdapter(adapter);
        exListView = (MyExpandableListView) findViewById(R.id.expandableListView);
        exFooter = new Footer(this);
        exListView.addFooterView(exFooter.getFooter(), null, false);
        exListView.setHeaderView(this.getLayoutInflater().inflate(R.layout.huiwutong_userlist_expandablegroup, exListView, false));
        // Reads the flag straight from the intent because initData, which sets the field, runs
        // after initView.
        exAdapter = new MyExpandableListViewAdapter(this, exListView, groupList, getIntent().getBooleanExtra("selectUserByPrivateMsg", false));
        exListView.setAdapter(exAdapter);

        search = (ImageView) findViewById(R.id.search);

        searchKey = (EditText) this.findViewById(R.id.searchKey);
        
        btnSaveUsers = (Button) this.findViewById(R.id.btn_tongbuUsers);
        btnTongbu = (Button) this.findViewById(R.id.btn_tongbu);
        btnCancelTongbu = (Button) this.findViewById(R.id.btn_cancel);
        adduserOk = (LinearLayout) this.findViewById(R.id.adduserOk);
        tongbuUserOk = (LinearLayout) this.findViewById(R.id.tongbuUserOk);
        searchLayout = (LinearLayout) this.findViewById(R.id.searchLayout);

        Intent intent = this.getIntent();
        // Pre-fills the key passed through makeIntentData; the first load then searches with it.
        searchKey.setText(intent.getStringExtra("searchKey"));
        
        userListTab = (Button) findViewById(R.id.tab_userlist);
        userGroupTab = (Button) findViewById(R.id.tab_usergroup);
        // Starts with the list tab highlighted, matching the default focusTab of FOCUSTAB_1.
        this.switchTab1Enabled(true);
        
        tv_title = (TextView) findViewById(R.id.title);
    }

    /**
     * Builds launch extras carrying an initial search key, which initView reads.
     */
    public static Bundle makeIntentData(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", key);
        return bundle;
    }
    
    /**
     * 从私信模块选择联系人时使用的启动参数
     */
    public static Bundle makeIntentDataFromPrivateMessage(boolean selectUserByPrivateMsg, String selectUidsStr, String selectUnamesStr) {
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("selectUserByPrivateMsg", selectUserByPrivateMsg);
    	bundle.putString("selectUidsStr", selectUidsStr);
    	bundle.putString("selectUnamesStr", selectUnamesStr);
    	return bundle;
    }

    private void initEvent() {
        userListTab.setOnClickListener(this);
        userGroupTab.setOnClickListener(this);
        
        btnSaveUsers.setOnClickListener(this);
        btnTongbu.setOnClickListener(this);
        btnCancelTongbu.setOnClickListener(this);
        search.setOnClickListener(this);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UserListActivity.this, UserDetailActivity.class);
                // The list has no header view, so position maps straight into list.
                UserPojo pojo = list.get(position);
                Bundle b = UserDetailActivity.makeIntentData("" + pojo.getId());
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(UserListActivity.this, UserDetailActivity.class);
                // Group and child positions index groupList directly; returning true consumes the
                // click.
                ExpandableGroupChildVo child = groupList.get(groupPosition).getList().get(childPosition);
                Bundle b = UserDetailActivity.makeIntentData("" + child.getId());
                intent.putExtras(b);
                startActivity(intent);
                return true;
            }
        });

        footer.setReloadButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which task runs depends on reloadType, which each task's failure path sets to
                // its own kind before showing the reload button.
                excuteTask();
            }
        });
        listView.setOnScrollListener(this);
        
        adduserOk.setOnClickListener(this);
        tongbuUserOk.setOnClickListener(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
    	// Only one of the two items is visible at a time, and select-all appears only in
    	// private-message or sync mode.
    	menu_selectall = menu.add(0, 1, 0, getResources().getString(R.string.huiwutong_menu_selectall));
    	menu_cancelselected = menu.add(0, 2, 1, getResources().getString(R.string.huiwutong_menu_cancelselected));
    	menu_cancelselected.setVisible(false);
    	menu_selectall.setVisible(selectUserByPrivateMsg || selectUserBySaveUsers);
    	menu_cancelselected.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
    	    @Override
            public boolean onMenuItemClick(MenuItem item) {
    	        menu_selectall.setVisible(true);
    	        menu_cancelselected.setVisible(false);
    	        // This also drops ids preselected through the intent, not just the ones ticked on
    	        // screen; returning false lets normal menu handling continue.
    	        selectedUsers.clear();
    	        adapter.notifyDataSetChanged();
    	        
    	        return false;
            }
        });
    	menu_selectall.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
            public boolean onMenuItemClick(MenuItem item) {
				menu_cancelselected.setVisible(true);
    	        menu_selectall.setVisible(false);
				// Selects only users currently loaded into list and always skips the current user;
				// in sync mode it also skips users whose showmobilephone is "0".
				for(UserPojo up : list) {
					if(up.getId().equals(CommonUtil.getCurrentUser(UserListActivity.this).getId()))
						continue;
					/* 补充通讯录模式下，无手机号的用户不允许被选择 */
					if(!"0".equals(up.getShowmobilephone()) || !selectUserBySaveUsers) {
						selectedUsers.put(up.getId(), up.getName());
					}
				}
				adapter.notifyDataSetChanged();
	    	    
	            return false;
            }
        });
	    return super.onCreateOptionsMenu(menu);
    }

    private void refersh() {
        // Reloads whichever tab is focused; any other focusTab value does nothing.
        if (focusTab == FOCUSTAB_1)
            this.refershUserList();
        else if (focusTab == FOCUSTAB_2)
            this.refershUserGroup();
    }

    private void refershUserGroup() {
        searchLayout.setVisibility(View.GONE);
        // Group data is loaded in one request with no search box; reloadType 1 makes excuteTask
        // fetch groups. If the book isn't viewable, nothing loads and the footer is hidden.
        if ("1".equals(this.doopenbook)) {// 可见
            page = 1;
            loadover = false;
            exFooter.showLoading();
            groupList.clear();
            this.reloadType = 1;
            this.excuteTask();
        } else {
            exFooter.setVisibility(View.GONE);
        }
    }

    private void refershUserList() {
        searchLayout.setVisibility(View.VISIBLE);
        // reloadType 2 routes excuteTask to search, which reads the current key, so this lists
        // every user only when the key is empty.
        if ("1".equals(this.doopenbook)) {// 可见
            page = 1;
            loadover = false;
            footer.showLoading();
            list.clear();
            adapter.notifyDataSetChanged();
            this.reloadType = 2;
            this.excuteTask();
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    private void switchTab1Enabled(boolean isEnabled) {
        userListTab.setSelected(isEnabled);
        userGroupTab.setSelected(!isEnabled);
        // The selected tab gets the page-title color and the other gets the plain button-text
        // color.
        int clr_selected = this.getResources().getColor(R.color.huiwutong_color_pagetitle);
		int clr_unselected = this.getResources().getColor(R.color.huiwutong_color_button_text1);
		userListTab.setTextColor(isEnabled ? clr_selected : clr_unselected);
		userGroupTab.setTextColor(isEnabled ? clr_unselected : clr_selected);
    }

    /**
     * switch to userlist page
     */
    private void focusUserList() {
        this.focusTab = FOCUSTAB_1;
        
        btnTongbu.setVisibility(View.VISIBLE);
        
        this.switchTab1Enabled(true);
        listView.setVisibility(View.VISIBLE);
        exListView.setVisibility(View.GONE);
        // Clearing the key here makes the refresh that follows list every user rather than the
        // last search result.
        this.searchKey.setText("");
        this.refershUserList();
    }

    /**
     * switch to usergourp page
     */
    private void focusUserGroup() {
        this.focusTab = FOCUSTAB_2;
        // Sync mode is left first, because selection works only on the flat list; the sync button
        // is then hidden for this tab.
        this.tongbuOrCancel(false);
        
        btnTongbu.setVisibility(View.GONE);
        
        this.switchTab1Enabled(false);
        exListView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        this.refershUserGroup();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity; tapping an already-focused tab does nothing, so it does not
        // reload.
        if (v == userListTab) {
            if (focusTab != FOCUSTAB_1)
                this.focusUserList();
        } else if (v == userGroupTab) {
            if (focusTab != FOCUSTAB_2)
                this.focusUserGroup();
        } else if(v == btnSaveUsers || v == tongbuUserOk) {
        	if(selectedUsers.size() == 0) {
        		IntentUtils.showDialog(this, getResources().getString(R.string.huiwutong_tip_tongbu_selected_none));
        	} else {
        		// The confirmation text has "%d" replaced by the number of selected users; the
        		// sync starts only after the positive button.
        		IntentUtils.showDialog(UserListActivity.this, getResources().getString(R.string.huiwutong_tip_tongbu).replace("%d", selectedUsers.size() + ""), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AsyncTask<String, Integer, Boolean>() {
							// These fields belong to one task instance; isAlive is written by the
							// dialog's cancel button on the UI thread and read by the loop in
							// doInBackground.
							private ProgressDialog progressDialog;
							private boolean isAlive = true;
							private int existsCount = 0;
							private int successCount = 0;
							private int failCount = 0;
							private String resultMessage = "";
							@Override
							protected Boolean doInBackground(String... params) {
								// Code 1 sends the total so the dialog's maximum becomes the
								// number of selected users before any contact is processed.
								int totalSize = selectedUsers.size();
								
								publishProgress(1, totalSize);
								
								// Collects the selected users from the loaded list, stopping once
								// it has as many as are selected; selected ids not present in list
								// are not synced.
								List<UserPojo> usertemp = new ArrayList<UserPojo>();
								int index = 0;
								for(UserPojo up : list) {
									if(index >= totalSize) break;
									if(selectedUsers.containsKey(up.getId())) {
										usertemp.add(up);
										++index;
									}
								}
								
								// isAlive is checked before each user, so cancelling stops after
								// the current contact. Each user falls into exactly one counter;
								// for example, 5 users with 2 already present and 3 added give
								// success 3, exists 2 and fail 0.
								for(UserPojo up : usertemp) {
									if(!isAlive) break;
									if(IntentUtils.checkExistByContact(UserListActivity.this, up.getLoginid())) {
										existsCount++;
									} else {
										if(IntentUtils.addContactToPhone(UserListActivity.this, up.getName(), up.getLoginid(), up.getJob(), up.getCity(), up.getEmail()))
											successCount++;
										else
											failCount++;
									}
									publishProgress(2, 1);
								}
								// The result template has its three placeholders replaced with the
								// counts while they are still set.
								resultMessage = getResources().getString(R.string.huiwutong_result_tongbu);
								resultMessage = resultMessage.replace("{successcount}", successCount + "")
								        .replace("{existscount}", existsCount + "")
								        .replace("{failcount}", failCount + "");
								
								// The counters are reset after the message is built; they have no
								// other reader.
								existsCount = 0;
								successCount = 0;
								failCount = 0;
								
								return true;
							}
							
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								
								isAlive = true;
								
								// The dialog swallows the search and back keys and is not
								// cancelable, so the cancel button is the only way to stop the
								// sync early.
								progressDialog = new ProgressDialog(UserListActivity.this) {
									// 屏蔽搜索键和返回键
									@Override
								    public boolean dispatchKeyEvent(KeyEvent event) {
										if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_BACK)
											return true;
										else
											return super.dispatchKeyEvent(event);
								    }
								};
								progressDialog.setTitle(getResources().getString(R.string.huiwutong_tip));
								progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								// 100 is only a starting value until the first progress update
								// sets the real total.
								progressDialog.setMax(100);
								progressDialog.setCancelable(false);
									progressDialog.setButton(getResources().getString(R.string.huiwutong_btn_cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										isAlive = false;
									}
								});
								progressDialog.show();
							}
							
							@Override
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);
								
								// doInBackground always returns true, so this branch always runs
								// and both dismisses the dialog and shows the counts.
								if(result) {
									progressDialog.dismiss();
									Toast.makeText(UserListActivity.this, resultMessage, Toast.LENGTH_LONG).show();
								}
							}
							
							@Override
							protected void onProgressUpdate(Integer... values) {
								super.onProgressUpdate(values);
								// Code 1 sets the maximum; code 2 adds the increment, one per
								// processed user.
								if(values[0] == 1) {
									progressDialog.setMax(values[1]);
								} else if(values[0] == 2) {
									progressDialog.setProgress(progressDialog.getProgress() + values[1]);
								}
							}
						}.execute("");
					}
				}, null);
        	}
        } else if (v == btnTongbu || v == btnCancelTongbu) {
        	// Switching mode resets the menu so that only select-all shows, and only in a
        	// selection mode.
        	if(v == btnTongbu)
        		tongbuOrCancel(true);
        	else
        		tongbuOrCancel(false);
        	if(menu_cancelselected != null)
        		menu_cancelselected.setVisible(false);
        	if(menu_selectall != null)
        		menu_selectall.setVisible(selectUserByPrivateMsg || selectUserBySaveUsers);
        } else if (v == search) {
            // Searching is allowed when the book is viewable or when a key was typed; otherwise
            // the user is told to enter a name.
            if ("1".equals(doopenbook) || !StringUtil.isNullOrEmpty("" + searchKey.getText()))
                this.search();
            else
                IntentUtils.showDialog(this, getResources().getString(R.string.huiwutong_userlist_input_name));
        } else if (v == adduserOk) {
        	// Both strings start each entry with a comma and drop the leading one via
        	// substring(1), while an empty map gives "". The two loops walk the same unchanged
        	// map, so ids and names stay paired; for example {3: nameA, 7: nameB} yields "3,7" and
        	// "nameA,nameB" in the map's iteration order.
        	StringBuffer toUids = new StringBuffer();
        	StringBuffer toUnames = new StringBuffer();
        	for(Map.Entry<Integer, String> entry : selectedUsers.entrySet())
        		toUids.append(",").append(entry.getKey());
        	for(Map.Entry<Integer, String> entry : selectedUsers.entrySet())
        		toUnames.append(",").append(entry.getValue());
        	
        	Intent intent = new Intent();
        	intent.putExtras(PrivateMessageSendActivity.makeIntentData(toUids.length() > 0 ? toUids.substring(1) : toUids.toString(), toUnames.length() > 0 ? toUnames.substring(1) : toUnames.toString(), true, 0));
        	// The picked users go back to the caller as the activity result, and the activity
        	// closes.
        	setResult(RESULT_OK, intent);
        	finish();
        }
    }
    
    private void tongbuOrCancel(boolean isTongbu) {
    	if(isTongbu)
    		selectUserBySaveUsers = true;
    	else
    		selectUserBySaveUsers = false;
    	// Cancelling on the list tab keeps the flat list; otherwise the flat list appears only
    	// when entering sync mode, so cancelling on the group tab shows the groups. Selections are
    	// kept.
    	if(focusTab == FOCUSTAB_1 && !isTongbu)
    		this.switchListView(true);
    	else
    		this.switchListView(selectUserBySaveUsers);
    	btnCancelTongbu.setVisibility(selectUserBySaveUsers ? View.VISIBLE : View.GONE);
    	btnTongbu.setVisibility(selectUserBySaveUsers ? View.GONE : View.VISIBLE);
    	tongbuUserOk.setVisibility(selectUserBySaveUsers ? View.VISIBLE : View.GONE);
    	// Rebuilds the rows so the checkboxes appear or disappear with the mode.
    	adapter.notifyDataSetChanged();
    }
     
    /**
     * Renders rows from the shared list; it reads the activity's mode flags and selectedUsers
     * directly, so notifyDataSetChanged refreshes the checkboxes after any mode or selection
     * change.
     */
    private class UserListAdapter extends BaseAdapter {
        private Context          ctx;
        private List<UserPojo>   list;
        private LayoutInflater   inflater;

        public UserListAdapter(Context ctx, List<UserPojo> list) {
            this.ctx = ctx;
            this.list = list;
            inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so callers look up users through list instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no checkbox
            // state or listener carries over between rows.
            View view = inflater.inflate(R.layout.huiwutong_userlist_item, null);
            
			final UserPojo pojo = list.get(position);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			TextView tv_job = (TextView) view.findViewById(R.id.tv_job);

			int resid = R.drawable.huiwutong_listviewitem_middle2;
            // Picks the rounded top or bottom background by position; a single row counts as the
            // top, since position 0 is checked first.
            if (position == 0)
                resid = R.drawable.huiwutong_listview_top2;
            else if (position == getCount() - 1)
                resid = R.drawable.huiwutong_listview_bottom2;
            view.findViewById(R.id.itembgLayout).setBackgroundResource(resid);
            
            View lineLayout = view.findViewById(R.id.line);
            // The first row has no separator line above it.
            lineLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

			String nameStr = pojo.getName();
			if(selectUserByPrivateMsg)
				tv_job.setVisibility(View.GONE);
			else {
				if (StringUtil.isNotNullOrEmpty(pojo.getJob())) {
					tv_job.setText(pojo.getJob());
				} else {
					tv_job.setVisibility(View.GONE);
				}
			}
			tv_name.setText(nameStr);
			String loginId = pojo.getLoginid();
			// The phone text is blanked when showmobilephone is "0", the same rule the group task
			// applies.
			if ("0".equals(pojo.getShowmobilephone())) {
				loginId = "";
			} 
			tv_phone.setText(loginId);
			
			CheckBox checkuser = (CheckBox) view.findViewById(R.id.checkuser);
			checkuser.setVisibility((selectUserByPrivateMsg || selectUserBySaveUsers) ? View.VISIBLE : View.GONE);
			if(selectUserByPrivateMsg || selectUserBySaveUsers) {
    			// The current user can't be ticked, and in sync mode neither can anyone whose
    			// showmobilephone isn't "1".
    			if(pojo.getId().equals(CommonUtil.getCurrentUser(UserListActivity.this).getId()))
    				checkuser.setEnabled(false);
    			if(selectUserBySaveUsers && !"1".equals(pojo.getShowmobilephone())) {
    				checkuser.setEnabled(false);
    			}
    			if(selectedUsers.containsKey(pojo.getId())) {
    				checkuser.setChecked(true);
    				// Rewrites the name for an already-selected id, so ids preselected through the
    				// intent take the name from the loaded data.
    				selectedUsers.put(pojo.getId(), pojo.getName());
    			}
    			// The listener is attached after setChecked, so restoring the checked state above
    			// does not fire it and change the map.
    			checkuser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    				@Override
    				public void onCheckedChanged(CompoundButton buttonView,
    						boolean isChecked) {
    					if(isChecked) {
    						selectedUsers.put(pojo.getId(), pojo.getName());
    					} else {
    						selectedUsers.remove(pojo.getId());
    					}
    				}
				});
    		}
			
			// skin is inherited; it supplies the checkbox drawable by name.
			checkuser.setButtonDrawable(skin.getDrawableResourceId("checkbox"));
            
            return view;
        }

    }
    
    /**
     * params[0] is the search key. One request fetches the current page, and the task tells the UI
     * through progress codes whether paging is over before onPostExecute appends the page.
     */
    class GetListTask extends AsyncTask<String, Integer, List<UserPojo>> {
    	@Override  
        protected List<UserPojo> doInBackground(String... params) {  
    		List<UserPojo> userList = null;
            String name = params[0];
    		try {
                HttpConnectPro.SetContext(UserListActivity.this);
                int cid = CommonUtil.getCurrentConference(UserListActivity.this).getId();
                int uid = CommonUtil.getCurrentUser(UserListActivity.this).getId();
                // The user list sits inside the "userPojo" object of the response, which also
                // holds the paging data read below.
                JSONObject json = HttpConnectPro.getHttpJsonObject(Urls.searchuser(cid, name, ""+uid, doopenbook, "", "", page)).getJSONObject("userPojo");
                JSONArray array = json.getJSONArray("list");
                userList = new ArrayList<UserPojo>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                	userList.add(JsonToPojoUtils.convertToUserPojo(array.getJSONObject(i)));
                }
                // Code 0 means no data and code 1 the last page; with neither, no update is sent
                // and loadover stays false so more pages can load.
                if (CommonUtil.isNoData(json)) {
                    publishProgress(0);
                } else if (CommonUtil.isLastPage(json)) {
                    publishProgress(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether network, JSON or parsing, returns null, which onPostExecute
                // treats as a reload case.
                userList = null;
            }
    		return userList;
    	}
     
        @Override
        protected void onProgressUpdate(Integer... values) {  
            super.onProgressUpdate(values);  
            int i = values[0];
            // Both codes set loadover so that scrolling stops asking for more pages.
            if (i == 0) {
                footer.showNoData();
                loadover = true;
            } else {
                footer.setVisibility(View.GONE);
                loadover = true;
            }
        }  
     
        @Override  
        protected void onPostExecute(List<UserPojo> result) {  
            super.onPostExecute(result);  
            
            if(result != null) {
            	// Pages accumulate by appending; search clears list before requesting page 1.
            	list.addAll(result);
    			switchListView(true);
    			findViewById(R.id.user_list_null_data_layout).setVisibility(View.GONE);
    	        adapter.notifyDataSetChanged();
            }
            else {
            	switchListView(true);
            	findViewById(R.id.user_list_null_data_layout).setVisibility(View.VISIBLE);
            	// reloadType 2 makes the reload button re-run search with the current key.
            	reloadType = 2;
                footer.showReload();
            }
            
            search.setEnabled(true);
        }  
    }
    
    /**
     * Fetches all groups and their users in one request with no paging, mapping each user into a
     * child entry.
     */
    class GetExpandableListTask extends AsyncTask<String, Integer, List<ExpandableGroupVo>> {
    	@Override  
        protected List<ExpandableGroupVo> doInBackground(String... params) {  
    		List<ExpandableGroupVo> groupUsers = null;
    		try {
                HttpConnectPro.SetContext(UserListActivity.this);
                int cid = CommonUtil.getCurrentConference(UserListActivity.this).getId();
                int uid = CommonUtil.getCurrentUser(UserListActivity.this).getId();
                JSONObject json = HttpConnectPro.getHttpJsonObject(Urls.getusergroups(""+cid, ""+uid));
                JSONArray array = json.getJSONArray("groups");
                groupUsers = new ArrayList<ExpandableGroupVo>();
                int len = array.length();
                for (int i = 0; i < len; i++) {
                	JSONObject obj = array.getJSONObject(i);
                	List<ExpandableGroupChildVo> list = new ArrayList<ExpandableGroupChildVo>();
                	JSONArray users = obj.getJSONArray("users");
                	int len2 = users.length();
                	for(int j = 0; j < len2; j++) {
                		JSONObject objUser = users.getJSONObject(j);
                		int id = objUser.getInt("id");
                		String name = objUser.getString("name");
                		String loginId = objUser.getString("loginid");
                		// A job considered empty by defultIsEmpty becomes "".
                		String job = StringUtil.defultIsEmpty(objUser.getString("job"), "");
                        String showmobilephone = objUser.getString("showmobilephone");
                        
                        // Hides the login id when showmobilephone is "0", matching the flat list
                        // adapter.
                        if("0".equals(showmobilephone))
                            loginId = "";
                		list.add(new ExpandableGroupChildVo(id, name,
                				loginId, job));
                	}
                	groupUsers.add(new ExpandableGroupVo(obj.getString("name"), list));
                }
                // An empty group array shows the no-data footer; either way loadover becomes true,
                // because there is only one page.
                if (groupUsers.size() == 0) {
                    publishProgress(0);
                } else {
                	publishProgress(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                groupUsers = null;
            }
            return groupUsers;
    	}
     
        @Override
        protected void onProgressUpdate(Integer... values) {  
            super.onProgressUpdate(values);  
            int i = values[0];
            if (i == 0) {
                exFooter.showNoData();
                loadover = true;
            } else {
                exFooter.setVisibility(View.GONE);
                loadover = true;
            }
        }  
     
        @Override  
        protected void onPostExecute(List<ExpandableGroupVo> result) {
        	super.onPostExecute(result);
        	
            if(result != null) {
                // The groups replace the old data rather than being appended, since each run
                // returns the full set.
                groupList.clear();
                groupList.addAll(result);
    			switchListView(false);
    			findViewById(R.id.user_list_null_data_layout).setVisibility(View.GONE);
    	        exAdapter.notifyDataSetChanged();
            }
            else {
            	findViewById(R.id.user_list_null_data_layout).setVisibility(View.VISIBLE);
            	switchListView(true);
            	// On failure the view goes back to the flat list, and reloadType 1 makes its
            	// reload button refetch the groups.
            	reloadType = 1;
                footer.showReload();
            }
            
            search.setEnabled(true);
        }  
    }
}
