// Plain stand-in for the Baidu location SDK's LocationClientOption (location is not rebuilt): the
// setters the app calls accept their values and nothing reads them.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
