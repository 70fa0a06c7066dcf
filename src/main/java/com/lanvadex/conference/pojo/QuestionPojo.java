/*
 * Describes one survey question: its id, text, type code, required flag and, for the choice types,
 * its option list. It only stores these values; nothing here checks that the type and the list
 * agree.
 */
package com.lanvadex.conference.pojo;

import java.util.List;

/**
 * 问题
 *
 */
public class QuestionPojo {
	private Integer id;  //问题的id
	private String subJect; //问题的描述
	private Integer type;  //问题的类型： 1单选 2多选 3多选加其他 4简答题 5 点选
	private Integer isReQuired; //是否是必选的  0 否  1 是
	private List<OptionPojo> optionPojoList;  //选项  type= 1，2，3
	
	public QuestionPojo(){
		
	}
	
	public QuestionPojo(Integer id, String subJect, Integer type,
			Integer isReQuired, List<OptionPojo> optionPojoList) {
		super();
		this.id = id;
		this.subJect = subJect;
		this.type = type;
		this.isReQuired = isReQuired;
		this.optionPojoList = optionPojoList;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getSubJect() {
		return subJect;
	}
	public void setSubJect(String subJect) {
		this.subJect = subJect;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getIsReQuired() {
		return isReQuired;
	}
	public void setIsReQuired(Integer isReQuired) {
		this.isReQuired = isReQuired;
	}
	/**
	 * The getter returns the stored list itself and the setter keeps the caller's list, so changes
	 * through either reference show in this question; the list is null after the no-argument
	 * constructor.
	 */
	public List<OptionPojo> getOptionPojoList() {
		return optionPojoList;
	}
	public void setOptionPojoList(List<OptionPojo> optionPojoList) {
		this.optionPojoList = optionPojoList;
	}

	
	
}
