/*
 * Holds process-wide static settings and shared mutable state. This includes storage paths built
 * once from the external storage directory, a one-entry skin table, device and login strings, and
 * flags and text for newly arrived messages. It also holds a table from integer function codes to
 * the screen class each code opens. Every field is static, so a value written by one screen is
 * seen by all others for the life of the process, and none of the mutable fields is synchronized.
 */
package com.tordabex.config;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.tordabex.conference.guangxi.AgendaListActivity;
import com.tordabex.conference.guangxi.CompanyIntroductionFileListActivity;
import com.tordabex.conference.guangxi.DinnerPlanListActivity;
import com.tordabex.conference.guangxi.ExaminationListActivity;
import com.tordabex.conference.guangxi.ExhibitioRoomActivity;
import com.tordabex.conference.guangxi.MeetingLotteryDrawActivity;
import com.tordabex.conference.guangxi.MeetingRoomMapByZoom;
import com.tordabex.conference.guangxi.MeetingserviceActivity;
import com.tordabex.conference.guangxi.NoticeListActivity;
import com.tordabex.conference.guangxi.PersonalNoteActivity;
import com.tordabex.conference.guangxi.PrivateMessageListActivity;
import com.tordabex.conference.guangxi.QuestionnaireSurveyActivity;
import com.tordabex.conference.guangxi.RecommendActivity;
import com.tordabex.conference.guangxi.RegistrationNewActivity;
import com.tordabex.conference.guangxi.ShareFileListActivity;
import com.tordabex.conference.guangxi.TalkGroupListActivity;
import com.tordabex.conference.guangxi.TalkMessageListActivity;
import com.tordabex.conference.guangxi.UserListActivity;
import com.tordabex.conference.guangxi.UserTripActivity;
import com.tordabex.conference.guangxi.VoteActivity;
import com.tordabex.conference.guangxi.WebActivity;
import com.tordabex.conference.guangxi.WhereAmIActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Const {
	/**
	 * Evaluated once when the class loads, and the trailing slash lets names be appended directly.
	 * FILE_AUDIO is derived at that moment, so assigning FILE_DIRROOT later does not change
	 * FILE_AUDIO.
	 */
	public static String FILE_DIRROOT = Environment.getExternalStorageDirectory().getPath() + "/huiwutong/";
	public static String FILE_AUDIO = FILE_DIRROOT + "audio";
	public static final String LINE_SEPARATOR_LOCAL = "\n";
	public static final String gongZhongUserPhoneNum = "13800000000";

	/**
	 * SKINS_FIX and SKINS_NAME are parallel arrays indexed by currentSkinIndex; with one entry
	 * each, 0 is the only index in range.
	 */
	public static final String[] SKINS_FIX = { "huiwutong_" };
	public static final String[] SKINS_NAME = { "默认" };
	public static int currentSkinIndex = 0;

	public static String autoLoginPhoneNumber;
	public static String language = "";
	public static String imsi = "";
	public static String BG_FILEPATH;
	public static String optionsHeartbeat = "60";
	public static int galleryWidgetLeftOffset = 0;
	/**
	 * A plain HashMap shared by the whole process; entries remain until removed, and concurrent
	 * writers need their own locking.
	 */
	public static Map<String, Drawable> drawMap = new HashMap<String, Drawable>();

	// TService sets a flag to false when it posts news; the screen that shows it sets it back.
	public static boolean newMsgIsShow = true;
	public static boolean newTalkmsgIsShow = true;
	public static boolean newPrivatemsgIsShow = true;
	public static String newMsg = "";

	/**
	 * Keys are sparse function codes (21 and 22, for example, have no entry), so get returns null
	 * for an unmapped code and callers must check for it. Codes 0, 1, 11 and 36 all open
	 * WebActivity. The reference is final but the map itself stays mutable.
	 */
	public static final Map<Integer, Class<?>> functionActivitys = new HashMap<Integer, Class<?>>();
	static {
		functionActivitys.put(0, WebActivity.class);
		functionActivitys.put(1, WebActivity.class);
		functionActivitys.put(11, WebActivity.class);
		functionActivitys.put(36, WebActivity.class);
		functionActivitys.put(2, AgendaListActivity.class);
		functionActivitys.put(3, DinnerPlanListActivity.class);
		functionActivitys.put(4, NoticeListActivity.class);
		functionActivitys.put(5, TalkMessageListActivity.class);
		functionActivitys.put(6, PrivateMessageListActivity.class);
		functionActivitys.put(7, UserListActivity.class);
		functionActivitys.put(8, ShareFileListActivity.class);
		functionActivitys.put(9, VoteActivity.class);
		functionActivitys.put(10, RegistrationNewActivity.class);
		functionActivitys.put(12, UserTripActivity.class);
		functionActivitys.put(13, RecommendActivity.class);
		functionActivitys.put(14, CompanyIntroductionFileListActivity.class);
		functionActivitys.put(15, PersonalNoteActivity.class);
		functionActivitys.put(16, TalkGroupListActivity.class);
		functionActivitys.put(17, MeetingLotteryDrawActivity.class);
		functionActivitys.put(18, ExhibitioRoomActivity.class);
		functionActivitys.put(19, MeetingserviceActivity.class);
		functionActivitys.put(20, WhereAmIActivity.class);
		functionActivitys.put(23, MeetingRoomMapByZoom.class);
		functionActivitys.put(35, QuestionnaireSurveyActivity.class);
		functionActivitys.put(43, ExaminationListActivity.class);
	}

	/**
	 * Holds thirteen classes, each also a value in functionActivitys; Arrays.asList gives a
	 * fixed-size list, so add or remove throws UnsupportedOperationException.
	 */
	public static final List<Class<?>> activityList_NotViewGroup = Arrays.<Class<?>> asList(WebActivity.class,
			NoticeListActivity.class, UserListActivity.class, VoteActivity.class, RegistrationNewActivity.class,
			RecommendActivity.class, CompanyIntroductionFileListActivity.class, PersonalNoteActivity.class,
			MeetingLotteryDrawActivity.class, ExhibitioRoomActivity.class, MeetingserviceActivity.class,
			MeetingRoomMapByZoom.class, QuestionnaireSurveyActivity.class);
}
