/*
 * ORMLite entity holding one image's record. Each annotated field is a String column, and imageId
 * is the primary key, matching the String key type of the DAO in ImageLocalSaveHelper. The class
 * also implements Serializable, and its getters and setters only read and write the fields.
 */
package com.tordabex.expand.imagenotation;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ImageLocalSaveBean implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class; without it the JVM derives one from the class shape.
	 */
	private static final long serialVersionUID = -7623490047217946627L;
	
	/**
	 *ID
	 */
	@DatabaseField(id = true)
	private String imageId;
	/**
	 *图片名称
	 */
	@DatabaseField
	private String imageName;
	/**
	 *图片HTTP地址
	 */
	@DatabaseField
	private String imageHttpUrl;
	/**
	 *图片本地地址
	 */
	@DatabaseField
	private String imageLoaclUrl;
	/**
	 *Image所属用户地址
	 */
	@DatabaseField
	private String imageUser;
	/**
	 *Image文件用途Tag
	 */
	@DatabaseField
	private String imageForMeeting;
	/**
	 *Image是否修改标记Tag
	 */
	@DatabaseField
	private String imageChangeTag;
	/**
	 *Image是否下载标记Tag
	 */
	@DatabaseField
	private String downloadTag;
	
	
	
	/**
	 * The accessors copy nothing and check nothing, so any String, null included, is stored as
	 * given.
	 */
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getImageHttpUrl() {
		return imageHttpUrl;
	}
	public void setImageHttpUrl(String imageHttpUrl) {
		this.imageHttpUrl = imageHttpUrl;
	}
	public String getImageLoaclUrl() {
		return imageLoaclUrl;
	}
	public void setImageLoaclUrl(String imageLoaclUrl) {
		this.imageLoaclUrl = imageLoaclUrl;
	}
	public String getImageUser() {
		return imageUser;
	}
	public void setImageUser(String imageUser) {
		this.imageUser = imageUser;
	}
	public String getImageForMeeting() {
		return imageForMeeting;
	}
	public void setImageForMeeting(String imageForMeeting) {
		this.imageForMeeting = imageForMeeting;
	}
	public String getImageChangeTag() {
		return imageChangeTag;
	}
	public void setImageChangeTag(String imageChangeTag) {
		this.imageChangeTag = imageChangeTag;
	}
	public String getDownloadTag() {
		return downloadTag;
	}
	public void setDownLoadTag(String downloadTag) {
		this.downloadTag = downloadTag;
	}
}
