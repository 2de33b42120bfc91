/*
 * Lazily created singleton that reads and writes flags and URLs in SharedPreferences, fetching the
 * preferences through VideoManager's context on each call, so VideoManager.init must have run
 * first. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.tencent.mtt.video.internal.engine;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent player settings, in the preferences "video_settings" of the application context.
 */
public class VideoSettings {
	private static VideoSettings instance;

	public static synchronized VideoSettings getInstance() {
		if (instance == null) {
			instance = new VideoSettings();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return VideoManager.getInstance().getAppContext().getSharedPreferences("video_settings", Context.MODE_PRIVATE);
	}

	public boolean isFloatWindowHintShown() {
		// False until setFloatWindowHintShown(true) has been called.
		return prefs().getBoolean("float_window_hint_shown", false);
	}

	public void setFloatWindowHintShown(boolean shown) {
		prefs().edit().putBoolean("float_window_hint_shown", shown).apply();
	}

	/** The speed-play promo is a guide: on until it has been shown once. */
	public boolean isSpeedPlayGuideEnabled() {
		// Inverted: the key stores whether the guide was shown, so with no stored value this
		// returns true.
		return !prefs().getBoolean("speed_play_guide_shown", false);
	}

	public void setSpeedPlayGuideShown(boolean shown) {
		prefs().edit().putBoolean("speed_play_guide_shown", shown).apply();
	}

	/** Page preloading before sharing: on unless the host's preferences turn it off. */
	public boolean isPreloadEnabled() {
		return prefs().getBoolean("preload_enabled", true);
	}

	public boolean isSeekGuideShown() {
		return prefs().getBoolean("seek_guide_shown", false);
	}

	public void setSeekGuideShown(boolean shown) {
		prefs().edit().putBoolean("seek_guide_shown", shown).apply();
	}

	public String getAppDownloadUrl() {
		// Empty string when nothing is stored.
		return prefs().getString("app_download_url", "");
	}

	public String getDemoVideoUrl() {
		return prefs().getString("demo_video_url", "");
	}
}
