/*
 * Holds one service contact for a conference as strings: id, name, service name, phone, conference
 * id and order index. Equality and hashing go by id alone, so two entries with the same id but
 * different other fields count as one in sets and as the same key in maps.
 */
package com.lanvadex.conference.pojo;

import java.io.Serializable;

/**
 * <p>服务人员的简单信息</p>
 * 
 *
 */
public class ServicePersonPojo implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String serviceName; //服务名
	private String contactPhone; //联系电话
	private String conferenceId;  //会议ID
	private String orderIndex;  //索引 

	/**
	 * Only id is compared; the other fields play no part, and a null argument gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean pass = false;
		if(obj != null){
			ServicePersonPojo spojo = (ServicePersonPojo) obj;
	        if(spojo.getId().equals(this.getId())){
	        	pass = true;
	        }
		}
		return pass;
	}

	/** Follows equals: the id alone. */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Object.clone copies each field reference, and every field is an immutable String, so the
	 * copy shares no state that can change; the covariant return type spares callers a cast.
	 */
	@Override
	public ServicePersonPojo clone() throws CloneNotSupportedException {
		return (ServicePersonPojo) super.clone();
	}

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

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getConferenceId() {
		return conferenceId;
	}

	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	public String getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}
	
}
