/*
 * Wraps an OrientationEventListener. Each reading that is not unknown makes it read the display
 * rotation from the WindowManager, and the listener is called only when that rotation differs from
 * the last one seen. start resets the remembered rotation, and release disables the sensor and
 * drops the listener.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Watches the device orientation and reports each change of the display rotation (0-3).
 */
public class OrientationMonitor {
	public interface Listener {
		void onRotationChanged(int orientation, int rotation);
	}

	private final WindowManager windowManager;
	private final OrientationEventListener sensorListener;
	private Listener listener;
	/**
	 * -1 matches no rotation value, so it forces the next reading to be reported.
	 */
	private int lastRotation = -1;

	public OrientationMonitor(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		sensorListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int orientation) {
				checkRotation(orientation);
			}
		};
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** The first reading after start is always reported. */
	public void start() {
		lastRotation = -1;
		sensorListener.enable();
	}

	public void stop() {
		sensorListener.disable();
	}

	public void release() {
		stop();
		listener = null;
	}

	void checkRotation(int orientation) {
		// Unknown readings, such as a device lying flat, neither report nor change the remembered
		// rotation.
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return;
		}
		// The value compared is the display rotation, not the sensor angle, so a tilt that leaves
		// the display unrotated reports nothing.
		int rotation = windowManager.getDefaultDisplay().getRotation();
		if (rotation != lastRotation) {
			lastRotation = rotation;
			if (listener != null) {
				listener.onRotationChanged(orientation, rotation);
			}
		}
	}
}
