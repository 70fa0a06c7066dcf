/*
 * Carries one log record of a user's action on a conference or material file: who acted, on what,
 * which action, when, and a status. The five-argument constructor builds a fresh record and stamps
 * it itself, while the no-argument constructor and the setters let a complete record, including
 * its id, be filled in field by field.
 */
package com.lanvadex.conference.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 *消息日志
 *
 */
public class ConferenceFilelogPojo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Integer id;
	/**
	 * java.util.Date is mutable, and the getter and setter pass the same object in and out, so
	 * changing a returned Date changes this record's logtime.
	 */
	private Date logtime;
	private Integer status;
	private Integer userId;    //操作人
	private Integer type;      //1：会议文件 2：物料文件 3会议直播
	private Integer usetype;   //1：浏览 2：下载  3：转发 4： 发送 5：收藏
	private Integer conferenceId;   //上传的会议id  ,如果是物料类型则为物料id
	private Integer conferenceFileId;
	
	public ConferenceFilelogPojo(){
		
	}
	
	/**
	 * Sets logtime to the moment of construction and status to 1; id stays null until setId is
	 * called.
	 */
	public ConferenceFilelogPojo(Integer userId,Integer type,Integer usetype,Integer conferenceId,Integer conferenceFileId){
		this.logtime = new Date();
		this.status=1;
		this.userId = userId;
		this.type = type;
		this.usetype = usetype;
		this.conferenceId =conferenceId;
		this.conferenceFileId = conferenceFileId;
		
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getLogtime() {
		return logtime;
	}

	public void setLogtime(Date logtime) {
		this.logtime = logtime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getUsetype() {
		return usetype;
	}

	public void setUsetype(Integer usetype) {
		this.usetype = usetype;
	}

	public Integer getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(Integer conferenceId) {
		this.conferenceId = conferenceId;
	}

	public Integer getConferenceFileId() {
		return conferenceFileId;
	}

	public void setConferenceFileId(Integer conferenceFileId) {
		this.conferenceFileId = conferenceFileId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	

	
	
	
	
	
}
