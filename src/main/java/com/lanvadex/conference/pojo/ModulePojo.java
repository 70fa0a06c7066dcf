/*
 * Holds one function module's ids, display order, icon url, modules string, name, status and url,
 * all fixed by the constructor.
 */
package com.lanvadex.conference.pojo;

public class ModulePojo {

	/**
	 * These are boxed Integer fields, so id, functionid, showIndex and status hold null when the
	 * caller passes null.
	 */
	private Integer id;
	private Integer functionid;
	private Integer showIndex;
	private String iconUrl;
	private String modules;
	private String name;
	private Integer status;
	private String url;

	public ModulePojo(Integer id, Integer functionid, Integer showIndex, String iconUrl, String modules, String name, Integer status, String url, String flag) {
		this.id = id;
		this.functionid = functionid;
		this.showIndex = showIndex;
		this.iconUrl = iconUrl;
		this.modules = modules;
		this.name = name;
		this.status = status;
		this.url = url;
	}

	public Integer getId() {
		return id;
	}

	public Integer getFunctionid() {
		return functionid;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

}
