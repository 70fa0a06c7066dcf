/*
 * Shows a shared document as swipeable page images, with comments, page annotation, a jump-to-page
 * dialog and synchronized page turning. The intent extras supply the page count, image base URL
 * and presenter flag. initView builds one URL per page for the ViewPager and a page-name list for
 * the jump dialog. curPage (1-based) follows the visible page and is read by the jump dialog and
 * annotation. tongpingBtn's tag holds the sync state: "2"/"3" presenter idle/sharing, "0"/"1"
 * attendee idle/following. The presenter pushes "sharefile_previewpage" messages to user ids
 * fetched from the server, and attendees apply them through a broadcast receiver.
 */
package com.tordabex.conference.guangxi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.config.Const;
import com.tordabex.expand.universalimageloader.photoview.HackyViewPager;
import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.integrate.xs.push.client.util.Constants;
import com.tordabex.integrate.xs.push.client.util.HttpUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.task.DownloadAsyncTask;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.Footer;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvadex.conference.pojo.FileNotePojo;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.Urls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资料预览
 */
public class ShareFilePreviewActivity extends BaseScrollLoadListActivity implements View.OnClickListener{

    /**
     * fileId is 0 when the intent lacks it, and the receiver then never moves the pager. pageSize
     * must be above zero, or initData refuses to preview.
     */
    private int fileId,pageSize;
    private String picBaseUrl,imgExt,doControl,fileName = "";//doControl：当前用户是否为主讲人，“1”是，“0”否
    /**
     * pageUrls and pageNames have pageSize entries indexed from 0; viewpagerUrls is built from
     * them in initView and stays null when preview is refused.
     */
    private String[] pageNames,pageUrls,viewpagerUrls;
    private Button commentBtn,pizhuBtn,tongpingBtn,tiaozhuanBtn,backBtn;
    /**
     * Built once in initView with one item per entry in pageNames, then only shown or dismissed.
     */
    private AlertDialog goPageDialog;
    /**
     * 0-based pager index, taken from the intent or the saved state and also set by the jump
     * dialog.
     */
    int pagerPosition = 0;
    /**
     * Visible only while this user is sharing or following; every sync transition sets it
     * explicitly.
     */
    private LinearLayout tongpingStatusLayout;

    ViewPager pager;
    ImagePagerAdapter imagePagerAdapter;
    /**
     * Display options shared by every page image, built in initView before the adapter is created.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the pager must be added before initData and initView run, since initView
        // sets its adapter and current item, and initEvent needs the buttons found by initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huiwutong_sharefile_preview_screen);
        // HackyViewPager is added in code into viewpageLayout, not declared in the layout.
        pager = new HackyViewPager(this);
        ((LinearLayout) findViewById(R.id.viewpageLayout)).addView(pager);
        initData(savedInstanceState);
        initView();
        initEvent();
    }

    private void initEvent() {
        commentBtn.setOnClickListener(this);
        pizhuBtn.setOnClickListener(this);
        tongpingBtn.setOnClickListener(this);
        tiaozhuanBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // Installs the page listener in non-sending mode, so curPage follows the visible page even
        // while not sharing.
        openScreen(false);
    }

    public void closeSameScreen(){
        // The tag is only reset by closeScreen, called from the positive button; cancelling leaves
        // sharing running.
        IntentUtils.showDialog(this, "您确定要关闭同屏？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restores the start-sync icon before closing; the status bar and tag are reset
                // inside closeScreen.
                tongpingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_btn_file_tongbu));
                closeScreen();
            }
        }, null);
    }

    public void quitSameScreen(){
        // Attendee counterpart of closeSameScreen: confirming unregisters the receiver through
        // quitScreen, and cancelling keeps following.
        IntentUtils.showDialog(this, "您确定要退出同屏？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tongpingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_btn_file_tongbu));
                quitScreen();
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        if(v == commentBtn){
            // getPopupWindow either creates the popup or dismisses an existing one, so
            // showAtLocation below always starts from a hidden popup.
            getPopupWindow();
            // Must follow getPopupWindow, because reloadCommentList uses footer and adapter, which
            // exist only after initPopupWindow.
            reloadCommentList();
            popup.showAtLocation((View) findViewById(R.id.layout_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }else if(v == pizhuBtn){
            goPageNotaion();
        }else if(v == tongpingBtn){//btn_file_tongbu按钮
            // The tag decides the action: "2" starts sharing (presenter), "3" stops it, "1" stops
            // following, "0" starts following. Any other tag does nothing.
            Object obj = tongpingBtn.getTag();
            if("2".equals(obj)){
                IntentUtils.showDialog(this, "您将进入演讲同屏模式，与会者加入同步模式，可跟随您同步翻页。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tongpingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_quxiaotongbu));
                        // Passing true makes the new page listener send each selected page and
                        // starts fetching the recipient ids.
                        openScreen(true);
                    }
                }, null);
            }else if("3".equals(obj)){//关闭同屏
                closeSameScreen();
            }else if("1".equals(obj)){//退出同屏
                quitSameScreen();
            }else if("0".equals(obj)){//加入同屏
                IntentUtils.showDialog(this, "演讲同屏模式，即本资料随着演讲主讲人的演讲自动翻页。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Registers the receiver first, then switches the icon; the tag becomes
                        // "1" so the next tap offers to quit.
                        joinScreen();
                        tongpingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.huiwutong_quxiaotongbu));
                    }
                }, null);
            }

        }else if(v == tiaozhuanBtn){//跳转页
            // The dialog was built once in initView with the page names, so its list never changes
            // after creation.
            goPageDialog.show();
        }
        else if(v == backBtn){
            // finish is overridden to call quitScreen before closing.
            finish();//返回
        }
    }


    /**
     * 初始化评论框
     */
    protected void initPopupWindow() {
        // Builds the comment popup once; later taps reuse popup, footer, adapter and listView.
        View popupWindow_view = getLayoutInflater().inflate(R.layout.huiwutong_sharefilecomment_popupwindow, null,false);
        // Full-screen and focusable, so it takes key events such as Back while shown.
        popup = new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);

        Button btnSend = (Button) popupWindow_view.findViewById(R.id.btn_send);
        Button btnRefersh = (Button) popupWindow_view.findViewById(R.id.btn_refersh);
        Button btnCancel = (Button) popupWindow_view.findViewById(R.id.btn_cancel);
        tv_commentCount = (TextView) popupWindow_view.findViewById(R.id.commentCount);

        footer = new Footer(popupWindow_view.getContext());
        footer.getFooter().setBackgroundColor(this.getResources().getColor(R.color.huiwutong_color_white));
        // The adapter shares the activity's list object, so GetListTask and RemoveTask change what
        // the list view shows by editing list directly.
        adapter = new ListViewCommentAdapter(popupWindow_view.getContext(), list);
        listView = (ListView) popupWindow_view.findViewById(R.id.listview);
        // Footer is not selectable and shows loading, no-data or a reload button depending on
        // GetListTask's result.
        listView.addFooterView(footer.getFooter(), null, false);
        listView.setAdapter(adapter);

        footer.setReloadButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload retries the same page number without clearing the list, unlike
                // reloadCommentList.
                excuteTask();
            }
        });
        // The activity is the scroll listener, so scrolling the comment list can trigger further
        // pages through excuteTask.
        listView.setOnScrollListener(ShareFilePreviewActivity.this);
        // A non-null background lets the popup be dismissed by touches outside it and by Back.
        popup.setBackgroundDrawable(new BitmapDrawable());  //创建  空的背景图片。
        //设置进入和弹出的动画。
        popup.setAnimationStyle(R.style.huiwutong_AnimationPreview);
        popup.setFocusable(true);
        // 更新界面使用。
        popup.update();
        popupWindow_view.findViewById(R.id.layout_main).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 只在按下返回键时关闭弹窗，忽略弹起事件
                if(event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK){
                    // Returning false below lets the key event continue to other handlers after
                    // the dismiss.
                    if(popup != null && popup.isShowing()){
                        popup.dismiss();
                    }
                }
                return false;
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment editor for this file and closes the popup; the list is not
                // refreshed on return, and the refresh button reloads it.
                Intent intent = new Intent(ShareFilePreviewActivity.this,ShareFileCommentSendActivity.class);
                intent.putExtras(ShareFileCommentSendActivity.makeIntentData(fileId));

                startActivity(intent);
                if(popup != null && popup.isShowing()){
                    popup.dismiss();
                }
            }
        });
        btnRefersh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears and reloads from the first page.
                reloadCommentList();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popup != null && popup.isShowing()){
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * 更新评论
     */
    private void getPopupWindow() {
        // An existing popup is only dismissed here; the caller shows it again immediately.
        if (popup != null) {
            popup.dismiss();
        } else {
            initPopupWindow();
        }
    }

    public void reloadCommentList(){
        // Restarts paging: page 1, loading re-enabled, footer in loading state and the visible
        // list emptied before the fetch appends fresh results.
        page = 1;
        loadover = false;
        footer.showLoading();
        list.clear();
        adapter.notifyDataSetChanged();
        excuteTask();
    }

    @Override
    public void excuteTask() {
        // Each call starts a new task with the current page value; the argument is ignored by
        // GetListTask.
        new GetListTask().execute("");
    }

    private void closeScreen(){
        // The sending listener is replaced first so no page message can follow the stop message
        // sent below, while curPage still follows the pager.
        openScreen(false);
        // Hides the status bar and returns to the presenter idle state "2", so the next tap offers
        // to start sharing again.
        tongpingStatusLayout.setVisibility(View.GONE);
        tongpingBtn.setTag("2");
        // The stop message is sent on a separate thread because HttpUtil.sendMessage does network
        // I/O.
        Thread thread = new Thread(new CloseScreenThread());
        thread.start();
    }

    /**
     * false only keeps curPage in step with the pager. true also marks the presenter as sharing,
     * shows the status bar, sends every selected page and fetches the recipient ids.
     */
    private void openScreen(final boolean isOpenScreen){
        if(isOpenScreen){
            // Tag "3" marks the presenter as sharing, so the next tap on tongpingBtn offers to
            // close sharing.
            tongpingBtn.setTag("3");
            tongpingStatusLayout.setVisibility(View.VISIBLE);
        }
        // setOnPageChangeListener replaces any earlier listener, so only the latest mode, sending
        // or silent, is active.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                System.out.println("onPageSelected:"+position);
                // curPage is 1-based: position 0 is page 1.
                curPage = position+1;
                if(isOpenScreen){//发送当前页
                    // A new thread per page change; the 0-based position is sent, and receivers
                    // pass it straight to setCurrentItem.
                    Thread thread = new Thread(new SendCurrentPageThread(position));
                    thread.start();
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        if(isOpenScreen){
            // Until this task stores fileAllUserIdStr, SendCurrentPageThread finds it empty and
            // shows a toast instead of sending.
            new GetUserIdsTask().execute("");//同屏用户组
        }
    }

    private void joinScreen(){
        // Each join creates and registers a new receiver, replacing the reference held in
        // notificationReceiver.
        registerNotificationReceiver();//注册广播来接收同屏信息
        tongpingBtn.setTag("1");
        tongpingStatusLayout.setVisibility(View.VISIBLE);
    }

    private void quitScreen(){
        // Resets to attendee idle "0" and hides the status bar, whatever the previous state.
        tongpingBtn.setTag("0");
        tongpingStatusLayout.setVisibility(View.GONE);
        // Also runs from finish and onDestroy; unregistering a receiver that is not registered
        // throws, and the catch swallows it.
        try{
            if(notificationReceiver != null)
                unregisterReceiver(notificationReceiver);
        }catch (Exception e){
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        commentBtn = (Button)findViewById(R.id.btn_comment);
        pizhuBtn = (Button)findViewById(R.id.btn_edit);
        tongpingBtn = (Button)findViewById(R.id.tongpingBtn);
        backBtn = (Button)findViewById(R.id.back_same_screen);
        //同屏状态
        tongpingStatusLayout = (LinearLayout) findViewById(R.id.layout_tongpingstatus);
        // Presenter starts idle in "2", everyone else in "0"; neither is syncing yet, so the
        // status bar is hidden in both.
        if("1".equals(doControl)){//主讲人
            tongpingBtn.setTag("2");//主讲人反向操作
            tongpingStatusLayout.setVisibility(View.GONE);
        }else{
            tongpingBtn.setTag("0");
            tongpingStatusLayout.setVisibility(View.GONE);
        }
        tiaozhuanBtn = (Button)findViewById(R.id.tiaozhuanBtn);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.huiwutong_ic_empty)
                .showImageOnFail(R.drawable.huiwutong_ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();


        // pageUrls is null when initData refused preview, so the pager is then left without an
        // adapter.
        if(pageUrls != null && pageUrls.length > 0){
            viewpagerUrls = new String[pageUrls.length];
            String uid = "" + CommonUtil.getCurrentUser(this).getId();
            for(int i = 0;i < pageUrls.length;i++){
                // The server URL uses 1-based page numbers: with pageUrls of length 3 the pager
                // loads pages "1", "2" and "3".
                viewpagerUrls[i] = Urls.downloadImageToShareFile(uid, fileId+"", (i+1)+"");
            }

            imagePagerAdapter = new ImagePagerAdapter(viewpagerUrls);
            pager.setAdapter(imagePagerAdapter);
            // pagerPosition comes from the intent or the saved state, so a recreated activity
            // reopens on the same page.
            pager.setCurrentItem(pagerPosition);
            // The page listener is installed later, so curPage starts from here.
            curPage = pagerPosition + 1;
        }

        goPageDialog = new AlertDialog.Builder(this)
                .setTitle(this.getResources().getString(R.string.huiwutong_shareFilepreview_content1))
                .setItems(pageNames, new DialogInterface.OnClickListener() {//设置显示的数据列表
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0-based and curPage 1-based. Choosing the current page does
                        // nothing.
                        if((which+1) != curPage){
                            pagerPosition = which;
                            pager.setCurrentItem(pagerPosition);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.huiwutong_shareFilePreview_cancel),new DialogInterface.OnClickListener(){//配置“取消”的点击事件
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();//关闭对话框
                    }
                })
                .create();

        //启动同屏状态动画
        View imgTongpingStatus = findViewById(R.id.img_tongpingstatus);
        // The view's background must be an AnimationDrawable or this cast throws; it runs even
        // while the status layout is hidden.
        AnimationDrawable animationDrawable = (AnimationDrawable)imgTongpingStatus.getBackground();
        animationDrawable.start();
    }

    /**
     * 初始化页码名称和图片url数组
     */
    private void initData(Bundle savedInstanceState) {
         // Reads the extras first; the checks below depend on picBaseUrl and pageSize.
         getBundleData(savedInstanceState);

         System.out.println("picBaseUrl："+ "["+ picBaseUrl +"]");
         // Preview is refused when picBaseUrl is null, empty or "#", or pageSize is zero or
         // negative; confirming the dialog finishes the activity.
         if(!StringUtil.isNotNullOrEmpty(picBaseUrl)
                 || "#".equals(picBaseUrl) || pageSize <= 0){//无法预览
             IntentUtils.showDialog(ShareFilePreviewActivity.this,
                     this.getResources().getString(R.string.huiwutong_shareFilepreview_NotPrecview),
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             ShareFilePreviewActivity.this.finish();
                         }
                     });
         }else{
             pageUrls = new String[pageSize];
             pageNames = new String[pageSize];

             for(int i = 0; i < pageSize; i++){
                 // Local-style URLs use 0-based indexes: pageSize 3 with imgExt "png" gives
                 // picBaseUrl/0.png, /1.png and /2.png, which goPageNotaion later splits apart.
                 pageUrls[i] = picBaseUrl +File.separator+ (i) + "." + imgExt;
                 // Page names are 1-based: the i-th entry wraps i+1 between two resource strings.
                 pageNames[i] = getResources().getString(R.string.huiwutong_shareFilepreview_di) + (i+1) + getResources().getString(R.string.huiwutong_shareFilepreview_ye);
             }
         }
    }

    private void getBundleData(Bundle savedInstanceState) {

        fileId = getIntent().getIntExtra("fileId", 0);
        picBaseUrl = getIntent().getStringExtra("picBaseUrl");
        pageSize = getIntent().getIntExtra("pageSize", 0);
        imgExt = getIntent().getStringExtra("imgExt");
        fileName = getIntent().getStringExtra("fileName");

        String operatorId = getIntent().getStringExtra("operatorId");
        String currentUid = ""+ CommonUtil.getCurrentUser(this).getId();
        // The current user is the presenter only if their id, as a string, equals the operatorId
        // extra.
        doControl = currentUid.equals(operatorId)? "1":"0";
        // getExtras().getInt is used here, while getIntExtra is used above.
        pagerPosition = getIntent().getExtras().getInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
        if (savedInstanceState != null) {
            // A saved position overrides the intent position; it holds the pager index stored by
            // onSaveInstanceState.
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
    }

    private static final String STATE_POSITION = "STATE_POSITION";

    /**
     * Keys match those read by getBundleData; callers attach this bundle with putExtras.
     */
    public static Bundle makeIntentData(int fileId, String picBaseUrl, int pageSize,
                                        String imgExt, String fileName, String title, String operatorId) {
        Bundle bundle = new Bundle();
        bundle.putInt("fileId", fileId);
        bundle.putString("picBaseUrl", picBaseUrl);
        bundle.putInt("pageSize", pageSize);
        bundle.putString("imgExt",imgExt);
        bundle.putString("fileName", fileName);
        bundle.putString("operatorId", operatorId);
        bundle.putString("title", title);
        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the 0-based pager index read back in getBundleData.
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    @Override
    public void finish() {
        // Unregisters the sync receiver before leaving, so no further pages are applied to this
        // activity.
        quitScreen();//退出同屏
        super.finish();
    }


    /**
     * Pager adapter over page image URLs; each page is an inflated zoom layout whose image loads
     * asynchronously.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] images;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the layout returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // A fresh layout is inflated per page; no views are kept for reuse.
            View imageLayout = inflater.inflate(R.layout.huiwutong_item_pager_image_zoom, view, false);

            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // Loading runs asynchronously; the listener only toggles the spinner and reports
            // failures, and uses the shared options.
            imageLoader.displayImage(images[position], imageView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // Maps each FailType to a short message; a type not listed leaves
                            // message null.
                            String message = null;
                            FailReason.FailType type = failReason.getType();
                            switch (type) {
                                case IO_ERROR:
                                    message = "Input/Output error";
                                    break;
                                case DECODING_ERROR:
                                    message = "Image can't be decoded";
                                    break;
                                case NETWORK_DENIED:
                                    message = "Downloads are denied";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "Out Of Memory error";
                                    break;
                                case UNKNOWN:
                                    message = "Unknown error";
                                    break;
                            }
                            Toast.makeText(ShareFilePreviewActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }
                    });

            // Index 0 puts the new page first among the container's children; the pager positions
            // pages itself.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity comparison is enough.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state across recreation; pagerPosition
            // covers the visible page.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitScreen runs again here after finish; the second unregister throws and is swallowed.
        quitScreen();
    }

    /**
     * 关闭同屏线程
     */
    private class CloseScreenThread implements Runnable{
        public void run(){
            // Nothing is sent when the user ids were never fetched.
            String recvUsername = fileAllUserIdStr;
            if(!StringUtil.isNullOrEmpty(fileAllUserIdStr)){
                // Sends the stop message, with -1 as both file id and page, which the receiver
                // treats as presenter exit.
                int returnInt = HttpUtil.sendMessage(""+CommonUtil.getCurrentUser(ShareFilePreviewActivity.this).getId(), recvUsername, "sharefile_previewpage:"+(-1)+":" + (-1), "", "","",true,false);
                System.out.println("消息发送结果："+returnInt);
            }
        }
    }
    /**
     * 主讲人发送当前页线程
     */
    private class SendCurrentPageThread implements Runnable{
        private int currentpage;
        public SendCurrentPageThread(int currentpage) {
            this.currentpage = currentpage;
        }
        public void run(){
            // A page of -1 is never sent, so the stop marker can only come from CloseScreenThread.
            if(currentpage != -1){
                String recvUsername = fileAllUserIdStr;
                if(StringUtil.isNullOrEmpty(fileAllUserIdStr)){
                    // This runs on a worker thread, not the UI thread, before the user ids are
                    // available.
                    ToastUtil.show(ShareFilePreviewActivity.this ,"用户组为空");
                }else{
                    String sendUsername = ""+CommonUtil.getCurrentUser(ShareFilePreviewActivity.this).getId();
                    // Message format is "sharefile_previewpage:<fileId>:<0-based page>", split on
                    // ":" by the receiver.
                    int returnInt = HttpUtil.sendMessage(sendUsername, recvUsername, "sharefile_previewpage:"+fileId+":" + currentpage, "", "","",true,false);
                    System.out.println("消息发送结果："+returnInt);
                }
            }
        }
    }

    /**
     * 接收同屏消息的广播接收器
     */
    private class ApnpushBroadcastReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.xs.push.client.androidpn.SHOW_NOTIFICATION".equals(action)) {
                String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");

                // Only messages with the page prefix are handled; other actions in the filter fall
                // through without effect.
                if(notificationMessage.startsWith("sharefile_previewpage:")){
                    String[] s = notificationMessage.split(":");
                    // Exactly three parts are required; for example "sharefile_previewpage:12:4"
                    // gives file 12 and pager index 4.
                    if(s.length == 3){
                        int screenFileid = Integer.parseInt(s[1]);
                        int pageNumber = Integer.parseInt(s[2]);
                        // Moves the pager only for the file shown here, and never when fileId is
                        // 0; the move fires the page listener, which updates curPage.
                        if(!(fileId == 0) && fileId == screenFileid){
                            pager.setCurrentItem(pageNumber);
                        }

                        //主讲人退出同屏
                        if(screenFileid == -1 && pageNumber == -1){
                            Object obj = tongpingBtn.getTag();
                            if("1".equals(obj)){
                                quitScreen();
                                IntentUtils.showDialog(ShareFilePreviewActivity.this, "主讲人已经取消或退出资料同屏");
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 注册广播接受器
     */
    private void registerNotificationReceiver() {
        notificationReceiver = new ApnpushBroadcastReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xs.push.client.androidpn.SHOW_NOTIFICATION");
        filter.addAction("com.xs.push.client.androidpn.NOTIFICATION_CLICKED");
        filter.addAction("com.xs.push.client.androidpn.NOTIFICATION_CLEARED");
        // Only senders holding Constants.PERMISSION_NOTIFICATION can deliver to this receiver.
        registerReceiver(notificationReceiver, filter, Constants.PERMISSION_NOTIFICATION, null);
    }
    /**
     * Set only by registerNotificationReceiver; quitScreen keeps the reference after
     * unregistering.
     */
    private BroadcastReceiver notificationReceiver;//同屏消息
    /**
     * Recipient ids as returned by the server, written on a background thread by GetUserIdsTask
     * and read by the send threads.
     */
    private String fileAllUserIdStr = "";

    class GetUserIdsTask extends AsyncTask<String, Integer, String>{

        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog blocks the screen until the ids are loaded.
            progressDialog = IntentUtils.showProgressDialog(ShareFilePreviewActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            String s = null;
            try {
                JSONObject obj = HttpConnectPro.getHttpJsonObject(Urls.getFileViewUsers(fileId+""));
                MessageInfo bean = JsonToPojoUtils.convertToMessageInfoPojo(obj.getJSONObject("messageInfo"));
                // Code "0" means success: the ids are stored and "0" returned; otherwise the
                // server message is returned, and an exception leaves the result null.
                if("0".equals(bean.getCode())) {
                    fileAllUserIdStr = obj.getString("userIds");
                    s = "0";
                }else{
                    s = bean.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            IntentUtils.dismissProgressDialog(progressDialog);
            // Any result other than "0" goes to ToastUtil.show.
            if(!"0".equals(result)){
                ToastUtil.show(ShareFilePreviewActivity.this, result);
            }
        }
    }

    private TextView tv_commentCount;
    private ListViewCommentAdapter adapter;
    private Footer footer;
    /**
     * 1-based current page, starting at 1 and kept equal to pager position plus one by the page
     * listener and initView.
     */
    private int curPage = 1;
    private ListView listView;
    private List<FileNotePojo> list = new ArrayList<FileNotePojo>();
    private PopupWindow popup;
    /**
     * Total from the server's totalRecord, decremented locally after each successful delete.
     */
    public int commentTotalCount;

    class GetListTask extends AsyncTask<String, Integer, List<FileNotePojo>> {

        @Override
        protected List<FileNotePojo> doInBackground(String... params) {
            // This local list shadows the activity's list; it holds only the fetched page and is
            // appended in onPostExecute.
            List<FileNotePojo> list = null;
            try {
                HttpConnectPro.SetContext(ShareFilePreviewActivity.this);
                String uid = "" + CommonUtil.getCurrentUser(ShareFilePreviewActivity.this).getId();
                // Fetches the current page of notes for this file and user; the page counter comes
                // from the scroll-loading logic.
                JSONObject data = HttpConnectPro.getHttpJsonObject(Urls.queryFileNoteList(uid,fileId+"",page));
                JSONObject obj = data.getJSONObject("pageNoteFile");

                if (!CommonUtil.isNoData(obj)) {
                    // On the last page the footer is hidden and loading stops, but the items are
                    // still parsed.
                    if (CommonUtil.isLastPage(obj)) publishProgress(1);//加载到不满一页；
                    JSONArray array = obj.getJSONArray("list");
                    list = new ArrayList<FileNotePojo>();

                    for(int i=0; i<array.length(); i++){
                        JSONObject json =  array.getJSONObject(i);
                        FileNotePojo bean = JsonToPojoUtils.convertToFileNotePojo(json);
                        list.add(bean);
                    }
                    // totalRecord must be a number or parseInt throws, which the catch turns into
                    // a null result and a reload footer.
                    commentTotalCount = Integer.parseInt(obj.optString("totalRecord"));
                } else {
                    // No data: footer shows the no-data state, loading stops and an empty list is
                    // returned, so the count becomes 0.
                    publishProgress(0);
                    commentTotalCount = 0;
                    list = new ArrayList<FileNotePojo>();
                }
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int type = values[0];
            // 0 means no data at all; any other value means the last page was reached.
            if (type == 0) {
                footer.showNoData();
                loadover = true;
            } else {
                footer.setVisibility(View.GONE);
                loadover = true;
            }
        }

        @Override
        protected void onPostExecute(List<FileNotePojo> result) {
            super.onPostExecute(result);
            // null means the request failed; the footer then offers a reload, which calls
            // excuteTask with the same page.
            if (result != null) {
                list.addAll(result);
                adapter.notifyDataSetChanged();
                tv_commentCount.setText("评注["+commentTotalCount+"]");
            } else {
                footer.showReload();
            }
        }
    }

    /**
     * 异步任务移除评论
     */
    class RemoveTask extends AsyncTask<String, Integer, String> {

        private ProgressDialog progressDialog;
        private BaseAdapter adapter;
        private Object pojo;

        public RemoveTask(Object pojo, BaseAdapter adapter){
            this.pojo = pojo;
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = IntentUtils
                    .showProgressDialog(ShareFilePreviewActivity.this);
        }

        @Override
        protected String doInBackground(final String... params) {
            // params[0] is the comment id passed from the remove button.
            String commentid = params[0];
            try {
                String uid = "" + CommonUtil.getCurrentUser(ShareFilePreviewActivity.this).getId();
                String url = Urls.deleteFileNote(commentid,uid);
                // An empty URL skips the request and falls through to the generic delete-failed
                // message.
                if (url.length() > 0) {
                    HttpConnectPro.SetContext(ShareFilePreviewActivity.this);
                    JSONObject jsonObject = HttpConnectPro.getHttpJsonObject(url)
                            .getJSONObject("messageInfo");
                    MessageInfo messageInfo = JsonToPojoUtils.convertToMessageInfoPojo(jsonObject);
                    // "0" signals success; otherwise the server's message is shown in a dialog.
                    return "0".equals(messageInfo.getCode())? "0" : messageInfo.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ShareFilePreviewActivity.this.getResources().getString(R.string.huiwutong_registration_delete_fialed);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            IntentUtils.dismissProgressDialog(progressDialog);
            if ("0".equals(result)) {//删除成功
                // Removes the object from the activity's list, which is the same list the comment
                // adapter shows.
                list.remove(pojo);
                adapter.notifyDataSetChanged();
                // Updates the header count locally without reloading the list.
                commentTotalCount--;
                tv_commentCount.setText("评注["+commentTotalCount+"]");
            } else {
                IntentUtils.showDialog(ShareFilePreviewActivity.this, result);
            }
        }
    }




    private class ListViewCommentAdapter extends BaseAdapter{
        private Context ctx;
        private LayoutInflater inflater;
        /**
         * Holds the activity's list object, so additions and removals elsewhere change what this
         * adapter shows.
         */
        private List<FileNotePojo> list = null;
        private String uid = "";

        public ListViewCommentAdapter(Context ctx,List<FileNotePojo> list) {
            this.ctx = ctx;
            this.list = list;
            inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Current user's id as a string, used to show the remove button only on the user's own
            // comments.
            uid = "" + CommonUtil.getCurrentUser(ShareFilePreviewActivity.this).getId();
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated every time and convertView is ignored, so each visibility set
            // below starts from the layout defaults.
            View view = inflater.inflate(R.layout.huiwutong_sharefile_commentlist_item, null);
            FileNotePojo pojo = list.get(position);
            TextView tv_name = (TextView) view.findViewById(R.id.name);
            TextView tv_content = (TextView) view.findViewById(R.id.content);
            TextView removeComment = (TextView) view.findViewById(R.id.remove);
            TextView tv_time = (TextView) view.findViewById(R.id.time);

            String type = pojo.getType();//0：仅自己可见
            String namestr = pojo.getUserName();
            if("0".equals(type)){
                // Type "0" notes are marked as visible only to their author.
                namestr += "(自己可见)";
            }
            tv_name.setText(namestr);
            // The author id is stored as the tag so the name click can open that user's detail
            // screen.
            tv_name.setTag(pojo.getUserId());

            tv_content.setText(StringUtil.replaceLineSeparator(pojo.getContext()));
            tv_time.setText(pojo.getNoteTime());

            // Only the author can delete; the comparison is between string ids.
            if(pojo.getUserId().equals(uid)){
                removeComment.setVisibility(View.VISIBLE);
            }else{
                removeComment.setVisibility(View.GONE);
            }
            if(position == 0){
                // The first row has no divider above it.
                view.findViewById(R.id.view_divider).setVisibility(View.GONE);
            }

            initEvent(removeComment,tv_name, pojo, this);
            return view;
        }

        private void initEvent(TextView removeComment, final TextView tv_name, final FileNotePojo commment, final BaseAdapter adapter) {
            removeComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.showDialog(ShareFilePreviewActivity.this,
                            ShareFilePreviewActivity.this.getResources().getString(R.string.huiwutong_privatemessageList_content),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Deletion runs asynchronously after confirmation; the row
                                    // disappears only when RemoveTask reports "0".
                                    new RemoveTask(commment, adapter).
                                            execute(commment.getId());
                                }
                            } ,null);

                }
            });
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShareFilePreviewActivity.this,UserDetailActivity.class);
                    intent.putExtras(UserDetailActivity.makeIntentData(tv_name.getTag()+""));
                    ShareFilePreviewActivity.this.startActivity(intent);
                }
            });
        }
    }


    /**
     * Request code for the annotation screen; onActivityResult passes every result straight to
     * super.
     */
    private static final int requestCode_toFilePageNotation = 1;//标注批注图片

    private void goPageNotaion(){
        // curPage is 1-based, and this needs pageUrls to be non-null.
        String[] pathParts = pageUrls[curPage-1].split("/");

        int currentUserId = CommonUtil.getCurrentUser(ShareFilePreviewActivity.this).getId();
        // For a URL ending "/x_7/2.png" and user 5: imageName "5-x_7-2.png", meetingInofId "7",
        // imageId "5-x_7-2".
        final String imageName = currentUserId+"-" + pathParts[pathParts.length-2]+"-" + pathParts[pathParts.length-1];
        // The parent folder name must contain "_", or the index 1 access throws.
        final String meetingInofId = pathParts[pathParts.length-2].split("_")[1];//"meetinginfoid"
        final String imageId = currentUserId+"-" + pathParts[pathParts.length-2]+"-"+(curPage-1);//"imgid"
        final String imagePath = Const.FILE_DIRROOT + "imgedittemp/" + imageName;
        File file = new File(imagePath);
        String uid = "" + CommonUtil.getCurrentUser(ShareFilePreviewActivity.this).getId();
        // The download URL uses the 1-based curPage, matching the pager URLs built in initView.
        final String downloadFileUrl = Urls.downloadImageToShareFile(uid, fileId+"", curPage+"");
        //本地没有该页图片时先下载
        if(file.exists()){
            // A cached copy in the temp folder is reused without downloading again.
            toShareFilePageNotationActivity(meetingInofId,imageId,imagePath,downloadFileUrl);
        }else{
            String downloadFileName = imageName;
            final String downloadFolderPath = Const.FILE_DIRROOT + "imgedittemp/";
            // Downloads into the temp folder under imageName, so the next call for this page finds
            // the file and skips the download.
            new DownloadAsyncTask(getResources(),this,downloadFileUrl,downloadFileName) {
                @Override
                protected void afterProcess(File f) {
                    // A null file means the download failed, and the annotation screen is not
                    // opened.
                    if(f != null){
                        toShareFilePageNotationActivity(meetingInofId,imageId,imagePath,downloadFileUrl);
                    }
                }
            }.execute(downloadFolderPath);
        }
    }

    private void toShareFilePageNotationActivity(
            String meetingInofId,String imageId,String imagePath,String imageUri){
        Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putString("meetinginfoid", meetingInofId);
        bundle.putString("imgid", imageId);
        // pagenum is the 1-based curPage read when the screen opens, not when the download
        // started.
        bundle.putString("pagenum", curPage+"");
        bundle.putString("fileid", fileId+"");
        bundle.putString("imageurl", imagePath);
        bundle.putString("imageuri", imageUri);

        // All values travel in a nested bundle under the key "tmp", not as top-level extras.
        intent.putExtra("tmp", bundle);
        intent.setClass(ShareFilePreviewActivity.this, ShareFilePageNotationActivity.class);
        startActivityForResult(intent, requestCode_toFilePageNotation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
