/*
 * Plain holder of playback progress, with public fields and no checks.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

/** Playback progress pushed to the bottom bar. */
public class ModeInfo {
	/** Current position and duration in ms. */
	public int position;
	public int duration;
	/** Buffered share, 0-100. */
	public int bufferPercent;
}
