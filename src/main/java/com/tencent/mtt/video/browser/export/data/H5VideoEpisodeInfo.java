/*
 * Plain public fields; H5VideoPlayer copies them into an H5VideoInfo to play.
 */
package com.tencent.mtt.video.browser.export.data;

/**
 * One episode of a series, as the host's episoder hands it to the player.
 */
public class H5VideoEpisodeInfo {
	public String mVideoId;
	public String mVideoUrl;
	public String mTitle;
}
