/*
 * Process-wide singleton holding what the host sets once through init: the application context,
 * the host callbacks and the host type, plus one H5VideoDataManager. init must run before
 * VideoSettings or getHeight are used, since both read the stored context.
 */
package com.tencent.mtt.video.internal.engine;

import android.content.Context;

import com.tencent.mtt.video.internal.res.VideoResources;
import com.tencent.mtt.video.internal.util.ScreenUtils;

/**
 * Holds what the host sets up once: the application context, the host's part and its type.
 */
public class VideoManager {
	private static VideoManager instance;

	private Context appContext;
	private IVideoHost videoHost;
	private int hostType;
	private final H5VideoDataManager dataManager = new H5VideoDataManager();

	public static synchronized VideoManager getInstance() {
		if (instance == null) {
			instance = new VideoManager();
		}
		return instance;
	}

	/** Keeps the application context and hands it to the resource lookups. */
	public void init(Context context, IVideoHost host, int hostType) {
		// Falls back to the given context when getApplicationContext returns null.
		this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.videoHost = host;
		this.hostType = hostType;
		VideoResources.init(appContext);
	}

	public Context getAppContext() {
		return appContext;
	}

	/** 1 browser, 3 in-app (the controller compares with these). */
	public int getVideoHostType() {
		return hostType;
	}

	/** Display height in pixels. */
	public int getHeight() {
		return ScreenUtils.getScreenHeight(appContext);
	}

	public IVideoHost getVideoHost() {
		return videoHost;
	}

	public H5VideoDataManager getH5VideoDataManager() {
		return dataManager;
	}
}
