/*
 * Wraps one platform MediaPlayer and forwards its callbacks to a single Listener, passing this
 * wrapper instead of the platform player. The constructor registers this object for every platform
 * callback, so setListener only chooses the receiver, and release clears the listener before
 * releasing so no late callback reaches the old owner. Subtitles are numbered from 1 over the
 * timed-text tracks found in getTrackInfo, and the selected platform index is remembered so it can
 * be deselected later.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link IMediaPlayer} over the platform's android.media.MediaPlayer.
 */
public class AndroidMediaPlayer implements IMediaPlayer, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnTimedTextListener, MediaPlayer.OnInfoListener {
	private final MediaPlayer mp = new MediaPlayer();
	private Listener listener;
	// platform index of the selected text track, -1 for none
	private int selectedTrack = -1;

	public AndroidMediaPlayer() {
		mp.setOnPreparedListener(this);
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		mp.setOnInfoListener(this);
		mp.setOnBufferingUpdateListener(this);
		mp.setOnVideoSizeChangedListener(this);
		mp.setOnTimedTextListener(this);
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.SYSTEM_PLAYER;
	}

	@Override
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** content: URLs go through the resolver; paths and network URLs are passed as they are. */
	@Override
	public void setDataSource(Context context, String url) throws IOException {
		if (url.startsWith("content:")) {
			mp.setDataSource(context, Uri.parse(url));
		} else {
			mp.setDataSource(url);
		}
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		mp.setDisplay(holder);
	}

	@Override
	public void prepareAsync() {
		mp.prepareAsync();
	}

	@Override
	public void start() {
		mp.start();
	}

	@Override
	public void pause() {
		mp.pause();
	}

	@Override
	public void seekTo(int ms, boolean accurate) {
		// SEEK_CLOSEST needs API 26; older devices and inexact seeks use the default mode, which
		// may land on a nearby sync frame.
		if (accurate && Build.VERSION.SDK_INT >= 26) {
			mp.seekTo(ms, MediaPlayer.SEEK_CLOSEST);
		} else {
			mp.seekTo(ms);
		}
	}

	@Override
	public void release() {
		// The listener is cleared first so callbacks arriving after release are dropped.
		listener = null;
		mp.release();
	}

	@Override
	public boolean isPlaying() {
		return mp.isPlaying();
	}

	@Override
	public int getDuration() {
		return mp.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mp.getCurrentPosition();
	}

	@Override
	public int getVideoWidth() {
		return mp.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mp.getVideoHeight();
	}

	@Override
	public void setVolume(float volume) {
		mp.setVolume(volume, volume);
	}

	@Override
	public boolean setSpeed(float speed) {
		// PlaybackParams exists from API 23; a speed the platform refuses throws and is reported
		// as false.
		if (Build.VERSION.SDK_INT < 23) {
			return false;
		}
		try {
			mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	// platform indexes of the timed-text tracks
	private List<Integer> textTracks() {
		List<Integer> list = new ArrayList<>();
		try {
			MediaPlayer.TrackInfo[] tracks = mp.getTrackInfo();
			// The platform's own track index is kept, e.g. tracks [video, audio, text, text] give
			// [2, 3].
			for (int i = 0; tracks != null && i < tracks.length; i++) {
				if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
					list.add(i);
				}
			}
		} catch (RuntimeException e) {
			// no track list in this state
		}
		return list;
	}

	@Override
	public int getSubtitleCount() {
		return textTracks().size();
	}

	@Override
	public boolean selectSubtitle(int index) {
		List<Integer> tracks = textTracks();
		// Accepts 0 through the track count, e.g. with 2 text tracks 0, 1 and 2 are valid and 3 is
		// refused.
		if (index < 0 || index > tracks.size()) {
			return false;
		}
		try {
			// The previous track is deselected first so at most one text track is selected; index
			// 0 stops after this.
			if (selectedTrack >= 0) {
				mp.deselectTrack(selectedTrack);
				selectedTrack = -1;
			}
			if (index > 0) {
				// 1-based to list index: 1 picks the first text track.
				mp.selectTrack(tracks.get(index - 1));
				selectedTrack = tracks.get(index - 1);
			}
		} catch (RuntimeException e) {
			return false;
		}
		if (listener != null) {
			// Empty text clears any line the old track left on screen.
			listener.onTimedText(this, "");
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer m) {
		if (listener != null) {
			listener.onPrepared(this);
		}
	}

	@Override
	public void onCompletion(MediaPlayer m) {
		if (listener != null) {
			listener.onCompletion(this);
		}
	}

	@Override
	public boolean onError(MediaPlayer m, int what, int extra) {
		if (listener != null) {
			listener.onError(this, what, extra);
		}
		// Returning true marks the error handled, so the platform does not also call onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer m, int what, int extra) {
		if (listener != null) {
			listener.onInfo(this, what, extra);
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer m, int percent) {
		if (listener != null) {
			listener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
		if (listener != null) {
			listener.onVideoSizeChanged(this, width, height);
		}
	}

	@Override
	public void onTimedText(MediaPlayer m, TimedText text) {
		if (listener != null) {
			// A null TimedText or null text arrives as empty, which clears the line.
			listener.onTimedText(this, text == null || text.getText() == null ? "" : text.getText());
		}
	}
}
