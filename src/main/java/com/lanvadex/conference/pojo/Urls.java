package com.lanvadex.conference.pojo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;

/**
 * 后台API接口
 * 
 */
public class Urls {

	public static String BASE_URL = "http://203.0.113.10:8081";
	/** 编码 */
	private static final String ENCODING = "utf-8";
	/** 默认分页大小 */
	public static final String PAGE_SIZE_DEFAULT = "15";
	/** 用户地址分页显示 1000,为获取全部*/
	public static final String PAGE_SIZE_USERADDRESS = "1000";

	/** 分享内容 */
	public static final String share_url = "https://download.example/down.jsp";
	
	public static final float SCALE = 0.75f;

	public static String encode(String data) {
		String url = "";
		try {
			url = URLEncoder.encode(data, ENCODING);
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}

	public static String decode(String data) {
		String url = "";
		try {
			url = URLDecoder.decode(data, ENCODING);
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}

	/***
	 * 获得用户会议信息
	 * 
	 * @param imsi
	 * @param loginId
	 * @param ip
	 * @return
	 */
	public static String getUserLogin(String imsi, String loginId, String ip) {
		return BASE_URL + "/v/client2/getuserinfo.json?imsi=" + imsi + "&loginid=" + loginId + "&ip=" + ip;
	}

	/**
	 * 获得大会的议程安排
	 * 
	 * @param conferenceId
	 * @return
	 */
	public static String getAgendaList(int conferenceId, int pi) {
		return BASE_URL + "/v/client2/agenda/list.json?cid=" + conferenceId + "&ps=" + PAGE_SIZE_DEFAULT + "&pi="
				+ pi;
	}

	/**
	 * 查看议程安排
	 * 
	 * @param conferenceId
	 * @return
	 */
	public static String detailAgenda(int conferenceId, String day) {
		return BASE_URL + "/v/client2/agenda/detail.json?cid=" + conferenceId + "&date=" + day;
	}

	/**
	 * 获得大会的宴会安排
	 * 
	 * @param conferenceId
	 * @return
	 */
	public static String getDinnerList(int conferenceId, int pi) {
		return BASE_URL + "/v/client2/dinnerplan/list.json?cid=" + conferenceId + "&ps=" + PAGE_SIZE_DEFAULT
				+ "&pi=" + pi;
	}

	/**
	 * 查看宴会安排
	 * 
	 * @param conferenceId
	 * @return
	 */
	public static String detailDinner(int conferenceId, String day) {
		return BASE_URL + "/v/client2/dinnerplan/detail.json?cid=" + conferenceId + "&date=" + day;
	}
	
	/**
	 * 获得微信分组列表
	 * 
	 * @param conferenceId
	 * @return
	 */
	public static String detailTalkgroup(int conferenceId, int pi, String userid) {
		
		return BASE_URL + "/v/client2/talkgroup/list.json?cid=" + conferenceId + "&ps=" + PAGE_SIZE_DEFAULT
				+ "&pi=" + pi+"&userid="+userid;
	}

	/**
	 * 根据用户已用的IMEI获得会议ID和用户账号信息
	 * 
	 * @param imei （设备ID号，手机唯一）
	 * @param checkcode
	 * @return
	 */
	public static String getRightConference(String imei, String checkcode) {
		return BASE_URL + "/v/client2/getrightconference.json?imsi=" + imei + "&loginid=" + checkcode;
	}

	/**
	 * 图文集
	 * 
	 * @param conferenceId
	 * @return
	 */
	public static String getTalkList(int conferenceId, int pi,String groupid) {
		return BASE_URL + "/v/client2/talk/list.json?cid=" + conferenceId +"&groupid="+(groupid==null?"":groupid)+ "&ps=" + PAGE_SIZE_DEFAULT
				+ "&pi=" + pi;
	}

	/*************************** 用户功能 ***************************************/

	/**
	 * 获得用户登录后的模块
	 * 
	 * @param conferenceId
	 * @return
	 */
	public static String getModuleListByUser(int conferenceId, int userId, String password, String loginCode) {
		return BASE_URL + "/v/client2/checkuserinfo.json?cid=" + conferenceId + "&uid=" + userId + "&pass="
				+ encode(password) + "&check=" + loginCode;
	}

	/**
	 * 获得短消息列表
	 * 
	 * @param userId
	 * @param type
	 * @param pi
	 * @return
	 */
	public static String getPrivatemessageList(int userId, int type, int pi) {
		return BASE_URL + "/v/client2/privatemsg/list.json?ps=" + PAGE_SIZE_DEFAULT + "&pi=" + pi + "&uid="
				+ userId + "&type=" + type;
	}

	/**
	 * 获得短消息明细
	 * 
	 * @param messageId
	 * @param userId
	 * @return
	 */
	public static String getPrivatemessageDetail(int messageId, int userId) {
		return BASE_URL + "/v/client2/privatemsg/detail/" + messageId + "/" + userId + ".json";
	}

	/**
	 * 发送短消息：根据对方的ID（touid） fromuid 我的Id imsi 我的手机号码或者邮箱
	 * 
	 * @param conferenceId
	 * @return
	 */
	public static String sendPrivatemessage(int messageId, int conferenceId, String toUserId, int userId,
			String content, String imsi) {
		return BASE_URL + "/v/client2/privatemsg/send/" + messageId + ".json?cid=" + conferenceId + "&touid="
				+ toUserId + "&fromuid=" + userId + "&content=" + encode(content) + "&imsi=" + imsi;
	}

	/**
	 * 发送短消息：根据对方的ID（username） fromuid 我的Id imsi 我的手机号码或者邮箱
	 * 
	 * @param conferenceId
	 * @return
	 */
	public static String sendPrivatemessageByName(int messageId, int conferenceId, String username, int userId,
			String content, String imsi) {
		return BASE_URL + "/v/client2/privatemsg/sendbyname/" + messageId + ".json?cid=" + conferenceId
				+ "&fromuid=" + userId + "&content=" + encode(content) + "&imsi=" + imsi + "&username="
				+ encode(username);
	}

	/**
	 * 删除短消息
	 * 
	 * @param messageId
	 * @param userId
	 * @return
	 */
	public static String deletePrivatemessage(int messageId, int userId, int type) {
		return BASE_URL + "/v/client2/privatemsg/delete/" + messageId + "/" + userId + "/" + type + ".json";
	}

	/**
	 * 客户端判断是否有最新的短消息
	 * 
	 * @param userId
	 * @param key
	 * @return
	 */
	public static String getNewPrivatemessage(int userId, String key) {
		return BASE_URL + "/v/client2/privatemsg/newmsg/" + userId + ".json?key=" + key;
	}

	/**
	 * 客户端保持长连接 userid 用户ID key 客户端唯一标识 content 消息内容
	 * 
	 * @param userId
	 * @return
	 */
	public static String addNotify(int userId, String key, String content) {
		return BASE_URL + "/v/client2/pushnotify/" + userId + ".json?key=" + key + "&content=" + encode(content);
	}

	/**
	 * 获得最新短信、互动、命令信息 uid 我的ID
	 * 
	 * @param uid
	 * @param cid
	 * @return
	 */
	public static String getNotify(int uid, int cid, String tkey, String nkey, String pkey, String ckey) {
		return BASE_URL + "/v/client2/newnotify/" + uid + "/" + cid + ".json?tkey=" + tkey + "&nkey=" + nkey
				+ "&pkey=" + pkey + "&ckey=" + ckey;
	}

	/*************************** 版本相关 ***************************************/

	/**
	 * 版本检测
	 * 
	 * @param type
	 * @param appcode
	 * @return
	 */
	public static String indexgetVersion(String type, String appcode) {
		return BASE_URL + "/v/client2/version/" + type + "/" + appcode + ".json";
	}

	/**
	 * 版本检测(新接口)
	 * 
	 * @param alias
	 * @param versioncode
	 * @param type
	 * @return
	 */
	public static String checkUpdateUrl(String alias,String versioncode, String type) {
		return BASE_URL + "/v/client2/version/searchversion.json?alias=" + alias + "&versioncode=" + versioncode +"&type="+type;
	}

	/*************************** 注册 ***************************************/
	/**
	 * 注册
	 * 
	 * @param cid
	 * @param name
	 * @param loginid
	 * @param job
	 * @param city
	 * @param sex
	 * @param email
	 * @param passlen
	 * @return
	 */
	public static String doapplyforuser(Integer cid, String name, String loginid, String job, String city, String sex,
			String email, Integer passlen) {
		return BASE_URL + "/v/client2/doapplyfor.json?cid=" + cid + "&name=" + encode(name) + "&loginid="
				+ loginid + "&job=" + encode(job) + "&city=" + encode(city) + "&sex=" + encode(sex) + "&email="
				+ encode(email) + "&passlen=" + passlen;
	}

	/*************************** 文档共享 ***************************************/
	/**
	 * 共享文档列表
	 * 
	 * @param userId
	 * @return
	 */
	public static String shareFile(Integer userId) {
		return BASE_URL + "/v/client2/sharefile/list.json?uid=" + userId;
	}

	/*************************** 宴会管理 ***************************************/
	/**
	 * 宴会桌号
	 * 
	 * @param userId
	 * @param cid
	 * @return
	 */
	public static String getDinnerTable(int userId, Integer cid, Integer dinnerplanId) {
		return BASE_URL + "/v/client2/dinnertable/list.json?uid=" + userId + "&cid=" + cid + "&dinnerplanId="
				+ dinnerplanId;
	}

	/*************************** 现场推荐 ***************************************/
	/**
	 * 推荐
	 * 
	 * @param cid
	 * @param uid
	 * @param content
	 * @return
	 */
	public static String addrecommend(Integer cid, Integer uid, String content) {
		return BASE_URL + "/v/client2/recommend/add.json?cid=" + cid + "&uid=" + uid + "&content="
				+ encode(content);
	}

	/*************************** 图文集 ***************************************/

	/**
	 * 现场集详情
	 * 
	 * @param cid
	 * @param uid
	 * @param messageId
	 * @param clk
	 *            ： 0--按评论时间排序；1--按点赞时间排序;
	 * @return
	 */
	public static String getTalkDetail(Integer cid, Integer uid, Integer messageId, String clk) {
		return BASE_URL + "/v/client2/talk/detail.json?cid=" + cid + "&uid=" + uid + "&messageId=" + messageId
				+ "&clk=" + clk;
	}
	/**
	 * 添加图文
	 * 
	 * @param cid
	 * @param userid
	 * @param content
	 * @param imsi  imgExt：图片扩展名：jpg、gif、png、jpeg（多个以逗号隔开）  groupid 组id
	 * @return
	 */
	public static String addTalk(Integer cid, Integer userid, String content,String imsi,String imgExt,String groupid) {
		String url = BASE_URL + "/v/client2/talk/add.json?cid=" + cid + "&userid=" + userid + "&content="
				+ encode(content)+"&imsi="+imsi+"&groupid="+ (groupid==null?"":groupid);
		if(imgExt!=null && imgExt.length()>0){
			url += "&fileExt="+imgExt;
		}
		return url;
	}

	/**
	 * 删除图文集内容
	 * 
	 * @param userId
	 * @param messageId
	 * @return
	 */
	public static String deleteTalk(Integer userId, Integer messageId) {
		return BASE_URL + "/v/client2/talk/delete.json?userId=" + userId + "&messageId=" + messageId;
	}

	/**
	 * 编辑图文集内容
	 * 
	 * @param userId
	 * @param messageId
	 * @param content
	 * @return
	 */
	public static String updateTalk(Integer userId, Integer messageId, String content) {
		return BASE_URL + "/v/client2/talk/updatecontent.json?userId=" + userId + "&messageId=" + messageId
				+ "&content=" + encode(content);
	}

	/**
	 * 对图文集进行评论
	 * 
	 * @param userId
	 * @param messageId
	 * @param cid
	 * @param content
	 * @param imsi
	 * @return
	 */
	public static String addTalkComment(Integer userId, Integer messageId, Integer cid, String content,String imsi) {
		return BASE_URL + "/v/client2/talk/addcomment.json?userId=" + userId + "&messageId=" + messageId
				+ "&cid=" + cid + "&content=" + encode(content)+"&imsi="+imsi;
	}
	/**
	 * 删除当前用户对当前图文的评论
	 * 
	 * @param userId
	 * @param messageId
	 * @param id
	 * @return
	 */
	public static String delTalkComment(Integer userId, Integer messageId, Integer id) {
		return BASE_URL + "/v/client2/talk/delcomment.json?userId=" + userId + "&messageId=" + messageId
				+ "&id=" + id ;
	}

	/*************************** 通讯录 ***************************************/

	/**
	 * 联系人列表
	 * 
	 * @param cid
	 * @param name
	 * @param uid
	 * @param doopenbook
	 * @param orderkey
	 * @param ordertype
	 * @param pi
	 * @return
	 */
	public static String searchuser(Integer cid, String name, String uid, String doopenbook, String orderkey,
			String ordertype, int pi) {
		return BASE_URL + "/v/client2/searchuser.json?cid=" + cid + "&name=" + encode(name) + "&uid=" + uid
				+ "&doopenbook=" + doopenbook + "&orderkey=" + orderkey + "&ordertype=" + ordertype + "&ps="
				+ PAGE_SIZE_USERADDRESS + "&pi=" + pi;
	}

	/**
	 * 用户详细信息
	 * 
	 * @param cid
	 * @param uid
	 * @return
	 */
	public static String userdetail(Integer cid, String uid) {
		return BASE_URL + "/v/client2/userdetail.json?cid=" + cid + "&uid=" + uid;
	}

	/*************************** 签到 ***************************************/

	/**
	 * 签到
	 * 
	 * @param cid
	 * @param loginid
	 * @param checkincode
	 * @param signinmoduleid
	 * @return
	 */
	public static String docheckin(Integer cid, String loginid, String checkincode, String signinmoduleid) {
		return BASE_URL + "/v/client2/docheckin.json?loginid=" + loginid + "&cid=" + cid + "&checkincode="
				+ checkincode + "&signinmoduleid=" + signinmoduleid;
	}

	/*************************** 签到历史 ***************************************/
	/**
	 * 历史记录
	 * 
	 * @param loginId
	 * @param pi
	 * @param cid
	 * @return
	 */
	public static String getconferencesHistory(String loginId, int pi, String cid) {
		return BASE_URL + "/v/client2/getconferenceshistory.json?loginid=" + loginId + "&ps="
				+ PAGE_SIZE_DEFAULT + "&pi=" + pi +"&conferenceid="+cid;
	}

	/*************************** 登陆 ***************************************/

	/**
	 * 登陆———获取动态密码
	 * 
	 * @param phonenum
	 * @param cid
	 * @param dodynamicpass
	 * @param passlength
	 * @return
	 */
	public static String getPassword(String phonenum, String cid, String dodynamicpass, String passlength) {
		return BASE_URL + "/v/client2/getpass.json?cid=" + cid + "&loginid=" + phonenum + "&dodynamicpass="
				+ dodynamicpass + "&passlength=" + passlength;
	}

	/*************************** 企业文件 ***************************************/
	/**
	 * 企业文件
	 * 
	 * @param cid
	 * @return
	 */
	public static String getCompanyFiles(int cid) {
		return BASE_URL + "/v/client2/companyfile/list.json?conferenceId=" + cid;
	}

	/*************************** 投票表决分类 ***************************************/
	/**
	 * 会议分类列表
	 * 
	 * @param uid
	 * @param cid
	 * @param pi
	 * @return
	 */
	public static String getVotes(String uid, String cid, int pi) {
		return BASE_URL + "/v/client2/vote/votetype.json?uid=" + uid + "&cid=" + cid + "&ps=" + PAGE_SIZE_DEFAULT + "&pi=" + pi;
	}

	/**
	 * 表决器列表
	 * 
	 * @param vid
	 * @param uid
	 * @param cid
	 * @return
	 */
	public static String showvote(Integer vid, String uid, String cid) {
		return BASE_URL + "/v/client2/vote/showvote/" + vid + ".json?uid=" + uid + "&cid=" + cid;
	}

	/**
	 * 提交表决
	 * 
	 * @param vid
	 * @param uid
	 * @param cid
	 * @param options
	 * @return
	 */
	public static String addvoting(Integer vid, String uid, String cid, String options) {
		return BASE_URL + "/v/client2/vote/addvote/" + vid + ".json?uid=" + uid + "&cid=" + cid + "&options="
				+ options;
	}

	/**
	 * 推荐消息列表
	 * 
	 * @param userId
	 * @param conferenceId
	 * @return
	 */
	public static String getRecommendList(int userId, int conferenceId) {
		return BASE_URL + "/v/client2/recommend/list.json?uid=" + userId + "&cid=" + conferenceId;
	}
	
	/**
	 * 修改昵称
	 * 
	 * @param userId
	 * @param setNickName
	 * @return
	 */
	public static String updatenickname(String userId, String setNickName) {
		return BASE_URL + "/v/client2/updatenickname.json?userid=" + userId + "&nickname=" + encode(setNickName);
	}

	/**
	 * 公告列表
	 * 
	 * @param cid
	 * @param uid
	 * @param pi
	 * @return
	 */
	public static String getNoticeList(int cid, int uid, int pi) {
		return BASE_URL + "/v/client2/notice/list.json?uid=" + uid + "&cid=" + cid + "&pi=" + pi + "&ps="
				+ PAGE_SIZE_DEFAULT;
	}

	/**
	 * 公告详情 id ID
	 * 
	 * @param noticeId
	 * @return
	 */
	public static String getNoticeDetail(String noticeId, int uid) {
		return BASE_URL + "/v/client2/notice/detail.json?id=" + noticeId + "&uid=" + uid;
	}

	/**
	 * 显示内嵌页列表 conferenceid 会议id
	 * 
	 * @param conferenceid
	 * @param pi
	 * @return
	 */
	public static String embedList(String conferenceid, int pi) {
		return BASE_URL + "/v/client2/embed/list.json?conferenceid=" + conferenceid + "&pi=" + pi + "&ps="
				+ PAGE_SIZE_DEFAULT;
	}

	/**
	 * 更多列表
	 * 
	 * @return
	 */
	public static String moreFunctionList() {
		return BASE_URL + "/v/client2/morefunction/list.json?";
	}


	/**
	 * 心跳功能 uid 用户ID
	 * 
	 * @param uid
	 * @return
	 */
	public static String doHeartBeat(String uid) {
		return BASE_URL + "/v/client2/heartbeat/beat.json?uid=" + uid;
	}

	/*************************** 签到 ***************************************/
	/***
	 * 获取签到列表 uid 用户ID
	 * 
	 * @param uid
	 * @return
	 */
	public static String getModules(String uid, String conferenceid) {
		return BASE_URL + "/v/client2/signin/getmodules.json?uid=" + uid + "&conferenceid=" + conferenceid;
	}

	/***
	 * 添加签到 uid 用户ID type 签到模式,1表示密码签到，2表示正常签到
	 * 
	 * @param uid
	 * @param type
	 * @return
	 */
	public static String addSign(String uid, String type, String content, String lat, String lng, String ip,
			String conferenceid, String usermac, String servermac,String wifiname,String signinmoduleid) {
		return BASE_URL + "/v/client2/signin/add.json?uid=" + uid + "&type=" + type + "&content="
				+ encode(content) + "&lat=" + lat + "&lng=" + lng + "&ip=" + ip + "&conferenceid=" + conferenceid
				+ "&usermac=" + usermac + "&servermac=" + servermac + "&wifiname="+ encode(wifiname) + "&signinmoduleid="+ signinmoduleid ;
	}

	/***
	 * 获取签到历史列表 uid 用户ID
	 * 
	 * @param uid
	 * @return
	 */
	public static String getSignlist(String uid, int pi) {
		return BASE_URL + "/v/client2/signin/list.json?uid=" + uid + "&pi=" + pi + "&ps="
				+ PAGE_SIZE_DEFAULT;
	}

	/***
	 * 获取签到列表 uid 用户ID
	 * 
	 * @param uid
	 *            conferenceid 会议id
	 * @return
	 */
	public static String getStgnlist(String uid, String conferenceid) {
		return BASE_URL + "/v/client2/signin/getmodules.json?uid=" + uid + "&conferenceid=" + conferenceid;
	}

	/*************************** 退出登录 ***************************************/
	/**
	 * 退出登录
	 * 
	 * @param uid
	 * @return
	 */
	public static String loginOut(String uid) {
		return BASE_URL + "/v/client2/loginout.json?uid=" + uid;
	}

	/*************************** 行程 ***************************************/

	/**
	 * 行程修改 
	 * 
	 * @param uid
	 * @return
	 */
	public static String modifyUserTrip(Integer id, Integer cid, Integer uid, String triptype, String vehicletype,
			String ticketnumber, long startdatetime, long enddatetime, String contactmobile,String doshuttle) {
		StringBuffer sb = new StringBuffer(BASE_URL + "/v/client2/usertrip/modify.json?t=" + new Date().getTime());
		if (id != null) {
			sb.append("&id=").append(id);	
		}
		sb.append("&cid=").append(cid);	
		sb.append("&uid=").append(uid);
		sb.append("&triptype=").append(triptype);
		sb.append("&vehicletype=").append(vehicletype);
		sb.append("&ticketnumber=").append(ticketnumber);
		sb.append("&startdatetime=").append((startdatetime==0)?"":startdatetime);
		sb.append("&enddatetime=").append((enddatetime==0)?"":enddatetime);
		sb.append("&contactmobile=").append(contactmobile);
		sb.append("&doshuttle=").append(doshuttle);
		return sb.toString();
	}

	/**
	 * 用户行程明细查询
	 * 
	 * @param uid
	 * @return
	 */
	public static String getUserTripByUser(int uid) {
		return BASE_URL + "/v/client2/usertrip/tripinfobyuser.json?uid=" + uid;
	}
	/*************************** 签到 ***************************************/

	/**
	 * 我的位置
	 * 
	 * @param loginId
	 * @return
	 */
	
	public static String myposition(String loginId) {
		return BASE_URL + "/v/client2/myposition.json?uid=" + loginId;
	}

	/**
	 * 获取当前用户最新签到状况
	 * 
	 * @param loginId
	 * @return
	 */
	
	public static String issignin(String loginId) {
		return BASE_URL + "/v/client2/issignin.json?uid=" + loginId; 
	}

	/*************************** 微信同步 ***************************************/

	/**
	 * 查询当前个人分组已经加入的微信列表
	 * 
	 * @param conferenceid
	 * @param uid
	 * @return
	 */
	
	public static String getusergroups(String conferenceid, String uid) {
		return BASE_URL + "/v/client2/getusergroups.json?cid=" + conferenceid + "&uid=" + uid;
	}
	/*************************** 共享文档--笔记 ***************************************/

	/**
	 * 文档笔记保存图片到服务器：fileid 文档ID uid 用户ID page 页码
	 * 
	 */
	public static String uploadImageToShareFile(String uid, String fileid, String page) {
		return BASE_URL + "/v/client2/sharefile/uploadusernotefile.json?fileid=" + fileid + "&page=" + page
				+ "&uid=" + uid;
	}

	/**
	 * 下载服务器中的笔记图片：fileid 文档ID uid 用户ID page 页码
	 * 
	 */
	public static String downloadImageToShareFile(String uid, String fileid, String page) {
		return BASE_URL + "/v/client2/sharefile/getusernotefile.json?fileid=" + fileid + "&page=" + page
				+ "&uid=" + uid;
	}

	/**
	 * 共享文件笔记保存 fileid 文件ID uid 用户ID type 笔记类型：TEXT、PAINT 笔记内容，其中type为TEXT则是文本内容，type为PAINT则是生成的图片名称(该图片需要由上传接口提前上传)
	 */
	public static String addFileNote(String uid, String fileid, String context, String type) {
		return BASE_URL + "/v/client2/notefile/save.json?fileid=" + fileid + "&uid=" + uid + "&context="
				+ encode(context) + "&type=" + type;
	}

	/**
	 * 用户共享文件笔记列表 fileid 文件ID uid 用户ID
	 */
	public static String queryFileNoteList(String uid, String fileid, int pi) {
		return BASE_URL + "/v/client2/notefile/list.json?fileid=" + fileid + "&uid=" + uid + "&ps="+PAGE_SIZE_DEFAULT+"&pi="+pi;
	}

	/**
	 * 用户共享文件笔记删除 noteid 笔记ID uid 用户ID
	 */
	public static String deleteFileNote(String noteid, String uid) {
		return BASE_URL + "/v/client2/notefile/delete.json?noteid=" + noteid + "&uid=" + uid;
	}

	/**
	 * 展品类别列表 cid 会议ID
	 */
	public static String listExhibitType(String cid) {
		return BASE_URL + "/v/client2/exhibit/listexhibittype.json?cid=" + cid;
	}

	/**
	 * 根据展品类型查询展品列表 cid 会议ID tid 展品类别ID
	 */
	public static String listExhibit(String cid, String tid) {
		return BASE_URL + "/v/client2/exhibit/listexhibit.json?cid=" + cid + "&tid=" + tid;
	}

	/**
	 * 展品详细信息 exhibitId 展品列表ID uid 用户ID
	 */
	public static String detailExhibit(String exhibitId, String uid) {
		return BASE_URL + "/v/client2/exhibit/detailexhibit.json?exhibitId=" + exhibitId + "&uid=" + uid;
	}

	/**
	 * 设置展品是否推荐到首页 exhibitId 展品列表ID uid 用户ID cid 会议ID
	 */
	public static String addTopExhibit(String exhibitId, String uid, String cid) {
		return BASE_URL + "/v/client2/exhibit/addtopexhibit.json?exhibitId=" + exhibitId + "&uid=" + uid + "&cid="
				+ cid;
	}

	/*
	 * *****问卷调查列表 uid 用户ID conferenceid 会议ID
	 */
	public static String questionnaireList(String uid, String conferenceid) {
		return BASE_URL + "/v/client2/questionnaire/list.json?uid=" + uid + "&conferenceid=" + conferenceid;
	}

	/**
	 * 查看问卷调查实体 questionnaireid 问卷调查ID uid 用户ID
	 */
	public static String questionnaireDetail(String questionnaireid, String uid) {
		return BASE_URL + "/v/client2/questionnaire/detail?questionnaireid=" + questionnaireid + "&uid=" + uid;
	}

	/**
	 * 查看奖金抽取列表 cid 会议ID uid 用户ID
	 */
	public static String getPrizeToBonusInfo(String cid, String uid) {
		return BASE_URL + "/v/client2/userbonusinfo/getPrizeToBonusInfo.json?cid=" + cid + "&uid=" + uid;
	}

	/**
	 * 查看用户中奖明细 prizeid 奖金ID
	 */
	public static String getUserBonusInfo(String prizeid) {
		return BASE_URL + "/v/client2/userbonusinfo/getUserBonusInfo.json?prizeid=" + prizeid;
	}

	/**
	 * 提交抽取奖金动作 prizeid 奖金ID uid 用户ID
	 */
	public static String lotteryDraw(String prizeid, String uid) {
		return BASE_URL + "/v/client2/userbonusinfo/lotteryDraw.json?prizeid=" + prizeid + "&uid=" + uid;
	}

	/**
	 * 获取会议文档阅读人列表 fileid 文档ID
	 */
	public static String getFileViewUsers(String fileid) {
		return BASE_URL + "/v/client2/sharefile/getfileviewusers.json?fileid=" + fileid;
	}

	/**
	 * 查询会议所有议程安排 cid 会议ID
	 * 
	 * @return
	 */
	public static String listConferenceAgenda(int cid) {
		return BASE_URL + "/v/client2/agenda/listconferenceagenda.json?cid=" + cid;
	}

	/**
	 * 查询会议所有宴会安排 cid 会议ID
	 * 
	 * @return
	 */
	public static String listConferenceDinner(int cid) {
		return BASE_URL + "/v/client2/dinnerplan/listconferencedinner.json?cid=" + cid;
	}

	/**
	 * 共享文档邮件转发
	 * 
	 * @param cid
	 * @param uid
	 * @param fileid
	 * @param email
	 * @return
	 */
	public static String forwardFileToEmail(Integer cid, Integer uid, String fileid, String email) {
		return BASE_URL + "/v/client2/sharefile/forwardtoemail.json?cid=" + cid + "&uid=" + uid + "&fileid="
				+ fileid + "&email=" + encode(email);
	}

	/**
	 * 获取默认显示图片
	 * 
	 * @param cid
	 * @return
	 */
	public static String findConImage(Integer cid) {
		return BASE_URL + "/v/client2/resourceconfig/findconimage.json?cid=" + cid;
	}

	/* ****考试 uid 用户ID，conferenceid 会议ID */
	public static String getExaminationList(Integer cid, Integer uid) {
		return BASE_URL + "/v/client2/test/list.json?conferenceid=" + cid + "&uid=" + uid;
	}

	/* 考试试卷列表 uid 用户ID conferenceid 会议ID */
	public static String testPaperList(String uid, String conferenceid) {
		return BASE_URL + "/v/client2/test/list.json?uid=" + uid + "&conferenceid=" + conferenceid;
	}

	// 版本获取分享图标
	public static String getClientimage(String clientname) {
		return BASE_URL + "/v/client2/version/queryclientimage.json?clientname=" + clientname;
	}

	/* 会议服务人员列表 cid 会议ID */
	public static String getMeetingservicePerson(int cid, int pi, int ps) {
		return BASE_URL + "/v/client2/serviceperson/list.json?cid=" + cid + "&pi=" + pi + "&ps=" + ps;
	}

	/**
	 * 验证并修改共享文档口令密码
	 * @param fileid 文件ID
	 * @param uid 用户ID
	 * @param fpass 验证密码
	 * @return
	 */
	public static String testAndverifyFilePassword(String fileid,String uid,String fpass) {
		return BASE_URL+"/v/client2/sharefile/validatefilepass.json?fileid="+fileid+"&uid="+uid+"&fpass="+encode(fpass);
	}

}
