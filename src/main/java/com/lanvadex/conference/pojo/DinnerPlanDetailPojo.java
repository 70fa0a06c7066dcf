/*
 * Describes one dinner entry for display: its name, time, notes, table picture, menu text,
 * remaining table count and linked ad type, plus the conference id and the date. The
 * eight-argument constructor fills everything except cid and dateStr, which have to be set
 * afterwards with their setters.
 */
package com.lanvadex.conference.pojo;

/**
 * 晚宴具体内容
 *
 */

public class DinnerPlanDetailPojo {
	private String cid; //会议id
	private String dateStr; //晚宴日期  格式"yyyy年MM月dd日"
	private int id;
	private String name;  //名字
	private String timeStr; //时间：
	private String content;//内容备注：不能为null
	private String tablePicUrl; //是否有图片：不能为null
	private String menus;       //菜单列表 ：不能为null
	/**
	 * As a primitive int, existsTables reads 0 rather than null when it was never set, for example
	 * after the no-argument constructor, so 0 cannot be told apart from unset.
	 */
	private int existsTables;     // 当前剩余桌位数量：不能为null
	private String refType;  //关联的广告类型 no page detail weburl
	public DinnerPlanDetailPojo() {}


	/**
	 * The parameter order differs from the field order: content comes third and timeStr fourth, so
	 * two adjacent String arguments can be swapped without a compile error.
	 */
	public DinnerPlanDetailPojo(int id, String name, String content,
			String timeStr,
			String tablePicUrl,
			String menus,
			int existsTables,
			String refType) {
		
		this.id = id;
		this.name = name;
		this.timeStr = timeStr;
		this.content = content;
		this.tablePicUrl = tablePicUrl;
		this.menus = menus;
		this.existsTables = existsTables;
		this.refType = refType; 
	}


	public String getTimeStr() {
		return timeStr;
	}


	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}


	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMenus() {
		return menus;
	}
	public void setMenus(String menus) {
		this.menus = menus;
	}
	public String getTablePicUrl() {
		return tablePicUrl;
	}
	public void setTablePicUrl(String tablePicUrl) {
		this.tablePicUrl = tablePicUrl;
	}
	public int getExistsTables() {
		return existsTables;
	}
	public void setExistsTables(int existsTables) {
		this.existsTables = existsTables;
	}
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}


	public String getRefType() {
		return refType;
	}


	public void setRefType(String refType) {
		this.refType = refType;
	}

	

	

}
