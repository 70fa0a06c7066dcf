/*
 * Holds one named group for the expandable list together with its child entries. Equality compares
 * names only, so two groups with the same name but different children are equal.
 */
package com.tordabex.expand.myexpandablelistview;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroupVo {

	private String name;
	/**
	 * Starts empty, so a group built with the name-only constructor reports zero children rather
	 * than null.
	 */
	private List<ExpandableGroupChildVo> list = new ArrayList<ExpandableGroupChildVo>();//组下面的子项数组
	
	
	public ExpandableGroupVo(String name) {
		super();
		this.name = name;
	}


	public ExpandableGroupVo(String name, List<ExpandableGroupChildVo> list) {
		super();
		this.name = name;
		this.list = list;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public List<ExpandableGroupChildVo> getList() {
		return list;
	}


	public void setList(List<ExpandableGroupChildVo> list) {
		this.list = list;
	}


	@Override
	public boolean equals(Object o) {
		if(o instanceof ExpandableGroupVo){
			ExpandableGroupVo tempVo = (ExpandableGroupVo) o;
			String tempName = tempVo.getName();
			if(tempName.equals(getName())){
				return true;
			}
		}
		return false;
	}
	

}
