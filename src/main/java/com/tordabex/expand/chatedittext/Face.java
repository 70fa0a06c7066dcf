/*
 * Mutable pairing of a drawable resource id with the text code it stands for; ChatEditText and
 * ChatTextView read both to swap each code for its image.
 */
package com.tordabex.expand.chatedittext;

public class Face {
	/**
	 * 资源id
	 */
	private int resid;

	/**
	 * 表情的映射Key
	 */
	private String value;

	/**
	 * Face类构造函数
	 * 
	 * @param resid
	 *            Int值表情资源Id
	 * @param value
	 *            对应资源的String值
	 */
	public Face(int resid, String value) {
		this.resid = resid;
		this.value = value;
	}

	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
