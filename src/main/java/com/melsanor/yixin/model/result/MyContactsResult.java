/*
 * Extends MyTangyou with two ints, vbg and vmedicalrecord, which read 0 when unset.
 */
package com.melsanor.yixin.model.result;

import com.melsanor.yixin.model.MyTangyou;

public class MyContactsResult extends MyTangyou {
	int vbg;
	int vmedicalrecord;

	public int getVbg() {
		return vbg;
	}

	public int getVmedicalrecord() {
		return vmedicalrecord;
	}
}
