/*
 * Immutable pair of a folder's display name and its path, both fixed at construction.
 */
package com.tordabex.model;

public class FolderVo {

	private String name;
	private String path;

	public FolderVo(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

}
