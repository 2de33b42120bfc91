/*
 * Lazily created singleton whose demo clip URL is read from VideoSettings on every call, so a
 * changed setting shows at once; empty when unset.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;

import com.tencent.mtt.video.internal.engine.VideoSettings;

/**
 * Where the demo clip shown in the promo dialogs comes from (a setting).
 */
public class VideoDemoConfig {
	private static VideoDemoConfig instance;

	public static synchronized VideoDemoConfig getInstance(Context context) {
		if (instance == null) {
			instance = new VideoDemoConfig();
		}
		return instance;
	}

	public String getDemoVideoUrl() {
		return VideoSettings.getInstance().getDemoVideoUrl();
	}
}
