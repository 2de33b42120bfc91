/*
 * Mediates between an H5VideoPlayer and the VideoControlPanel overlay it builds. It turns clicks,
 * key events, seek-bar drags and panel show and hide callbacks into player calls, and pushes
 * player state back into the panel. Player changes arrive through onUpdate and onModeChanged,
 * which recompute the ProgressInfo flags in panelParams and hand them to panel.updateButtonState;
 * panelParams is the state every update method writes. Helpers built in the constructor
 * (PlayerStateController, PlayerHost, MediaAbilityHolder, tip and toast elements, ControlsHelper
 * and others) receive forwarded lifecycle events. initMediaAbility must run before onVideoChanged,
 * setSpeedVisible or onScreenChange, since only it creates bottomPanel, and release tears the
 * helpers down and drops the context.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.tencent.common.utils.IntentUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.player.IH5VideoEpisoder;
import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoQbAbilityControllerHolder;
import com.tencent.mtt.video.browser.export.player.ui.IMiUIFloatWndHinter;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.VideoProxyDefault;
import com.tencent.mtt.video.internal.engine.DlnaManager;
import com.tencent.mtt.video.internal.engine.VideoControllerCallback;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.engine.VideoSettings;
import com.tencent.mtt.video.internal.media.DlnaDeviceManager;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.mtt.video.internal.player.H5VideoPlayer;
import com.tencent.mtt.video.internal.player.download.AppDownloadManager;
import com.tencent.mtt.video.internal.player.launch.PlayerManager;
import com.tencent.mtt.video.internal.player.ui.ad.AdPanel;
import com.tencent.mtt.video.internal.player.ui.base.VideoSeekBar;
import com.tencent.mtt.video.internal.player.ui.floatelement.FloatElementHelper;
import com.tencent.mtt.video.internal.player.ui.floatelement.PlaybackMenuController;
import com.tencent.mtt.video.internal.player.ui.floatelement.PopupMenuElement;
import com.tencent.mtt.video.internal.player.ui.floatelement.ToastElement;
import com.tencent.mtt.video.internal.player.ui.panel.ProgressInfo;
import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;
import com.tencent.mtt.video.internal.resource.ResourceUtils;
import com.tencent.mtt.video.internal.util.AppUtils;
import com.tencent.mtt.video.internal.util.DimenUtils;
import com.tencent.mtt.video.internal.util.FloatWindowUtils;
import com.tencent.mtt.video.internal.util.QBLauncher;
import com.tencent.mtt.video.internal.util.ScreenUtils;
import com.tencent.mtt.video.internal.util.StatUtils;
import com.tencent.mtt.video.internal.util.UrlPreloader;
import com.tencent.tbs.common.stat.TBSStatManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class H5VideoMediaController implements View.OnClickListener, View.OnKeyListener, VideoControllerCallback,
		VideoSeekBar.SeekListener, VideoControlPanel.TipListener, VideoControlPanel.PanelListener,
		OrientationMonitor.Listener {
	/**
	 * Log tag used by parsePageInfo when it logs each parsed page-info entry.
	 */
	private static String TAG = "H5VideoMediaController";

	/**
	 * Created only in initMediaAbility, so it is null before that call and the methods that
	 * dereference it need that call first.
	 */
	private BottomPanel bottomPanel;
	/**
	 * Built lazily by getFloatView; once it exists, onUpdate forwards each state change to it.
	 */
	private FloatPlayerView floatView;
	/**
	 * Last height passed to updateBottom, returned as is by getHeightOffset.
	 */
	private int heightOffset;
	/**
	 * True from onSeekStart until onSeekStop; while true, handleSeek shows the seek-time tip
	 * during the drag.
	 */
	protected boolean seeking;
	/**
	 * The ability controllers below are each null-checked before use, and release destroys them
	 * through destroyController, which also tolerates null.
	 */
	private IH5VideoQbAbilityControllerHolder.VideoMediaCacheAbilityController cacheController;
	private VideoMediaAbilityControllerBase episodeController;
	private VideoMediaAbilityControllerBase playlistController;
	private IH5VideoQbAbilityControllerHolder.VideoMediaDlnaAbilityController dlnaController;
	private VideoMediaAbilityControllerBase liveController;
	private VideoMediaAbilityControllerBase shareController;
	private IH5VideoQbAbilityControllerHolder.IH5VideoErrorController errorController;
	private IMiUIFloatWndHinter floatWndHinter;
	/**
	 * Set to -1 in the constructor.
	 */
	final int invalidValue;
	/**
	 * Button and bar state collected by the update methods and pushed to the panel in one
	 * updateButtonState call, so a flag change shows only after such a push.
	 */
	private ProgressInfo panelParams;
	/**
	 * Seek-bar position in thousandths of the duration: progress 500 with a duration of 60000 maps
	 * to position 30000.
	 */
	private int progress;
	/**
	 * Progress captured when a drag starts, used by onSeekProgress to decide the seek direction.
	 */
	private int lastProgress;
	private FullscreenContainer fullscreenView;
	StringBuilder stringBuilder;
	/**
	 * Last key-down recorded by onKey, -1 until the first one; back and menu key-ups act only when
	 * this matches them.
	 */
	private int lastKeyCode;
	private int progressMax;
	private GuideHelper guideHelper;
	private FloatElementHelper floatElementHelper;
	/**
	 * Starts at Integer.MAX_VALUE, a value a realistic first offset differs from, so the first
	 * updateBottom call pushes its offset to the fullscreen view.
	 */
	private int topOffset;
	private ControlsHelper controlsHelper;
	private OrientationMonitor orientationMonitor;
	private ShareHelper shareHelper;
	/**
	 * Set by setPlaying and turned into panelParams.autoState by setAutoFlag on each refresh of
	 * modes 102, 104 and 105.
	 */
	private boolean fullscreenFlag;
	/**
	 * Bit mask read by isAbilityFlagSet; setPlaying(true) resets it to bit 1 and
	 * isAbilitySupported can add bit 2.
	 */
	private int abilityFlags;
	private AppLaunchHelper appLaunchHelper;
	/**
	 * Whether onFloatDialogShown paused playback, so onFloatDialogDismissed resumes only what the
	 * dialog paused.
	 */
	private boolean pausedByDialog;
	/**
	 * Set by markLoaded; once true, attachOverlay removes the panel from the player.
	 */
	boolean listenerAttached;
	/**
	 * Non-null only between addUiVisibilityListener and removeUiVisibilityListener;
	 * adjustOverlayPosition does nothing while it is null.
	 */
	View.OnSystemUiVisibilityChangeListener visibilityListener;
	private Context context;
	H5VideoPlayer player;
	public VideoControlPanel panel;
	private MediaAbilityHolder mediaAbilityHolder;
	private SeekHelper seekHelper;
	private PlayerStateController playerControl;
	private PopupMenuElement popupElement;
	private PlaybackMenuController bubbleElement;
	private PlayerHost adHelper;
	private AdPanel adPanel;
	private TipElement tipElement;
	private ToastElement toastElement;

	/**
	 * Builds the panel and registers this controller for its clicks, seek bar, panel, tip and key
	 * callbacks before creating the helpers that take the panel, so each helper gets a wired
	 * panel. The panel is not added to the player here; initMediaAbility does that.
	 */
	public H5VideoMediaController(Context context, H5VideoPlayer player) {
		this.invalidValue = -1;
		this.panelParams = new ProgressInfo();
		this.progress = 0;
		this.lastProgress = 0;
		this.fullscreenView = null;
		this.stringBuilder = new StringBuilder();
		this.lastKeyCode = -1;
		this.progressMax = 100;
		this.guideHelper = null;
		this.floatElementHelper = null;
		this.topOffset = Integer.MAX_VALUE;
		this.controlsHelper = null;
		this.orientationMonitor = null;
		this.shareHelper = null;
		this.fullscreenFlag = false;
		this.abilityFlags = 0;
		this.appLaunchHelper = null;
		this.listenerAttached = false;
		this.visibilityListener = null;

		this.context = context;
		this.player = player;
		this.panel = new VideoControlPanel(context);
		panel.setClickListener(this);
		panel.setSeekBarListener(this);
		panel.setPanelListener(this);
		panel.setTipListener(this);
		// The panel and the float view built in getFloatView share id 53.
		panel.setId(53);
		panel.setOnKeyListener(this);

		this.mediaAbilityHolder = new MediaAbilityHolder(this);
		panel.setMediaAbilityHolder(mediaAbilityHolder);

		seekHelper = new SeekHelper(panel);
		this.playerControl = new PlayerStateController(this, player, panel);

		this.popupElement = new PopupMenuElement(context, this);
		this.bubbleElement = new PlaybackMenuController(context, this);
		this.adHelper = new PlayerHost(context, this);
		this.adPanel = new AdPanel(context, this);

		this.tipElement = new TipElement();
		this.tipElement.attachPanel(panel);
		this.toastElement = new ToastElement(this, context);

		this.guideHelper = new GuideHelper(this, context);

		adHelper.attachPanel(panel);
		this.floatElementHelper = new FloatElementHelper(this, context);
		this.controlsHelper = new ControlsHelper(this, panel);
	}

	/**
	 * Converts the field progress, which onSeekProgress has just set to the same value, into a
	 * position: 250 of a 80000 duration gives 20000. The long cast keeps the product from
	 * overflowing int. The seek tip appears only while a drag is running.
	 */
	private void handleSeek(int newProgress, boolean seekForward) {
		updateToastState((int) ((long) player.getDuration() * progress / 1000L), seeking, seekForward);
	}

	/**
	 * Null-tolerant wrapper so release can pass controllers that were never set.
	 */
	private void destroyController(VideoMediaAbilityControllerBase controller) {
		if (controller != null) {
			controller.destory();
		}
	}

	/**
	 * Cache refresh is skipped until the player is prepared.
	 */
	private void refreshCache() {
		if (player.isPrepared()) {
			playerControl.refreshCache();
		}
	}

	/**
	 * Modes 101 and 106 give screenState 0, modes 102, 104 and 105 give 1, and any other mode
	 * keeps the previous value.
	 */
	private void updateScreenFlag() {
		int screenMode = player.getScreenMode();
		if (screenMode != 106 && screenMode != 101) {
			if (screenMode == 105 || screenMode == 102 || screenMode == 104) {
				this.panelParams.screenState = 1;
			}
		} else {
			this.panelParams.screenState = 0;
		}
	}

	/**
	 * A null or empty title clears both title lines; the second line is always empty here.
	 */
	private void updateTitle() {
		String str = player.getTitle();
		if (!TextUtils.isEmpty(str)) {
			this.panel.setTitles(str, "");
		} else {
			this.panel.setTitles("", "");
		}
	}

	/**
	 * Live streams get bottom bar mode 101, everything else 100; onUpdate calls this after each
	 * refresh.
	 */
	private void updateLiveBadge() {
		if (player.isLiveStreaming()) {
			this.panel.setBottomBarMode(101);
		} else {
			this.panel.setBottomBarMode(100);
		}
	}

	/**
	 * With isExtraButtonEnabled returning false as shown, this yields extraButtonState 1.
	 */
	private void updateExtraButtonFlag() {
		if (isExtraButtonEnabled()) {
			this.panelParams.extraButtonState = 0;
		} else {
			this.panelParams.extraButtonState = 1;
		}
	}

	/**
	 * The float-window hint shows at most once: it needs float-window permission, host type 1 and
	 * the hint not yet shown, and it marks the hint shown. Every other call switches the player to
	 * mode 103.
	 */
	private void tryShowFloatWindow() {
		if (FloatWindowUtils.canShowFloatWindow(context) && !VideoSettings.getInstance().isFloatWindowHintShown()
				&& VideoManager.getInstance().getVideoHostType() == 1) {
			showPanel();
			VideoSettings.getInstance().setFloatWindowHintShown(true);
		} else {
			switchScreen(103);
		}
	}

	/**
	 * A computed position of 0 is sent as 1, so progress 0 seeks to 1 rather than 0. The state
	 * controller hears the seek before the player seeks, and the seek toast hides 200 after the
	 * seek call.
	 */
	private void seekToProgress() {
		long duration = (long) player.getDuration() * progress / 1000L;
		long position = duration == 0L ? 1L : duration;
		playerControl.onSeekTo(progress);
		player.seekTo((int) position, true);
		toastElement.hideDelayed(200);
	}

	/**
	 * Outside live playback the episode button shows (0) when a playlist controller exists and the
	 * episodes button is enabled or the video is local, else hides (1); nextState changes only on
	 * that playlist path. For live streams or channels the button shows only when a live
	 * controller exists.
	 */
	private void updateAbilityState() {
		if (!player.isLiveStreaming() && !player.isLiveChannel) {
			if (this.playlistController != null) {
				if (player.isShowEpisodesButton()) {
					this.panelParams.episodeState = 0;
				} else if (player.isLocalVideo()) {
					this.panelParams.episodeState = 0;
				} else {
					this.panelParams.episodeState = 1;
				}
				if (player.hasNextEpisode()) {
					this.panelParams.nextState = 0;
				} else {
					this.panelParams.nextState = 1;
				}
			} else {
				this.panelParams.episodeState = 1;
			}
		} else if (this.liveController != null) {
			this.panelParams.episodeState = 0;
		} else {
			this.panelParams.episodeState = 1;
		}
	}

	/**
	 * Created at most once, and only when rotation is supported and the navigation bar has a
	 * height; otherwise it stays null and onModeChanged skips starting or stopping it.
	 */
	private void initOrientationMonitor() {
		if (this.orientationMonitor == null && !ScreenUtils.isRotationUnsupported()
				&& DimenUtils.getNavigationBarHeight(getActivityContext()) > 0) {
			this.orientationMonitor = new OrientationMonitor(getActivityContext());
			this.orientationMonitor.setListener(this);
		}
	}

	/**
	 * Both bar types are 3 when the bar is allowed and the network is up, else 0.
	 */
	private int getBottomBarType() {
		return canShowBottomBar() && isNetworkAvailable() ? 3 : 0;
	}

	private int getOtherBarType() {
		return canShowOtherBar() && isNetworkAvailable() ? 3 : 0;
	}

	/**
	 * The speed-play float element is tried only in-app with its guide enabled; when it declines,
	 * or outside that case, the bubble menu opens the speed_play entry instead.
	 */
	private void requestSpeedPlay(int from) {
		if (isInApp() && VideoSettings.getInstance().isSpeedPlayGuideEnabled()) {
			if (!floatElementHelper.showSpeedPlay(from, null)) {
				bubbleElement.request("speed_play");
			}
		} else {
			bubbleElement.request("speed_play");
		}
	}

	private boolean isAbilityFlagSet(int ability) {
		// ability 10036 is tracked in bit 2, every other ability in bit 1
		int flag;
		if (ability == 10036) {
			flag = 2;
		} else {
			flag = 1;
		}
		return (abilityFlags & flag) == flag;
	}

	/**
	 * The event is a play state: onUpdate passes the new state and onModeChanged passes
	 * getPlayState(). State 3 turns auto-hide back on. Each branch picks a display mode for the
	 * current screen mode and recomputes the panelParams flags it needs; unknown modes change
	 * nothing but still reach the final push.
	 */
	private void refresh(int event) {
		if (event == 3) {
			this.panel.setAutoHide(true);
		}
		this.panel.setControlsMode(this.player.getControlsMode());
		int screenMode = this.player.getScreenMode();
		switch (screenMode) {
		case 101:
			if (this.player.isControlsEnabled()) {
				// Before start, state 0 shows the waiting layout and skips every flag update;
				// updateButtonState still runs after the switch.
				if (event == 0 && this.player.waitingStart) {
					panel.setDisplayMode(6);
					break;
				}
				panel.setDisplayMode(3);
				updateVideoTypeFlag();
				updateDownloadFlag();
				updateAbilityState();
				refreshFloatElements();
				updateEnableFlag();
				updateVipFlag();
				updateScreenFlag();
				updateRotate();
				break;
			}
			// Without controls the panel shows only a centre view of type 13.
			panel.setDisplayMode(4);
			panel.setCenterViewType(13);
			break;
		case 102:
			if (event == 0 && this.player.waitingStart) {
				panel.setDisplayMode(7);
				break;
			}
			panel.setSwitchTipMode(getOtherBarType());
			panel.setDisplayMode(9);
			setAutoFlag(fullscreenFlag);
			updateSubtitleFlag();
			updateVideoTypeFlag();
			updateAbilityState();
			updateTitle();
			updateDownloadFlag();
			updateExtraButtonFlag();
			refreshFloatElements();
			updateEnableFlag();
			updateVipFlag();
			updateScreenStyle(screenMode);
			updateScreenFlag();
			updateRotate();
			break;
		case 103:
			this.panel.setDisplayMode(1);
			resetPanel();
			break;
		case 104:
			if (event == 0 && this.player.waitingStart) {
				panel.setDisplayMode(7);
				break;
			}
			panel.setDownloadTipMode(getBottomBarType());
			panel.setDisplayMode(10);
			setAutoFlag(fullscreenFlag);
			updateSubtitleFlag();
			updateVideoTypeFlag();
			updateAbilityState();
			updateTitle();
			updateDownloadFlag();
			updateExtraButtonFlag();
			refreshFloatElements();
			updateEnableFlag();
			updateVipFlag();
			updateScreenStyle(screenMode);
			updateScreenFlag();
			updateRotate();
			break;
		case 105:
			if (event == 0 && this.player.waitingStart) {
				panel.setDisplayMode(7);
				break;
			}
			// Mode 105 follows the screen shape: portrait uses the mode 104 layout (display 10
			// with the bottom bar), landscape the mode 102 layout (display 9 with the other bar).
			if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
				panel.setDownloadTipMode(getBottomBarType());
				panel.setDisplayMode(10);
			} else {
				panel.setSwitchTipMode(getOtherBarType());
				panel.setDisplayMode(9);
			}
			setAutoFlag(fullscreenFlag);
			updateSubtitleFlag();
			updateVideoTypeFlag();
			updateAbilityState();
			updateTitle();
			updateDownloadFlag();
			updateExtraButtonFlag();
			refreshFloatElements();
			updateEnableFlag();
			updateVipFlag();
			updateScreenStyle(screenMode);
			updateScreenFlag();
			updateRotate();
			break;
		default:
			break;
		}
		// Runs for every mode, even the early breaks, so the panel always receives the current
		// panelParams.
		this.panel.updateButtonState(panelParams);
	}

	/**
	 * State 3 in mode 101 resets the panel; elsewhere it hides the ability views when the player
	 * is active. State 4 resets only in mode 101. State 6 is ignored when the player is inactive
	 * outside mode 101; otherwise it hides the panel when another episode follows, else resets it.
	 */
	private void handlePlayerEvent(int event) {
		switch (event) {
		case 3:
			if (player.getScreenMode() == 101) {
				resetPanel();
				break;
			}
			if (player.isActive()) {
				mediaAbilityHolder.hideAll();
			}
			break;
		case 4:
			if (player.getScreenMode() == 101) {
				resetPanel();
			}
			break;
		case 6:
			if (!isPlayerActive() && player.getScreenMode() != 101) {
				break;
			}
			if (!player.hasNextEpisode()) {
				resetPanel();
				break;
			}
			hidePanel();
			break;
		default:
			break;
		}
	}

	/**
	 * enableState is 0 when skipping is enabled, else 1.
	 */
	public void updateEnableFlag() {
		if (player.isSkipEnabled()) {
			this.panelParams.enableState = 0;
		} else {
			this.panelParams.enableState = 1;
		}
	}

	/**
	 * vipState is 3 for alt mode type 2, 0 for any other alt type, and 1 outside alt mode.
	 */
	public void updateVipFlag() {
		if (player.isAltMode()) {
			if (player.getAltModeType() == 2) {
				this.panelParams.vipState = 3;
			} else {
				this.panelParams.vipState = 0;
			}
		} else {
			this.panelParams.vipState = 1;
		}
	}

	/**
	 * abilityState is 1 without a popup element or for local videos, 2 with at most one ability,
	 * and getAbility() + 11 otherwise, so ability 2 of 3 gives 13; only that last case refreshes
	 * definitionNames.
	 */
	public void updateSubtitleFlag() {
		if (this.popupElement != null && !player.isLocalVideo()) {
			if (getAbilityCount() > 1) {
				this.panelParams.abilityState = getAbility() + 11;
				this.panelParams.definitionNames = getDefinitionNames();
			} else {
				this.panelParams.abilityState = 2;
			}
		} else {
			this.panelParams.abilityState = 1;
		}
	}

	/**
	 * Play states 3, 4 and 6 enable the progress bar (0) and choose the play button icon, 1001
	 * while playing and 1000 while paused; any other state sets both playState and progressState
	 * to 2.
	 */
	public void updateVideoTypeFlag() {
		int state = player.getPlayState();
		if (state != 4 && state != 3 && state != 6) {
			this.panelParams.playState = 2;
			this.panelParams.progressState = 2;
		} else {
			this.panelParams.progressState = 0;
			if (player.isPlaying()) {
				this.panelParams.playState = 1001;
			} else {
				this.panelParams.playState = 1000;
			}
		}
	}

	/**
	 * downloadState is 2 for a cached video, 0 for any other downloadable non-live video, and 1
	 * when downloading is not offered.
	 */
	public void updateDownloadFlag() {
		if (player.canDownload() && !player.isLiveStreaming()) {
			if (player.isCached()) {
				this.panelParams.downloadState = 2;
			} else if (this.player.isDownloading()) {
				this.panelParams.downloadState = 0;
			} else {
				this.panelParams.downloadState = 0;
			}
		} else {
			this.panelParams.downloadState = 1;
		}
	}

	public void refreshFloatElements() {
		seekHelper.refresh();
	}

	public boolean isPlayingCache() {
		return playerControl.isPlayingCache();
	}

	public void notifyStartShowing() {
		if (this.adHelper != null) {
			this.adHelper.onVideoStartShowing();
		}
	}

	public void releaseResources() {
		playerControl.reset();
		adHelper.reset();
		tipElement.reset();
	}

	public void refreshControls() {
		updateEnableFlag();
		updateVipFlag();
		this.panel.updateButtonState(this.panelParams);
	}

	public void hideFloatPanel() {
		playerControl.hideFloatPanel();
	}

	public void refreshBoundaries() {
		updateSubtitleFlag();
	}

	public void resumeCache() {
		playerControl.resumeCache();
	}

	/**
	 * When the state controller asks for a reload, the video reloads without force and keeps its
	 * episodes instead of toggling. Otherwise the ad helper hears pause or play first, reading
	 * isPlaying before togglePlayNoAd flips it, so both see the same state.
	 */
	public void togglePlay() {
		if (this.playerControl.needsReload()) {
			applyPlayState(false, false);
		} else {
			if (this.adHelper != null && isPlayerActive()) {
				if (this.player.isPlaying()) {
					if (H5VideoPlayer.isFullScreenMode(this.player.getScreenMode())) {
						TBSStatManager.getInstance().userBehaviorStatistics(
								"ADNT143" + StatUtils.getScreenModeSuffix(this.player.getScreenMode()));
					}
					this.adHelper.onPause();
				} else {
					this.adHelper.onPlay();
				}
			}
			togglePlayNoAd();
		}
	}

	/**
	 * Pause passes reason 1; play sets play reason 2 and starts with 1, and the state controller
	 * hears the play request only from play state 3.
	 */
	void togglePlayNoAd() {
		if (this.player.isPlaying()) {
			playerControl.onPauseRequested();
			this.player.pause(1);
			if (this.player.getScreenMode() == 104) {
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT85");
			}
		} else {
			if (this.player.getPlayState() == 3) {
				playerControl.onPlayRequested();
			}
			this.player.setPlayReason(2);
			this.player.start(1);
		}
	}

	/**
	 * From mode 103 this returns to the default mode; from another mode it acts only for an active
	 * player and goes through requestStartPlay(2), which may show the float-window hint or switch
	 * to mode 103.
	 */
	void switchScreenMode() {
		if (player.getScreenMode() == 103) {
			player.switchScreen(player.getDefaultScreenMode());
			TBSStatManager.getInstance().userBehaviorStatistics("N339");
		} else if (isPlayerActive()) {
			TBSStatManager.getInstance().userBehaviorStatistics(
					"ADNT141" + StatUtils.getScreenModeSuffix(player.getScreenMode()));
			requestStartPlay(2);
		}
	}

	public void showPanel() {
		if (this.floatWndHinter != null) {
			this.floatWndHinter.show();
		}
	}

	public void showFloatMenu() {
		if (player.getScreenMode() == 101) {
			requestStartPlay(7);
			TBSStatManager.getInstance().userBehaviorStatistics("N357");
		}
	}

	public void showDownload() {
		requestStartPlay(14);
		TBSStatManager.getInstance().userBehaviorStatistics("ADNT60");
	}

	/**
	 * Mode 101 returns to the default mode; any other mode switches to 101, but only for an active
	 * player.
	 */
	protected void toggleFullscreen() {
		if (player.getScreenMode() == 101) {
			player.switchScreen(player.getDefaultScreenMode());
		} else if (isPlayerActive()) {
			this.player.switchScreen(101);
		}
	}

	/**
	 * 107 and 104 go to 102, 102 goes to the full-screen mode, and 105 goes to 102 for a portrait
	 * panel or the full-screen mode otherwise; other modes do not change.
	 */
	protected void cycleScreenMode() {
		int screenMode = player.getScreenMode();
		if (screenMode == 107) {
			player.switchScreen(102);
		} else if (screenMode == 102) {
			player.switchScreen(player.getFullScreenMode());
		} else if (screenMode == 104) {
			player.switchScreen(102);
		} else if (screenMode == 105) {
			if (getPanelWidth() < getPanelHeight()) {
				player.switchScreen(102);
			} else {
				player.switchScreen(player.getFullScreenMode());
			}
		}
	}

	public void switchPanelVisibility() {
		this.panel.onBackPressed();
	}

	/**
	 * Ignored until the player is prepared and while the panel is locked.
	 */
	public void tryTogglePlay() {
		if (this.player.isPrepared() && !isStateLocked()) {
			togglePlay();
		}
	}

	/**
	 * In mode 103 with a prepared player this toggles playback without telling the ad helper, then
	 * always passes the panel a back press.
	 */
	void refreshPanelState() {
		if (this.player.getScreenMode() == 103 && this.player.isPrepared()) {
			this.togglePlayNoAd();
		}
		this.panel.onBackPressed();
	}

	public void onPanelHidden2() {
	}

	@Override
	public int getAbility() {
		return player.getAbility();
	}

	public Object invoke(String method, Bundle args) {
		return player.invokeMethod(method, args);
	}

	/**
	 * Event 218 fires only when the ability really changes, so selecting the current one does
	 * nothing.
	 */
	@Override
	public void setAbility(int ability) {
		if (ability != getAbility()) {
			this.player.dispatchEvent(218, Integer.valueOf(ability));
		}
	}

	/**
	 * Refreshes the panel for the new mode before notifying the helpers, so they see updated
	 * flags. The ability host is detached in modes 101 and 103, reset when leaving 101 and set to
	 * the ad helper otherwise; the orientation monitor runs only in mode 102.
	 */
	public void onModeChanged(int oldMode, int newMode) {
		refresh(this.player.getPlayState());
		if (newMode != 103 && newMode != 101) {
			if (this.adHelper != null) {
				if (oldMode == 101) {
					this.mediaAbilityHolder.resetHost();
				} else {
					this.mediaAbilityHolder.attachHost(this.adHelper);
				}
			}
		} else {
			this.mediaAbilityHolder.detachHost();
		}
		if (newMode == 102 || newMode == 104) {
			showControls(5000);
		}
		this.playerControl.onModeChanged(oldMode, newMode);
		this.toastElement.onModeChanged();
		if (this.adHelper != null) {
			this.adHelper.onModeChanged(oldMode, newMode);
		}
		if (this.bottomPanel != null) {
			this.bottomPanel.onModeChanged(oldMode, newMode);
		}
		if (this.controlsHelper != null) {
			this.controlsHelper.onModeChanged(oldMode, newMode);
		}
		if (newMode == 102) {
			this.initOrientationMonitor();
			if (this.orientationMonitor != null) {
				this.orientationMonitor.start();
			}
		} else if (this.orientationMonitor != null) {
			this.orientationMonitor.stop();
		}
		// The bars are reset to full width except for an active player in a mode other than 102 or
		// 104, where their widths are left as they are.
		if (isPlayerActive()) {
			if (newMode == 102) {
				panel.setBottomBarWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				panel.setTopBarWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			} else if (newMode == 104) {
				panel.setBottomBarWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				panel.setTopBarWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			}
		} else {
			panel.setBottomBarWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			panel.setTopBarWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Repositions the overlay, reports the layout change, then calls attachOverlay, which
		// drops the panel again once markLoaded has run.
		adjustOverlayPosition(false);
		player.notifyLayoutChanged(false);
		attachOverlay();
	}

	public void setMonitorBounds(int left, int top, int right, int bottom, int screenWidth, int screenHeight,
			int currentWidth, int currentHeight, boolean fullScreen) {
		adHelper.setMonitorBounds(left, top, right, bottom, screenWidth, screenHeight, currentWidth, currentHeight,
				fullScreen);
	}

	public void applyPlayerFlags(int what, int extra, boolean error) {
		this.playerControl.setFlags(what, extra, error);
	}

	public void dispatchBubbleEvent(int type, Bundle info) {
		tipElement.dispatchEvent(type, info);
	}

	/**
	 * The ratio is applied before the toast; the toast text is the video_ratio_tips resource
	 * followed by the given name.
	 */
	public void showRatioTips(int ratio, String name) {
		player.setRatio(ratio);
		String str = ResourceUtils.getString("video_ratio_tips") + name;
		VideoManager.getInstance().getVideoHost().showToast(str, 1);
	}

	/**
	 * The position always goes to the state controller; the tip toast appears only when showTip is
	 * set, with the time formatted through formatSeekTime(-1, position).
	 */
	protected void updateToastState(int position, boolean showTip, boolean seekForward) {
		playerControl.showSeekPosition(position);
		if (showTip) {
			toastElement.showSeekTip(3, playerControl.formatSeekTime(-1, position), seekForward);
		}
	}

	/**
	 * Reads openAPP, openUrl, abilityType and PosID (default -1). For the browser package, an
	 * installed app opens the URL and drops any launch helper; otherwise, with flag set, the first
	 * call builds an AppLaunchHelper and later calls relaunch it. Other packages get an
	 * ACTION_VIEW intent limited to that package.
	 */
	public void openExternalApp(Bundle bundle, boolean flag) {
		if (bundle != null) {
			String packageName = bundle.getString("openAPP");
			String url = bundle.getString("openUrl");
			int abilityType = bundle.getInt("abilityType");
			int posId = bundle.getInt("PosID", -1);
			if (TextUtils.equals(packageName, "com.tencent.mtt")) {
				if (AppUtils.isQBInstalled(this.context)) {
					QBLauncher.openInQBWithPosition(url, "", "test", this.context, abilityType,
							getPlayerScreenMode(), posId);
					appLaunchHelper = null;
				} else if (flag) {
					if (appLaunchHelper == null) {
						appLaunchHelper = new AppLaunchHelper(this, bundle);
					} else {
						appLaunchHelper.relaunch();
					}
				}
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// A new task, because the context here may not be an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setPackage(packageName);
					intent.setData(Uri.parse(url));
					this.context.startActivity(intent);
				} catch (Throwable e) {
				}
			}
		}
	}

	@Override
	public void removePanelView(View view) {
		panel.removeOverlayView(view);
	}

	public void attachView(View view, ViewGroup.LayoutParams params) {
		player.addView(view, params);
	}

	@Override
	public void addPanelView(View view, FrameLayout.LayoutParams params, int layer) {
		panel.addOverlayView(view, params, layer);
	}

	/**
	 * The ad helper hears play only while the player is active.
	 */
	public void onMediaPlayerReady(IMediaPlayerInter mediaPlayer) {
		this.playerControl.onMediaPlayerReady(mediaPlayer);
		if (this.adHelper != null && isPlayerActive()) {
			this.adHelper.onPlay();
		}
	}

	/**
	 * Records the drag start for direction checks; the seek guide appears once ever, only for an
	 * active player, and the flag is saved right after.
	 */
	@Override
	public void onSeekStart(VideoSeekBar seekBar) {
		this.seeking = true;
		this.lastProgress = this.progress;
		if (!VideoSettings.getInstance().isSeekGuideShown() && isPlayerActive()) {
			this.toastElement.showSeekGuide();
			VideoSettings.getInstance().setSeekGuideShown(true);
		}
	}

	@Override
	public void onSeekProgress(VideoSeekBar seekBar, int progress, boolean fromUser) {
		boolean seekForward = this.progress >= this.lastProgress;
		this.progress = progress;
		handleSeek(progress, seekForward);
	}

	/**
	 * Clears auto-hide and lock before the new video loads; bottomPanel must already exist.
	 */
	public void onVideoChanged(String url) {
		panel.setAutoHide(false);
		panel.setLockMode(0);
		playerControl.onVideoChanged(url);
		bottomPanel.setVideoInfo(player.getVideoInfo());
		if (adHelper != null) {
			adHelper.onVideoChanged(url, player.getVideoUrl(), player.getDuration());
		}
	}

	public void setPageInfo(HashMap<String, String> pageInfo) {
		this.adHelper.setPageInfo(pageInfo);
	}

	/**
	 * autoState 0 means on, 1 means off.
	 */
	public void setAutoFlag(boolean auto) {
		this.panelParams.autoState = auto ? 0 : 1;
	}

	/**
	 * Reloads, then returns from mode 101 to the default mode when controls are disabled and
	 * switching back is allowed; episodes close only on request.
	 */
	public void applyPlayState(boolean force, boolean closeEpisodes) {
		this.player.reload(force);
		if (player.getScreenMode() == 101 && !player.isControlsEnabled() && player.canSwitchBack()) {
			player.switchScreen(player.getDefaultScreenMode());
		}
		if (closeEpisodes) {
			player.closeEpisodes();
		}
	}

	public boolean isPlayerReady() {
		return player.isReady();
	}

	/**
	 * Turns auto-hide on and pushes status 0 for button 62 to the panel at once.
	 */
	public void showPanelButton() {
		this.panel.setAutoHide(true);
		setControllerBtnStatus(62, 0);
	}

	public int getTopOffset() {
		return this.topOffset;
	}

	public int getHeightOffset() {
		return this.heightOffset;
	}

	public void resumePlayback() {
		player.resumePlayback();
	}

	public FrameLayout createBubbleView() {
		return tipElement.createBubbleView(this.context);
	}

	public String getExtraInfo() {
		return player.getExtraInfo();
	}

	public boolean isAltMode() {
		return player.isAltMode();
	}

	public void bringPanelToFront() {
		player.bringViewToFront(panel);
	}

	/**
	 * Both bar checks share the same conditions (bar mode 1, not simple mode, not live, local or
	 * background play) and differ only in the required screen mode, 104 here and 102 below.
	 */
	public boolean canShowBottomBar() {
		return player.getScreenMode() == 104 && player.getBarMode() == 1 && !StatUtils.isSimpleMode()
				&& !isLiveStreaming() && !isLocalVideo() && !isBackgroundPlay();
	}

	public boolean canShowOtherBar() {
		return player.getScreenMode() == 102 && player.getBarMode() == 1 && !StatUtils.isSimpleMode()
				&& !isLiveStreaming() && !isLocalVideo() && !isBackgroundPlay();
	}

	public void pauseAbility() {
		mediaAbilityHolder.pauseAbilities();
	}

	public void resumeAbility() {
		mediaAbilityHolder.resumeAbilities();
	}

	public String getVideoKey() {
		return player.getVideoKey();
	}

	public long getStartTime() {
		return player.getStartTime();
	}

	public boolean isNetworkAvailable() {
		return adHelper.isNetworkAvailable();
	}

	public void refreshBottomBar() {
		updateRotate();
		panel.updateButtonState(panelParams);
	}

	public void hideFloatElement() {
		this.floatElementHelper.hide();
	}

	/**
	 * Tall screens add the player's extra width: a 1080 panel with 60 extra gives 1140.
	 * getOffsetHeight adds extra height only when the screen is not tall.
	 */
	public int getOffsetWidth() {
		int width = getPanelWidth();
		return isTallScreen() ? getPanelWidth() + player.getExtraWidth() : width;
	}

	public int getOffsetHeight() {
		int height = getPanelHeight();
		return !isTallScreen() ? getPanelHeight() + player.getExtraHeight() : height;
	}

	public void startControls() {
		this.controlsHelper.start();
	}

	public void stopControls() {
		this.controlsHelper.stop();
	}

	/**
	 * Returns -1 when the player has no decor view.
	 */
	public int getSystemUiVisibility() {
		return player.getDecorView() == null ? -1 : player.getDecorView().getSystemUiVisibility();
	}

	public void onPanelChanged() {
	}

	ProgressInfo getPanelParams() {
		return this.panelParams;
	}

	/**
	 * Adds the panel at full size, builds bottomPanel, initialises the ad panel, then calls
	 * attachOverlay, which removes the panel again if markLoaded has already run.
	 */
	public void initMediaAbility() {
		player.addView(panel,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bottomPanel = new BottomPanel(context, player, this, toastElement);
		bottomPanel.setVideoInfo(player.getVideoInfo());
		adPanel.init();
		attachOverlay();
	}

	/**
	 * Clears the field before touching the view, and does nothing when no listener is set.
	 */
	public void removeUiVisibilityListener() {
		if (this.visibilityListener != null) {
			this.visibilityListener = null;
			View view = player.getContainerView();
			if (view != null) {
				view.setOnSystemUiVisibilityChangeListener(null);
			}
		}
	}

	/**
	 * Installs one listener at most, and only with a container view and SDK level 11 or above,
	 * where setOnSystemUiVisibilityChangeListener exists.
	 */
	public void addUiVisibilityListener() {
		if (this.visibilityListener == null && player.getContainerView() != null
				&& ScreenUtils.getSdkVersion() >= 11) {
			this.visibilityListener = new UiVisibilityListener(this);
			player.getContainerView().setOnSystemUiVisibilityChangeListener(this.visibilityListener);
		}
	}

	/**
	 * The ability views pause while the panel is shown; onPanelHidden shows them again.
	 */
	@Override
	public void onPanelShown() {
		this.playerControl.onPanelShown();
		this.mediaAbilityHolder.pauseAbilities();
		this.adHelper.onPanelShown();
		this.controlsHelper.onPanelShown();
	}

	@Override
	public void onPanelHidden() {
		this.playerControl.onPanelHidden();
		this.mediaAbilityHolder.showAbilities();
		this.adHelper.onPanelHidden();
		this.controlsHelper.onPanelHidden();
		// In modes 102 and 105 the system UI is hidden again whenever the panel hides.
		if (player.getScreenMode() == 102 || player.getScreenMode() == 105) {
			StatUtils.hideSystemUi(player.getDecorView());
		}
	}

	@Override
	public void onScreenLocked() {
		player.setScreenLocked(true);
		this.controlsHelper.onScreenLocked();
		this.adHelper.onScreenLocked();
	}

	@Override
	public void onScreenUnlocked() {
		player.setScreenLocked(false);
		this.controlsHelper.onScreenUnlocked();
		this.adHelper.onScreenUnlocked();
	}

	/**
	 * Host type 3 counts as in-app; the click, speed and start-play paths branch on it.
	 */
	public boolean isInApp() {
		return VideoManager.getInstance().getVideoHostType() == 3;
	}

	/**
	 * Created on first request and kept; it uses the same id 53 as the panel.
	 */
	public View getFloatView() {
		if (floatView == null) {
			floatView = new FloatPlayerView(context);
			floatView.setController(this);
			floatView.setPlayer(player);
			floatView.setId(53);
		}
		return floatView;
	}

	/**
	 * Created on first request; it receives the top offset only when updateBottom later finds a
	 * changed offset.
	 */
	public FrameLayout getFullscreenView() {
		if (fullscreenView == null) {
			fullscreenView = new FullscreenContainer(context, this);
			fullscreenView.setPlayer(player);
		}
		return fullscreenView;
	}

	public void requestCache() {
		if (cacheController != null) {
			cacheController.request(null);
		}
	}

	public IVideoWebViewProxy getWebViewProxy() {
		return player.getWebViewProxy();
	}

	/**
	 * Mode 102 is always tall, mode 105 only when the panel is wider than high, and every other
	 * mode is not.
	 */
	public boolean isTallScreen() {
		boolean tall = true;
		if (player.getScreenMode() != 102) {
			if (player.getScreenMode() == 105) {
				if (getPanelWidth() <= getPanelHeight()) {
					tall = false;
				}
			} else {
				tall = false;
			}
		}
		return tall;
	}

	public void hideControls() {
		mediaAbilityHolder.hideAll();
	}

	public boolean isSeekable() {
		return false;
	}

	public boolean isExtraButtonEnabled() {
		return false;
	}

	public int getVideoId() {
		return this.player.getVideoID();
	}

	public void closeEpisodes() {
		player.closeEpisodes();
	}

	public int getTopBarHeight() {
		return this.panel.getTopBarHeight();
	}

	public int getBottomBarHeight() {
		return this.panel.getBottomBarHeight();
	}

	public int getBottomBarContentHeight() {
		return this.panel.getBottomBarContentHeight();
	}

	public IMediaPlayer.PlayerType getPlayerType() {
		return player.getPlayerType();
	}

	public boolean isAutoPlay() {
		return player.isAutoPlay();
	}

	public int getPlayerState() {
		return player.getPlayerState();
	}

	@Override
	public int getAbilityCount() {
		return player.getAbilityCount();
	}

	/**
	 * Opens the share float element with the video key, data item 1 and title, then records user
	 * activity and a statistics event.
	 */
	public void requestShare(int from) {
		floatElementHelper.showShare(player.getVideoKey(), player.getData(1), player.getTitle(), from);
		player.notifyUserAction();
		TBSStatManager.getInstance().userBehaviorStatistics(
				"ADNT142" + StatUtils.getScreenModeSuffix(player.getScreenMode()));
	}

	public void updateBottom(int width, int height) {
		// Half the difference between the manager height and the new height. Example: 1920 and
		// 1080 give 420. Integer division truncates, and the result is negative when height
		// exceeds the manager height.
		int offset = (VideoManager.getInstance().getHeight() - height) / 2;
		// Only a changed offset is pushed to the fullscreen view, while heightOffset is updated on
		// every call.
		if (offset != this.topOffset) {
			this.topOffset = offset;
			if (this.fullscreenView != null) {
				this.fullscreenView.setTopOffset(this.topOffset);
			}
		}
		this.heightOffset = height;
	}

	/**
	 * The share helper is built on the first click with mode 0 and handles this and later clicks.
	 */
	public void onShareClick(View view) {
		if (this.shareHelper == null) {
			this.shareHelper = new ShareHelper(this.context, this, 0);
		}
		if (this.shareHelper != null) {
			this.shareHelper.onClick(view);
		} else if (this.shareController != null) {
			this.shareController.request(null);
		} else {
			String webUrl = player.getWebUrl();
			if (AppUtils.isPreloadEnabled(context) && (URLUtil.isHttpsUrl(webUrl) || URLUtil.isHttpUrl(webUrl))) {
				UrlPreloader.preload(webUrl);
			}
			int width = panel.getTopBarHeight();
			new ShareHelper(this.context, this, this.panel, width, 0).show();
			TBSStatManager.getInstance().userBehaviorStatistics("ADNT74");
			if (player.getScreenMode() == 104) {
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT78");
			}
		}
	}

	/**
	 * Clears the drag flag, then seeks to the final progress.
	 */
	@Override
	public void onSeekStop(VideoSeekBar seekBar) {
		this.seeking = false;
		seekToProgress();
	}

	/**
	 * The bottom title is always set, even to an empty string; the toast appears only for a
	 * non-empty speed, as the speed-play resource, the speed and a fixed suffix.
	 */
	public void showSpeedTips(String speed) {
		this.panel.setBottomTitle(speed);
		if (!TextUtils.isEmpty(speed)) {
			String str = ResourceUtils.getString("video_speedplay_tips") + speed + "倍";
			VideoManager.getInstance().getVideoHost().showToast(str, 1);
		}
	}

	public void setLocked(boolean locked) {
		this.playerControl.setLocked(locked);
	}

	/**
	 * In mode 107 the width comes from the fullscreen view once it exists; otherwise from the
	 * panel.
	 */
	@Override
	public int getPanelWidth() {
		if (this.player.getScreenMode() == 107 && this.fullscreenView != null) {
			return this.fullscreenView.getWidth();
		}
		return this.panel.getWidth();
	}

	public void requestAbility(int ability) {
		adHelper.requestAbility(ability);
		player.notifyUserAction();
		TBSStatManager.getInstance().userBehaviorStatistics(
				"ADNT142" + StatUtils.getScreenModeSuffix(player.getScreenMode()));
	}

	/**
	 * The panel gets a left margin equal to the navigation bar height only for rotation 3 when the
	 * player does not ignore the nav bar; every other case clears it.
	 */
	@Override
	public void onRotationChanged(int orientation, int rotation) {
		if (!player.isNavBarIgnored()) {
			if (rotation == 3) {
				this.panel.setLeftMargin(DimenUtils.getNavigationBarHeight(getActivityContext()));
			} else {
				this.panel.setLeftMargin(0);
			}
		} else {
			this.panel.setLeftMargin(0);
		}
	}

	public void detachView(View view) {
		player.removeView(view);
	}

	public void setPageTitle(String title) {
		this.playerControl.setPageTitle(title);
	}

	/**
	 * Runs only with a context, a visibility listener and mode 102 or 105, and returns true
	 * whenever it runs. Example: panel 2340, top bar left margin 0 and visible width 2214 give a
	 * gap of 126; a nav bar of 130 with no fixed inset exceeds the gap, so the right margin
	 * becomes 126.
	 */
	public boolean adjustOverlayPosition(boolean adjust) {
		boolean adjusted = false;
		if (this.context != null && this.visibilityListener != null
				&& (this.player.getScreenMode() == 102 || this.player.getScreenMode() == 105)) {
			Rect displayFrame = new Rect();
			player.getDecorView().getWindowVisibleDisplayFrame(displayFrame);
			int visibleWidth = displayFrame.right - displayFrame.left;
			int navBarWidth;
			if (DimenUtils.hasNavigationBar(this.context)) {
				navBarWidth = DimenUtils.getNavigationBarHeight(this.context);
			} else {
				navBarWidth = 0;
			}
			int uiWidth = this.panel.getWidth() - this.panel.getTopBarLeftMargin();
			// A visible area at least as wide as the panel needs no right margin, provided a nav
			// bar exists.
			if (visibleWidth >= uiWidth && navBarWidth > 0) {
				this.panel.setRightMargin(0);
			} else {
				int margin = uiWidth - visibleWidth;
				// A fixed inset replaces the nav bar width; otherwise a positive inset shrinks it
				// by the gap, or a gap smaller than the nav bar caps it.
				if (this.player.hasFixedInset() && navBarWidth > 0) {
					navBarWidth = this.player.getFixedInset();
				} else if (this.player.getFixedInset() > 0 && margin > 0 && navBarWidth > 0) {
					navBarWidth -= margin;
				} else if (navBarWidth > margin && margin > 0) {
					navBarWidth = margin;
				}
				this.panel.setRightMargin(navBarWidth);
			}
			adjusted = true;
		}
		return adjusted;
	}

	public boolean canDownloadVideo() {
		return player.canDownload();
	}

	@Override
	public int getPanelHeight() {
		return this.panel.getHeight();
	}

	/**
	 * Shows the panel and schedules the ability views to hide after the given delay.
	 */
	public void showControls(int delay) {
		panel.requestShow(true);
		mediaAbilityHolder.hideDelayed(delay);
	}

	/**
	 * Tips tagged with a Bundle report their vid (0 when absent) to the ad helper as exposed;
	 * other tags are ignored.
	 */
	@Override
	public void onTipShown(View view) {
		Object obj = view.getTag();
		if (obj instanceof Bundle) {
			long vid = ((Bundle) obj).getLong("vid", 0L);
			this.adHelper.onRelatedItemExposed(vid);
		}
	}

	public void setVideoUrl(String url) {
		this.player.setVideoUrl(url);
	}

	/**
	 * true resets abilityFlags to bit 1 and adds bit 2 when ability 10036 is supported; false
	 * leaves the flags as they are.
	 */
	public void setPlaying(boolean isPlaying) {
		this.fullscreenFlag = isPlaying;
		if (this.fullscreenFlag) {
			this.abilityFlags = 1;
			if (isSupported(10036)) {
				this.abilityFlags |= 2;
			}
		}
	}

	public void dispatchPlay(int reason) {
		player.start(reason);
	}

	@Override
	public void doExitPlay(boolean toInline) {
		player.doExitPlay(toInline);
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	/**
	 * A null input gives an empty map. Input is URL-decoded as UTF-8, and a decoding failure
	 * returns the empty map. Values are stored as strings through optString.
	 */
	public HashMap<String, String> parsePageInfo(String pageInfo) {
		HashMap<String, String> infoMap = new HashMap<>();
		String decoded;
		if (pageInfo != null) {
			try {
				decoded = URLDecoder.decode(pageInfo, "UTF-8");
			} catch (Exception e) {
				return infoMap;
			}
		} else {
			decoded = pageInfo;
		}
		try {
			// A JSON parse failure is swallowed before any entry is added, so the map comes back
			// empty.
			if (!TextUtils.isEmpty(decoded)) {
				// 去掉前后的双引号
				String page = decoded.length() > 2 ? decoded.substring(1, decoded.length() - 1) : decoded;
				// Example: the decoded text "{"a":1}", wrapped in quotes, is cut to {"a":1} and
				// gives a = "1"; text of two characters or fewer is parsed unchanged.
				JSONObject json = new JSONObject(page);
				Iterator<String> iterator = json.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					infoMap.put(key, json.optString(key));
					LogUtils.i(TAG, String.format("onGetPageInfo key = %s, value = %s", key, json.optString(key)));
				}
			}
		} catch (Exception e) {
		}
		return infoMap;
	}

	public void setSpeedVisible(boolean enabled) {
		this.bottomPanel.setSpeedVisible(enabled);
	}

	/**
	 * Feature 0 needs a prepared player outside alt mode, 1 the feature flag outside simple mode,
	 * 2 a playlist, 3 an episode controller with episode info and episodes, 5 DLNA outside the app
	 * and outside alt mode, 6 the ad helper's extra, and 13 and 14 alt mode; any other value gives
	 * false.
	 */
	public boolean canShowFeature(int feature) {
		switch (feature) {
		case 0:
			if (player.isPrepared() && !player.isAltMode()) {
				return true;
			}
			return false;
		case 1:
			return StatUtils.isSimpleMode() ? false : player.isFeatureEnabled();
		case 2:
			return player.hasPlaylist();
		case 3:
			if (this.episodeController != null && player.getEpisodeInfo() != null && player.hasEpisodes()) {
				return true;
			}
			break;
		case 5:
			if (isDlnaEnabled() && !isInApp() && !player.isAltMode()) {
				return true;
			}
			break;
		case 6:
			return adHelper.canShowExtra();
		case 13:
		case 14:
			return player.isAltMode();
		default:
			break;
		}
		return false;
	}

	public void exitPlayerAndJumpPage(String url) {
	}

	@Override
	public Context getActivityContext() {
		return player.getActivityContext();
	}

	public boolean isSupported(int i) {
		return player.isSupported(i);
	}

	@Override
	public Context getAppContext() {
		return context;
	}

	/**
	 * The statistics suffix is the speed minus 30, so speed 35 records suffix 5; a failed switch
	 * shows the failure toast instead.
	 */
	public boolean switchSpeed(int speed) {
		boolean result = player.switchSpeed(speed);
		if (result) {
			showSpeedTips(getSpeed());
			if (player.getScreenMode() == 102) {
				TBSStatManager.getInstance().userBehaviorStatistics("BZNT111_" + (speed - 30));
			} else {
				TBSStatManager.getInstance().userBehaviorStatistics("BZNT112_" + (speed - 30));
			}
		} else {
			VideoManager.getInstance().getVideoHost()
					.showToast(ResourceUtils.getString("video_speedplay_failed_tips"), 1);
		}
		return result;
	}

	public int getCurrentClassifyId() {
		return player.currentClassifyId;
	}

	public long getCurrentLiveId() {
		return player.currentLiveId;
	}

	@Override
	public int getCurrentPosition() {
		return this.player.getCurrentPosition();
	}

	public VideoProxyDefault getCurrentProxy() {
		return player.currentProxy;
	}

	public H5VideoEpisodeInfo getEpisodeInfo() {
		return player.getEpisodeInfo();
	}

	public IH5VideoEpisoder getEpisoder() {
		return player.episoder;
	}

	public Boolean getIsCompletioned() {
		return player.isCompletioned();
	}

	public H5VideoEpisodeInfo getLocalFileToEpisodeInfo() {
		return player.getLocalFileToEpisodeInfo();
	}

	@Override
	public int getPlayerScreenMode() {
		return player.getScreenMode();
	}

	public String getVideoFromSp() {
		return player.getVideoFromSp();
	}

	/**
	 * A null title is returned as an empty string; getWebUrl does the same.
	 */
	@Override
	public String getVideoTitle() {
		String str = this.player.getTitle();
		return str == null ? "" : str;
	}

	public int getVideoType() {
		return this.player.getVideoType();
	}

	@Override
	public String getVideoUrl() {
		return player.getVideoUrl();
	}

	@Override
	public String getWebUrl() {
		String str = player.getWebUrl();
		return str == null ? "" : str;
	}

	/**
	 * Subtitle items are passed with an offset of 64000, so item 2 becomes 64002.
	 */
	public void selectSubtitle(int itemId) {
		player.selectSubtitle(itemId + 64000);
	}

	@Override
	public boolean isPlayerActive() {
		return player.isActive();
	}

	public void hidePlayer() {
		player.hidePlayer();
	}

	/**
	 * Shows the panel and closes every ability view over it.
	 */
	@Override
	public void resetPanel() {
		panel.requestShow(true);
		mediaAbilityHolder.hideAll();
	}

	/**
	 * Alt mode always gives style 1; mode 105 picks the 104 style in portrait and the 102 style in
	 * landscape; other modes leave screenStyle unchanged.
	 */
	public void updateScreenStyle(int screenMode) {
		if (player.isAltMode()) {
			panelParams.screenStyle = 1;
		} else if (screenMode == 104) {
			panelParams.screenStyle = 10001;
		} else if (screenMode == 102) {
			panelParams.screenStyle = 10000;
		} else if (screenMode == 105) {
			if (ScreenUtils.getScreenWidth(this.context) < ScreenUtils.getScreenHeight(this.context)) {
				panelParams.screenStyle = 10001;
			} else {
				panelParams.screenStyle = 10000;
			}
		}
	}

	public boolean isDownloadBlackSite() {
		return this.player.isDownloadBlackSite();
	}

	@Override
	public boolean isLiveStreaming() {
		return player.isLiveStreaming();
	}

	@Override
	public boolean isLocalVideo() {
		return player.isLocalVideo();
	}

	public boolean isPlayerInMyVideo() {
		return player.isPlayerInMyVideo();
	}

	public Boolean isPlaying() {
		return player.isPlaying();
	}

	public boolean isShowEpisodesButton() {
		return player.isShowEpisodesButton();
	}

	public boolean isVideoUrlChanged() {
		return player.isVideoUrlChanged();
	}

	/**
	 * After this call, the next attachOverlay takes the panel off the player.
	 */
	public void markLoaded() {
		this.listenerAttached = true;
	}

	public void onBufferUpdate(int percent) {
		this.playerControl.onBufferUpdate(percent);
	}

	/**
	 * Removes the panel from the player and clears the video view's touch listener, but only after
	 * markLoaded and while the panel has a parent; otherwise it does nothing.
	 */
	void attachOverlay() {
		if (this.listenerAttached && this.panel.getParent() != null) {
			this.player.removeView(panel);
			View videoView = player.getVideoView();
			if (videoView != null) {
				videoView.setOnTouchListener(null);
			}
		}
	}

	public void setPlayerStatus(int code) {
		this.playerControl.setPlayerStatus(code);
	}

	/**
	 * Unhooks the UI listener first, then the ability holder and controllers, then the helpers and
	 * the panel; the orientation monitor is dropped so a later onModeChanged builds a new one.
	 */
	public void release() {
		removeUiVisibilityListener();
		mediaAbilityHolder.release();
		destroyController(this.cacheController);
		destroyController(this.episodeController);
		destroyController(this.dlnaController);
		destroyController(this.playlistController);
		destroyController(this.liveController);
		destroyController(this.shareController);
		this.floatElementHelper.release();
		this.seekHelper.release();
		this.playerControl.release();
		destroyController(this.adHelper);
		this.panel.release();
		if (this.orientationMonitor != null) {
			this.orientationMonitor.release();
			this.orientationMonitor = null;
		}
		this.context = null;
	}

	public void setTimeout(int ms) {
		this.playerControl.setTimeout(ms);
	}

	/**
	 * Back is passed on only while the player is active.
	 */
	protected void handleBack() {
		if (this.player != null && isPlayerActive()) {
			player.handleBack();
		}
	}

	/**
	 * Float and fullscreen views see the state first, then the state controller, then the panel
	 * reacts through handlePlayerEvent and refresh, and the live badge is set last.
	 */
	public void onUpdate(int state) {
		if (this.floatView != null) {
			this.floatView.onUpdate(state);
		}
		if (this.fullscreenView != null) {
			this.fullscreenView.onUpdate(state);
		}
		this.playerControl.onUpdate(state);
		handlePlayerEvent(state);
		refresh(state);
		updateLiveBadge();
	}

	/**
	 * The in-player toast is used only for an active player in the foreground; otherwise the host
	 * shows the text.
	 */
	public void makeText(String text) {
		if (!isBackgroundPlay() && isPlayerActive()) {
			toastElement.showText(text);
		} else {
			VideoManager.getInstance().getVideoHost().showToast(text, 1);
		}
	}

	public void hidePanel() {
		panel.requestHide(true);
	}

	public void switchScreen(int screenMode) {
		this.player.switchScreen(screenMode);
	}

	/**
	 * Forwarded only when a DLNA controller exists and no device is connected.
	 */
	public void notifyDlnaShowing() {
		if (this.dlnaController != null && !DlnaDeviceManager.getInstance(this.context).isConnected()) {
			this.dlnaController.onVideoStartShowing();
		}
	}

	/**
	 * In-app, the float element helper must approve the start type before the float-window path
	 * runs; outside the app it always runs.
	 */
	public void requestStartPlay(int type) {
		if (isInApp()) {
			if (floatElementHelper.checkStartPlay(type)) {
				tryShowFloatWindow();
			}
		} else {
			tryShowFloatWindow();
		}
	}

	public void onCallRingPause() {
		this.player.onCallRingPause();
	}

	/**
	 * Two independent id chains follow, and every click passes through both.
	 */
	@Override
	public void onClick(View view) {
		if (30 == view.getId()) {
			if (isInApp()) {
				requestAbility(17);
				TBSStatManager.getInstance().userBehaviorStatistics("N328");
				if (player.getScreenMode() == 104) {
					TBSStatManager.getInstance().userBehaviorStatistics("ADNT76");
				}
			} else {
				requestCache();
				this.panel.requestShow(true);
			}
		} else if (82 == view.getId()) {
			if (isInApp()) {
				requestAbility(17);
			} else {
				requestCache();
				this.panel.requestShow(true);
			}
		} else if (62 == view.getId()) {
			if (isInApp()) {
				requestShare(13);
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT59");
			} else {
				requestCache();
				this.panel.requestShow(true);
			}
		} else if (32 == view.getId()) {
			handleBack();
		} else if (34 == view.getId()) {
			togglePlay();
		} else if (view.getId() == 0) {
			if (player.isPlaying()) {
				return;
			}
			togglePlay();
		} else if (39 == view.getId()) {
			if (player.hasNextEpisode()) {
				player.playNext();
			}
		} else if (44 == view.getId()) {
			TBSStatManager.getInstance().userBehaviorStatistics("N340");
			player.handleBack();
		} else if (46 == view.getId()) {
			switchScreenMode();
			TBSStatManager.getInstance().userBehaviorStatistics("N358");
		} else if (14 == view.getId()) {
			// Error 6 reports the missing URL and backs out, 4 reports full storage, 10 releases
			// resources and shows the panel, and 13 does nothing. 15 and 8 force a reload in retry
			// mode 2; any other error reloads unforced in retry mode 3 unless a retry is running,
			// closing episodes for error 1.
			if (playerControl.getErrorType() == 6) {
				if (errorController != null) {
					errorController.onNotFoundVideoUrl(player.getWebUrl());
				}
				handleBack();
			} else if (playerControl.getErrorType() == 4) {
				if (errorController != null) {
					errorController.onSdcardNoSpace(false);
				}
			} else if (playerControl.getErrorType() == 10) {
				releaseResources();
				this.panel.requestShow(true);
			} else if (playerControl.getErrorType() != 13) {
				if (playerControl.getErrorType() != 15 && playerControl.getErrorType() != 8) {
					if (!playerControl.isRetrying()) {
						boolean closeEpisodes = playerControl.getErrorType() == 1;
						playerControl.setRetryMode(3);
						this.applyPlayState(false, closeEpisodes);
					}
				} else {
					playerControl.setRetryMode(2);
					this.applyPlayState(true, false);
				}
			}
		}
		// Ids handled by the first chain match none of these branches, so they pass through
		// without effect.
		if (16 == view.getId()) {
			if (!playerControl.isRetrying()) {
				playerControl.setRetryMode(3);
				this.applyPlayState(false, false);
			}
		} else if (41 == view.getId()) {
			// Non-live playback opens the playlist controller and live playback the live
			// controller; the panel hides either way.
			if (!player.isLiveStreaming() && !player.isLiveChannel) {
				if (playlistController != null) {
					playlistController.request(null);
				}
			} else if (liveController != null) {
				liveController.request(null);
			}
			hidePanel();
		} else if (40 == view.getId()) {
			popupElement.request(this.panel.getPopupAnchor());
			TBSStatManager.getInstance().userBehaviorStatistics("N335");
		} else if (35 == view.getId()) {
			this.bubbleElement.request(null);
			TBSStatManager.getInstance().userBehaviorStatistics("N344");
			TBSStatManager.getInstance().userBehaviorStatistics(
					"ADNT88" + StatUtils.getScreenModeSuffix(this.player.getScreenMode()));
		} else if (33 != view.getId() && 81 != view.getId()) {
			if (47 == view.getId()) {
				if (player.getScreenMode() == 101) {
					TBSStatManager.getInstance().userBehaviorStatistics("ADNT144_2");
				}
				showFloatMenu();
			} else if (43 == view.getId()) {
				if (this.dlnaController != null) {
					this.dlnaController.request(this.panel.getDlnaAnchor());
					TBSStatManager.getInstance().userBehaviorStatistics("N462");
				}
			} else if (55 == view.getId()) {
				if (this.cacheController != null) {
					this.cacheController.showDownloadController();
				}
			} else if (45 != view.getId() && 51 != view.getId()) {
				if (38 != view.getId()) {
					if (49 == view.getId()) {
						switchScreenMode();
						TBSStatManager.getInstance().userBehaviorStatistics("N358");
					} else if (50 == view.getId()) {
						IntentUtils.startQQBrowser(this.context);
					} else if (59 == view.getId()) {
						this.cycleScreenMode();
						if (player.getScreenMode() == 104) {
							TBSStatManager.getInstance().userBehaviorStatistics("ADNT79");
						}
					} else if (63 == view.getId()) {
						this.cycleScreenMode();
						TBSStatManager.getInstance().userBehaviorStatistics("ADNT61");
					} else if (80 == view.getId()) {
						// Alt mode type 2 turns into 1, and any other type into 2.
						if (this.player.getAltModeType() == 2) {
							this.player.setAltModeType(1);
						} else {
							this.player.setAltModeType(2);
						}
					} else if (74 == view.getId()) {
						TBSStatManager.getInstance().userBehaviorStatistics(
								"ADNT174" + StatUtils.getScreenModeSuffix(this.getPlayerScreenMode()));
						controlsHelper.onButtonClick();
					} else if (75 != view.getId() && 76 != view.getId()) {
						if (77 == view.getId()) {
							controlsHelper.onButtonClick();
						} else if (83 == view.getId()) {
							TBSStatManager.getInstance().userBehaviorStatistics(
									"BZNT102" + StatUtils.getScreenModeSuffix(player.getScreenMode()));
							this.requestSpeedPlay(21);
						}
					} else {
						TBSStatManager.getInstance().userBehaviorStatistics("AWTSP002");
						TBSStatManager.getInstance().userBehaviorStatistics(
								"AWTSP004" + StatUtils.getScreenModeSuffix(getPlayerScreenMode()));
						Object obj = view.getTag();
						if (obj instanceof Bundle) {
							Bundle dramaBundle = (Bundle) obj;
							long vid = dramaBundle.getLong("vid", 0L);
							String webUrl = dramaBundle.getString("webUrl");
							int type;
							// Id 76 launches with type 20 and id 75 with type 19.
							if (view.getId() == 76) {
								type = 20;
							} else {
								type = 19;
							}
							// The installed browser opens the built video URL; without it, the
							// in-process player launches a bundle built with the other URL flag
							// and the panel hides. Both paths report the click to the ad helper.
							if (AppUtils.isQBInstalled(context)) {
								QBLauncher.openInQB(QBLauncher.buildVideoUrl(vid, 202, webUrl, webUrl, false), "", "",
										context, type, getPlayerScreenMode());
							} else {
								TBSStatManager.getInstance().userBehaviorStatistics("AWTSP006");
								Bundle launchBundle = PlayerManager.buildLaunchBundle(
										QBLauncher.buildVideoUrl(vid, 202, webUrl, webUrl, true), "", "", type,
										getPlayerScreenMode(), isAutoPlay(), getPlayerState(), getWebUrl());
								PlayerManager.getInstance().launch(getActivityContext(), launchBundle);
								hidePanel();
							}
							adHelper.onRelatedItemClicked(vid);
						}
					}
				}
			} else {
				if (player.getScreenMode() == 101) {
					TBSStatManager.getInstance().userBehaviorStatistics("N338");
				} else if (isPlayerActive()) {
					TBSStatManager.getInstance().userBehaviorStatistics("N329");
				}
				toggleFullscreen();
			}
		} else {
			switchScreenMode();
			TBSStatManager.getInstance().userBehaviorStatistics("N333");
			if (player.getScreenMode() == 104) {
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT77");
			}
		}
	}

	/**
	 * Handles keys only while the player is active; otherwise every key passes through unhandled.
	 * Back, volume up, volume down, menu and search are consumed on both down and up.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (isPlayerActive()) {
			// Key-up acts only for back and menu, and only when their key-down came last; volume
			// and search ups are just consumed.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Back acts on key-up only when the last recorded key-down was also back, so
					// an up event whose down went elsewhere is swallowed without effect.
					if (lastKeyCode == KeyEvent.KEYCODE_BACK) {
						this.handleBack();
					}
					handled = true;
					break;
				case KeyEvent.KEYCODE_VOLUME_UP:
					handled = true;
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					handled = true;
					break;
				case KeyEvent.KEYCODE_MENU:
					if (lastKeyCode == KeyEvent.KEYCODE_MENU) {
						this.panel.onBackPressed();
					}
					handled = true;
					break;
				case KeyEvent.KEYCODE_SEARCH:
					handled = true;
					break;
				default:
					break;
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Key-down records the key for these five keys only; the volume keys also show the
				// volume toast, up or down.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					lastKeyCode = KeyEvent.KEYCODE_BACK;
					handled = true;
					break;
				case KeyEvent.KEYCODE_VOLUME_UP:
					this.toastElement.showVolume(true);
					lastKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
					handled = true;
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					this.toastElement.showVolume(false);
					lastKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
					handled = true;
					break;
				case KeyEvent.KEYCODE_MENU:
					lastKeyCode = KeyEvent.KEYCODE_MENU;
					handled = true;
					break;
				case KeyEvent.KEYCODE_SEARCH:
					lastKeyCode = KeyEvent.KEYCODE_SEARCH;
					handled = true;
					break;
				default:
					break;
				}
			}
		}
		return handled;
	}

	public void onMediaAbilityControllerShow(VideoMediaAbilityControllerBase controller) {
		this.mediaAbilityHolder.onControllerShow(controller);
	}

	public void onResponse(boolean paramBoolean, Object paramObject,
			VideoMediaAbilityControllerBase paramVideoMediaAbilityControllerBase) {
	}

	public void requestEpisodes() {
		if (this.episodeController != null) {
			this.episodeController.request(player.getEpisodeInfo());
		}
	}

	/**
	 * A cached bit answers without asking the player. Every ability but 10036 uses bit 1, so after
	 * setPlaying(true) all of them report supported; only a positive answer for 10036 is cached,
	 * as bit 2.
	 */
	public boolean isAbilitySupported(int ability) {
		boolean supported;
		if (isAbilityFlagSet(ability)) {
			supported = true;
		} else {
			supported = isSupported(ability);
			if (supported && ability == 10036) {
				this.abilityFlags |= 2;
			}
		}
		return supported;
	}

	public void play(H5VideoInfo info, int index) {
		player.play(info, index);
	}

	/**
	 * Stores the current ability for the episode's video id before the player switches to it.
	 */
	public void playEpisode(H5VideoEpisodeInfo info, boolean reportCompleted) {
		VideoManager.getInstance().getH5VideoDataManager().setVideoAbility(info.mVideoId, getAbility());
		this.player.playEpisode(info, reportCompleted);
	}

	public void playLive(H5VideoInfo info) {
		this.player.playLive(info);
	}

	public void pageLoadCompleted() {
	}

	/**
	 * Only mode 105 re-lays out: landscape takes display 9 with the other bar, any other
	 * orientation display 10 with the bottom bar, and the ability host and toast follow.
	 * bottomPanel must exist.
	 */
	public void onScreenChange(int orientation) {
		if (player.getScreenMode() == 105) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.panel.setSwitchTipMode(getOtherBarType());
				this.panel.setDisplayMode(9);
				this.panel.updateButtonState(panelParams);
			} else {
				this.panel.setDownloadTipMode(getBottomBarType());
				this.panel.setDisplayMode(10);
				this.panel.updateButtonState(panelParams);
			}
			if (this.adHelper != null) {
				this.mediaAbilityHolder.attachHost(this.adHelper);
			}
			this.toastElement.onModeChanged();
		}
		if (this.adHelper != null) {
			this.adHelper.onScreenChange(orientation);
		}
		if (this.guideHelper != null) {
			this.guideHelper.refresh();
		}
		this.bottomPanel.onOrientationChanged(orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	public String getSpeed() {
		return this.player.getSpeed();
	}

	public void setSeekPosition(int progress) {
		playerControl.setSeekPosition(progress, player.getDuration());
	}

	public void registerController(VideoMediaAbilityControllerBase controller) {
		this.mediaAbilityHolder.registerController(controller);
	}

	public int getBufferedPercent() {
		return player.getBufferedPercent();
	}

	/**
	 * Updates one button status and pushes all flags to the panel at once.
	 */
	@Override
	public void setControllerBtnStatus(int id, int status) {
		this.panelParams.setButtonStatus(id, status);
		this.panel.updateButtonState(this.panelParams);
	}

	public void setCurrentClassifyId(int id) {
		player.currentClassifyId = id;
	}

	public void setCurrentLiveID(long id) {
		player.currentLiveId = id;
	}

	public int getSubtitle() {
		return player.getSubtitle();
	}

	/**
	 * Needs both a DLNA controller and an available DLNA manager.
	 */
	public boolean isDlnaEnabled() {
		return this.dlnaController != null && DlnaManager.getInstance().isAvailable();
	}

	/**
	 * Pausing and resuming the UI pause and resume the ability views and refresh the cache; only
	 * pausing notifies the ad helper.
	 */
	public void onPauseUi() {
		this.mediaAbilityHolder.pauseAbilities();
		refreshCache();
		this.adHelper.onPauseUi();
	}

	public void onResumeUi() {
		this.mediaAbilityHolder.resumeAbilities();
		refreshCache();
	}

	public int getRatio() {
		return player.getRatio();
	}

	public boolean isBackgroundPlay() {
		return player.isBackgroundPlay();
	}

	/**
	 * otherBarState is 0 only when the other bar is allowed and the network is up, else 1.
	 */
	public void updateRotate() {
		if (canShowOtherBar()) {
			if (isNetworkAvailable()) {
				this.panelParams.otherBarState = 0;
			} else {
				this.panelParams.otherBarState = 1;
			}
		} else {
			this.panelParams.otherBarState = 1;
		}
	}

	@Override
	public int getCurrentWidth() {
		return getPanelWidth();
	}

	@Override
	public int getCurrentHeight() {
		return getPanelHeight();
	}

	@Override
	public Context getContext() {
		return getActivityContext();
	}

	@Override
	public Context getScreenContext() {
		return getActivityContext();
	}

	/** Promo windows take part of the player only while it shows in a fullscreen mode; else they centre on the screen. */
	@Override
	public boolean isPlayerVisible() {
		return H5VideoPlayer.isFullScreenMode(player.getScreenMode()) && this.panel.isShown();
	}

	/**
	 * A float element appearing or leaving closes the ability views (menus) over the panel.
	 */
	public void onFloatElementToggled() {
		this.mediaAbilityHolder.hideAll();
	}

	/**
	 * A promo dialog's button starts the same browser download as the download bar, unless one runs or is done.
	 */
	public void onFloatElementClicked() {
		player.notifyUserAction();
		int state = AppDownloadManager.getInstance().getState();
		// The download starts only without the installed browser and while the download is idle or
		// has failed.
		if (!AppUtils.isQBInstalled(this.context)
				&& (state == AppDownloadManager.STATE_IDLE || state == AppDownloadManager.STATE_FAILED)) {
			this.controlsHelper.onButtonClick();
		}
	}

	public boolean isStateLocked() {
		return this.panel.isLocked();
	}

	/**
	 * A promo dialog pauses playback while it is up; its dismissal resumes what it paused.
	 */
	public void onFloatDialogShown() {
		this.pausedByDialog = player.isPlaying();
		if (this.pausedByDialog) {
			togglePlayNoAd();
		}
	}

	public void onFloatDialogDismissed() {
		// Resumes only if the dialog paused playback and it is still paused, so a user who resumed
		// meanwhile is left alone; the flag clears either way.
		if (this.pausedByDialog && !player.isPlaying()) {
			togglePlayNoAd();
		}
		this.pausedByDialog = false;
	}

	/**
	 * Menus open from the top right corner, under the top bar.
	 */
	public int getMenuAnchorX() {
		return getPanelWidth();
	}

	/**
	 * Vertical anchor: the top bar height.
	 */
	public int getMenuAnchorY() {
		return this.panel.getTopBarHeight();
	}

	public int getSubtitleCount() {
		return player.getSubtitleCount();
	}

	public Context getPanelContext() {
		return this.panel.getContext();
	}

	/**
	 * Speed menu is offered for anything but live streams.
	 */
	public boolean isSpeedMenuAvailable() {
		return !isLiveStreaming();
	}

	public void showSpeedMenu() {
		requestSpeedPlay(21);
	}

	public void showMoveSelect() {
		requestEpisodes();
	}

	public java.util.List<String> getDefinitionNames() {
		return player.getDefinitionNames();
	}
}
