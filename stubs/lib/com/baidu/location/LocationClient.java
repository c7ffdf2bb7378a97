// Plain stand-in for the Baidu location SDK's LocationClient (location is not rebuilt): start, stop and
// setLocOption are accepted and no location is ever reported.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
	}

	public void stop() {
	}
}
