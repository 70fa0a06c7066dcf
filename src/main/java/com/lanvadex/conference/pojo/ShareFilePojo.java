/*
 * Serializable description of one shared file: id, name, download and view flags, content type,
 * url, page-image base url and extension, page count, upload time, remark and status. The
 * constructor fixes these, while operatorId, filePassType and isWaterMark start null and are
 * filled later through their setters. CompanyFilePojo extends it and exposes fileUrl and pageSize
 * under the names getUrl and getPagesize.
 */
package com.lanvadex.conference.pojo;

import java.io.Serializable;

public class ShareFilePojo implements Serializable {
	/**
	 * Changing this value makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int dodownload;
	private String fileContentType;
	/**
	 * Stored from the constructor's fileUrl argument, and getFileUrl is its only getter here.
	 */
	private String fileUrl;
	private int doview;
	private String imgBaseUrl;
	private String imgExt;
	private int pageSize;
	private String uploadtime;
	private String remark;
	private Integer status;
	private String operatorId;
	private String filePassType;
	private String isWaterMark;

	public ShareFilePojo(int id, String name, int dodownload, String fileContentType, String fileUrl, int doview, String imgBaseUrl, String imgExt, int pageSize, String uploadtime, String remark, Integer status) {
		this.id = id;
		this.name = name;
		this.dodownload = dodownload;
		this.fileContentType = fileContentType;
		this.fileUrl = fileUrl;
		this.doview = doview;
		this.imgBaseUrl = imgBaseUrl;
		this.imgExt = imgExt;
		this.pageSize = pageSize;
		this.uploadtime = uploadtime;
		this.remark = remark;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDodownload() {
		return dodownload;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public int getDoview() {
		return doview;
	}

	public String getImgBaseUrl() {
		return imgBaseUrl;
	}

	public String getImgExt() {
		return imgExt;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getFilePassType() {
		return filePassType;
	}

	public void setFilePassType(String filePassType) {
		this.filePassType = filePassType;
	}

	public String getIsWaterMark() {
		return isWaterMark;
	}

	public void setIsWaterMark(String isWaterMark) {
		this.isWaterMark = isWaterMark;
	}

}
