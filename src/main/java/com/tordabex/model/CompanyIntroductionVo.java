/*
 * Pairs a company file record with an icon URL; the URL goes to the IconBean constructor and the
 * record is returned by getCompanyFilePojo.
 */
package com.tordabex.model;

import com.lanvadex.conference.pojo.CompanyFilePojo;
import com.tordabex.integrate.androidutil.bean.IconBean;

public class CompanyIntroductionVo extends IconBean {

	private CompanyFilePojo companyFilePojo;

	public CompanyIntroductionVo(CompanyFilePojo companyFilePojo, String iconurl) {
		super(iconurl);
		this.companyFilePojo = companyFilePojo;
	}

	public CompanyFilePojo getCompanyFilePojo() {
		return companyFilePojo;
	}

}
