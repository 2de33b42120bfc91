/*
 * Decoder interface the player drives: H5VideoPlayer calls setListener, setDataSource, setDisplay
 * and prepareAsync in that order, then waits for onPrepared before starting, seeking exactly or
 * querying tracks. Callbacks carry the decoder they come from.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The decoder the player drives. Listener calls arrive on the thread that created the player.
 */
public interface IMediaPlayer extends IMediaPlayerInter {
	enum PlayerType {
		SYSTEM_PLAYER
	}

	interface Listener {
		void onPrepared(IMediaPlayer mp);

		void onCompletion(IMediaPlayer mp);

		void onError(IMediaPlayer mp, int what, int extra);

		void onInfo(IMediaPlayer mp, int what, int extra);

		void onBufferingUpdate(IMediaPlayer mp, int percent);

		void onVideoSizeChanged(IMediaPlayer mp, int width, int height);

		/** Text of the selected subtitle track, "" when it clears. */
		void onTimedText(IMediaPlayer mp, String text);
	}

	PlayerType getPlayerType();

	void setListener(Listener listener);

	void setDataSource(Context context, String url) throws IOException;

	void setDisplay(SurfaceHolder holder);

	void prepareAsync();

	void start();

	void pause();

	/**
	 * accurate asks for the exact frame where the decoder can; otherwise a nearby one may be used.
	 */
	void seekTo(int ms, boolean accurate);

	void release();

	boolean isPlaying();

	int getDuration();

	int getCurrentPosition();

	int getVideoWidth();

	int getVideoHeight();

	void setVolume(float volume);

	/** False when the speed cannot be set. */
	boolean setSpeed(float speed);

	int getSubtitleCount();

	/** 0 turns subtitles off, i (1-based) selects the i-th text track. */
	boolean selectSubtitle(int index);
}
