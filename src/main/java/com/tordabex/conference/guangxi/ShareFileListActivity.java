/*
 * Lists the files shared with the current user and lets the user download them, preview them,
 * forward them by email, or unlock them with a password first. GetListTask fetches the list in the
 * background and appends it to the list that ShareFileAdapter draws, and each row carries its
 * ShareFilePojo as a tag. Tapping a row turns the file's download and view flags into a menu flag.
 * Files with password type "2" or "3" go through showSecurityDialog, which checks the password on
 * the server before it opens the same menu. A download either opens a copy already recorded in
 * preferences or starts the folder picker, whose answer in onActivityResult confirms and starts
 * DownloadAsyncTask. The picker path depends on currentFile and editor having been set by
 * toSelectDir first.
 */
package com.tordabex.conference.guangxi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.conference.guangxi.media.MusicActivity;
import com.tordabex.conference.guangxi.media.VideoActivity;
import com.tordabex.integrate.androidutil.ui.Completed;
import com.tordabex.integrate.androidutil.ui.Func;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.task.DownloadAsyncTask;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.ShareFilePojo;
import com.lanvadex.conference.pojo.Urls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 共享文件列表
 */

public class ShareFileListActivity extends AbsBaseScrollLoadListActivity implements View.OnClickListener {

    /**
     * Footer shown under the list while loading; it is hidden once GetListTask finishes, and its
     * reload button fetches the list again.
     */
    private Footer footer;
    private ListView listView;
    /**
     * This same list instance is handed to the adapter, so appending to it and notifying the
     * adapter is how rows appear.
     */
    private List<ShareFilePojo> fileList = new ArrayList<ShareFilePojo>();
    private ShareFileAdapter adapter;
    /**
     * The file waiting for a download folder; toSelectDir sets it and onActivityResult reads it
     * after the picker returns.
     */
    private ShareFilePojo currentFile;
    /**
     * Tags the folder-picker request so onActivityResult only handles its own result.
     */
    private int requestCode = 111;
    /**
     * The action menu most recently shown; a new row tap dismisses it if it is still open, so
     * menus never stack.
     */
    private AlertDialog fileDialog;
    /**
     * Set to this activity in onCreate and used as the context for the password dialog and its
     * toasts.
     */
    public ShareFileListActivity instance = null;
    public String rememberpassword = null;
    /**
     * Menu labels for the current action menu, rebuilt by showFileDialog for each flag.
     */
    String[] items = null;
    /**
     * Screen width in pixels, read in initData and used to size the password dialog.
     */
    public int displayWidth = 0;
    /**
     * Last chosen download folder, read in toSelectDir and compared in onActivityResult to skip
     * rewriting an unchanged value.
     */
    public String saveDownPath = null;
    /**
     * Only assigned in toSelectDir, so onActivityResult relies on a folder pick having been
     * started from this instance.
     */
    public SharedPreferences.Editor editor = null;
    public Dialog securityDialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huiwutong_sharefilelist);
        // Must be set before any dialog uses it as a context.
        instance = this;
        if (savedInstanceState != null) {
            currentFile = (ShareFilePojo) savedInstanceState.getSerializable("currentFile");
        }
        // Order matters: initEvent attaches listeners to the list and footer that initView
        // creates, and initData starts the fetch whose result fills the adapter.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the folder picker's answer, which may reach a recreated screen.
        outState.putSerializable("currentFile", currentFile);
    }

    private void initView() {
        footer = new Footer(this);

        adapter = new ShareFileAdapter(this, fileList);

        listView = (ListView)findViewById(R.id.listview);

        // The footer is added before setAdapter because older platform versions reject footers
        // added afterwards; passing false for selectable keeps it out of item selection.
        listView.addFooterView(footer.getFooter(), null, false);

        listView.setAdapter(adapter);
    }

    private void initEvent() {
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            String[] items = {"下载", "预览"};
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only rows built by ShareFileAdapter carry a ShareFilePojo tag, so taps on
                // anything else are ignored.
                Object obj = view.getTag();
                if (obj != null && obj instanceof ShareFilePojo) {
                    if (fileDialog != null && fileDialog.isShowing())
                        fileDialog.dismiss();
                    final ShareFilePojo file = (ShareFilePojo) obj;
                    String filePassType = file.getFilePassType();
                    // The flag encodes the allowed actions: 1 means both download and view, 2
                    // means preview only, 3 means download only. For example, dodownload 0 with
                    // doview 1 gives 2. A file with neither flag set returns with no menu.
                    int flagtemp = 0;
                    if (file.getDodownload() == 1 && file.getDoview() == 1) {
                        flagtemp = 1;
                    }else if(file.getDodownload() != 1 && file.getDoview() == 1){
                        flagtemp = 2;
                    }else if(file.getDodownload() == 1 && file.getDoview() != 1){
                        flagtemp = 3;
                    }else{
                        return;
                    }
                    // Type "1" opens the menu directly. Types "2" and "3" differ only in the title
                    // shown and are both checked on the server, because isLocation is false. Any
                    // other value does nothing.
                    if (filePassType.equals("1")) {
                        showFileDialog(flagtemp,file);
                    } else {
                        //2:用户登录密码；3:自定义密码
                        if (filePassType.equals("2")) {
                            showSecurityDialog("用户登录密码", null, flagtemp, file, false);
                        } else if (filePassType.equals("3")) {
                            showSecurityDialog("自定义密码", null, flagtemp, file, false);
                        }
                    }
                }
            }
    });

        footer.setReloadButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading appends a new result to whatever is already in fileList.
                excuteTask();
            }
        });
    }

    public void showFileDialog(final int flag,final ShareFilePojo file){
        // which in the click handler is an index into these labels, so index 0 means download
        // under flag 1 or 3 but preview under flag 2.
        switch (flag){
            case 1:
                items = new String[]{"下载", "预览"};
                break;
            case 2:
                items = new String[]{"预览"};
                break;
            case 3:
                items = new String[]{"下载"};
                break;
        }

        fileDialog = new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (flag == 1){
                            switch (which) {
                                case 0:
                                    download(file);
                                    break;
                                case 1:
                                    preview(file);
                                    break;
                                case 2:
                                    forwardToEmail(file);
                                    break;
                            }
                        } else  if (flag == 2){
                            switch (which) {
                                case 0:
                                    preview(file);
                                    break;
                            }
                        }else if (flag == 3){
                            switch (which) {
                                case 0:
                                    download(file);
                                    break;
                                case 1:
                                    forwardToEmail(file);
                                    break;
                            }
                        }
                    }
                }).create();
        fileDialog.show();
    }
    private void initData() {
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        // Pixel width of the default display; showSecurityDialog takes 90% of it for the dialog
        // width.
        displayWidth = d.getWidth();
        excuteTask();
    }

    @Override
    public void excuteTask() {
        // The empty-string argument is not read by doInBackground.
        new GetListTask().execute("");
    }

    private void download(ShareFilePojo file) {

        // The "hyzl" preferences map the key "file_" plus the file URL to a local path; the
        // default of "" means no copy is recorded.
        SharedPreferences s = getSharedPreferences("hyzl", Context.MODE_PRIVATE);

        String fileUrl = s.getString("file_" + file.getFileUrl(), "");

        // A blank record, or a recorded path whose file no longer exists, both lead to choosing a
        // folder and downloading again.
        if (StringUtil.isNullOrTrimEmpty(fileUrl)) {
            toSelectDir(file);
        } else {

            ToastUtil.show(this, "文件已经下载，文件位置： " + fileUrl);

            File f = new File(fileUrl);

            if (f.exists()) {

                try {
                    // Any exception from opening is taken to mean no installed app can handle the
                    // file type, and the user is told so.
                    IntentUtils.openFile(f, this);
                } catch (Exception e) {
                    ToastUtil.show(this, "手机中没有安装可以打开该文件的应用程序，不能直接打开。");
                }

            } else {

                toSelectDir(file);

            }
        }
    }

    private void toSelectDir(ShareFilePojo file) {

        // Must be stored before the picker starts, because the picker's answer arrives in
        // onActivityResult with only the folder path.
        currentFile = file;

        Intent intent = new Intent(this, FolderListActivity.class);

        // The "savedownpath" preferences keep the last folder under a key of the same name; the
        // picker gets it as a starting point, and the editor is kept so onActivityResult can save
        // a new choice.
        SharedPreferences sharedPreferences = getSharedPreferences("savedownpath", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        saveDownPath = sharedPreferences.getString("savedownpath", "");

        intent.putExtra("savedownpath", saveDownPath);

        startActivityForResult(intent, requestCode);
    }

    private void forwardToEmail(final ShareFilePojo file) {
        // Input goes in an EditText inside a FrameLayout so it fills the dialog width when set as
        // the dialog's view.
        final EditText edit = new EditText(this);
        edit.setGravity(Gravity.LEFT);
        edit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        FrameLayout fl=new FrameLayout(this);
        fl.addView(edit,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        edit.setHint("如：tom@test.com");
        final EditText emailEdit = edit;
        AlertDialog alerdialog=new AlertDialog.Builder(this).setTitle("请输入电子邮箱地址").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String email = emailEdit.getText().toString();
                // An empty address closes the dialog without sending.
                if (StringUtil.isNotNullOrEmpty(email)) {
                    System.out.println("Forward email ： " + email);
                    // The file id is passed as a string together with the address; doInBackground
                    // reads them in that order.
                    new SubmitForwardToEmailTask().execute(file.getId() + "", email);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create();
        alerdialog.setView(fl);
        alerdialog.show();

    }

    private void preview(ShareFilePojo file) {

        String fileUrl = file.getFileUrl();

        // The suffix test is case-insensitive and checks no dot, so "Talk.MP4" opens the video
        // player.
        if (fileUrl.toLowerCase().endsWith("mp4")) {

            Intent intent = new Intent(this, VideoActivity.class);
            ArrayList<String> videoList = new ArrayList<String>();
            videoList.add(fileUrl);
            intent.putExtra("filelist", videoList);
            startActivity(intent);

        } else if (fileUrl.toLowerCase().endsWith("mp3")) {

            // The player gets two parallel lists, with the URL at index 0 of one and the display
            // name at index 0 of the other.
            Intent intent = new Intent(this, MusicActivity.class);
            ArrayList<String> fileList = new ArrayList<String>();
            ArrayList<String> titleList = new ArrayList<String>();
            fileList.add(fileUrl);
            titleList.add(file.getName());
            intent.putExtra("filelist", fileList);
            intent.putExtra("titlelist", titleList);
            startActivity(intent);

        }else {
            // Any other type opens the page-image preview, built from the file's image base URL,
            // page count and image extension.
            Intent intent = new Intent(this, ShareFilePreviewActivity.class);
            intent.putExtras(ShareFilePreviewActivity.makeIntentData(file.getId(),file.getImgBaseUrl(),file.getPageSize(),file.getImgExt(),file.getName(),getResources().getString(R.string.huiwutong_shareFilepreview_Preview),file.getOperatorId()));
            startActivity(intent);
        }
    }

    /**
     * Turns a display name into one path segment. "a/b\\c.pdf" becomes "a_b_c.pdf", and a bare "."
     * or ".." becomes "_" or "__", so the name cannot point at another directory.
     */
    private static String toFileName(String name) {
        String result = name.replace('/', '_').replace('\\', '_');
        if (result.equals(".") || result.equals("..")) {
            result = result.replace('.', '_');
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode) {

            // A cancelled pick, or any other result code, does nothing, and currentFile stays as
            // it was.
            if (resultCode == RESULT_OK) {

                final String downloadFolderPath = data.getStringExtra("folder");

                // Writes the folder only when it differs from the one read in toSelectDir.
                if (!downloadFolderPath.equals(saveDownPath)) {
                    editor.putString("savedownpath", downloadFolderPath);
                    editor.commit();
                }

                final int uid = CommonUtil.getCurrentUser(this).getId();
                final String downloadFileUrl = currentFile.getFileUrl();
                // Takes the extension from the URL's last dot and the base from the display name,
                // so a file named "Agenda" with URL ".../plan.docx" is saved as "Agenda.docx".
                final String downloadFileName = toFileName(currentFile.getName() + downloadFileUrl.substring(downloadFileUrl.lastIndexOf(".")));

                Log.d("DOWNLOADFILE", downloadFileUrl);
                Log.d("DOWNLOADFILE", downloadFileName);
                // Downloading only starts after the user confirms the file name and folder in this
                // dialog.
                IntentUtils.showDialog(ShareFileListActivity.this, getResources().getString(R.string.huiwutong_shareFileList_sure_down) + downloadFileName + getResources().getString(R.string.huiwutong_shareFileList_toFileDir) + downloadFolderPath + "”？", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The server gets the file's watermark flag and the user id as query
                        // parameters on the file URL.
                        String download = downloadFileUrl + "?addWaterMark=" + currentFile.getIsWaterMark() + "&uid=" + uid;

                        // Watermarked PDFs use the constructor form with an extra false argument;
                        // every other file uses the four-argument form.
                        if (currentFile.getIsWaterMark().equals("1") && currentFile.getFileUrl().toLowerCase().endsWith(".pdf")) {
                            new DownloadAsyncTask(getResources(), ShareFileListActivity.this, download, downloadFileName, false).execute(downloadFolderPath);
                        } else {
                            new DownloadAsyncTask(getResources(), ShareFileListActivity.this, download, downloadFileName).execute(downloadFolderPath);
                        }

                    }
                }, null);


            }
        }

    }

    class GetListTask extends AsyncTask<String, Integer, List<ShareFilePojo>> {

        @Override
        protected List<ShareFilePojo> doInBackground(String... params) {

            // Any failure during the request or parsing leaves list null, which onPostExecute
            // treats the same as an empty result.
            List<ShareFilePojo> list = null;
            try {
                // The connection helper gets its context before the request is made.
                HttpConnectPro.SetContext(ShareFileListActivity.this);

                int uid = CommonUtil.getCurrentUser(ShareFileListActivity.this).getId();

                JSONObject jobj = HttpConnectPro.getHttpJsonObject(Urls.shareFile(uid));

                // The server response must contain a "conferenceFileList" array; if the key is
                // missing, that throws and the result becomes null.
                JSONArray array = jobj.getJSONArray("conferenceFileList");

                ShareFilePojo bean;
                list = new ArrayList<ShareFilePojo>();

                int j = array.length();

                for (int i = 0; i < j; i++) {

                    JSONObject obj = array.getJSONObject(i);

                    bean = JsonToPojoUtils.convertToShareFilePojo(obj);

                    list.add(bean);

                }

            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<ShareFilePojo> result) {
            super.onPostExecute(result);

            // The footer is hidden and the inherited loadover flag is set whether the load
            // succeeded or not.
            footer.setVisibility(View.GONE);

            loadover = true;

            if (result != null) {

                // An empty list and a failed load both show the no-data layout and hide the list.
                if (result.size() == 0) {
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.share_file_list_null_data_layout).setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    findViewById(R.id.share_file_list_null_data_layout).setVisibility(View.GONE);
                    // Results are added to the existing entries rather than replacing them.
                    fileList.addAll(result);
                    adapter.notifyDataSetChanged();
                }

            } else { // 返回null ，显示无数据布局

                listView.setVisibility(View.GONE);
                findViewById(R.id.share_file_list_null_data_layout).setVisibility(View.VISIBLE);

            }
        }

    }

    private class ShareFileAdapter extends BaseAdapter {
        /**
         * The activity's own fileList, so changes made there show up after notifyDataSetChanged.
         */
        private List<ShareFilePojo> fileList;
        private Context ctx;
        private LayoutInflater inflater;

        private ImageView fileIcon;
        private TextView fileName;

        public ShareFileAdapter(Context ctx, List<ShareFilePojo> fileList) {
            this.ctx = ctx;
            this.fileList = fileList;

            inflater = (LayoutInflater) this.ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id because the files have no separate stable id here.
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A fresh row is inflated each time, so visibility changes below never carry over from
            // a reused row.
            view = inflater.inflate(R.layout.huiwutong_sharefilelist_item, null);
            ImageView img_itemtop = (ImageView) view.findViewById(R.id.img_itemtop);
            ImageView img_itembottom = (ImageView) view.findViewById(R.id.img_itembottom);
            img_itemtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // getCount covers only the files, not the list footer, so the bottom image marks the
            // last file. With 3 files only position 2 shows it, and a single file shows both
            // images.
            img_itembottom.setVisibility(position == (getCount() - 1) ? View.VISIBLE : View.GONE);
            if(position == 0){
                // The divider is hidden on the first row, where the top image already sits.
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }

            ShareFilePojo file = fileList.get(position);

            // The tag is how the item-click listener finds the file behind a tapped row.
            view.setTag(file);

            fileIcon = (ImageView) view.findViewById(R.id.fileIcon);
            fileName = (TextView) view.findViewById(R.id.fileName);

            // The icon comes from the lowercased URL suffix; anything not matched gets the generic
            // file icon.
            String fileUrl = file.getFileUrl().toLowerCase();
            if (fileUrl.endsWith(".ppt") || fileUrl.endsWith(".pptx")) {

                fileIcon.setImageResource(R.drawable.huiwutong_ppt);

            } else if (fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx")) {

                fileIcon.setImageResource(R.drawable.huiwutong_doc);

            } else if (fileUrl.endsWith(".xls") || fileUrl.endsWith(".xlsx")) {

                fileIcon.setImageResource(R.drawable.huiwutong_xls);

            } else if (fileUrl.endsWith(".pdf")) {

                fileIcon.setImageResource(R.drawable.huiwutong_pdf);

            } else if (fileUrl.endsWith(".bmp")) {

                fileIcon.setImageResource(R.drawable.huiwutong_bmp);

            } else if (fileUrl.endsWith(".jpg") || fileUrl.endsWith(".jpeg")) {

                fileIcon.setImageResource(R.drawable.huiwutong_jpg);

            } else if (fileUrl.endsWith(".zip")) {

                fileIcon.setImageResource(R.drawable.huiwutong_zip);

            } else if (fileUrl.endsWith(".txt")) {

                fileIcon.setImageResource(R.drawable.huiwutong_txt);

            } else if (fileUrl.endsWith(".mp3")) {

                fileIcon.setImageResource(R.drawable.huiwutong_mp3);

            } else if (fileUrl.endsWith(".mp4")) {

                fileIcon.setImageResource(R.drawable.huiwutong_mp4);

            } else {

                fileIcon.setImageResource(R.drawable.huiwutong_file);
            }

            fileName.setText(file.getName());

            return view;
        }

    }

    class SubmitForwardToEmailTask extends AsyncTask<String, Integer, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and dismissed in onPostExecute whatever the outcome.
            progressDialog = IntentUtils.showProgressDialog(ShareFileListActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {

            String s = null;
            try {
                String fileid = params[0];
                String email = params[1];
                int cid = CommonUtil.getCurrentConference(ShareFileListActivity.this).getId();
                int uid = CommonUtil.getCurrentUser(ShareFileListActivity.this).getId();

                // The response must hold a "messageInfo" object; any failure while reading it
                // gives a null result.
                JSONObject jsonObject = HttpConnectPro.getHttpJsonObject(Urls.forwardFileToEmail(cid, uid, fileid, email)).getJSONObject("messageInfo");
                MessageInfo messageInfo = JsonToPojoUtils.convertToMessageInfoPojo(jsonObject);
                // Success is reported as "0". Otherwise the server's message is returned, so the
                // result is never "0" unless the code was "0".
                s = "0".equals(messageInfo.getCode()) ? "0" : messageInfo.getMessage();

            } catch (Exception e) {
                e.printStackTrace();
                s = null;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only "0" counts as success; a server message and a null from an exception both show
            // the failure text.
            String s = "0".equals(result) ? "发送成功" : "发送失败";
            IntentUtils.dismissProgressDialog(progressDialog);
            IntentUtils.showDialog(ShareFileListActivity.this, s);
        }
    }

    /**
     * Has no body; the views this activity uses get their own listeners in initEvent and
     * showSecurityDialog.
     */
    @Override
    public void onClick(View v) {
    }

    // 文件密码输入框：本地校验或调用接口校验，通过后显示文件操作菜单
    public void showSecurityDialog(String title, final String passWord, final int flag, final ShareFilePojo file, final boolean isLocation) {
        // Only one password dialog exists at a time, because an earlier one is closed before a new
        // one is built.
        if (securityDialog != null) {
            securityDialog.dismiss();
        }
        securityDialog = new Dialog(instance, R.style.huiwutong_security_dialog);
        View view = getLayoutInflater().inflate(R.layout.huiwutong_security_dialog_layout, null);
        // The dialog is 90% of the screen width, truncated to an int; for a 1080-pixel screen that
        // is 972.
        int whidth = (int) (displayWidth * 0.9);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(whidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        securityDialog.setContentView(view, params);
        TextView security_dialog_password_type = (TextView) view.findViewById(R.id.security_dialog_password_type);
        final EditText security_dialog_password = (EditText) view.findViewById(R.id.security_dialog_password);
        final CheckBox security_dialog_checkbox = (CheckBox) view.findViewById(R.id.security_dialog_checkbox);
        TextView security_dialog_tv_left = (TextView) view.findViewById(R.id.security_dialog_tv_left);
        TextView security_dialog_tv_right = (TextView) view.findViewById(R.id.security_dialog_tv_right);
        security_dialog_password_type.setText("密码类型:" + title);
        // Ticking the box shows the password and unticking hides it. The cursor is moved back to
        // the end after each switch so typing continues after the last character.
        security_dialog_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String str_content = security_dialog_password.getText().toString();
                if (isChecked) {
                    // 设置EditText文本为可见的
                    security_dialog_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    if (StringUtil.isNotNullOrEmpty(str_content)) {
                        security_dialog_password.setSelection(str_content.length());
                    }

                } else {
                    // 若为 false, 则设置EditText文本为隐藏的
                    security_dialog_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    if (StringUtil.isNotNullOrEmpty(str_content)) {
                        security_dialog_password.setSelection(str_content.length());
                    }

                }

            }
        });
        
        // The left button only closes the dialog.
        security_dialog_tv_left.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (securityDialog != null) {
                    securityDialog.dismiss();
                }

            }
        });
        
        security_dialog_tv_right.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final String content = security_dialog_password.getText().toString();
                // An empty password is ignored and the dialog stays open.
                if (StringUtil.isNotNullOrEmpty(content)) {
                    // Local mode compares against the passWord argument; a wrong entry shows a
                    // toast and keeps the dialog open. Row taps always pass false, so those go to
                    // the server.
                    if (isLocation == true) {
                        if (content.equals(passWord)) {
                            showFileDialog(flag, file);
                            securityDialog.dismiss();
                        } else {
                            ToastUtil.show(instance, "您输入的密码有误!");
                        }
                    } else {
                        // The request runs off the main thread, and its return value goes to the
                        // Completed callback.
                        HttpConnectPro.startAsyn(new Func() {

                            @Override
                            public Object run() throws Exception {
                                String resutl = null;
                                int uid = CommonUtil.getCurrentUser(ShareFileListActivity.this).getId();
                               JSONObject jobject = HttpConnectPro.getHttpJsonObject(Urls.testAndverifyFilePassword(file.getId() + "", uid + "", content));

                               JSONObject jsonobject = jobject.getJSONObject("messageInfo");

                               MessageInfo message = JsonToPojoUtils.convertToMessageInfoPojo(jsonobject);
                                // Null means the server returned code "0" and accepted the
                                // password; otherwise the server's message is returned to be
                                // shown.
                                if (!message.getCode().equals("0")) {
                                    resutl = message.getMessage();
                                }
                                return resutl;
                            }

                            @Override
                            public void doException(Exception e) {
                                // Request or parse errors show a generic interface-error toast.
                                ToastUtil.show(instance, "调用接口错误");
                            }
                        }, new Completed() {

                            @Override
                            public void run(Object value) {
                                // A non-null value is the server's rejection message. The dialog
                                // stays open so the user can try again.
                                if (value!=null) {
                                    ToastUtil.show(instance, value.toString());
                                } else {
                                    // On success the action menu for this file is shown and the
                                    // password dialog is closed.
                                    showFileDialog(flag, file);
                                    securityDialog.dismiss();
                                }

                            }
                        });

                    }
                }

            }
        });
        securityDialog.show();

    }
}
