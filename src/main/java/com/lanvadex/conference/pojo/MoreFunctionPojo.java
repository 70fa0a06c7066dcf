/*
 * Holds an id, name, url and logo for one extra function, fixed by the constructor.
 */
package com.lanvadex.conference.pojo;

public class MoreFunctionPojo {

	private int id;
	private String name;
	private String url;
	private String logo;

	public MoreFunctionPojo(int id, String name, String url, String logo) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.logo = logo;
	}

}
