/*
 * A SeekBar fixed at a maximum of 1000 that adapts the platform change listener to its own
 * SeekListener. The SeekListener passes this VideoSeekBar instead of the plain SeekBar. Callers
 * convert between per-mille progress and time themselves.
 */
package com.tencent.mtt.video.internal.player.ui.base;

import android.content.Context;
import android.widget.SeekBar;

/** The progress bar of the bottom bar, in per mille (max 1000). */
public class VideoSeekBar extends SeekBar {
	public interface SeekListener {
		void onSeekStart(VideoSeekBar seekBar);

		void onSeekProgress(VideoSeekBar seekBar, int progress, boolean fromUser);

		void onSeekStop(VideoSeekBar seekBar);
	}

	public VideoSeekBar(Context context) {
		super(context);
		// With a maximum of 1000, a progress of 250 means a quarter of the way through.
		setMax(1000);
	}

	/** Reports the drag to the listener; null removes it. */
	public void setSeekListener(final SeekListener listener) {
		if (listener == null) {
			setOnSeekBarChangeListener(null);
			return;
		}
		// A SeekBar holds only one change listener, so this adapter replaces any earlier one.
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onSeekStart(VideoSeekBar.this);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is false for setProgress calls made from code, so listeners can tell a
				// user's drag apart from position updates.
				listener.onSeekProgress(VideoSeekBar.this, progress, fromUser);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onSeekStop(VideoSeekBar.this);
			}
		});
	}
}
