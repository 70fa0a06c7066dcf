package com.lanvadex.conference.pojo;

/**
 * A company file: a shared file with an introduction and a logo, read under its own getter names.
 */
public class CompanyFilePojo extends ShareFilePojo {

	private String introduction;
	private String logo;

	public CompanyFilePojo(int id, String name, int dodownload, String fileContentType, String url, int doview, String imgBaseUrl, String imgExt, int pagesize, String uploadtime, String remark, Integer status, String introduction, String logo) {
		super(id, name, dodownload, fileContentType, url, doview, imgBaseUrl, imgExt, pagesize, uploadtime, remark, status);
		this.introduction = introduction;
		this.logo = logo;
	}

	public String getUrl() {
		return getFileUrl();
	}

	public int getPagesize() {
		return getPageSize();
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getLogo() {
		return logo;
	}

}
