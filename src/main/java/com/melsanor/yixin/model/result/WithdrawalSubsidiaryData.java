/*
 * Holds one withdrawal row that WithdrawalSubsidiaryAdapter shows: an id, a whole amount, a
 * creation time and the state text, readable only through getters.
 */
package com.melsanor.yixin.model.result;

public class WithdrawalSubsidiaryData {
	int rid;
	int money;
	String ctime;
	/** The state in words, e.g. "审核中". */
	String words;

	public int getRid() {
		return rid;
	}

	public int getMoney() {
		return money;
	}

	public String getCtime() {
		return ctime;
	}

	public String getWords() {
		return words;
	}
}
