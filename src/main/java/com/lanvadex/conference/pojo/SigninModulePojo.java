/*
 * Describes one sign-in task of a conference for display: its ids, title, time window as text,
 * sign-in way, range, QR code path, map mark, whether the current user has signed in, and two
 * booleans about timing. The constructor fills every String field, while the two booleans start
 * false and change only through their setters. String constants give the codes used in isSignined
 * and signinWay, and the matching display labels.
 */
package com.lanvadex.conference.pojo;

/**
 * 签到功能内容
 *
 */

public class SigninModulePojo {
    private String id;  //签到的ID
    private String cid; //会议的ID
    private String title; //签到内容
    private String startDate; //签到开始日期 格式：yyyy年MM月dd日 HH:mm
    private String endDate; //签到结束日期   格式：yyyy年MM月dd日 HH:mm
    private String signinWay; //签到方式  0：二维码签到 1：签到码 2：地点签到(扫一扫) 3 微信地点签到
    /**
     * effectiverange holds a number as a String; nothing here parses or checks it, so a
     * non-numeric value is stored as given.
     */
    private String effectiverange ;//有效范围 int
    private String qrcodePath;    //二维码路径
    private String mapMark;  //地图的标记  显示地址时填
    private String signinid;  //签到id
    private String isSignined;  // 是否已签到  签到是1 未签到是0
    /**
     * Under JavaBeans naming, the accessors isOutTime/setOutTime and isSatrt/setSatrt expose these
     * fields as the properties outTime and satrt, and introspection uses those names.
     */
    private boolean isOutTime;  //当前时间是否在签到时间内  
    private boolean isSatrt;  //签到是否开始
    
    public SigninModulePojo(){}
    
	
	/**
	 * Leaves isOutTime and isSatrt false; a caller that needs other values has to set them after
	 * construction.
	 */
	public SigninModulePojo(String id, String cid, String title,
			String startDate, String endDate, String signinWay,
			String effectiverange, String qrcodePath, String mapMark,
			String signinid,String isSignined) {
		super();
		this.id = id;
		this.cid = cid;
		this.title = title;
		this.startDate = startDate;
		this.endDate = endDate;
		this.signinWay = signinWay;
		this.effectiverange = effectiverange;
		this.qrcodePath = qrcodePath;
		this.mapMark = mapMark;
		this.signinid = signinid;
		this.isSignined = isSignined;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getSigninWay() {
		return signinWay;
	}
	public void setSigninWay(String signinWay) {
		this.signinWay = signinWay;
	}
	public String getEffectiverange() {
		return effectiverange;
	}
	public void setEffectiverange(String effectiverange) {
		this.effectiverange = effectiverange;
	}
	public String getQrcodePath() {
		return qrcodePath;
	}
	public void setQrcodePath(String qrcodePath) {
		this.qrcodePath = qrcodePath;
	}
	public String getMapMark() {
		return mapMark;
	}
	public void setMapMark(String mapMark) {
		this.mapMark = mapMark;
	}
	public String getSigninid() {
		return signinid;
	}
	public void setSigninid(String signinid) {
		this.signinid = signinid;
	}
	public String getIsSignined() {
		return isSignined;
	}
	public void setIsSignined(String isSignined) {
		this.isSignined = isSignined;
	}
	public boolean isOutTime() {
		return isOutTime;
	}
	public void setOutTime(boolean isOutTime) {
		this.isOutTime = isOutTime;
	}


	public boolean isSatrt() {
		return isSatrt;
	}


	public void setSatrt(boolean isSatrt) {
		this.isSatrt = isSatrt;
	}
	
	/**
	 * isSignined has to be compared with these codes through equals; signin_no and signin_ok pair
	 * with the labels str_signin_no and str_signin_ok below.
	 */
	public static final String signin_no = "0"; // 未签到
	public static final String signin_ok = "1"; //已签到
	public static final String str_signin_no = "未签到"; // 未签到
	public static final String str_signin_ok = "已签到"; //已签到
	//是否开启配置线签到 0：二维码签到 1：签到码 2：地点签到(扫一扫) 3 微信地点签到
	public static final String signin_tow_code = "1"; //开启配置线签到的方式  数字签到码
	/**
	 * signinWay codes are strings too, so "2" here matches only the exact text, not a number
	 * parsed from it.
	 */
	public static final String signin_location_code = "2"; //开启配置线签到的方式  二维码扫一扫
	 //开启微信签到
	public static final String signin_tow_location="3";//开启微信地点
    
}
