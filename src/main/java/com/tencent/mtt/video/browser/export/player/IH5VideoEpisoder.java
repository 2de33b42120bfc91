package com.tencent.mtt.video.browser.export.player;

import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;

/**
 * The host's source of episodes.
 */
public interface IH5VideoEpisoder {
	/** The episode after current, or null when there is none. */
	H5VideoEpisodeInfo getNextEpisode(H5VideoEpisodeInfo current);
}
