/*
 * Plays one URL muted on a SurfaceView that fills the frame, looping by seeking back to 0 on
 * completion. onShown builds a player only when none exists and a URL is set, then prepares it
 * asynchronously; onPrepared starts it only with autoPlay. onShown and the surface callbacks meet
 * through holder: whichever comes second attaches the display, so either order works. stop
 * releases the player on error, failed setup or detach, leaving player null so a later onShown can
 * build a fresh one.
 */
package com.tencent.mtt.video.internal.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.mtt.video.internal.media.AndroidMediaPlayer;
import com.tencent.mtt.video.internal.media.IMediaPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A muted preview of a video URL, looping, for the promo dialogs. It loads when shown and stops
 * when it leaves the window.
 */
public class WebPlayerView extends FrameLayout implements SurfaceHolder.Callback, IMediaPlayer.Listener {
	private final boolean autoPlay;
	private final Map<String, String> extraParams = new HashMap<>();
	private IMediaPlayer player;
	/**
	 * The current surface; null before surfaceCreated and after surfaceDestroyed.
	 */
	private SurfaceHolder holder;
	private String videoUrl;

	/** autoPlay false shows the first frame only. */
	public WebPlayerView(Context context, boolean autoPlay) {
		super(context);
		this.autoPlay = autoPlay;
		setBackgroundColor(Color.BLACK);
		SurfaceView surface = new SurfaceView(context);
		surface.getHolder().addCallback(this);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public void setVideoUrl(String url) {
		this.videoUrl = url;
	}

	public void setExtraParam(String key, String value) {
		extraParams.put(key, value);
	}

	public void onShown() {
		// A second onShown while a player exists is ignored, even if the URL has changed since.
		if (player != null || TextUtils.isEmpty(videoUrl)) {
			return;
		}
		player = new AndroidMediaPlayer();
		player.setListener(this);
		try {
			player.setDataSource(getContext(), videoUrl);
			player.setVolume(0f);
			// Without a surface yet, surfaceCreated attaches the display later.
			if (holder != null) {
				player.setDisplay(holder);
			}
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// Any setup failure releases the half-built player, so the next onShown retries.
			stop();
		}
	}

	private void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		if (autoPlay) {
			mp.start();
		}
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		mp.seekTo(0, false);
		mp.start();
	}

	@Override
	public void onError(IMediaPlayer mp, int what, int extra) {
		// After an error the view shows its black background until another onShown.
		stop();
	}

	@Override
	public void onInfo(IMediaPlayer mp, int what, int extra) {
		// the preview shows no buffering state
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		// the preview shows no progress
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
		// the preview fills its box
	}

	@Override
	public void onTimedText(IMediaPlayer mp, String text) {
		// no subtitles in the preview
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		holder = h;
		if (player != null) {
			player.setDisplay(h);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
		// the surface follows the view's size
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		// The surface is no longer valid once this callback returns, so the player drops it.
		holder = null;
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
