/*
 * Contract through which menus and float elements reach the media controller: they read playback
 * and video facts, size themselves from the panel and the player area, add or remove views on the
 * panel at a layer, switch controller buttons, and ask it to exit playback or reset the panel.
 */
package com.tencent.mtt.video.internal.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * What the player's UI parts (menus, float elements) ask of the media controller.
 */
public interface VideoControllerCallback {
	int getAbility();

	void setAbility(int ability);

	void removePanelView(View view);

	void addPanelView(View view, FrameLayout.LayoutParams params, int layer);

	int getAbilityCount();

	int getPanelWidth();

	int getPanelHeight();

	void doExitPlay(boolean exit);

	int getDuration();

	Context getActivityContext();

	Context getAppContext();

	int getCurrentPosition();

	int getPlayerScreenMode();

	String getVideoTitle();

	String getVideoUrl();

	String getWebUrl();

	boolean isPlayerActive();

	void resetPanel();

	boolean isLiveStreaming();

	boolean isLocalVideo();

	void setControllerBtnStatus(int id, int status);

	/** Size of the player area. */
	int getCurrentWidth();

	int getCurrentHeight();

	Context getContext();

	Context getScreenContext();

	boolean isPlayerVisible();
}
