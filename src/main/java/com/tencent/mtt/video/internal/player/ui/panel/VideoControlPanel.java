/*
 * Hosts the controls of a video player in one FrameLayout: top and bottom bars, a lock button,
 * side buttons, a tip, a download strip, a center view and overlay views added by callers.
 * setDisplayMode empties the panel and rebuilds the controls for the new mode, then puts back the
 * center view and the overlays in their layers. Showing and hiding run through the private
 * panelState machine, where states 2 and 3 play 100 ms slide animations whose end callback settles
 * the state at shown (0) or hidden (1). lockState hides most controls but keeps the lock button.
 * Clicks, seeks, keys and touches are filtered by panel, lock and display mode, then forwarded to
 * listeners the caller sets; PanelListener and TipListener report state changes and tips.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.video.internal.player.ui.MediaAbilityHolder;
import com.tencent.mtt.video.internal.player.ui.PanelChildListener;
import com.tencent.mtt.video.internal.player.ui.PanelHost;
import com.tencent.mtt.video.internal.player.ui.base.ResourceButton;
import com.tencent.mtt.video.internal.player.ui.base.ResourceImageButton;
import com.tencent.mtt.video.internal.player.ui.base.ResourceTextView;
import com.tencent.mtt.video.internal.player.ui.base.VideoSeekBar;
import com.tencent.mtt.video.internal.resource.ResourceUtils;
import com.tencent.mtt.video.internal.utils.VideoUtils;
import com.tencent.tbs.common.stat.TBSStatManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class VideoControlPanel extends FrameLayout implements View.OnClickListener,
        Animation.AnimationListener, VideoSeekBar.SeekListener, PanelHost, PanelChildListener {

    /**
     * Sizes are resolved from resources once, when the class loads, so they are pixel values for
     * the density at that time and don't follow later configuration changes.
     */
    public static final int BUTTON_SIZE_LARGE;

    public static final int FULLSCREEN_HEIGHT;
    public static final int FULLSCREEN_WIDTH;

    public static final int NORMAL_HEIGHT;

    /**
     * Not final and not read anywhere in this class; the static block starts it at false.
     */
    public static boolean sLayoutEnabled;
    public static final int NORMAL_WIDTH;
    /**
     * All three background ids resolve the same drawable name, so they hold the same id.
     */
    public static final int BAR_BG_RES_2;
    public static final int BAR_BG_RES_3;
    public static final int BAR_BG_RES_12;

    /**
     * Half of the sum of two dimensions, using integer division. For example, 54 px and 3 px give
     * (54 + 3) / 2 = 28, so a half pixel is dropped. updateDownloadViewLayout subtracts this from
     * the bottom bar height.
     */
    public static final int HALF_BAR_HEIGHT;
    public static final int MARGIN_RIGHT_SMALL;
    public static final int PADDING_MEDIUM;
    public static final int PADDING_SMALL;

    static {
        PADDING_MEDIUM = ResourceUtils.getDimen("video_dp_8");
        NORMAL_WIDTH = ResourceUtils.getDimen("video_dp_44");
        FULLSCREEN_WIDTH = ResourceUtils.getDimen("video_dp_32");
        NORMAL_HEIGHT = ResourceUtils.getDimen("video_dp_159");
        FULLSCREEN_HEIGHT = ResourceUtils.getDimen("video_dp_120");
        BUTTON_SIZE_LARGE = ResourceUtils.getDimen("video_dp_64");
        MARGIN_RIGHT_SMALL = ResourceUtils.getDimen("video_dp_20");
        PADDING_SMALL = ResourceUtils.getDimen("video_dp_6");
        BAR_BG_RES_12 = ResourceUtils.getDrawableId("video_bar_bg");
        BAR_BG_RES_2 = ResourceUtils.getDrawableId("video_bar_bg");
        BAR_BG_RES_3 = ResourceUtils.getDrawableId("video_bar_bg");
        sLayoutEnabled = false;
        HALF_BAR_HEIGHT = (ResourceUtils.getDimen("video_dp_27") + ResourceUtils.getDimen("video_dp_1_5")) / 2;
    }

    ResourceButton liteWindowButton;
    ResourceButton downloadButton;
    /**
     * The bars, buttons and tip are created lazily by the add* methods and are reused across
     * display mode changes. Many methods dereference them without a null check, so the matching
     * add* call must come first.
     */
    TopControlBar topBar;
    BottomControlBar bottomBar;
    LinearLayout sideButtonsContainer;
    ResourceImageButton smallWindowCloseButton;
    ResourceImageButton toFullscreenButton;
    ResourceImageButton zoomHintView;
    ResourceTextView switchWindowButton;
    ResourceButton lockButton;
    TipView tipView;
    /**
     * Rebuilt on every slide. Both slides report to this panel through onAnimationEnd.
     */
    AnimationSet topSlideAnimation;
    AnimationSet bottomSlideAnimation;
    VideoBottomDownloadView downloadView;
	CenterView centerView;
	/**
	 * Set by release; stops onFocusChanged from posting further refocus attempts.
	 */
	boolean released;
    Handler mainHandler;
    private TipListener tipListener;
    private PanelListener stateListener;
    /**
     * Overlays added through addOverlayView. LinkedHashSet ignores a view added twice and keeps
     * insertion order, so setDisplayMode re-adds overlays in the order they were first added.
     */
    Set<View> backViews;
    Set<View> frontViews;
    /**
     * Mirrors the last value applied by setFocusMode, so repeated calls with the same value do
     * nothing.
     */
    boolean focusable;
    private String title;
    private String subtitle;
    /**
     * -1 before the first transition, 0 shown, 1 hidden, 2 sliding in, 3 sliding out. 4 and 5 pass
     * through showPanels and hidePanels. Only changePanelState assigns it.
     */
    private int panelState;
    private int controlsMode;
    /**
     * 0 unlocked, 1 locked. setLockMode applies only these two values to the UI.
     */
    private int lockState;
	/**
	 * Starts at 8, so a first call to setDisplayMode(8) returns at once and builds nothing.
	 */
	private int displayMode;
    private int highlightIndex;
    private boolean autoHideEnabled;
    /**
     * Kept at 0 or 3 by its setter, as is switchTipMode. Tips are added and shown only for 3.
     */
    private int downloadTipMode;
    private int switchTipMode;
    private boolean pendingFlag;
    private View.OnClickListener clickListener;
    private View.OnTouchListener rawTouchListener;
    private VideoSeekBar.SeekListener seekBarListener;
    private View.OnTouchListener touchListener;
    private View.OnKeyListener keyListener;
    private int centerViewType;
    private MediaAbilityHolder mediaAbilityHolder;

	ViewInfo infoState;
    ModeInfo progressState;
	protected Context context;
	/**
	 * Time of the last click on the top bar, in epoch milliseconds; 0 until a click arrives.
	 */
	long lastClickTime = 0;

    public VideoControlPanel(final Context context) {
        super(context);
        this.mainHandler = null;
        this.backViews = new LinkedHashSet<View>();
        this.frontViews = new LinkedHashSet<View>();
        this.focusable = false;
        this.panelState = -1;
        this.controlsMode = -1;
        this.lockState = 0;
        this.highlightIndex = -1;
        this.autoHideEnabled = true;
        this.downloadTipMode = 0;
        this.switchTipMode = 0;
        this.pendingFlag = false;
		// Matches the early return in setDisplayMode, so a panel that has just been built has no
		// children until a different mode is set.
		this.displayMode = 8;
		this.centerViewType = -1;
        this.context = context;
        this.progressState = new ModeInfo();
		this.infoState = new ViewInfo();
    }

    /**
     * Creates the bottom bar on first use only. The stored controlsMode is passed in so that a
     * setControlsMode call made before the bar existed still takes effect.
     */
    private void ensureBottomBar() {
        if (this.bottomBar == null) {
            this.bottomBar = new BottomControlBar(this.context, this);
            this.bottomBar.setAnimationListener(this);
            this.bottomBar.setSeekBarListener(this);
            this.bottomBar.setControlsMode(this.controlsMode);
        }
    }

    /**
     * Makes the bars VISIBLE before sliding them, or nothing would be drawn during the slide. The
     * top bar starts one own-height above its place (-1.0) and the bottom bar one own-height below
     * (+1.0), and both reach 0 in 100 ms. Mode 9 is tested with a separate if, so modes 9 and 10
     * do the same work; mode 3 slides only the bottom bar. Other modes start no animation, so no
     * end callback arrives to leave state 2.
     */
    private void animateIn() {
        if (this.displayMode == 9) {
            this.topBar.setVisibility(View.VISIBLE);
            this.setBottomBarVisibility(View.VISIBLE);
            (this.topSlideAnimation = new AnimationSet(true)).addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f));
            this.topSlideAnimation.setDuration(100L);
            this.topSlideAnimation.setAnimationListener(this);
            this.topBar.startAnimation(this.topSlideAnimation);
            (this.bottomSlideAnimation = new AnimationSet(true)).addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f));
            this.bottomSlideAnimation.setDuration(100L);
            this.bottomSlideAnimation.setAnimationListener(this);
            this.bottomBar.startAnimation(this.bottomSlideAnimation);
        }
        if (this.displayMode == 10) {
            this.topBar.setVisibility(View.VISIBLE);
            this.setBottomBarVisibility(View.VISIBLE);
            (this.topSlideAnimation = new AnimationSet(true)).addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f));
            this.topSlideAnimation.setDuration(100L);
            this.topSlideAnimation.setAnimationListener(this);
            this.topBar.startAnimation(this.topSlideAnimation);
            (this.bottomSlideAnimation = new AnimationSet(true)).addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f));
            this.bottomSlideAnimation.setDuration(100L);
            this.bottomSlideAnimation.setAnimationListener(this);
            this.bottomBar.startAnimation(this.bottomSlideAnimation);
        }
        else if (this.displayMode == 3) {
            this.setBottomBarVisibility(View.VISIBLE);
            (this.bottomSlideAnimation = new AnimationSet(true)).addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f));
            this.bottomSlideAnimation.setDuration(100L);
            this.bottomSlideAnimation.setAnimationListener(this);
            this.bottomBar.startAnimation(this.bottomSlideAnimation);
        }
    }

    /**
     * The reverse slides: the bars end one own-height off screen but stay VISIBLE until
     * onAnimationEnd moves the state to 1, and changePanelState then sets them to GONE.
     */
    private void animateOut() {
        if (this.displayMode == 9) {
            (this.topSlideAnimation = new AnimationSet(true)).addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f));
            this.topSlideAnimation.setDuration(100L);
            this.topSlideAnimation.setAnimationListener(this);
            this.topBar.startAnimation(this.topSlideAnimation);
            (this.bottomSlideAnimation = new AnimationSet(true)).addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f));
            this.bottomSlideAnimation.setDuration(100L);
            this.bottomSlideAnimation.setAnimationListener(this);
            this.bottomBar.startAnimation(this.bottomSlideAnimation);
        }
        else if (this.displayMode == 10) {
            (this.topSlideAnimation = new AnimationSet(true)).addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f));
            this.topSlideAnimation.setDuration(100L);
            this.topSlideAnimation.setAnimationListener(this);
            this.topBar.startAnimation(this.topSlideAnimation);
            (this.bottomSlideAnimation = new AnimationSet(true)).addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f));
            this.bottomSlideAnimation.setDuration(100L);
            this.bottomSlideAnimation.setAnimationListener(this);
            this.bottomBar.startAnimation(this.bottomSlideAnimation);
        }
        else if (this.displayMode == 3) {
            (this.bottomSlideAnimation = new AnimationSet(true)).addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f));
            this.bottomSlideAnimation.setDuration(100L);
            this.bottomSlideAnimation.setAnimationListener(this);
            this.bottomBar.startAnimation(this.bottomSlideAnimation);
        }
    }

    /**
     * Both bars send this callback in modes 9 and 10. The first call moves the state, for example
     * from 2 to 0. The second then finds state 0 or 1, which this method ignores, so one slide
     * pair changes the state once. Leaving states 4 and 5 always targets 0.
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        if (this.panelState == 3) {
            this.changePanelState(1);
        }
        else if (this.panelState == 2) {
            this.changePanelState(0);
        }
        else if (this.panelState == 4) {
            this.changePanelState(0);
        }
        else if (this.panelState == 5) {
            this.changePanelState(0);
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public boolean setTopBarIcon(final Drawable icon) {
        if (this.topBar != null) {
            this.topBar.setIcon(icon);
            return true;
        }
        return false;
    }

    @Override
    public boolean setTopBarState(final int backgroundId, final boolean reserve) {
        if (this.topBar != null) {
            this.topBar.setState(backgroundId, reserve);
            return true;
        }
        return false;
    }

    @Override
    public int getPanelHeight() {
        return this.getHeight();
    }

    @Override
    public void onSeekStart(final VideoSeekBar seekBar) {
        if (this.seekBarListener != null) {
            this.seekBarListener.onSeekStart(seekBar);
        }
    }

    @Override
    public void onSeekStop(final VideoSeekBar seekBar) {
        if (this.seekBarListener != null) {
            this.seekBarListener.onSeekStop(seekBar);
        }
    }

    @Override
    public void onSeekProgress(final VideoSeekBar seekBar, final int progress, final boolean fromUser) {
        if (this.seekBarListener != null) {
            this.seekBarListener.onSeekProgress(seekBar, progress, fromUser);
        }
    }

    /**
     * argInfo is read without a null check, so it must not be null. In mode 10 the tip reports
     * itself only while the panel is hidden, unlocked and allowed to auto-hide. In mode 9 the
     * bottom bar's anchor reports itself only while the panel is visible. The bottom bar is
     * created here if it is missing, so extra info is never lost.
     */
    public void showBundleInfo(final Bundle argInfo) {
        if (this.tipView != null) {
            this.tipView.setTag(argInfo);
            this.tipView.setTitle(argInfo.getString("title"));
            // The minimum width follows the new title's content width, so a longer title widens
            // the tip.
            this.tipView.setMinimumWidth(this.tipView.getContentWidth());
            if (this.displayMode == 10 && !this.isLocked() && !this.isPanelVisible() && this.autoHideEnabled && this.tipView.hasContent() && this.tipListener != null) {
                this.tipListener.onTipShown(this.tipView);
            }
        }
        this.ensureBottomBar();
        this.bottomBar.setExtraInfo(argInfo);
        if (this.displayMode == 9 && !this.isLocked() && this.isPanelVisible() && this.tipListener != null) {
            this.tipListener.onTipShown(this.bottomBar.tipAnchorView);
        }
    }

    /**
     * Only state 0 counts as VISIBLE. The states -1 and 1 through 5 all give GONE, so controls
     * added while a slide is running start hidden.
     */
    int getPanelVisibility() {
        return (this.panelState == 0) ? View.VISIBLE : View.GONE;
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only modes 7, 9 and 10 keep focus on the panel. A focus loss there posts a
        // RefocusRunnable on the main looper. The posting stops after release and while the panel
        // has no parent.
        if (!gainFocus && this.isFocusableMode() && !this.released && this.getParent() != null) {
            new Handler(Looper.getMainLooper()).post(new RefocusRunnable(this));
        }
    }

    boolean isFocusableMode() {
        return this.displayMode == 7 || this.displayMode == 9 || this.displayMode == 10;
    }

    // Gives RefocusRunnable access to the private focus toggle.
    static void applyFocusMode(final VideoControlPanel panel, final boolean enable) {
        panel.setFocusMode(enable);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        boolean isConsumed = super.dispatchKeyEvent(event);
        if (!isConsumed) {
            // While locked, a back release the children left alone is consumed here and routed
            // to onBackPressed, and the key listener never sees it.
            if (this.lockState == 1 && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                this.onBackPressed();
                isConsumed = true;
            }
            if (!isConsumed && this.keyListener != null) {
                isConsumed = this.keyListener.onKey(this, event.getKeyCode(), event);
            }
        }
        return isConsumed;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // The raw listener sees every event before the children, and its result is ignored, so it
        // can watch events but cannot consume them.
        if (this.rawTouchListener != null) {
            this.rawTouchListener.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (this.panelState == 0 && this.panelState == 1) {
            return false;
        }
        // Children and this view's own handling come first. The touch listener from
        // setOnTouchListener is asked only for events nothing consumed, and never in modes 6 and
        // 7.
        boolean ret = super.onTouchEvent(event);
        if (this.displayMode != 6 && this.displayMode != 7 && !ret && this.touchListener != null) {
            ret = this.touchListener.onTouch(this, event);
        }
        return ret;
    }

    @Override
    public void onClick(final View view) {
        // A top bar click only records its time. The lock button toggles between 0 and 1 itself
        // and never reaches clickListener. Any other view goes through allowClickFor first.
        if (view == this.topBar) {
            this.lastClickTime = System.currentTimeMillis();
        }
        else {
            if (view == this.lockButton) {
                if (this.lockState == 1) {
                    this.setLockMode(0);
                }
                else if (this.lockState == 0) {
					this.setLockMode(1);
                }
            }
            else if (this.allowClickFor(view) && this.clickListener != null) {
                this.clickListener.onClick(view);
            }
        }
    }

    // While the panel is not fully shown, clicks on these control ids are ignored.
    private boolean allowClickFor(final View view) {
        // State 0 allows every click. Any other state, including the slides, blocks the ids listed
        // below.
        if (this.panelState == 0) {
            return true;
        }
        switch (view.getId()) {
            case 31: {
                return false;
            }
            case 30: {
                return false;
            }
            case 40: {
                return false;
            }
            case 41: {
                return false;
            }
            case 38: {
                return false;
            }
            case 82: {
                return false;
            }
            case 35: {
                return false;
            }
            default: {
				return true;
            }
        }
    }

    /**
     * Used by setLockMode. It reads topBar and bottomBar without null checks, so both must exist
     * before the lock state changes. The side container is optional.
     */
    private void setControlsHidden(final boolean hidden) {
        this.topBar.setControlsHidden(hidden);
        this.bottomBar.setControlsHidden(hidden);
        if (this.sideButtonsContainer != null) {
            this.sideButtonsContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    private void setFocusMode(final boolean enable) {
        // Tested against the cached focusable flag and not the View's own state, so a focus change
        // made elsewhere is not undone here.
        if (this.focusable == enable) {
            return;
        }
        if (enable) {
            this.setFocusable(true);
            // Children get the first chance at focus, and the panel takes it only when none of
            // them does.
            this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            this.setFocusableInTouchMode(true);
            // Requests focus right away, so key events reach dispatchKeyEvent without a touch.
            this.requestFocus();
        }
        else {
            this.setFocusable(false);
            this.setFocusableInTouchMode(false);
            this.clearFocus();
        }
        this.focusable = enable;
    }

    /**
     * Each transition runs only from the states listed in its case. For example, asking for 2
     * while the state is 0 does nothing. Asking for the current state also returns at once, so
     * listeners are not called twice for the same state.
     */
    private void changePanelState(final int state) {
        if (this.panelState != state) {
            switch (state) {
                case 0: {
                    // Showing applies per-mode visibility from states -1, 1 and 2. In mode 9 the
                    // side buttons appear only when unlocked, and the switch tip is counted and
                    // reported only when switchTipMode is 3. Mode 9 is tested with a separate if,
                    // so it also falls through to the mode 10 chain, which skips modes 3 and 5.
                    if (this.panelState == 2 || this.panelState == 1 || this.panelState == -1) {
                        if (this.displayMode == 9) {
                            this.topBar.setVisibility(View.VISIBLE);
                            this.setBottomBarVisibility(View.VISIBLE);
                            this.lockButton.setPartsVisibility(View.VISIBLE, View.VISIBLE);
                            if (!this.isLocked()) {
                                if (this.switchTipMode == 3) {
                                    TBSStatManager.getInstance().userBehaviorStatistics("AWTSP001");
                                    TBSStatManager.getInstance().userBehaviorStatistics("AWTSP003_1");
                                    if (this.tipListener != null) {
                                        this.tipListener.onTipShown(this.bottomBar.tipAnchorView);
                                    }
                                }
                                if (this.sideButtonsContainer != null) {
                                    this.sideButtonsContainer.setVisibility(View.VISIBLE);
                                }
                            }
                            else if (this.sideButtonsContainer != null) {
                                this.sideButtonsContainer.setVisibility(View.GONE);
                            }
                        }
                        if (this.displayMode == 10) {
                            this.topBar.setVisibility(View.VISIBLE);
                            this.setBottomBarVisibility(View.VISIBLE);
                            this.lockButton.setPartsVisibility(View.VISIBLE, View.VISIBLE);
                            if (this.sideButtonsContainer != null) {
                                this.sideButtonsContainer.setVisibility((this.isLocked() ? View.GONE : View.VISIBLE));
                            }
                        }
						else if (this.displayMode == 3) {
                            this.switchWindowButton.setButtonVisibility(View.VISIBLE);
							this.setBottomBarVisibility(View.VISIBLE);
                        }
						else if (this.displayMode == 5) {
							this.smallWindowCloseButton.setButtonVisibility(View.VISIBLE);
							this.toFullscreenButton.setButtonVisibility(View.VISIBLE);
							this.zoomHintView.setButtonVisibility(View.VISIBLE);
						}
						this.panelState = state;
					}
					else if (this.panelState == 4) {
						this.setLockMode(1);
	                    this.panelState = state;
	                }
					else if (this.panelState == 5) {
						this.setLockMode(0);
	                    this.panelState = state;
	                }
                    // Called whenever the requested state differs, even when the current state is
                    // none of those above, for example 3, and panelState stays as it was.
                    if (this.stateListener != null) {
                        this.stateListener.onPanelShown();
                    }
                    break;
                }
				case 1: {
					// Hiding sets the per-mode controls GONE only from states 0 and 3.
					// onPanelHidden is called in the same way as onPanelShown above.
					if (this.panelState == 3 || this.panelState == 0) {
						if (this.displayMode == 9) {
							this.topBar.setVisibility(View.GONE);
							this.setBottomBarVisibility(View.GONE);
							this.lockButton.setPartsVisibility(View.GONE, View.GONE);
							if (this.sideButtonsContainer != null) {
								this.sideButtonsContainer.setVisibility(View.GONE);
                            }
                        }
						if (this.displayMode == 10) {
							this.topBar.setVisibility(View.GONE);
							this.setBottomBarVisibility(View.GONE);
							this.lockButton.setPartsVisibility(View.GONE, View.GONE);
							if (this.sideButtonsContainer != null) {
								this.sideButtonsContainer.setVisibility(View.GONE);
                            }
                        }
						else if (this.displayMode == 3) {
							this.setBottomBarVisibility(View.GONE);
							this.switchWindowButton.setButtonVisibility(View.GONE);
                        }
						else if (this.displayMode == 5) {
							this.smallWindowCloseButton.setButtonVisibility(View.GONE);
							this.toFullscreenButton.setButtonVisibility(View.GONE);
							this.zoomHintView.setButtonVisibility(View.GONE);
						}
						this.panelState = state;
                    }
					if (this.stateListener != null) {
						this.stateListener.onPanelHidden();
                    }
                    break;
                }
				// States 4 and 5 are entered only from 0. They call show or hide on both bars, and
				// onAnimationEnd later brings the state back to 0.
				case 4: {
					if (this.panelState == 0) {
						this.showPanels();
	                    this.panelState = state;
                    }
                    break;
                }
				case 5: {
					if (this.panelState == 0) {
						this.hidePanels();
	                    this.panelState = state;
                    }
                    break;
                }
				case 2: {
					if (this.panelState == 1) {
						this.animateIn();
	                    this.panelState = state;
                    }
                    break;
                }
				case 3: {
					if (this.panelState == 0) {
						this.animateOut();
	                    this.panelState = state;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns 0 when there is no bottom bar yet, and also before layout.
     */
    public int getBottomBarHeight() {
		return (this.bottomBar != null) ? this.bottomBar.getHeight() : 0;
    }

    /**
     * The existing container is emptied so its buttons can be re-added without already having a
     * parent. It sits right and vertically centered, 20 dp from the edge.
     */
    private void layoutSideButtons(final boolean isFull) {
        if (this.sideButtonsContainer == null) {
            (this.sideButtonsContainer = new LinearLayout(this.context)).setOrientation(LinearLayout.VERTICAL);
            this.sideButtonsContainer.setGravity(Gravity.CENTER);
        }
        else {
            this.sideButtonsContainer.removeAllViewsInLayout();
        }
        // Mode 10 passes isFull=true and gets the FULLSCREEN_* size; mode 9 gets the NORMAL_*
        // size.
        final LayoutParams lp = new LayoutParams(isFull ? FULLSCREEN_WIDTH : NORMAL_WIDTH, isFull ? FULLSCREEN_HEIGHT : NORMAL_HEIGHT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.rightMargin = MARGIN_RIGHT_SMALL;
        this.sideButtonsContainer.setLayoutParams(lp);
        // The container must have no parent here; setDisplayMode empties the panel before it gets
        // here.
        this.addView(this.sideButtonsContainer);
    }

    /**
     * Only changes the width field of the current LayoutParams; setLayoutParams is not called, so
     * the new width shows at the next layout.
     */
    public void setBottomBarWidth(final int width) {
        if (this.bottomBar != null) {
            final ViewGroup.LayoutParams params = this.bottomBar.getLayoutParams();
            if (params != null) {
                params.width = width;
            }
        }
    }

    /**
     * The bars take the margin as it is, while the lock button keeps its own 20 dp inset on top of
     * it. For example, margin 30 with 40 px for 20 dp gives 70. Each view gets setLayoutParams
     * again so the change triggers a new layout.
     */
    public void setLeftMargin(final int margin) {
        if (this.bottomBar != null) {
            final LayoutParams p = (LayoutParams)this.bottomBar.getLayoutParams();
            if (p != null) {
                p.leftMargin = margin;
                this.bottomBar.setLayoutParams(p);
            }
        }
        if (this.topBar != null) {
            final LayoutParams p = (LayoutParams)this.topBar.getLayoutParams();
            if (p != null) {
                p.leftMargin = margin;
                this.topBar.setLayoutParams(p);
            }
        }
        if (this.lockButton != null) {
            final LayoutParams p = (LayoutParams)this.lockButton.getLayoutParams();
            if (p != null) {
                p.leftMargin = ResourceUtils.getDimen("video_dp_20") + margin;
                this.lockButton.setLayoutParams(p);
            }
        }
    }

    /**
     * The side container keeps MARGIN_RIGHT_SMALL plus the margin, in the same way as the lock
     * button in setLeftMargin.
     */
    public void setRightMargin(final int margin) {
        if (this.bottomBar != null) {
            final LayoutParams p = (LayoutParams)this.bottomBar.getLayoutParams();
            if (p != null) {
                p.rightMargin = margin;
                this.bottomBar.setLayoutParams(p);
            }
        }
        if (this.topBar != null) {
            final LayoutParams p = (LayoutParams)this.topBar.getLayoutParams();
            if (p != null) {
                p.rightMargin = margin;
                this.topBar.setLayoutParams(p);
            }
        }
        if (this.sideButtonsContainer != null) {
            final LayoutParams p = (LayoutParams)this.sideButtonsContainer.getLayoutParams();
            if (p != null) {
                p.rightMargin = MARGIN_RIGHT_SMALL + margin;
                this.sideButtonsContainer.setLayoutParams(p);
            }
        }
    }

    public void setTopBarWidth(final int width) {
        if (this.topBar != null) {
            final ViewGroup.LayoutParams params = this.topBar.getLayoutParams();
            if (params != null) {
                params.width = width;
            }
        }
    }

    /**
     * Does nothing when the tip is already visible, so statistics and onTipShown come at most once
     * per show. A tip with no content becomes visible but is neither counted nor reported.
     */
    public void showTipView() {
        if (this.tipView != null && this.tipView.getVisibility() != View.VISIBLE) {
            this.tipView.setVisibility(View.VISIBLE);
            if (this.tipView.hasContent()) {
                TBSStatManager.getInstance().userBehaviorStatistics("AWTSP001");
                TBSStatManager.getInstance().userBehaviorStatistics("AWTSP003_2");
                if (this.tipListener != null) {
                    this.tipListener.onTipShown(this.tipView);
                }
            }
        }
    }

    /**
     * Adds the tip view only in mode 10; addTipView checks the tip modes again.
     */
    public void checkDownloadTip() {
        if (this.displayMode == 10 && this.downloadTipMode == 3) {
            this.addTipView();
        }
    }

    public void updateTipVisibility() {
        // The tip is shown only when every condition holds: mode 10, panel hidden, unlocked,
        // auto-hide on and downloadTipMode 3. In any other case it is hidden, so the tip and the
        // bars are not visible together.
        if (this.displayMode == 10 && !this.isPanelVisible() && !this.isLocked() && this.autoHideEnabled) {
            switch (this.downloadTipMode) {
                case 3: {
                    this.showTipView();
                    break;
                }
                default: {
                    this.hideTipView();
                    break;
                }
            }
        }
        else {
            this.hideTipView();
        }
    }

    private void hideTipView() {
        if (this.tipView != null) {
            this.tipView.setVisibility(View.GONE);
        }
    }

    public void setTitles(final String title, final String subTitle) {
		if (this.topBar != null) {
			this.topBar.setTitles(title, subTitle);
        }
		// The titles are stored even without a top bar, so addTopBar can apply them when it first
		// creates the bar.
		this.title = title;
		this.subtitle = subTitle;
    }

    public void setBottomTitle(final String title) {
        if (this.bottomBar != null) {
            this.bottomBar.setTitle(title);
        }
    }

    public void removeOverlayView(final View view) {
		// Only registered overlays are removed. A registered view whose parent is no longer this
		// panel stays in its set and comes back on the next setDisplayMode.
		if (!this.frontViews.contains(view) && !this.backViews.contains(view)) {
            return;
        }
        if (view.getParent() == this) {
            this.removeView(view);
            this.frontViews.remove(view);
			this.backViews.remove(view);
        }
    }

    // layer 0 puts the view above all others, layer 1 below the controls (behind the center view if present).
	public void addOverlayView(final View overlayView, final FrameLayout.LayoutParams layoutParams, final int layer) {
        // A view that already has a parent is ignored, and so is any layer other than 0 or 1. Each
        // layer-1 view goes in at the same index. For example, adding A and then B places B below
        // A.
        if (overlayView == null) {
            return;
        }
        if (overlayView.getParent() == null) {
            switch (layer) {
                case 0: {
                    this.addView(overlayView, layoutParams);
                    overlayView.bringToFront();
					this.frontViews.add(overlayView);
                    break;
                }
                case 1: {
                    final View firstChild = this.getChildAt(0);
                    if (firstChild != null && this.centerView != null && firstChild == this.centerView) {
                        this.addView(overlayView, 1, layoutParams);
                    }
                    else {
                        this.addView(overlayView, 0, layoutParams);
                    }
					this.backViews.add(overlayView);
                    break;
                }
            }
        }
    }

    public void setAutoHide(final boolean enable) {
        this.autoHideEnabled = enable;
    }

    /**
     * The button is reused, but each call adds it again, so it must have no parent. setDisplayMode
     * empties the panel before calling this.
     */
    public void addSmallWindowCloseButton() {
        if (this.smallWindowCloseButton == null) {
            this.smallWindowCloseButton = new ResourceImageButton(this.context);
            this.smallWindowCloseButton.setImageName("video_small_window_close");
            this.smallWindowCloseButton.setOnClickListener(this);
            this.smallWindowCloseButton.setId(44);
        }
        // Image size plus PADDING_SMALL on each side. For example, a 48 px image with 18 px
        // padding gives an 84 px square.
        final LayoutParams params = new LayoutParams(this.smallWindowCloseButton.getImageWidth() + VideoControlPanel.PADDING_SMALL * 2, this.smallWindowCloseButton.getImageHeight() + VideoControlPanel.PADDING_SMALL * 2);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        this.addView(this.smallWindowCloseButton, params);
    }

    /**
     * Same sizing rule as the close button, with the button pinned to the top right corner.
     */
    public void addToFullscreenButton() {
        if (this.toFullscreenButton == null) {
            this.toFullscreenButton = new ResourceImageButton(this.context);
            this.toFullscreenButton.setImageName("video_small_tofullscreen");
            this.toFullscreenButton.setOnClickListener(this);
            this.toFullscreenButton.setId(49);
        }
        final LayoutParams params = new LayoutParams(this.toFullscreenButton.getImageWidth() + VideoControlPanel.PADDING_SMALL * 2, this.toFullscreenButton.getImageHeight() + VideoControlPanel.PADDING_SMALL * 2);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        this.addView(this.toFullscreenButton, params);
    }

    /**
     * Sized to its image with no padding, pinned to the bottom right. setClickable(false) comes
     * after the click listener is set, so taps don't act on it.
     */
    public void addZoomHintView() {
        if (this.zoomHintView == null) {
            this.zoomHintView = new ResourceImageButton(this.context);
            this.zoomHintView.setImageName("video_zoom_hint");
            this.zoomHintView.setOnClickListener(this);
            this.zoomHintView.setClickable(false);
        }
        final LayoutParams params = new LayoutParams(this.zoomHintView.getImageWidth(), this.zoomHintView.getImageHeight());
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.addView(this.zoomHintView, params);
    }

    /**
     * Created once, with the unlocked icon and label. Label and button sizes are set again on
     * every call because isFull can change between modes. The initial visibility follows
     * getPanelVisibility, so the button starts hidden unless the panel is in state 0.
     */
    public void addLockButton(final boolean isFull) {
        final int screenSize = isFull ? FULLSCREEN_WIDTH : NORMAL_WIDTH;
        final int iconSize = isFull ? ResourceUtils.getDimen("video_dp_11") : ResourceUtils.getDimen("video_dp_12");
        if (this.lockButton == null) {
            (this.lockButton = new ResourceButton(this.context)).setIconName("video_unlock");
            this.lockButton.setOnClickListener(this);
            this.lockButton.setId(62);
            this.lockButton.setLabel(ResourceUtils.getString("video_lock_screen"));
        }
        this.lockButton.setLabelSize(iconSize);
        this.lockButton.setButtonSize(screenSize);
        final int visibility = this.getPanelVisibility();
        this.lockButton.setPartsVisibility(visibility, visibility);
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResourceUtils.getDimen("video_dp_20");
        params.gravity = Gravity.CENTER_VERTICAL;
        this.addView(this.lockButton, params);
    }

    /**
     * Rebuilds the side container first, which empties it, so buttons from an earlier mode don't
     * stack up. Each button is created once and then re-sized for isFull.
     */
    public void addSideButtons(final boolean needDownload, final boolean needSwitch, final boolean isFull) {
        this.layoutSideButtons(isFull);
        final int screenSize = isFull ? FULLSCREEN_WIDTH : NORMAL_WIDTH;
        final int iconSize = isFull ? ResourceUtils.getDimen("video_dp_11") : ResourceUtils.getDimen("video_dp_12");
        if (needDownload) {
            if (this.downloadButton == null) {
                (this.downloadButton = new ResourceButton(this.context)).setIconName("video_download_fullscreen");
                this.downloadButton.setOnClickListener(this);
                this.downloadButton.setId(82);
                this.downloadButton.setLabel(ResourceUtils.getString("video_download"));
            }
            this.downloadButton.setLabelSize(iconSize);
            this.downloadButton.setButtonSize(screenSize);
            this.downloadButton.setPartsVisibility(View.VISIBLE, View.VISIBLE);
            final LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            downloadParams.gravity = Gravity.CENTER_HORIZONTAL;
            // The gap below the download button is set only when the switch button follows it: 16
            // dp when isFull, 30 dp otherwise.
            if (needSwitch) {
                downloadParams.bottomMargin = ResourceUtils.getDimen(isFull ? "video_dp_16" : "video_dp_30");
            }
            this.sideButtonsContainer.addView(this.downloadButton, downloadParams);
        }
        if (needSwitch) {
            if (this.liteWindowButton == null) {
                (this.liteWindowButton = new ResourceButton(this.context)).setIconName("video_fullscreen_litewnd");
                this.liteWindowButton.setOnClickListener(this);
                this.liteWindowButton.setId(81);
                this.liteWindowButton.setLabel(ResourceUtils.getString("video_switch_win"));
            }
            this.liteWindowButton.setLabelSize(iconSize);
            this.liteWindowButton.setButtonSize(screenSize);
            this.liteWindowButton.setPartsVisibility(View.VISIBLE, View.VISIBLE);
            final LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            switchParams.gravity = Gravity.CENTER_HORIZONTAL;
            this.sideButtonsContainer.addView(this.liteWindowButton, switchParams);
        }
	}

	public void setClickListener(final View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public int getTopBarHeight() {
		return (this.topBar != null) ? this.topBar.getBarHeight() : 0;
    }

    public int getBottomBarContentHeight() {
        return (this.bottomBar != null) ? this.bottomBar.getContentHeight() : 0;
    }

	/**
	 * No null check, so every caller must add the bottom bar first.
	 */
	void setBottomBarVisibility(final int visibility) {
		this.bottomBar.setVisibility(visibility);
	}

	public int getTopBarLeftMargin() {
		if (this.topBar != null) {
			final LayoutParams p = (LayoutParams)this.topBar.getLayoutParams();
			if (p != null) {
				return p.leftMargin;
			}
		}
		return 0;
	}

	public Rect getTopBarRect() {
		return new Rect(0, 0, 0, 0);
	}

	/**
	 * Reads bottomBar without a null check; call it only in modes that add a bottom bar.
	 */
	public Rect getBottomBarRect() {
		return this.bottomBar.getContentRect();
	}

	public void onBackPressed() {
		// In modes 3, 9 and 10 back toggles the panel: shown hides and hidden shows. During a
		// slide (states 2 to 5) and in other modes it does nothing.
		switch (this.panelState) {
			case 0: {
				if (this.displayMode == 3 || this.displayMode == 9 || this.displayMode == 10) {
                    this.requestHide(true);
                }
				break;
			}
			case 1: {
				if (this.displayMode == 3 || this.displayMode == 9 || this.displayMode == 10) {
                    this.requestShow(true);
                }
				break;
            }
        }
    }

    public void requestShowIfNeeded() {
		if (this.displayMode == 3 || this.displayMode == 9 || this.displayMode == 10) {
			this.requestShow(true);
        }
    }

	public void setSeekBarListener(final VideoSeekBar.SeekListener listener) {
		this.seekBarListener = listener;
	}

	public void setRawTouchListener(final View.OnTouchListener listener) {
		this.rawTouchListener = listener;
	}

	@Override
	public void setOnTouchListener(final View.OnTouchListener listener) {
		this.touchListener = listener;
	}

	@Override
	public void setOnKeyListener(final View.OnKeyListener listener) {
		this.keyListener = listener;
	}

	@Override
	public void attachChildView(final View view) {
		if (view.getParent() == null) {
			this.addView(view);
        }
		this.setFocusMode(false);
    }

	@Override
	public void detachChildView(final View view) {
		super.removeView(view);
		this.setFocusMode(true);
	}

    /**
     * Mode 5 never changes state through these requests. Otherwise they jump straight to 0 or 1
     * without a slide, because changePanelState is never asked for 2 or 3 here.
     */
    public void requestShow(boolean immediately) {
        if (displayMode == 5) {
            return;
        }
        this.changePanelState(0);
    }

    public void requestHide(boolean immediately) {
        if (displayMode == 5) {
            return;
        }
        this.changePanelState(1);
	}

	@Override
	public void refresh() {
	}

	public boolean isLocked() {
		return this.lockState == 1;
	}

	public boolean isPanelVisible() {
		// State 2 counts as visible, unlike getPanelVisibility, so tip logic treats a panel that
		// is sliding in as already shown.
		return this.panelState == 0 || this.panelState == 2;
	}

	public void cancelAnimations() {
		// Clears the running slides and moves straight to the state their end callback would have
		// set. A late onAnimationEnd then finds state 0 or 1 and does nothing.
		if (this.panelState == 3 || this.panelState == 2) {
			if (this.displayMode == 9 || this.displayMode == 10) {
				this.topBar.clearAnimation();
				this.bottomBar.clearAnimation();
			}
			else if (this.displayMode == 3) {
				this.bottomBar.clearAnimation();
            }
            if (this.panelState == 3) {
                this.changePanelState(1);
			}
			else if (this.panelState == 2) {
				this.changePanelState(0);
            }
        }
		else if (this.panelState == 4 || this.panelState == 5) {
			if (this.displayMode == 9 || this.displayMode == 10) {
				this.topBar.clearAnimation();
				this.bottomBar.clearAnimation();
            }
			this.changePanelState(0);
			this.setLockMode(0);
        }
    }

	/**
	 * After this, context is null, so the add* methods that build views with this.context must not
	 * be called again.
	 */
	public void release() {
		this.released = true;
		if (this.bottomBar != null) {
			this.bottomBar.release();
		}
		if (this.tipView != null) {
			this.tipView.release();
		}
		if (this.downloadView != null) {
			this.downloadView.release();
		}
		this.context = null;
	}

    private void showPanels() {
        this.topBar.show();
        this.bottomBar.show();
    }

    private void hidePanels() {
        this.topBar.hide();
        this.bottomBar.hide();
    }

    public void setDisplayMode(final int mode) {
		if (this.displayMode == mode) {
            return;
        }
		// Settles any running slide first, so no callback from the old mode's animations acts on
		// views that are about to be removed.
		this.cancelAnimations();
		// Read before the removal below, since removeAllViewsInLayout clears every parent link,
		// overlays and the center view included.
		boolean addCenterView = this.centerView != null && this.centerView.getParent() != null;
        final boolean needRearrangeOverlays = !this.frontViews.isEmpty() || !this.backViews.isEmpty();
        this.removeAllViewsInLayout();
        switch (mode) {
            case 3: {
                // Mode 3 ends unlocked and without focus. Modes 9 and 10 differ only in isFull for
                // the lock and side buttons. Mode 1 adds the small-window buttons. Modes 4, 6 and
                // 7 add no controls. Other values only remove everything.
                this.addBottomBar();
                this.addSwitchWindowButton();
                this.bottomBar.setDisplayMode(mode);
                this.setFocusMode(false);
                this.setLockMode(0);
				break;
            }
            case 9: {
                this.addTopBar();
                this.addBottomBar();
                this.addLockButton(false);
                this.addSideButtons(true, true, false);
                this.addDownloadView();
                this.bottomBar.setVisibility(this.getPanelVisibility());
                this.bottomBar.setDisplayMode(mode);
                this.topBar.setDisplayMode(mode);
                this.setFocusMode(true);
                break;
            }
            case 10: {
                this.addTopBar();
                this.addBottomBar();
                this.addLockButton(true);
                this.addSideButtons(true, true, true);
                this.addDownloadView();
                this.bottomBar.setDisplayMode(mode);
                this.topBar.setDisplayMode(mode);
                this.setFocusMode(true);
				break;
            }
            case 1: {
                this.addSmallWindowCloseButton();
                this.addToFullscreenButton();
                this.addZoomHintView();
                this.setFocusMode(false);
                break;
            }
            case 4: {
                this.setFocusMode(false);
                break;
            }
            case 7: {
                this.setFocusMode(true);
                break;
            }
			case 6: {
				this.setFocusMode(false);
				break;
			}
			case 8: {
				this.setFocusMode(false);
				// Mode 8 leaves out the center view even if it was attached.
				addCenterView = false;
				break;
			}
        }
		// The center view goes to index 0, behind every control. Front overlays are then appended
		// and brought to the top, and back overlays go just above the center view or at the very
		// bottom, the same rule addOverlayView uses.
		if (addCenterView) {
			this.centerView.setDisplayMode(mode);
			this.addView(this.centerView, 0);
        }
		if (needRearrangeOverlays) {
			for (final View view : this.frontViews) {
				this.addView(view);
				view.bringToFront();
            }
			final View firstChild = this.getChildAt(0);
			if (firstChild == null || this.centerView == null || firstChild != this.centerView) {
				for (final View view : this.backViews) {
					this.addView(view, 0);
                }
            }
			else {
				for (final View view : this.backViews) {
					this.addView(view, 1);
                }
            }
        }
		// Assigned last, so the code above still sees the old mode; the center view therefore gets
		// mode passed to it directly.
		this.displayMode = mode;
    }

	/**
	 * Stored even without a bottom bar, so ensureBottomBar can apply it later.
	 */
	public void setControlsMode(final int bottomMode) {
		this.controlsMode = bottomMode;
		if (this.bottomBar != null) {
			this.bottomBar.setControlsMode(this.controlsMode);
        }
    }

    public void setBottomBarMode(final int downloadTipMode) {
        // Modes 3, 9 and 10 are the ones in which setDisplayMode adds a bottom bar, so bottomBar
        // exists there.
        if (this.displayMode == 9 || this.displayMode == 10 || this.displayMode == 3) {
            this.bottomBar.setBarMode(downloadTipMode);
        }
	}

    /**
     * Any value other than 0 or 3 is stored as 0. For example, 2 becomes 0, and then no switch tip
     * appears.
     */
    public void setSwitchTipMode(final int tipMode) {
        int switchTipMode = tipMode;
        if (tipMode != 0 && tipMode != 3) {
            switchTipMode = 0;
        }
        this.switchTipMode = switchTipMode;
	}

	public void setLockMode(final int lockMode) {
		// Returns early when the value is unchanged, so listeners hear each change once. Values
		// other than 0 and 1 are stored but change nothing on screen, and isLocked treats them as
		// unlocked. The lock button must exist here.
		if (lockMode == this.lockState) {
            return;
        }
		this.lockState = lockMode;
        switch (lockMode) {
            case 0: {
                this.setControlsHidden(false);
                this.lockButton.setIconName("video_unlock");
                this.lockButton.setLabel(ResourceUtils.getString("video_lock_screen"));
                if (this.stateListener != null) {
                    this.stateListener.onScreenUnlocked();
                }
                break;
            }
            case 1: {
                this.setControlsHidden(true);
                this.lockButton.setIconName("video_lock");
                this.lockButton.setLabel(ResourceUtils.getString("video_unlock_screen"));
                if (this.stateListener != null) {
                    this.stateListener.onScreenLocked();
                }
                break;
            }
        }
	}

    /**
     * First creation applies the stored titles, so titles set before the bar existed still show.
     * Visibility follows the panel state, so a bar added while hidden doesn't flash on.
     */
    public void addTopBar() {
        if (this.topBar == null) {
            this.topBar = new TopControlBar(this.context, this);
            this.topBar.setCallback(this);
            this.setTitles(this.title, this.subtitle);
        }
        this.topBar.setVisibility(this.getPanelVisibility());
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.topBar.getBarHeight());
        params.gravity = Gravity.TOP | Gravity.LEFT;
        this.addView(this.topBar, params);
    }

    public void addBottomBar() {
        this.ensureBottomBar();
        this.bottomBar.setVisibility(this.getPanelVisibility());
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.bottomBar.getBarHeight());
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        this.addView(this.bottomBar, params);
    }

    public void addSwitchWindowButton() {
		if (this.switchWindowButton == null) {
            this.switchWindowButton = new ResourceTextView(this.context);
            this.switchWindowButton.setText(ResourceUtils.getString("video_switch_win") + ResourceUtils.getString("video_switch_win_play"));
            this.switchWindowButton.setOnClickListener(this);
            this.switchWindowButton.setId(47);
        }
        this.switchWindowButton.setButtonVisibility(this.getPanelVisibility());
        // Text size plus PADDING_MEDIUM on each side. For example, 200x40 text with 24 px padding
        // gives 248x88.
        final LayoutParams params = new LayoutParams(this.switchWindowButton.getContentWidth() + VideoControlPanel.PADDING_MEDIUM * 2, this.switchWindowButton.getContentHeight() + VideoControlPanel.PADDING_MEDIUM * 2);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        this.addView(this.switchWindowButton, params);
    }

    /**
     * Inserted at one less than the bottom bar's index. For example, in mode 9 the bars are at 0
     * and 1, so the strip goes to index 0, below both bars. Views are only ever added once per
     * parent, so an attached strip is left where it is.
     */
    public void addDownloadView() {
        if (this.downloadView == null) {
            (this.downloadView = new VideoBottomDownloadView(this.getContext())).setId(77);
            this.downloadView.setOnClickListener(this);
        }
        if (this.downloadView.getParent() == null) {
            final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.getDimen("video_dp_56"));
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            this.addView(this.downloadView, this.indexOfChild(this.bottomBar) - 1, params);
        }
    }

    public void showDownloadView() {
        // Shown only while the panel is hidden in mode 9 or 10, unless VideoUtils asks to hide it;
        // hideDownloadView acts only while the panel is shown.
        if (this.downloadView != null && (this.displayMode == 10 || this.displayMode == 9) && this.panelState == 1 && !VideoUtils.shouldHideDownloadBar(this.context)) {
            this.downloadView.setVisibility(View.VISIBLE);
        }
    }

    public void hideDownloadView() {
        if (this.downloadView != null && (this.displayMode == 10 || this.displayMode == 9) && this.panelState == 0) {
            this.downloadView.setVisibility(View.GONE);
        }
    }

    public void setDownloadTipMode(final int mode) {
        this.downloadTipMode = ((mode == 0 || mode == 3) ? mode : 0);
    }

    /**
     * Changes the current LayoutParams in place, without a new setLayoutParams call. While the
     * bars are visible the strip sits HALF_BAR_HEIGHT below the bottom bar's top edge. For
     * example, a 100 px bar with HALF_BAR_HEIGHT 28 gives a 72 px bottom margin. When hidden the
     * margin is 0.
     */
    public void updateDownloadViewLayout() {
        if (this.downloadView != null && (this.displayMode == 10 || this.displayMode == 9)) {
            final LayoutParams params = (LayoutParams)this.downloadView.getLayoutParams();
            if (this.isPanelVisible()) {
                params.bottomMargin = this.bottomBar.getBarHeight() - VideoControlPanel.HALF_BAR_HEIGHT;
                params.height = ((this.displayMode == 10) ? ResourceUtils.getDimen("video_dp_56") : ResourceUtils.getDimen("video_dp_28"));
            }
            else {
                params.bottomMargin = 0;
                params.height = ((this.displayMode == 10) ? ResourceUtils.getDimen("video_dp_56") : ResourceUtils.getDimen("video_dp_28"));
            }
        }
    }

    public void setTipListener(final TipListener listener) {
        this.tipListener = listener;
    }

    public void addTipView() {
        // The tip is created only when one of the two tip modes is 3. It starts in the opposite
        // visibility to the panel, so it shows only when the bars are gone.
        if (this.downloadTipMode == 3 || this.switchTipMode == 3) {
            if (this.tipView == null) {
                (this.tipView = new TipView(this.context)).setId(75);
                this.tipView.setOnClickListener(this);
            }
            if (this.tipView.getParent() == null) {
                this.tipView.setVisibility((this.getPanelVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                this.tipView.setPadding(0, ResourceUtils.getDimen("video_dp_16"), 0, ResourceUtils.getDimen("video_dp_16"));
                final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = ResourceUtils.getDimen("video_dp_16") + ResourceUtils.getDimen("video_dp_8");
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                this.addView(this.tipView, params);
            }
        }
    }

    public void setPanelListener(final PanelListener listener) {
        this.stateListener = listener;
    }

	/**
	 * Modes 9 and 10 differ only in the statistic keys. In those modes the state is passed to both
	 * bars, the tip is re-checked, and the side buttons follow state.downloadVisibility and
	 * state.switchVisibility, with a count each time one becomes VISIBLE. Mode 3 updates only the
	 * switch button and the bottom bar.
	 */
	public void updateButtonState(final ProgressInfo state) {
		if (this.displayMode == 9) {
			this.topBar.updateButtonState(state);
			this.bottomBar.updateButtonState(state);
			this.updateTipVisibility();
			if (this.downloadButton != null) {
				this.downloadButton.setButtonVisibility(state.downloadVisibility);
				if (state.downloadVisibility == View.VISIBLE) {
					TBSStatManager.getInstance().userBehaviorStatistics("BZNT401_1");
				}
			}
			if (this.liteWindowButton != null) {
				this.liteWindowButton.setButtonVisibility(state.switchVisibility);
				if (state.switchVisibility == View.VISIBLE) {
					TBSStatManager.getInstance().userBehaviorStatistics("BZNT301_1");
				}
			}
		}
		else if (this.displayMode == 10) {
			this.topBar.updateButtonState(state);
			this.bottomBar.updateButtonState(state);
			this.updateTipVisibility();
			if (this.downloadButton != null) {
				this.downloadButton.setButtonVisibility(state.downloadVisibility);
				if (state.downloadVisibility == View.VISIBLE) {
					TBSStatManager.getInstance().userBehaviorStatistics("BZNT401_2");
				}
			}
			if (this.liteWindowButton != null) {
				this.liteWindowButton.setButtonVisibility(state.switchVisibility);
				if (state.switchVisibility == View.VISIBLE) {
					TBSStatManager.getInstance().userBehaviorStatistics("BZNT301_2");
				}
			}
		}
		else if (this.displayMode == 3) {
			this.switchWindowButton.updateState(state.switchVisibility);
			this.bottomBar.updateButtonState(state);
		}
	}

	public void setModeInfo(final ModeInfo info) {
		if (this.displayMode == 3 || this.displayMode == 9 || this.displayMode == 10) {
			this.bottomBar.setModeInfo(info);
		}
	}

	/**
	 * Mode 4 ignores updates. Status and message are pushed only when the center view was replaced
	 * or when they differ from the cached infoState, because a new view needs its full state. The
	 * four details are pushed every time. A highlightIndex of -1 leaves the current highlight in
	 * place.
	 */
	public void updateInfo(final ViewInfo state) {
		if (this.displayMode == 4) {
            return;
        }
        final boolean viewChanged = setCenterViewType(state.centerType);
		if (this.centerView != null) {
            if (viewChanged || this.infoState.status != state.status) {
                this.centerView.setStatus(state.status);
                this.infoState.status = state.status;
            }
			if (viewChanged || StringUtils.compareString(this.infoState.message, state.message) != 0) {
				this.centerView.setMessage(state.message);
                this.infoState.message = state.message;
            }
			this.centerView.setDetails(state.firstDetail, state.secondDetail, state.thirdDetail, state.fourthDetail);
			if (state.highlightIndex != -1) {
				this.centerView.setHighlightIndex(state.highlightIndex);
            }
        }
		if (state.highlightIndex != -1) {
            this.highlightIndex = state.highlightIndex;
        }
    }

	/**
	 * Returns true when the type differs from the last one, even for an unknown type, which keeps
	 * the current view. Type 10 removes the center view. Type 13 always builds a new one. Types
	 * 14/15 and 11/12 reuse the current view when its id is 23 or 22 and only switch its type;
	 * otherwise they replace it. The highlight index is reset in those cases.
	 */
	public boolean setCenterViewType(final int viewType) {
		boolean viewChanged = false;
        if (centerViewType != viewType) {

            switch (viewType) {
                case 10:{
                    removeView(centerView);
                    centerView = null;
                }break;
                case 13:{
                    removeView(centerView);
                    centerView = new CenterPlayView(context, this);
                }break;
                case 14:
                case 15:{
                    if (centerView != null && centerView.getId() == 23){
                        centerView.setViewType(viewType);
                    }else{
                        removeView(centerView);
                        centerView = new CenterLockView(context, this, viewType);
                    }
                    if (viewType==15){
                        TBSStatManager.getInstance().userBehaviorStatistics("ZZNV1");
                    }
                    highlightIndex = -1;
                    setBackgroundDrawable(null);
                }break;
                case 11:
                case 12:{
                    if (centerView != null && centerView.getId() == 22){
                        centerView.setViewType(viewType);
                    }else{
                        removeView(centerView);
                        centerView = new CenterInfoView(context, viewType);
                    }
                    if (viewType==12){
                        TBSStatManager.getInstance().userBehaviorStatistics("ZZNV1");
                    }
                    highlightIndex = -1;
                }break;
                default:{
                }
            }
            // A new or detached center view goes in at index 0, centered at its own size, so the
            // controls draw above it.
            if (centerView != null) {
				this.centerView.setDisplayMode(this.displayMode);
                if (this.centerView.getParent() == null) {
                    final LayoutParams cParam = new LayoutParams(this.centerView.getViewWidth(), this.centerView.getViewHeight());
                    cParam.gravity = Gravity.CENTER;
                    this.addView(this.centerView, 0, cParam);
                }
            }
            this.centerViewType = viewType;
            viewChanged = true;
        }

        return viewChanged;
    }

    /**
     * Called with the view a tip is anchored to: the tip view itself, or the bottom bar's
     * tipAnchorView.
     */
    public interface TipListener
    {
        void onTipShown(final View view );
    }

    /**
     * onPanelShown and onPanelHidden come from changePanelState; the lock callbacks come from
     * setLockMode, once per real change.
     */
    public interface PanelListener
    {
        void onPanelShown();

        void onPanelHidden();

        void onScreenLocked();

        void onScreenUnlocked();
    }

	public void setMediaAbilityHolder(final MediaAbilityHolder holder) {
		this.mediaAbilityHolder = holder;
	}

	/**
	 * The definition button (40) of the top bar, or null without a top bar.
	 */
	public View getPopupAnchor() {
		return (this.topBar != null) ? this.topBar.findViewById(40) : null;
	}

	/**
	 * The top bar child with id 43, or null when there is no top bar or no such child.
	 */
	public View getDlnaAnchor() {
		return (this.topBar != null) ? this.topBar.findViewById(43) : null;
	}
}
