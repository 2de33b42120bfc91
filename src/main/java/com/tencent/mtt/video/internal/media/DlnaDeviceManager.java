// Stand-in for the casting (DLNA) device service, which this module does not have: no device is ever connected.
package com.tencent.mtt.video.internal.media;

import android.content.Context;

public class DlnaDeviceManager {
	/**
	 * Built at class load, so getInstance needs no locking.
	 */
	private static final DlnaDeviceManager instance = new DlnaDeviceManager();

	/**
	 * Returns the same instance for every context; the argument is not stored.
	 */
	public static DlnaDeviceManager getInstance(Context context) {
		return instance;
	}

	public boolean isConnected() {
		return false;
	}
}
