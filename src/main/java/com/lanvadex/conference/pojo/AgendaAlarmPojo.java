/*
 * Holds one alarm entry as four strings: the agenda id, the alarm time, the alarm text and a
 * viewed flag, each set through the constructor or a setter.
 */
package com.lanvadex.conference.pojo;

/**
 * 启用状态的提醒信息  。
 * 
 *
 */

public class AgendaAlarmPojo {
	 private String cid;//日程ID-唯一
	 private String date;//提醒的时间
	 private String detail;//提醒的内容
	 private String flag;//是否被查看
	 
	 public AgendaAlarmPojo(){}
	 
	 public AgendaAlarmPojo(String cid,String date,String detail,String flag){
		 this.cid = cid;
		 this.date = date;
		 this.detail = detail;
		 this.flag = flag;
	 }
	 /**
	  * Builds a new instance holding the same four String references; Strings are immutable, so
	  * later setter calls on either object leave the other unchanged.
	  */
	 public AgendaAlarmPojo copy(){
		 AgendaAlarmPojo apojo = new AgendaAlarmPojo();
		 apojo.cid = this.cid;
		 apojo.date = this.date;
		 apojo.detail = this.detail;
		 apojo.flag = this.flag;
		 return apojo;
	 }
	 public String getCid() {
		 return cid;
	 }
	 public void setCid(String cid) {
		 this.cid = cid;
	 }
	 public String getDate() {
		 return date;
	 }
	 public void setDate(String date) {
		 this.date = date;
	 }
	 public String getDetail() {
		 return detail;
	 }
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setDetail(String detail) {
		 this.detail = detail;
	 }
	 

}
