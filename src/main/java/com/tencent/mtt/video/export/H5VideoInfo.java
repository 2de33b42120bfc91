package com.tencent.mtt.video.export;

import java.util.LinkedHashMap;

/**
 * What the host knows of a video it asks the player to play.
 */
public class H5VideoInfo {
	public String mVideoUrl;
	public String mWebUrl;
	public String mTitle;
	public String mPageTitle;
	public String mExtraData;
	public String mVideoId;
	/** Screen mode to play in (101 inline). */
	public int mScreenMode = 101;
	public boolean mCanDownload;
	public boolean mLive;
	/** Definition name to URL, in menu order; null when there is only mVideoUrl. */
	public LinkedHashMap<String, String> mDefinitions;
}
