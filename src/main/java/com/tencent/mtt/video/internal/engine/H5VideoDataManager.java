/*
 * Keeps an in-memory map from video id to chosen ability; a repeated id overwrites, an unknown one
 * reads -1, and nothing outlives the process.
 */
package com.tencent.mtt.video.internal.engine;

import java.util.HashMap;

/**
 * Remembers the ability chosen for each video id.
 */
public class H5VideoDataManager {
	private final HashMap<String, Integer> abilities = new HashMap<String, Integer>();

	public void setVideoAbility(String videoId, int ability) {
		abilities.put(videoId, ability);
	}

	/** Returns -1 if unknown. */
	public int getVideoAbility(String videoId) {
		Integer ability = abilities.get(videoId);
		return ability != null ? ability : -1;
	}
}
