/*
 * Holds an exhibit type's id, name, conference id and status as strings; each of the four has a
 * setter, and only the id has a getter.
 */
package com.lanvadex.conference.pojo;

public class ExhibitTypePojo {

	private String id;
	private String name;
	private String conferenceId;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
