/*
 * Plain mutable holder that the bars read in updateButtonState; every field is public except the
 * per-button map. TopControlBar reads abilityState, definitionNames, vipState and the status of
 * button 35.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The button states the controller pushes to the panel bars (see the bars' updateButtonState). */
public class ProgressInfo {
	public int screenState;
	public int extraButtonState;
	public int episodeState;
	/** 0 shows the next-episode button, 1 (no next episode) hides it. */
	public int nextState = 1;
	public int enableState;
	public int vipState;
	public int abilityState;
	public int playState;
	public int progressState;
	public int downloadState;
	public int autoState;
	public int screenStyle;
	public int otherBarState;
	/** The host's definition names, in menu order (abilityState 11+n is the n-th). */
	public List<String> definitionNames = new ArrayList<String>();
	/** View visibilities of the side download and small-window buttons. */
	public int downloadVisibility = 0;
	public int switchVisibility = 0;
	/**
	 * Per-button states keyed by button id; setting the same id again replaces the earlier value.
	 */
	private final HashMap<Integer, Integer> buttonStatus = new HashMap<Integer, Integer>();

	public void setButtonStatus(int buttonId, int status) {
		buttonStatus.put(buttonId, status);
	}

	/** 0 for a button never set. */
	public int getButtonStatus(int buttonId) {
		Integer status = buttonStatus.get(buttonId);
		// Unboxes the stored value, or returns 0 when the id was never set, so callers need no
		// null check.
		return status == null ? 0 : status;
	}
}
