/*
 * Narrow view of the panel handed to the views and helpers it hosts: they can set the top bar's
 * icon and state, read the panel height and ask for a refresh.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.graphics.drawable.Drawable;

/** The panel as seen by the views and helpers it hosts. */
public interface PanelHost {
	/** Returns false while there is no top bar. */
	boolean setTopBarIcon(Drawable icon);

	/** Returns false while there is no top bar. */
	boolean setTopBarState(int backgroundId, boolean reserve);

	int getPanelHeight();

	void refresh();
}
