/*
 * Plain holder the host fills before calling H5VideoPlayer.play; its defaults are inline mode with
 * controls on.
 */
package com.tencent.mtt.video.export;

import java.util.LinkedHashMap;

/**
 * What the host knows of a video it asks the player to play.
 */
public class H5VideoInfo {
	/**
	 * Played when mDefinitions is null or the chosen index is past its end.
	 */
	public String mVideoUrl;
	public String mWebUrl;
	public String mTitle;
	public String mExtraData;
	/**
	 * getVideoKey prefers it over the URL; getVideoID parses it as an int.
	 */
	public String mVideoId;
	/** Screen mode to play in (101 inline). */
	public int mScreenMode = 101;
	public boolean mCanDownload;
	public boolean mLive;
	/** The page's video has its own controls: false leaves only the center play button over the picture. */
	public boolean mControls = true;
	/** 1 lets the fullscreen bars show the related-video tip. */
	public int mBarMode;
	/** The page offers an alternative mode (the top bar's button 80). */
	public boolean mAltMode;
	/** Definition name to URL, in menu order; null when there is only mVideoUrl. */
	public LinkedHashMap<String, String> mDefinitions;
}
