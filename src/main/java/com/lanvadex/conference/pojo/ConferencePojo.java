/*
 * Holds one conference's settings as plain values: name, address, dates, several Integer switches,
 * contact and display fields, map position, banner data, sign-in type and code, visit window and
 * an alarm flag. Four overloaded constructors fill different subsets of fields, and every field
 * can also be read and written through its getter and setter. No value is checked or converted, so
 * each field stores exactly what was passed, including null.
 */
package com.lanvadex.conference.pojo;

import java.io.Serializable;

/**
 *会议
 *
 */
public class ConferencePojo implements Serializable{

	/**
	 * With an explicit serialVersionUID, adding a field keeps older serialized forms readable, and
	 * the new field gets its default value when an old form is read.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer id;
	private String name;
	private String address;
	/**
	 * doapplyfor, dodynamicpass, dogetpass, dovalidatelogin and passlength are Integer wrappers
	 * with no checks here, so null or any number is stored as given.
	 */
	private Integer doapplyfor;
	private Integer dodynamicpass;
	private Integer dogetpass;
	private Integer dovalidatelogin;
	/**
	 * Dates are kept as strings with no format check, so this class cannot compare or order them.
	 */
	private String enddate;
	private Integer passlength;
	private String startdate;
	private Integer status;
	private String weather;
	private String welcome;
	private String servicetelephone;
	private Integer styleId;
	private String doopenbook;
	private String latAndLng; //会议的经纬度
	private String mainTopBannerPicUrl; //主页顶部轮播图是否存在   
	private String mainTopBannerPicTime;
	private String signinType; //签到类型   0:二维码签到   1：签到码签到 2:二维码 签到码都有
	private String signinCode;  //签到码
	/**
	 * Only the 22-argument constructor and setAlarm fill alarm; every other constructor leaves it
	 * null.
	 */
	private String alarm; //是否要显示提醒消息
	public ConferencePojo(){
		
	}
	/**
	 * Fills only id; every other field stays null.
	 */
	public ConferencePojo(Integer id){
		this.id = id;
	}
	public ConferencePojo(Integer id,String name){
		this.id = id;
		this.name = name;
	}
	
	/**
	 * The arguments are positional and many share a type, so order matters: name comes eighth,
	 * after enddate, not second. Swapping two adjacent String arguments such as enddate and name
	 * still compiles and stores each value in the wrong field.
	 */
	public ConferencePojo(Integer id, String address,
			Integer doapplyfor, Integer dodynamicpass, Integer dogetpass,
			Integer dovalidatelogin, String enddate, String name,
			Integer passlength, String startdate, Integer status,
			String weather, String welcome, String servicetelephone,Integer styleId,String doopenbook,
			String latAndLng,String mainTopBannerPicUrl ,String mainTopBannerPicTime,String signinType,
			String signinCode,String alarm) {
		super();
		this.id = id;
		this.address = address;
		this.doapplyfor = doapplyfor;
		this.dodynamicpass = dodynamicpass;
		this.dogetpass = dogetpass;
		this.dovalidatelogin = dovalidatelogin;
		this.enddate = enddate;
		this.name = name;
		this.passlength = passlength;
		this.startdate = startdate;
		this.status = status;
		this.weather = weather;
		this.welcome = welcome;
		this.servicetelephone = servicetelephone;
		this.styleId = styleId;
		this.doopenbook = doopenbook;
		this.latAndLng = latAndLng;
		this.mainTopBannerPicUrl = mainTopBannerPicUrl;
		this.mainTopBannerPicTime = mainTopBannerPicTime;
		this.signinType = signinType;
		this.signinCode = signinCode;
		this.alarm = alarm;
	}
	/**
	 * Same as the 22-argument constructor without the trailing alarm, which stays null, so a field
	 * added to one constructor must also be added to the other.
	 */
	public ConferencePojo(Integer id, String address,
			Integer doapplyfor, Integer dodynamicpass, Integer dogetpass,
			Integer dovalidatelogin, String enddate, String name,
			Integer passlength, String startdate, Integer status,
			String weather, String welcome, String servicetelephone,Integer styleId,String doopenbook,
			String latAndLng,String mainTopBannerPicUrl ,String mainTopBannerPicTime,String signinType,String signinCode) {
		super();
		this.id = id;
		this.address = address;
		this.doapplyfor = doapplyfor;
		this.dodynamicpass = dodynamicpass;
		this.dogetpass = dogetpass;
		this.dovalidatelogin = dovalidatelogin;
		this.enddate = enddate;
		this.name = name;
		this.passlength = passlength;
		this.startdate = startdate;
		this.status = status;
		this.weather = weather;
		this.welcome = welcome;
		this.servicetelephone = servicetelephone;
		this.styleId = styleId;
		this.doopenbook = doopenbook;
		this.latAndLng = latAndLng;
		this.mainTopBannerPicUrl = mainTopBannerPicUrl;
		this.mainTopBannerPicTime = mainTopBannerPicTime;
		this.signinType = signinType;
		this.signinCode = signinCode;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Integer getDoapplyfor() {
		return doapplyfor;
	}
	public void setDoapplyfor(Integer doapplyfor) {
		this.doapplyfor = doapplyfor;
	}
	public Integer getDodynamicpass() {
		return dodynamicpass;
	}
	public void setDodynamicpass(Integer dodynamicpass) {
		this.dodynamicpass = dodynamicpass;
	}
	public Integer getDogetpass() {
		return dogetpass;
	}
	public void setDogetpass(Integer dogetpass) {
		this.dogetpass = dogetpass;
	}
	public Integer getDovalidatelogin() {
		return dovalidatelogin;
	}
	public void setDovalidatelogin(Integer dovalidatelogin) {
		this.dovalidatelogin = dovalidatelogin;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getPasslength() {
		return passlength;
	}
	public void setPasslength(Integer passlength) {
		this.passlength = passlength;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getWelcome() {
		return welcome;
	}
	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}
	public Integer getStyleId() {
		return styleId;
	}
	public void setStyleId(Integer styleId) {
		this.styleId = styleId;
	}
	public String getServicetelephone() {
		return servicetelephone;
	}
	public void setServicetelephone(String servicetelephone) {
		this.servicetelephone = servicetelephone;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getDoopenbook() {
		return doopenbook;
	}
	public void setDoopenbook(String doopenbook) {
		this.doopenbook = doopenbook;
	}
	public String getLatAndLng() {
		return latAndLng;
	}
	public void setLatAndLng(String latAndLng) {
		this.latAndLng = latAndLng;
	}
	public String getMainTopBannerPicUrl() {
		return mainTopBannerPicUrl;
	}
	public void setMainTopBannerPicUrl(String mainTopBannerPicUrl) {
		this.mainTopBannerPicUrl = mainTopBannerPicUrl;
	}
	public String getMainTopBannerPicTime() {
		return mainTopBannerPicTime;
	}
	public void setMainTopBannerPicTime(String mainTopBannerPicTime) {
		this.mainTopBannerPicTime = mainTopBannerPicTime;
	}
	public String getSigninType() {
		return signinType;
	}
	public void setSigninType(String signinType) {
		this.signinType = signinType;
	}
	public String getSigninCode() {
		return signinCode;
	}
	public void setSigninCode(String signinCode) {
		this.signinCode = signinCode;
	}


	
		/**
		 * visitstartime, visitendtime and isvisit are set by no constructor, so they stay null
		 * until their setters are called.
		 */
		private String visitstartime;
		private String  visitendtime;
		private String isvisit;
		public String getVisitstartime() {
			return visitstartime;
		}
		public void setVisitstartime(String visitstartime) {
			this.visitstartime = visitstartime;
		}
		public String getVisitendtime() {
			return visitendtime;
		}
		public void setVisitendtime(String visitendtime) {
			this.visitendtime = visitendtime;
		}
		public String getIsvisit() {
			return isvisit;
		}
		public void setIsvisit(String isvisit) {
			this.isvisit = isvisit;
		}
		public String getAlarm() {
			return alarm;
		}
		public void setAlarm(String alarm) {
			this.alarm = alarm;
		}
	
	
	

}
