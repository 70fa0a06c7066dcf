package com.lanvadex.conference.pojo;

public class CompanyFilePojo {

	private int id;
	private String name;
	private int dodownload;
	private String fileContentType;
	private String url;
	private int doview;
	private String imgBaseUrl;
	private String imgExt;
	private int pagesize;
	private String uploadtime;
	private String remark;
	private Integer status;
	private String introduction;
	private String logo;

	public CompanyFilePojo(int id, String name, int dodownload, String fileContentType, String url, int doview, String imgBaseUrl, String imgExt, int pagesize, String uploadtime, String remark, Integer status, String introduction, String logo) {
		this.id = id;
		this.name = name;
		this.dodownload = dodownload;
		this.fileContentType = fileContentType;
		this.url = url;
		this.doview = doview;
		this.imgBaseUrl = imgBaseUrl;
		this.imgExt = imgExt;
		this.pagesize = pagesize;
		this.uploadtime = uploadtime;
		this.remark = remark;
		this.status = status;
		this.introduction = introduction;
		this.logo = logo;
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

	public String getUrl() {
		return url;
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

	public int getPagesize() {
		return pagesize;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getLogo() {
		return logo;
	}

}
