/*
 * Holds one chain name, which toString also returns, so toString gives null until the name is set.
 */
package com.tordabex.integrate.androidutil.bean;

public class SearchBean {

	private String chainName;

	public String getChainName() {
		return chainName;
	}

	public void setChainName(String chainName) {
		this.chainName = chainName;
	}

	@Override
	public String toString() {
		return chainName;
	}

}
