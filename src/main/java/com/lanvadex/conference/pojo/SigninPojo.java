/*
 * Records one sign-in by a user: the record id, the user's name and id, a sign-in type code, the
 * place or face data captured, and the time as text. The only constructor takes all six values, so
 * there is no no-argument constructor, and an instance can only be created with every field given.
 */
package com.lanvadex.conference.pojo;

/**
 * 签到
 *
 */
 
public class SigninPojo {

	private Integer id;
	private String username;//签到人
	private Integer userid;
	private String signintype;//签到类型：0普通签到，1拍人脸，2拍任一，3指纹
	private String signincontent;//签到时的地点或人脸的数据
	/**
	 * signintime is a plain String, so its to-the-second precision is not checked here.
	 */
	private String signintime;//签到的时间，精确到秒

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getSignintype() {
		return signintype;
	}

	public void setSignintype(String signintype) {
		this.signintype = signintype;
	}

	public String getSignincontent() {
		return signincontent;
	}

	public void setSignincontent(String signincontent) {
		this.signincontent = signincontent;
	}

	public String getSignintime() {
		return signintime;
	}

	public void setSignintime(String signintime) {
		this.signintime = signintime;
	}


	public SigninPojo(Integer id, String username, Integer userid,
			String signintype, String signincontent, String signintime) {
		super();
		this.id = id;
		this.username = username;
		this.userid = userid;
		this.signintype = signintype;
		this.signincontent = signincontent;
		this.signintime = signintime;
	}

}
