// Stand-in for the event upload (beacon) server, which is not rebuilt here: it takes each event and uploads it nowhere.
package com.tencent.tbs.common.beacon;

import android.content.Context;
import java.util.Map;

public class X5CoreBeaconUploader {
	private static X5CoreBeaconUploader instance;

	public static synchronized X5CoreBeaconUploader getInstance(Context context) {
		if (instance == null) {
			instance = new X5CoreBeaconUploader();
		}
		return instance;
	}

	public void upLoadToBeacon(String event, Map<String, String> data) {
		// no beacon server to upload to
	}
}
