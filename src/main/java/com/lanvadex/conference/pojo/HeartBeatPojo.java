/*
 * Carries the server's answer to a client heartbeat: the online-user count, a reply code, a
 * new-message flag and the server time, built in one step by the four-argument constructor or
 * filled with setters.
 */
package com.lanvadex.conference.pojo;

public class HeartBeatPojo {
   
	/**
	 * reply is a String, so it has to be compared with equals against REPLY_OK or
	 * REPLY_ERROR_OFFLINE; == can fail for equal text.
	 */
	public static final String REPLY_OK="200"; //操作成功
	public static final String REPLY_ERROR_OFFLINE="501"; //用户在客户端是离线的

	private Integer onlineUsersCount; //在线人数
	private String reply;   //是否操作成功 200 ---成功  501-- 用户在客户端是离线的
	private Integer newFlag; // 有无新消息   0 -- 无  1---有
	private Long time;  //服务器的时间
	public HeartBeatPojo(){
		
	}
	public HeartBeatPojo(Integer onlineUsersCount,String reply,Integer newFlag,Long time){
		this.onlineUsersCount = onlineUsersCount;
		this.reply = reply;
		this.newFlag = newFlag;
		this.time = time;
		
	}
	public Integer getOnlineUsersCount() {
		return onlineUsersCount;
	}
	public void setOnlineUsersCount(Integer onlineUsersCount) {
		this.onlineUsersCount = onlineUsersCount;
	}
	
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public Integer getNewFlag() {
		return newFlag;
	}
	public void setNewFlag(Integer newFlag) {
		this.newFlag = newFlag;
	}
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}

	 
}
