/*
 * Pairs a talk message record with an icon URL passed to IconBean; the record is fixed at
 * construction and returned as is.
 */
package com.tordabex.model;

import com.lanvadex.conference.pojo.TalkMessagePojo;
import com.tordabex.integrate.androidutil.bean.IconBean;

public class TalkMessageVo extends IconBean {

	private TalkMessagePojo talkMessagePojo;

	public TalkMessageVo(TalkMessagePojo talkMessagePojo, String iconurl) {
		super(iconurl);
		this.talkMessagePojo = talkMessagePojo;
	}

	public TalkMessagePojo getTalkMessagePojo() {
		return talkMessagePojo;
	}

}
