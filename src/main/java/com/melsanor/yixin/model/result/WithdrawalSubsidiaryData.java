package com.melsanor.yixin.model.result;

public class WithdrawalSubsidiaryData {
	int rid;

	public int getRid() {
		return rid;
	}
}
