/*
 * Mutable, serializable bean describing one exhibit: its id, name, company, type name, logo path,
 * contact email and phone, and free-text advantage, specifications and remarks. Every field is a
 * String with a matching getter and setter, including the two counts, so numeric values arrive and
 * leave as text. Implementing Serializable lets an instance be written with Java serialization.
 */
package com.lanvadex.conference.pojo;

import java.io.Serializable;

public class ExhibitInfoPojo implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String companyName;
	private String typeName;
	/**
	 * The counts are kept as strings, so callers must parse them before doing arithmetic; null or
	 * non-numeric text passes through unchecked.
	 */
	private String topCount;
	private String userTopCount;
	/**
	 * The path string is stored as given, with no check that the file exists.
	 */
	private String logoFilePath;
	private String contactEmail;
	private String contactPhone;
	private String advantage;
	private String specifications;
	private String remarks;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTopCount() {
		return topCount;
	}

	public void setTopCount(String topCount) {
		this.topCount = topCount;
	}

	public String getUserTopCount() {
		return userTopCount;
	}

	public void setUserTopCount(String userTopCount) {
		this.userTopCount = userTopCount;
	}

	public String getLogoFilePath() {
		return logoFilePath;
	}

	public void setLogoFilePath(String logoFilePath) {
		this.logoFilePath = logoFilePath;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getAdvantage() {
		return advantage;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
	}

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
