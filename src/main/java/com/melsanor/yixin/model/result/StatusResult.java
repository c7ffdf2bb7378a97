/*
 * Holds an int status and an int money amount, plus the strings words, account and bank_name.
 * money is an int, so it cannot hold a fractional amount.
 */
package com.melsanor.yixin.model.result;

public class StatusResult {
	int status;
	int money;
	String words;
	String account;
	String bank_name;

	public int getStatus() {
		return status;
	}

	public int getMoney() {
		return money;
	}

	public String getWords() {
		return words;
	}

	public String getAccount() {
		return account;
	}

	public String getBank_name() {
		return bank_name;
	}
}
