package com.tencent.mtt.video.internal.player.ui.panel;

import java.util.HashMap;

/** The button states the controller pushes to the panel bars (see the bars' updateButtonState). */
public class ProgressInfo {
	public int screenState;
	public int extraButtonState;
	public int episodeState;
	public int nextState;
	public int enableState;
	public int vipState;
	public int abilityState;
	public int playState;
	public int progressState;
	public int downloadState;
	public int autoState;
	public int screenStyle;
	public int otherBarState;
	/** View visibilities of the side download and small-window buttons. */
	public int downloadVisibility = 0;
	public int switchVisibility = 0;
	private final HashMap<Integer, Integer> buttonStatus = new HashMap<Integer, Integer>();

	public void setButtonStatus(int buttonId, int status) {
		buttonStatus.put(buttonId, status);
	}

	/** 0 for a button never set. */
	public int getButtonStatus(int buttonId) {
		Integer status = buttonStatus.get(buttonId);
		return status == null ? 0 : status;
	}
}
