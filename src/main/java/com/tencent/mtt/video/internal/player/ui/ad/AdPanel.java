/*
 * Holds nothing: the constructor keeps neither argument and init does no work, so creating and
 * initialising it has no effect on the player.
 */
package com.tencent.mtt.video.internal.player.ui.ad;

import android.content.Context;

import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;

/**
 * Stand-in for the ad panel service, which is not rebuilt here: it shows no ads and registers nothing.
 * The recommendation windows themselves are handled by PlayerHost.
 */
public class AdPanel {
	public AdPanel(Context context, H5VideoMediaController controller) {
	}

	/** Nothing to set up without the ad service. */
	public void init() {
	}
}
