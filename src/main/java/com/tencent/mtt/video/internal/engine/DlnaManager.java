// Stand-in for the device-casting (DLNA) service, which this module does not have.
package com.tencent.mtt.video.internal.engine;

public class DlnaManager {
	/**
	 * Created at class load, so getInstance needs no locking and always returns this one object.
	 */
	private static final DlnaManager instance = new DlnaManager();

	public static DlnaManager getInstance() {
		return instance;
	}

	/** No casting service is present. */
	public boolean isAvailable() {
		return false;
	}
}
