// Stand-in for the event upload (beacon) server: keeps the uploaded events.
package com.tencent.tbs.common.beacon;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X5CoreBeaconUploader {
	private static X5CoreBeaconUploader instance;
	private final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<Map.Entry<String, Map<String, String>>>();

	public static synchronized X5CoreBeaconUploader getInstance(Context context) {
		if (instance == null) {
			instance = new X5CoreBeaconUploader();
		}
		return instance;
	}

	public synchronized void upLoadToBeacon(String event, Map<String, String> data) {
		events.add(new java.util.AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(event,
				data == null ? null : new HashMap<String, String>(data)));
	}

	/** Uploaded events (name, data), oldest first (for tests). */
	public synchronized List<Map.Entry<String, Map<String, String>>> getEvents() {
		return new ArrayList<Map.Entry<String, Map<String, String>>>(events);
	}
}
