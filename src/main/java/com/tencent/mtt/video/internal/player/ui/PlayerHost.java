/*
 * Decides when the recommendation and cache promo windows may appear, using the player's screen
 * mode, the panel's lock state and the page info map. showPageElements builds the banner and
 * overlay from the map and dismissPageElements tears them down; the static element follows pause
 * and play, and the cache dialog follows ability request 17. Each element field is null whenever
 * its window is not owned, so the show paths test the field to build each window once. Layout
 * changes of the attached panel, and panel hiding, resize every owned window through
 * refreshWindows.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;
import com.tencent.mtt.video.internal.player.H5VideoPlayer;
import com.tencent.mtt.video.internal.player.ui.floatelement.CacheDownloadDialog;
import com.tencent.mtt.video.internal.player.ui.floatelement.RecommendFloatElement;
import com.tencent.mtt.video.internal.player.ui.floatelement.RecommendOverlayElement;
import com.tencent.mtt.video.internal.player.ui.floatelement.RecommendPanelElement;
import com.tencent.mtt.video.internal.player.ui.floatelement.StaticRecommendElement;
import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;
import com.tencent.tbs.common.stat.TBSStatManager;

import java.util.HashMap;

/**
 * The recommend/ad helper. It owns the cache promo dialog (ability 17) and the recommendation windows: the
 * static one shown on pause in fullscreen ("recommendUrl"), and the panel banner ("panelUrl") and overlay
 * ("overlayUrl") shown while fullscreen when the page info asks for them.
 */
public class PlayerHost extends VideoMediaAbilityControllerBase {
	private VideoControlPanel panel;
	private HashMap<String, String> pageInfo = new HashMap<>();
	private CacheDownloadDialog cacheDialog;
	private StaticRecommendElement staticElement;
	private RecommendPanelElement panelElement;
	private RecommendOverlayElement overlayElement;
	/** Last orientation from onScreenChange (1 portrait, 2 landscape, 0 unknown), the elements' screen mode. */
	private int orientation;
	/**
	 * setMonitorBounds stores only these; the screen and current sizes it receives are not kept.
	 */
	final Rect monitorBounds = new Rect();
	boolean monitorFullScreen;

	public PlayerHost(Context context, H5VideoMediaController controller) {
		super(context, controller);
	}

	/** The shown windows are sized again whenever the panel's layout changes (e.g. on entering fullscreen). */
	public void attachPanel(VideoControlPanel panel) {
		this.panel = panel;
		panel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				refreshWindows();
			}
		});
	}

	private boolean isFullScreen() {
		return H5VideoPlayer.isFullScreenMode(controller.getPlayerScreenMode());
	}

	/** Windows need the activity; the stored context may be the application's. */
	private Context windowContext() {
		Context ctx = controller.getActivityContext();
		return ctx != null ? ctx : context;
	}

	private String info(String key) {
		String value = pageInfo.get(key);
		// A missing key and an empty value both give null, so the callers' null checks cover both.
		return TextUtils.isEmpty(value) ? null : value;
	}


	private <T extends RecommendFloatElement> T show(T element) {
		// The screen mode is set before the window shows, using the last value from
		// onScreenChange.
		element.setScreenMode(orientation);
		element.showWindow();
		// The size and place reach the window only while it shows.
		element.refresh();
		return element;
	}

	private static void dismiss(RecommendFloatElement element) {
		// Only a showing element is dismissed, but callers null their field in every case, so a
		// hidden element is dropped as well.
		if (element != null && element.isElementShowing()) {
			element.dismiss();
		}
	}

	private void dismissStatic() {
		dismiss(staticElement);
		// Nulling the field lets the next onPause build a fresh element.
		staticElement = null;
	}

	private void dismissPageElements() {
		dismiss(panelElement);
		dismiss(overlayElement);
		panelElement = null;
		overlayElement = null;
	}

	private void dismissCacheDialog() {
		if (cacheDialog != null) {
			if (cacheDialog.isElementShowing()) {
				cacheDialog.dismiss();
			}
			cacheDialog = null;
		}
	}

	/** Shows the banner and overlay the page info asks for, once each, only in fullscreen. */
	private void showPageElements() {
		// A locked panel suppresses the windows; onScreenUnlocked calls this again to bring them
		// back.
		if (!isFullScreen() || (panel != null && panel.isLocked())) {
			return;
		}
		String panelUrl = info("panelUrl");
		IVideoWebViewProxy proxy;
		// The null field check lets this run any number of times while fullscreen without stacking
		// a second banner. Without a web view proxy nothing is built, and a later call tries
		// again.
		if (panelUrl != null && panelElement == null && (proxy = controller.getWebViewProxy()) != null) {
			panelElement = show(new RecommendPanelElement(controller, this, windowContext(), proxy, panelUrl));
		}
		String overlayUrl = info("overlayUrl");
		if (overlayUrl != null && overlayElement == null && (proxy = controller.getWebViewProxy()) != null) {
			overlayElement = show(new RecommendOverlayElement(controller, this, windowContext(), proxy, overlayUrl));
		}
	}

	private RecommendFloatElement[] shownElements() {
		return new RecommendFloatElement[] { staticElement, panelElement, overlayElement };
	}

	/** Ability 17 (cache): shows the cache promo with its countdown. */
	public void requestAbility(int ability) {
		if (ability != 17) {
			return;
		}
		// Any earlier dialog is closed first, so only one countdown runs.
		dismissCacheDialog();
		cacheDialog = new CacheDownloadDialog(controller, this, windowContext(), 17);
		// The countdown starts before the window shows; onPauseUi cancels it while the page is in
		// the background.
		cacheDialog.startCountdown();
		cacheDialog.showWindow();
	}

	public void onPause() {
		String url = info("recommendUrl");
		// Same conditions as the page elements: a recommendUrl, fullscreen and an unlocked panel.
		if (url == null || !isFullScreen() || (panel != null && panel.isLocked())) {
			return;
		}
		// The previous static element is closed before a new one replaces it, so repeated pauses
		// leave no extra window behind.
		dismissStatic();
		IVideoWebViewProxy proxy = controller.getWebViewProxy();
		if (proxy != null) {
			staticElement = show(new StaticRecommendElement(controller, this, windowContext(), proxy, url));
		}
	}

	public void onPlay() {
		dismissStatic();
	}

	public void setPageInfo(HashMap<String, String> info) {
		// A null map is replaced by an empty one, so info() never meets a null map.
		pageInfo = info != null ? info : new HashMap<String, String>();
		// Dismissing first lets new URLs take effect; otherwise the non-null fields would keep the
		// old windows.
		dismissPageElements();
		showPageElements();
	}

	public boolean canShowExtra() {
		return info("recommendUrl") != null || info("panelUrl") != null || info("overlayUrl") != null;
	}

	public void onBackPressed() {
		dismissStatic();
		dismissPageElements();
		dismissCacheDialog();
	}

	public void onScreenChange(int orientation) {
		this.orientation = orientation;
		// The value is kept for elements built later and passed to each one owned now.
		for (RecommendFloatElement element : shownElements()) {
			if (element != null) {
				element.setScreenMode(orientation);
			}
		}
	}

	public void onModeChanged(int oldMode, int newMode) {
		// Leaving fullscreen closes the static and page windows but not the cache dialog.
		if (!H5VideoPlayer.isFullScreenMode(newMode)) {
			dismissStatic();
			dismissPageElements();
		} else if (!H5VideoPlayer.isFullScreenMode(oldMode)) {
			showPageElements();
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a ConnectivityManager the network is reported as available.
		if (cm == null) {
			return true;
		}
		NetworkInfo active = cm.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}

	/** vid 0 is a cleared tip (no related item), so nothing was exposed. */
	public void onRelatedItemExposed(long vid) {
		if (vid != 0) {
			// The event name is a fixed prefix plus the vid, so each video gets its own event.
			TBSStatManager.getInstance().userBehaviorStatistics("AWTSP_EXPOSE_" + vid);
		}
	}

	public void onRelatedItemClicked(long vid) {
		TBSStatManager.getInstance().userBehaviorStatistics("AWTSP_CLICK_" + vid);
	}

	public void setMonitorBounds(int left, int top, int right, int bottom, int screenWidth, int screenHeight,
			int currentWidth, int currentHeight, boolean fullScreen) {
		monitorBounds.set(left, top, right, bottom);
		monitorFullScreen = fullScreen;
	}

	public void onVideoChanged(String url, String videoUrl, int duration) {
		// Any video change closes every window; the page info stays.
		reset();
	}

	/** Closes every window; the page info stays, so the banner and overlay come back on the next fullscreen. */
	public void reset() {
		dismissStatic();
		dismissPageElements();
		dismissCacheDialog();
	}

	/** The controls take over from the pause recommendation. */
	public void onPanelShown() {
		dismissStatic();
	}

	/** Re-lays out the shown windows: their positions follow the bar sizes of the current panel mode. */
	public void onPanelHidden() {
		refreshWindows();
	}

	private void refreshWindows() {
		for (RecommendFloatElement element : shownElements()) {
			if (element != null) {
				element.refresh();
			}
		}
	}

	public void onScreenLocked() {
		// Locking closes every window, the cache dialog included; unlocking brings back only the
		// banner and overlay.
		reset();
	}

	public void onScreenUnlocked() {
		showPageElements();
	}

	/** The host page went to the background: no countdown may fire and the pause window goes. */
	public void onPauseUi() {
		if (cacheDialog != null) {
			cacheDialog.cancelCountdown();
		}
		dismissStatic();
	}

	@Override
	public void onVideoStartShowing() {
		dismissStatic();
	}

	@Override
	public void destory() {
		reset();
		// Unlike reset, the page info is dropped too, so no window can return until setPageInfo is
		// called again.
		pageInfo = new HashMap<>();
	}
}
