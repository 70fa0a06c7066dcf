/*
 * Turns JSON objects and arrays from the server into the app's pojo types, with one static
 * converter per type. Each single-object converter reads required keys with get calls, so a
 * missing or uncoercible required key raises JSONException, which is caught, printed, and turned
 * into a null return. Optional keys are read only after has() and fall back to fixed defaults. The
 * conference, user, vote-option and recommend list converters pass each array element to the
 * matching single-object converter; the module and agenda-alarm lists parse inline. Relative
 * server paths for files, icons and pictures are made absolute by prefixing Urls.BASE_URL, under
 * per-field conditions.
 */
package com.tordabex.utils;

import android.util.Log;

import com.lanvadex.conference.pojo.AgendaAlarmPojo;
import com.lanvadex.conference.pojo.AgendaDayPojo;
import com.lanvadex.conference.pojo.AgendaDetailPojo;
import com.lanvadex.conference.pojo.BestToneBusinessPojo;
import com.lanvadex.conference.pojo.CompanyFilePojo;
import com.lanvadex.conference.pojo.ConferencePojo;
import com.lanvadex.conference.pojo.DinnerPlanDayPojo;
import com.lanvadex.conference.pojo.DinnerPlanDetailPojo;
import com.lanvadex.conference.pojo.DinnerTablePojo;
import com.lanvadex.conference.pojo.FileNotePojo;
import com.lanvadex.conference.pojo.HeartBeatPojo;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.ModulePojo;
import com.lanvadex.conference.pojo.MoreFunctionPojo;
import com.lanvadex.conference.pojo.NoticePojo;
import com.lanvadex.conference.pojo.PrivateMessagePojo;
import com.lanvadex.conference.pojo.RecommendPojo;
import com.lanvadex.conference.pojo.ShareFilePojo;
import com.lanvadex.conference.pojo.SigninPojo;
import com.lanvadex.conference.pojo.TalkCommentPojo;
import com.lanvadex.conference.pojo.TalkGroupDetailPojo;
import com.lanvadex.conference.pojo.TalkMessagePojo;
import com.lanvadex.conference.pojo.TestPaperPojo;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;
import com.lanvadex.conference.pojo.UserTripPojo;
import com.lanvadex.conference.pojo.VersionPojo;
import com.lanvadex.conference.pojo.VoteOptionPojo;
import com.lanvadex.conference.pojo.VotePojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static converters; it has no fields, so the methods share nothing and may be
 * called in any order.
 */
public class JsonToPojoUtils {
	
	/**
	 * 创建日历<br/>
	 * 用于动态生成日历.<br/>
	 * @param obj
	 * @return  {@link AgendaDayPojo}
	 */
	public static AgendaDayPojo convertToAgendaDayPojo(JSONObject obj){
		// Null input skips parsing and falls through to the null return; every single-object
		// converter below uses the same guard.
		if (obj != null) {
			try {
				String date = obj.getString("date");
				String pattern = obj.getString("pattern");
				String cid = obj.getString("cid"); //会议指定当日id.
				// All three keys are required: if any is absent, getString throws, the catch
				// prints the trace and the method returns null instead of a partial AgendaDayPojo.
				return new AgendaDayPojo(cid, date, pattern);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	/**
	 * 解析签到信息<br/>
	 * @param obj
	 * @return  {@link SigninPojo}
	 */
	public static SigninPojo convertToSendSigninpojo(JSONObject obj){
		if (obj != null) {
			try {
				// getInt accepts a JSON number or a numeric string such as "12"; a missing key or
				// text like "abc" throws JSONException and the whole signin result becomes null.
				int id = obj.getInt("id");
				int userid = obj.getInt("userid");
				String username = obj.getString("username");
				String signintype = obj.getString("signintype");
				String signincontent = obj.getString("signincontent");
				String signintime = obj.getString("signintime");
				// Constructor arguments are positional: username comes before userid here although
				// userid is read first, so keep this order aligned with the SigninPojo
				// constructor.
				return new SigninPojo(id, username, userid, signintype, signincontent, signintime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 每日日程详情<br/>
	 * 用于动态生成日历.<br/>
	 * @param obj
	 * @return  {@link AgendaDetailPojo}
	 */
	public static AgendaDetailPojo convertToAgendaDetailPojo(JSONObject obj){
		if (obj != null) {
			try {
				
				int id = obj.getInt("id");
				String content = obj.getString("content");
				int status = obj.getInt("status");
				String detail = obj.getString("detail");
				String timeStr = obj.getString("timeStr");
				// detail is passed before content, the reverse of the read order, following the
				// constructor's parameter order.
				AgendaDetailPojo detailPojo = new AgendaDetailPojo(id, detail, content, timeStr, status);
				// dateStr is optional; when absent the setter is not called and the pojo keeps
				// whatever default its own class gives.
				if (obj.has("dateStr")) {
					detailPojo.setDateStr(obj.getString("dateStr"));
				}
				return detailPojo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 心跳信息<br/>
	 * 判断用户状态<br/>
	 * 判断用户是否在议程中选过某些条目<br/>
	 * @param obj
	 * @return  {@link HeartBeatPojo}
	 */
	public static HeartBeatPojo converToHeartBeatPojo(JSONObject obj){
		if (obj != null) {
			try {
				// time is read with getLong, so values beyond the int range are kept whole.
				long time = obj.getLong("time");
				int onlineUsersCount = obj.getInt("onlineUsersCount");
				String reply = obj.getString("reply");
				int newFlag = obj.getInt("newFlag"); //状态 0:未加入 1已加入
				// Built with setters rather than a constructor; all four values are required, so a
				// missing one returns null before the pojo is created.
				HeartBeatPojo heartBeatPojo = new HeartBeatPojo();
				heartBeatPojo.setNewFlag(newFlag);
				heartBeatPojo.setTime(time);
				heartBeatPojo.setReply(reply);
				heartBeatPojo.setOnlineUsersCount(onlineUsersCount);
				return heartBeatPojo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 晚宴日程<br/>
	 * 用于动态生成日历.<br/>
	 * @param obj
	 * @return  {@link DinnerPlanDayPojo}
	 */
	public static DinnerPlanDayPojo convertToDinnerPlanDayPojo(JSONObject obj){
		if (obj != null) {
			try {
				String date = obj.getString("date");
				String pattern = obj.getString("pattern");
				String cid = obj.getString("cid");
				// Same keys and failure handling as convertToAgendaDayPojo, but producing a
				// DinnerPlanDayPojo.
				return new DinnerPlanDayPojo(cid, date, pattern);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 每日晚宴详情<br/>
	 * 用于动态生成日历.<br/>
	 * @param obj
	 * @return  {@link DinnerPlanDetailPojo}
	 */
	public static DinnerPlanDetailPojo convertToDinnerPlanDetailPojo(JSONObject obj){
		if (obj != null) {
			try {
				
				int id = obj.getInt("id");
				String name = obj.getString("name");
				String content = obj.getString("content");
				String timeStr = obj.getString("timeStr");
				String tablePicUrl = obj.getString("tablePicUrl");
				String menus = obj.getString("menus");
				int existsTables = obj.getInt("existsTables");
				// refType defaults to "2" when the key is absent.
				String refType ="2";
				if(obj.has("refType")){
					refType=obj.getString("refType");
				}
				// Only refType "0" gets the prefix. Example: tablePicUrl "t/1.png" with refType
				// "0" becomes Urls.BASE_URL + "t/1.png"; the same value with refType missing (so
				// "2") or "1" is kept as is, and an empty tablePicUrl is never prefixed.
				if(StringUtil.isNotNullOrEmpty(tablePicUrl) && "0".equals(refType)){
					tablePicUrl = Urls.BASE_URL + tablePicUrl;
				}
				// refType, whether read or defaulted, is stored in the pojo alongside tablePicUrl.
				DinnerPlanDetailPojo planDetailPojo = new DinnerPlanDetailPojo(id, name, content, timeStr, tablePicUrl, menus, existsTables,refType);
				// Optional, handled as in convertToAgendaDetailPojo.
				if (obj.has("dateStr")) {
					planDetailPojo.setDateStr(obj.getString("dateStr"));
				}
				return planDetailPojo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 分组讨论详情<br/>
	 * @param obj
	 * @return  {@link TalkGroupDetailPojo}
	 */
	public static TalkGroupDetailPojo convertToTalkGroupDetailPojo(JSONObject obj){
		if (obj != null) {
			try {
				int id = obj.getInt("id");
				String name = obj.getString("name");
				String content = obj.getString("content");
				String cid = obj.getString("cid");
				String doGroupUser = obj.getString("doGroupUser");
				// All five keys are required; cid and doGroupUser are read with getString, so
				// numeric JSON values arrive as their text form.
				return new TalkGroupDetailPojo(id, name, content, cid, doGroupUser);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析会议信息<br/>
	 * @param obj
	 * @return  {@link ConferencePojo}
	 */
	public static ConferencePojo convertToConferencePojo(JSONObject obj){
		if (obj != null) {
			try {
				// getInt results are autoboxed into Integer; none can be null here because a
				// missing key throws instead.
				Integer id = obj.getInt("id");
				String address = obj.getString("address");
				Integer doapplyfor = obj.getInt("doapplyfor");
				Integer dodynamicpass = obj.getInt("dodynamicpass");
				Integer dogetpass = obj.getInt("dogetpass");
				Integer dovalidatelogin = obj.getInt("dovalidatelogin");
				String enddate = obj.getString("enddate");
				String name = obj.getString("name");
				Integer passlength = obj.getInt("passlength");
				String startdate = obj.getString("startdate");
				Integer status = obj.getInt("status");
				String weather = obj.getString("weather");
				String welcome = obj.getString("welcome");
				String servicetelephone = obj.getString("servicetelephone");
				Integer styleId = obj.getInt("styleId");
				String doopenbook = obj.getString("doopenbook");
				String latAndLng = obj.getString("latAndLng");
				String mainTopBannerPicUrl = obj.getString("mainTopBannerPicUrl");
				String mainTopBannerPicTime = obj.getString("mainTopBannerPicTime");
				String signinType = obj.getString("signinType");
				String signinCode = obj.getString("signinCode");
				// Twenty-one required keys feed the constructor; any one missing discards the
				// whole conference and returns null.
				ConferencePojo conferencePojo = new ConferencePojo(id, address, doapplyfor, dodynamicpass, dogetpass, dovalidatelogin, enddate, name, passlength, startdate, status, weather, welcome, servicetelephone, styleId, doopenbook, latAndLng, mainTopBannerPicUrl, mainTopBannerPicTime, signinType, signinCode);
				
				// The four optional fields default to empty strings and their setters run
				// unconditionally, so an absent key leaves "" in the pojo rather than the class
				// default.
				String visitendtime = "";
				String visitstartime = "";
				String isvisit = "";
				String alarm = "";
				if (obj.has("visitendtime")) {
					visitendtime = obj.getString("visitendtime"); //签到结束时间
				}
				if (obj.has("visitstartime")) {
					visitstartime = obj.getString("visitstartime"); //签到创建时间
				}
				if (obj.has("isvisit")) {
					isvisit = obj.getString("isvisit");
				}
				if (obj.has("alarm")) {
					alarm = obj.getString("alarm");
				}
				conferencePojo.setVisitendtime(visitendtime);
				conferencePojo.setVisitstartime(visitstartime);
				conferencePojo.setIsvisit(isvisit);
				conferencePojo.setAlarm(alarm);
				
				return conferencePojo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析会议信息<br/>
	 * @param array
	 * @return  {@link ConferencePojo}
	 */
	public static List<ConferencePojo> convertToConferencePojoList(JSONArray array){
		try {
			// A null array returns null and an empty array returns an empty list; a non-object
			// element makes getJSONObject throw, and the whole result becomes null.
			if (array != null) {
				List<ConferencePojo> list = new ArrayList<ConferencePojo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject childObj = array.getJSONObject(i);
					// convertToConferencePojo catches its own JSONException, so an element missing
					// a required key adds a null entry instead of aborting the list; callers
					// iterating the list must allow nulls.
					ConferencePojo conferencePojo = convertToConferencePojo(childObj);
					list.add(conferencePojo);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 解析用户信息<br/>
	 * @param obj
	 * @return  {@link UserPojo}
	 */
	public static UserPojo convertToUserPojo(JSONObject obj){
		if (obj != null) {
			try {
				String unique = obj.getString("unique");
				int id = obj.getInt("id");
				String loginid = obj.getString("loginid");
				String name = obj.getString("name");
				int status = obj.getInt("status");
				String job = obj.getString("job");
				String email = obj.getString("email");
				String showmobilephone = obj.getString("showmobilephone");
				String sex = obj.getString("sex");
				String city = obj.getString("city");
				String roomnum = obj.getString("roomnum");
				String indexno = obj.getString("indexno");
				// nickName and groupName are optional and default to empty strings; all other keys
				// are required.
				String nickName = "";
				if (obj.has("nickName")) {
					nickName = obj.getString("nickName");
				}
				String groupName = "";
				if (obj.has("groupName")) {
					groupName = obj.getString("groupName");
				}
				// Arguments are positional, and email is passed after city although it is read
				// before showmobilephone; keep this order aligned with the UserPojo constructor.
				return new UserPojo(unique, id, loginid, name, status, job, 
						showmobilephone, sex, city, email, roomnum, indexno, 
						nickName,
						groupName
						);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析版本信息<br/>
	 * @param obj
	 * @return  {@link VersionPojo}
	 */
	public static VersionPojo convertToVersionPojo(JSONObject obj){
		if (obj != null) {
			try {
				Integer updateType = obj.getInt("updateType");
				String filepath = obj.getString("filepath");
				String updatedsc = obj.getString("updatedsc");
				String versionname = obj.getString("versionname");
				// versioncode is optional, defaults to "", and is read with getString even if it
				// arrives as a number.
				String versioncode = "";
				if (obj.has("versioncode")) {
					versioncode = obj.getString("versioncode");
				}
				// updatedsc leads the argument list, not updateType; the order follows the
				// constructor, not the reads.
				return new VersionPojo(updatedsc, filepath, versionname, updateType,versioncode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 解析结果信息<br/>
	 * @param obj
	 * @return  {@link MessageInfo}
	 */
	public static MessageInfo convertToMessageInfoPojo(JSONObject obj){
		if (obj != null) {
			try {
				// code is read with getString, so a numeric code such as 200 becomes the string
				// "200"; compare it as text.
				String code = obj.getString("code");
				String message = obj.getString("message");
				return new MessageInfo(code, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析用户信息<br/>
	 * @param array
	 * @return  {@link UserPojo}
	 */
	public static List<UserPojo> convertToUserPojoList(JSONArray array){
		try {
			if (array != null) {
				List<UserPojo> list = new ArrayList<UserPojo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject childObj = array.getJSONObject(i);
					// As in convertToConferencePojoList, a failed element becomes a null entry,
					// while a non-object element discards the whole list.
					UserPojo userPojo = convertToUserPojo(childObj);
					list.add(userPojo);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 解析模块<br/>
	 * @param array
	 * @return  {@link ModulePojo}
	 */
	public static List<ModulePojo> convertToModulePojoList(JSONArray array){
		try {
			if (array != null) {
				List<ModulePojo> list = new ArrayList<ModulePojo>();
				// Parsing is inline, not delegated, so a module missing any required key throws
				// out of the loop and the entire list is returned as null.
				for (int i = 0; i < array.length(); i++) {
					JSONObject moduleObj = array.getJSONObject(i);
					Integer id = moduleObj.getInt("id");
					Integer functionid = moduleObj.getInt("functionid");
					Integer showIndex = moduleObj.getInt("showIndex");
					String iconUrl = moduleObj.getString("iconUrl");
					//整理url,为后续处理做准备.
					if (StringUtil.isNotNullOrEmpty(iconUrl)) {
						// Unlike url below, a non-empty iconUrl is prefixed without checking for
						// an http or https scheme.
						iconUrl = Urls.BASE_URL + iconUrl;
					}
					String modules = moduleObj.getString("modules");
					String name = moduleObj.getString("name");
					Integer status = moduleObj.getInt("status");
					String url = moduleObj.getString("url");
					//整理url,为后续处理做准备.
					if (StringUtil.isNotNullOrEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:")) { //有些模块的URL已经直接是WEB URL.所以此处要加条件.
						// Example: "page/agenda" becomes Urls.BASE_URL + "page/agenda", while a
						// value starting with "https:" is kept unchanged; an empty url is never
						// prefixed.
						url = Urls.BASE_URL + url;
					}
					// The last constructor argument is the fixed string "0" for every module
					// parsed here.
					ModulePojo modulePojo = new ModulePojo(id, functionid, showIndex, iconUrl, modules, name, status, url,"0");
					list.add(modulePojo);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 解析电子文件<br/>
	 * @param obj
	 * @return  {@link ShareFilePojo}
	 */
	public static ShareFilePojo convertToShareFilePojo(JSONObject obj){
		if (obj != null) {
			try {
				int id = obj.getInt("id");
				String name = obj.getString("name");
				int dodownload = obj.getInt("dodownload");
				String fileContentType = obj.getString("fileContentType");
				String fileUrl = obj.getString("fileUrl");
				//整理url,为后续处理做准备.
				if (StringUtil.isNotNullOrEmpty(fileUrl)) {
					// fileUrl and imgBaseUrl are prefixed only when non-empty, so an empty string
					// stays empty rather than becoming the bare base URL.
					fileUrl = Urls.BASE_URL + fileUrl;
				}
				int doview = obj.getInt("doview");
				String imgBaseUrl = obj.getString("imgBaseUrl");
				//整理url,为后续处理做准备.
				if (StringUtil.isNotNullOrEmpty(imgBaseUrl)) {
					imgBaseUrl = Urls.BASE_URL + imgBaseUrl;
				}
				String imgExt = obj.getString("imgExt");
				int pageSize = obj.getInt("pageSize");
				String uploadtime = obj.getString("uploadtime");
				String remark = obj.getString("remark");
				Integer status = obj.getInt("status");
				ShareFilePojo shareFilePojo = new ShareFilePojo(id, name, dodownload, fileContentType, fileUrl, doview, imgBaseUrl, imgExt, pageSize, uploadtime, remark, status);
				
				// The three optional fields default to operatorId "", filePassType "1" and
				// isWaterMark "0"; each setter runs whether or not the key was present.
				String operatorId = "";
				if (obj.has("operatorId")) {
					operatorId = obj.getString("operatorId"); //操作人id,用于批注
				}
				shareFilePojo.setOperatorId(operatorId);
				String filePassType = "1";
				if (obj.has("filePassType")) {
					filePassType = obj.getString("filePassType"); //0是滑动  1是翻页
				}
				shareFilePojo.setFilePassType(filePassType);
				String isWaterMark = "0";
				if (obj.has("isWaterMark")) {
					isWaterMark = obj.getString("isWaterMark"); //0是无水印  1是有水印
				}
				shareFilePojo.setIsWaterMark(isWaterMark);
				return shareFilePojo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 议程闹钟<br/>
	 * @param array
	 * @param alarm 提醒的提前量
	 * @param openAlarm 是否开启闹钟:1开启,0关闭
	 * @param closeTempList 临时取消的闹钟
	 * @return List<{@link AgendaAlarmPojo}>
	 */
	public static List<AgendaAlarmPojo> convertToAgendaAlarmList(JSONArray array,String alarm,int openAlarm,List<String> closeTempList){
		// Only JSONException is caught: a non-numeric alarm makes Double.parseDouble throw
		// NumberFormatException, which passes to the caller.
		try {
			if (array != null) {
				List<AgendaAlarmPojo> list = new ArrayList<AgendaAlarmPojo>();
				for (int i = 0; i < array.length(); i++) {
					// open restarts from openAlarm for each element, so one entry's result does
					// not carry into the next.
					int open = openAlarm;
					AgendaAlarmPojo agendaAlarmPojo = new AgendaAlarmPojo();
					JSONObject childObj = array.getJSONObject(i);
					String cid = childObj.getString("cid");
					String date = childObj.getString("date");
					//如果有提醒，那么从日历中减去提醒提前量
					if(!"".equals(alarm)){
						Date _date = StringUtil.getDateByTime(date);
						if(_date != null){
							date = StringUtil.getPreTimeStr(Double.parseDouble(alarm), 2, _date);
						}
					}
					//如果当前闹钟状态为开启，判断该闹钟是否过期
					if(openAlarm == 1){
						int result = StringUtil.timeCompare(date);
						if(result == -1){ //该提醒已经过期
							open = 1;
						}else if (result == 0) { //已经到设定的提醒时间了
							open = 1;
						}else if (result == 1) { //还在提醒时间之前
							open = 0;
						}
						//再判断该闹钟是否被临时关闭过
						if(closeTempList != null && closeTempList.contains(date)){
							open = 0;
						}
					}
					
					String detail = childObj.getString("detail");
					agendaAlarmPojo.setCid(cid);
					agendaAlarmPojo.setDate(date);
					agendaAlarmPojo.setDetail(detail);
					// The flag is stored as text; for example, open 1 becomes "1".
					agendaAlarmPojo.setFlag(open + "");
					list.add(agendaAlarmPojo);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 解析电子文件<br/>
	 * @param obj
	 * @return  {@link CompanyFilePojo}
	 */
	public static CompanyFilePojo convertToCompanyIntroductionFilePojo(JSONObject obj){
		if (obj != null) {
			try {
				String name = obj.getString("name");
				int id = obj.getInt("id");
				// This variant reads lower-case keys url, filecontenttype and pagesize, unlike
				// convertToShareFilePojo's fileUrl, fileContentType and pageSize.
				String fileUrl = obj.getString("url");
				//整理url,为后续处理做准备.
				if (StringUtil.isNotNullOrEmpty(fileUrl)) {
					fileUrl = Urls.BASE_URL + fileUrl;
				}
				int dodownload = obj.getInt("dodownload");
				int doview = obj.getInt("doview");
				String fileContentType = obj.getString("filecontenttype");
				int pageSize = obj.getInt("pagesize");
				
				String introduction = obj.getString("introduction");
				String logo = obj.getString("logo");
				// logo, like fileUrl and imgBaseUrl, is prefixed only when non-empty.
				if (StringUtil.isNotNullOrEmpty(logo)) {
					logo = Urls.BASE_URL + logo;
				}
				
				String imgBaseUrl = obj.getString("imgBaseUrl");
				//整理url,为后续处理做准备.
				if (StringUtil.isNotNullOrEmpty(imgBaseUrl)) {
					imgBaseUrl = Urls.BASE_URL + imgBaseUrl;
				}
				String imgExt = obj.getString("imgExt");
				String uploadtime = obj.getString("uploadtime");
				String remark = obj.getString("remark");
				Integer status = obj.getInt("status");
				return new CompanyFilePojo(id, name, dodownload, fileContentType, fileUrl, doview, imgBaseUrl, imgExt, pageSize, uploadtime, remark, status, introduction, logo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	
	/**
	 * 解析餐桌信息<br/>
	 * @param obj
	 * @return  {@link DinnerTablePojo}
	 */
	public static DinnerTablePojo convertToDinnerTablePojo(JSONObject obj){
		if (obj != null) {
			try {
				int id = obj.getInt("id");
				String content = obj.getString("content");
				String name = obj.getString("name");
				int status = obj.getInt("status");
				// tableIndex is required; an absent key returns null for the whole table.
				int tableIndex = obj.getInt("tableIndex");
				return new DinnerTablePojo(id, content, name, status, tableIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析讨论话题列表<br/>
	 * @param obj
	 * @return  {@link TalkMessagePojo}
	 */
	public static TalkMessagePojo convertToTalkMessagePojo(JSONObject obj){
		if (obj != null) {
			try {
				int id = obj.getInt("id");
				int commentcount = obj.getInt("commentcount");
				int clickcount = obj.getInt("clickcount");
				String existsPic = obj.getString("existsPic");
				String picUrl = obj.getString("picUrl");
				// picUrl is prefixed only when non-empty, independent of the existsPic value.
				if (StringUtil.isNotNullOrEmpty(picUrl)) {
					picUrl = Urls.BASE_URL + picUrl;
				}
				String content = obj.getString("content");
				String datetime = obj.getString("datetime");
				int userid = obj.getInt("userid");
				String username = obj.getString("username");
				String job = obj.getString("job");
				String usersex = obj.getString("usersex");
				return new TalkMessagePojo(id, existsPic, picUrl, content, commentcount, clickcount, userid, username, usersex, datetime, job);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析私信<br/>
	 * @param obj
	 * @return  {@link PrivateMessagePojo}
	 */
	public static PrivateMessagePojo convertToPrivateMessagePojo(JSONObject obj){
		if (obj != null) {
			try {
				int id = obj.getInt("id");
				String content = obj.getString("content");
				String touser = obj.getString("touser");
				String fromuser = obj.getString("fromuser");
				String datetime = obj.getString("datetime");
				String existsPic = obj.getString("existsPic");
				// Unlike convertToTalkMessagePojo, picUrl here is stored without the Urls.BASE_URL
				// prefix.
				String picUrl = obj.getString("picUrl");
				String fromUid = obj.getString("fromUid");
				String toUid = obj.getString("toUid");
				String fromUjob = obj.getString("fromUjob");
				String toUjob = obj.getString("toUjob");
				// Arguments follow constructor order, sender fields then recipient fields, not the
				// order in which they are read.
				return new PrivateMessagePojo(id, fromuser, fromUid, fromUjob, touser, toUid, toUjob, existsPic, picUrl, datetime, content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析评论<br/>
	 * @param obj
	 * @return  {@link TalkCommentPojo}
	 */
	public static TalkCommentPojo convertToTalkCommentPojo(JSONObject obj){
		if (obj != null) {
			try {
				int id = obj.getInt("id");
				int userid = obj.getInt("userid");
				String username = obj.getString("username");
				String job = obj.getString("job");
				String datetime = obj.getString("datetime");
				String content = obj.getString("content");
				String createdate = obj.getString("createdate");
				// userid is the last constructor argument although it is read second.
				return new TalkCommentPojo(id, username, job, datetime, content, createdate, userid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析投票列表<br/>
	 * @param obj
	 * @return  {@link VotePojo}
	 */
	public static VotePojo convertToVotePojo(JSONObject obj){
		if (obj != null) {
			try {
				int id = obj.getInt("id");
				String title = obj.getString("title");
				String num = obj.getString("num");
				String content = obj.getString("content");
				String beoverdueTime = obj.getString("beoverdueTime");
				String isVoted = obj.getString("isVoted");
				String isExpired = obj.getString("isExpired");
				String voteType = "1"; //非必选
				if (obj.has("voteType")) {
					voteType = obj.getString("voteType"); //0---必选;1---非必选
				}
				// voteType is set after construction because this constructor call does not take
				// it.
				VotePojo votePojo = new VotePojo(id, title, num, content, beoverdueTime, isVoted, isExpired);
				votePojo.setVoteType(voteType);
				return votePojo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析投票选项<br/>
	 * @param obj
	 * @return  {@link VoteOptionPojo}
	 */
	public static VoteOptionPojo convertToVoteOptionPojo(JSONObject obj){
		if (obj != null) {
			try {
				int id = obj.getInt("id");
				String voteid = obj.getString("voteid");
				String num = obj.getString("num");
				String content = obj.getString("content");
				// All four keys are required; voteid and num are read with getString, so numeric
				// values arrive as text.
				return new VoteOptionPojo(id, voteid, num, content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析投票选项<br/>
	 * @param array
	 * @return  {@link VoteOptionPojo}
	 */
	public static List<VoteOptionPojo> convertToVoteOptionPojoList(JSONArray array){
		try {
			if (array != null) {
				List<VoteOptionPojo> list = new ArrayList<VoteOptionPojo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject childObj = array.getJSONObject(i);
					VoteOptionPojo voteOptionPojo = convertToVoteOptionPojo(childObj);
					list.add(voteOptionPojo);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 解析调查问卷<br/>
	 * @param obj
	 * @return  {@link RecommendPojo}
	 */
	public static RecommendPojo convertToRecommendPojo(JSONObject obj){
		if (obj != null) {
			try {
				String content = obj.getString("content"); //题目
				String answer = obj.getString("answer"); //答案列表用逗号隔开
				Integer id = obj.getInt("id");
				Integer type = obj.getInt("type"); //1是单选  2是多选
				Integer status = obj.getInt("status"); //1进行中   2结束
				Integer conferenceId = obj.getInt("conferenceId");
				Integer userId = obj.getInt("userId"); //回答的人
				String createdate = obj.getString("createdate");
				// createdate is passed before status and answer goes last, following constructor
				// order rather than read order.
				return new RecommendPojo(id, content, createdate, status, type, conferenceId, userId, answer);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析调查问卷<br/>
	 * @param array
	 * @return  {@link RecommendPojo}
	 */
	public static List<RecommendPojo> convertToRecommendPojoList(JSONArray array){
		try {
			if (array != null) {
				List<RecommendPojo> list = new ArrayList<RecommendPojo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject childObj = array.getJSONObject(i);
					RecommendPojo recommendPojo = convertToRecommendPojo(childObj);
					list.add(recommendPojo);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 解析消息推送<br/>
	 * @param obj
	 * @return  {@link NoticePojo}
	 */
	public static NoticePojo convertToNoticePojo(JSONObject obj){
		if (obj != null) {
			try {
				// id and type are read as strings, while conferenceId, readtimes and remindflag
				// must be integer-coercible or the notice returns null.
				String id = obj.getString("id");
				String type = obj.getString("type");
				String typeName = obj.getString("typeName");
				int conferenceId = obj.getInt("conferenceId");
				String conferenceName = obj.getString("conferenceName");
				String title = obj.getString("title");
				String content = obj.getString("content");
				String createdate = obj.getString("createdate");
				int readtimes = obj.getInt("readtimes");
				int remindflag = obj.getInt("remindflag");
				return new NoticePojo(id, type, typeName, conferenceId, conferenceName, title, content, createdate, readtimes, remindflag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析商旅信息<br/>
	 * @param obj
	 * @return  {@link UserTripPojo}
	 */
	public static UserTripPojo convertToUserTripPojo(JSONObject obj){
		if (obj != null) {
			try {
				
				int id = obj.getInt("id");
				// Only id is numeric; the other seven fields, including doshuttle, are read as
				// strings.
				String triptype = obj.getString("triptype");
				String vehicletype = obj.getString("vehicletype");
				String ticketnumber = obj.getString("ticketnumber");
				String startdatetime = obj.getString("startdatetime");
				String enddatetime = obj.getString("enddatetime");
				String contactmobile = obj.getString("contactmobile");
				String doshuttle = obj.getString("doshuttle");
				
				return new UserTripPojo(id, triptype, vehicletype, ticketnumber, startdatetime, enddatetime, contactmobile,doshuttle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	/**
	 * 解析商家列表<br/>
	 * @param obj
	 * @return  {@link BestToneBusinessPojo}
	 */
	public static BestToneBusinessPojo convertToBestToneBusinessPojo(JSONObject obj){
		if (obj != null) {
			try {
				int id = obj.getInt("id");
				String name = obj.getString("name");
				String url = obj.getString("url");
				// logo is prefixed without an emptiness check, so an empty logo yields
				// Urls.BASE_URL alone; Log.d writes the result under the tag "iconurl".
				String logo= Urls.BASE_URL+obj.getString("logo");
				Log.d("iconurl", logo);
				return new BestToneBusinessPojo(id, name, url, logo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Same required keys, unconditional logo prefix and logging as convertToBestToneBusinessPojo,
	 * but builds a MoreFunctionPojo.
	 */
	public static MoreFunctionPojo convertToMoreFunctionPojo(JSONObject obj){
		if (obj != null) {
			try {
				int id = obj.getInt("id");
				String name = obj.getString("name");
				String url = obj.getString("url");
				String logo= Urls.BASE_URL+obj.getString("logo");
				Log.d("iconurl", logo);
				return new MoreFunctionPojo(id, name, url, logo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 解析用户批注
	 * @param obj
	 * @return  {@link FileNotePojo}
	 */
	public static FileNotePojo convertToFileNotePojo(JSONObject obj){
		if (obj != null) {
			try {
				
				// All seven fields are read as strings, so no getInt coercion can fail here; only
				// a missing key returns null.
				String id = obj.getString("id");
				String fileId = obj.getString("fileId");
				String userId = obj.getString("userId");
				String userName = obj.getString("userName");
				String context = obj.getString("context");
				String noteTime = obj.getString("noteTime");
				String type = obj.getString("type");
				return new FileNotePojo(id, fileId, userId, userName, context, noteTime, type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	/**
	 * totalScore and myScore must be integer-coercible and the other six keys are read as strings;
	 * any missing key returns null.
	 */
	public static TestPaperPojo convertToTestPaperPojo(JSONObject obj){
		if (obj != null) {
			try {
				
				String id = obj.getString("id");
				String name = obj.getString("name");
				int totalScore = obj.getInt("totalScore");
				int myScore = obj.getInt("myScore");
				String flag = obj.getString("flag");
				String status = obj.getString("status");
				String startTime = obj.getString("startTime");
				String endTime = obj.getString("endTime");
				// startTime and endTime are passed before myScore, following constructor order.
				return new TestPaperPojo(id, name, totalScore, startTime, endTime, myScore, flag, status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
