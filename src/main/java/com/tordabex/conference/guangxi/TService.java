/*
 * Polls the server every 30 seconds for four kinds of updates (private messages, talk posts,
 * meeting notices and talk comments) and posts a system notification for each new one. The mTasks
 * runnable, run through objHandler, starts a GetDataTask with the last code seen for each kind and
 * then reschedules itself. onPostExecute compares each returned code and message with the stored
 * values, notifies when they are new, and records the new code. These codes and contents are
 * static fields: onCreate loads them from the "meeting" SharedPreferences, and they are written
 * back after every parsed poll and again in onDestroy. The show methods also record the shown text
 * and reset display flags in Const.
 */
package com.tordabex.conference.guangxi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.tordabex.config.Const;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.ModulePojo;
import com.lanvadex.conference.pojo.Urls;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TService extends Service {
    public static final String TAG = "TService";

    public class LocalBinder extends Binder {
        public TService getService() {
            return TService.this;
        }
    }

    /**
     * The Handler is created with the service on the main thread, so mTasks runs there and can
     * start AsyncTasks.
     */
    private Handler objHandler = new Handler();
    /**
     * These hold the last message shown for each kind. A new message is compared against them so
     * the same text is not shown twice.
     */
    private static String messageNotifyContent;
    private static String talkNotifyContent;
    private static String newNotifyContent;
    private static String talkcommentNotifyContent;
    /**
     * These hold the last code seen for each kind. They are sent back to the server on each poll
     * and persisted under keys of the same names.
     */
    private static String messageNotifykey;
    private static String talkNotifykey;
    private static String newNotifykey;
    private static String talkcommentNotifykey;

    /**
     * Each kind has its own id, so a new notification replaces only the earlier one that used the
     * same id. onDestroy cancels all four.
     */
    public static int messageNotifyIndex = 221;
    public static int talkNotifyIndex = 222;
    public static int newNotifyIndex = 223;
    public static int talkcommentNotifyIndex = 224;

    private NotificationManager notificationManager;
    private SharedPreferences sp = null;

    /**
     * The polling interval is in milliseconds; 30000 means every 30 seconds.
     */
    private int time = 30000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Entries missing from the preferences stay null, and mTasks sends them to the server as
        // "".
        sp = getSharedPreferences("meeting", MODE_PRIVATE);
        messageNotifykey = sp.getString("messageNotifykey", null);
        talkNotifykey = sp.getString("talkNotifykey", null);
        newNotifykey = sp.getString("newNotifykey", null);
        talkcommentNotifykey = sp.getString("talkcommentNotifykey", null);
        messageNotifyContent = sp.getString("messageNotifyContent", null);
        talkNotifyContent = sp.getString("talkNotifyContent", null);
        newNotifyContent = sp.getString("newNotifyContent", null);
        talkcommentNotifyContent = sp.getString("talkcommentNotifyContent", null);
        System.out.println("messageNotifyKey:" + messageNotifykey);
        System.out.println("talkNotifykey:" + talkNotifykey);
        System.out.println("talkcommentNotifykey:" + talkcommentNotifykey);
        System.out.println("newNotifykey:" + newNotifykey);
        System.out.println("messageNotifyContent:" + messageNotifyContent);
        System.out.println("talkNotifyContent:" + talkNotifyContent);
        System.out.println("newNotifyContent:" + newNotifyContent);
        System.out.println("talkcommentNotifyContent:" + talkcommentNotifyContent);
        notificationManager = IntentUtils.getAppNotificationManager(this);
        super.onCreate();
        // resources must be set before any notice notification is built, because
        // showNewMessageNotification reads its strings through it.
        resources = getResources();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The first poll runs one second after the service is started.
        objHandler.postDelayed(mTasks, 1000);
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is never called for later binds.
        return false;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    private Runnable mTasks = new Runnable() {
        @Override
        public void run() {
            // A poll runs only while there is both a current user and a current conference. The
            // reschedule below runs either way, so polling begins as soon as both exist. Argument
            // order is fixed: talk, notice, private message, comment.
            if (CommonUtil.getCurrentUser(TService.this) != null && CommonUtil.getCurrentConference(TService.this) != null)
                new GetDataTask().execute(talkNotifykey == null ? "" : talkNotifykey, newNotifykey == null ? "" : newNotifykey,
                        messageNotifykey == null ? "" : messageNotifykey, talkcommentNotifykey == null ? "" : talkcommentNotifykey);
            // The runnable reposts itself, so polling repeats until onDestroy removes it.
            objHandler.postDelayed(mTasks, time);
        }
    };

    class GetDataTask extends AsyncTask<String, Integer, JSONObject>{
        public GetDataTask() {
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            JSONObject jsonobject = null;
            // The indexes follow the order set in mTasks: 0 talk, 1 notice, 2 private message, 3
            // comment.
            String tkey = arg0[0];
            String nkey = arg0[1];
            String pkey = arg0[2];
            String ckey = arg0[3];
            try {
                HttpConnectPro.SetContext(TService.this);
                String url = Urls.getNotify(
                        CommonUtil.getCurrentUser(TService.this).getId(), CommonUtil.getCurrentConference(TService.this).getId(), tkey, nkey, pkey, ckey);
                jsonobject = HttpConnectPro.getHttpJsonObject(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null){
                MessageInfo tMessageInfo;
                MessageInfo pMessageInfo;
                MessageInfo nMessageInfo;
                MessageInfo cMessageInfo;
                try {
                    // All four objects must be present. If one is missing, a JSONException skips
                    // every update and the save for this poll.
                    tMessageInfo = JsonToPojoUtils.convertToMessageInfoPojo(result.getJSONObject("tMessageInfo"));
                    pMessageInfo = JsonToPojoUtils.convertToMessageInfoPojo(result.getJSONObject("pMessageInfo"));
                    nMessageInfo = JsonToPojoUtils.convertToMessageInfoPojo(result.getJSONObject("nMessageInfo"));
                    cMessageInfo = JsonToPojoUtils.convertToMessageInfoPojo(result.getJSONObject("cMessageInfo"));

                    // A notification needs three things: a code that differs from the stored one,
                    // a non-empty message, and a message that differs from the last one shown. For
                    // example, with stored code "k1" and content "hi", a reply of code "k2" with
                    // message "hi" shows nothing but still advances the code to "k2". The code is
                    // stored whether or not anything was shown.
                    String tempKey = pMessageInfo.getCode();
                    String tempContent = pMessageInfo.getMessage();
                    if (!tempKey.equals(messageNotifykey) && !"".equals(tempContent)) {
                        if (!tempContent.equals(messageNotifyContent)) {
                            showPrivateMessageNotification(tempContent);
                        }
                    }
                    messageNotifykey = tempKey;

                    tempKey = tMessageInfo.getCode();
                    tempContent = tMessageInfo.getMessage();
                    if (!tempKey.equals(talkNotifykey) && !"".equals(tempContent)) {
                        if (!tempContent.equals(talkNotifyContent)) {
                            showTalkNotification(tempContent);
                        }
                    }
                    // This separate flag posts a generic notice notification whenever it equals
                    // "1", independent of the talk codes. It also overwrites newNotifyContent with
                    // that generic text.
                    if (result.has("noticeMessageInfo") && "1".equals(result.getString("noticeMessageInfo")))
                        showNewMessageNotification("有新的会议通知");
                    talkNotifykey = tempKey;

                    tempKey = nMessageInfo.getCode();
                    tempContent = nMessageInfo.getMessage();
                    if (!tempKey.equals(newNotifykey) && !"".equals(tempContent)) {
                        if (!tempContent.equals(newNotifyContent)) {
                            showNewMessageNotification(tempContent);
                        }
                    }
                    newNotifykey = tempKey;

                    tempKey = cMessageInfo.getCode();
                    tempContent = cMessageInfo.getMessage();
                    if (!tempKey.equals(talkcommentNotifykey) && !"".equals(tempContent)) {
                        if (!tempContent.equals(talkcommentNotifyContent)) {
                            showTalkCommentNotification(tempContent);
                        }
                    }
                    talkcommentNotifykey = tempKey;

                    // Saving after each parsed poll lets a restarted service continue from the
                    // same codes and contents.
                    if (sp != null) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("messageNotifykey", messageNotifykey);
                        editor.putString("talkNotifykey", talkNotifykey);
                        editor.putString("newNotifykey", newNotifykey);
                        editor.putString("talkcommentNotifykey", talkcommentNotifykey);
                        editor.putString("messageNotifyContent", messageNotifyContent);
                        editor.putString("talkNotifyContent", talkNotifyContent);
                        editor.putString("newNotifyContent", newNotifyContent);
                        editor.putString("talkcommentNotifyContent", talkcommentNotifyContent);
                        editor.commit();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        System.out.println("---------------TService onDestroy----------------");
        // The four notifications are cleared and the state is saved. Removing the callbacks stops
        // further polls.
        notificationManager.cancel(messageNotifyIndex);
        notificationManager.cancel(talkNotifyIndex);
        notificationManager.cancel(newNotifyIndex);
        notificationManager.cancel(talkcommentNotifyIndex);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("messageNotifykey", messageNotifykey);
        editor.putString("talkNotifykey", talkNotifykey);
        editor.putString("newNotifykey", newNotifykey);
        editor.putString("talkcommentNotifykey", talkcommentNotifykey);
        editor.putString("messageNotifyContent", messageNotifyContent);
        editor.putString("talkNotifyContent", talkNotifyContent);
        editor.putString("newNotifyContent", newNotifyContent);
        editor.putString("talkcommentNotifyContent", talkcommentNotifyContent);
        editor.commit();
        objHandler.removeCallbacks(mTasks);
        super.onDestroy();
    }

    private Resources resources;

    private void showNewMessageNotification(String newMsg) {
        // Tapping the notification opens AppMainActivity with FLAG_ACTIVITY_SINGLE_TOP, through a
        // PendingIntent with request code 0 and no extra flags.
        Intent notificationIntent = new Intent(TService.this, AppMainActivity.class);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(TService.this, 0,
                notificationIntent, 0);
        CharSequence tickerText = newMsg;
        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.huiwutong_icon, tickerText, when);
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(TService.this, resources.getString(R.string.huiwutong_new_message), newMsg, contentIntent);
        notificationManager.notify(messageNotifyIndex, notification);
        // Recording the text here feeds the duplicate check in onPostExecute. Const.newMsg gets
        // the text wrapped in brackets after the notice label.
        newNotifyContent = newMsg;
        Const.newMsgIsShow = false;
        Const.newMsg = "[ "+resources.getString(R.string.huiwutong_notice)+newMsg+" ]";
    }

    private void showTalkNotification(String newMsg) {
        // The talk notification is shown only if the current modules include function id 5.
        // Otherwise nothing is posted and talkNotifyContent keeps its old value.
        List<ModulePojo> modules = CommonUtil.getModules(TService.this);
        boolean result = false;
        for (ModulePojo module : modules) {
            if (module.getFunctionid().intValue() == 5) {
                result = true;
                break;
            }
        }
        if (result) {
            Intent notificationIntent = new Intent(TService.this, TalkMessageListActivity.class);
            notificationIntent.putExtra("title", this.getResources().getString(R.string.huiwutong_Tservice_yun));
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(TService.this, 0,
                    notificationIntent, 0);
            CharSequence tickerText = newMsg;
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.anim.huiwutong_notify_talk_anim, tickerText, when);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(TService.this, this.getResources().getString(R.string.huiwutong_Tservice_yun), newMsg, contentIntent);
            notificationManager.notify(talkNotifyIndex, notification);
            talkNotifyContent = newMsg;
            Const.newTalkmsgIsShow = false;
        }
    }

    private void showPrivateMessageNotification(String newMsg) {
        Intent notificationIntent = new Intent(TService.this,
                PrivateMessageListActivity.class);
        // Tapping opens the private message list, with its title passed in the "title" extra.
        notificationIntent.putExtra("title", this.getResources().getString(R.string.huiwutong_Tservice_message));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(TService.this, 0, notificationIntent, 0);
        CharSequence tickerText = newMsg;
        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.anim.huiwutong_notify_message_anim, tickerText, when);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(TService.this, this.getResources().getString(R.string.huiwutong_Tservice_message), newMsg, contentIntent);
        notificationManager.notify(newNotifyIndex, notification);
        // The shown text is stored for the duplicate check, and the private-message display flag
        // in Const is cleared.
        messageNotifyContent = newMsg;
        Const.newPrivatemsgIsShow = false;
    }

    private void showTalkCommentNotification(String newMsg) {
        // message format: "<id>#%#<text>"
        if (!StringUtil.isNullOrEmpty(newMsg) && newMsg.contains("#%#")) {
            // For "42#%#nice", the detail activity receives id 42 and the ticker reads the comment
            // label, then "：nice".
            String[] parts = newMsg.split("#%#");
            Intent notificationIntent = new Intent(TService.this,
                    TalkMessageDetailActivity.class);
            notificationIntent.putExtra("title", this.getResources().getString(R.string.huiwutong_Tservice_yun));
            notificationIntent.putExtra("id", Integer.parseInt(parts[0]));
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The id differs from notice to notice, so the pending intent takes this one's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    TService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            CharSequence tickerText = this.getResources().getString(R.string.huiwutong_Tservice_talkcomment) + "：" + parts[1];
            long when = System.currentTimeMillis();
            Notification notification = new Notification(
                    R.anim.huiwutong_notify_talk_anim, tickerText, when);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(TService.this, this.getResources().getString(R.string.huiwutong_Tservice_yun),
                    tickerText, contentIntent);

            notificationManager.notify(talkcommentNotifyIndex, notification);
            // The whole raw message, id included, is stored, because onPostExecute compares
            // against the full message.
            talkcommentNotifyContent = newMsg;
        }
    }

}
