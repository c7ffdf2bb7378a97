package com.melsanor.yixin.model.result;

public class WithdrawalSubsidiaryData {
	int rid;
	int money;
	String create_time;
	/** 0 pending, 1 paid, 2 rejected. */
	int status;

	public int getRid() {
		return rid;
	}

	public int getMoney() {
		return money;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getStatus() {
		return status;
	}
}
