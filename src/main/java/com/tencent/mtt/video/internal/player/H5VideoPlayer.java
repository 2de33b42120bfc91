/*
 * Plays one video at a time through an AndroidMediaPlayer and keeps the views that show it. play()
 * and the episode methods load an H5VideoInfo, pick the definition URL and call openMedia, which
 * prepares asynchronously; decoder callbacks then move the play state through setState, which
 * reports each change once to the H5VideoMediaController. switchScreen re-parents the one
 * container among the host's inline layout, the controller's fullscreen view and its float view,
 * then fixes orientation and system bars. The playback position survives reloads, exits and errors
 * in resumePosition.
 */
package com.tencent.mtt.video.internal.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.player.IH5VideoEpisoder;
import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.VideoProxyDefault;
import com.tencent.mtt.video.internal.engine.IVideoHost;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.media.AndroidMediaPlayer;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The player: a container (video surface, subtitle line, then the controller's panel on top) that
 * moves between the host's inline layout, the fullscreen layer and the small window.
 * Play states: 0 idle, 1 preparing, 2 prepared, 3 paused, 4 playing, 5 error, 6 completed.
 */
public class H5VideoPlayer implements SurfaceHolder.Callback, IMediaPlayer.Listener {
	// speed per switchSpeed code 31..36 (35 has no item)
	private static final float[] SPEEDS = { 0.5f, 1f, 1.5f, 2f, 0f, 1.25f };
	/**
	 * Marks that no orientation is saved; applyOrientation stores the Activity's requested
	 * orientation on entering fullscreen and restores it, resetting this marker, on leaving.
	 */
	private static final int NO_ORIENTATION = Integer.MIN_VALUE;

	/** True while playback was ended and waits for the user to start it again. */
	public boolean waitingStart;
	/**
	 * play() resets it to false and playLive sets it afterwards, so only a live start leaves it
	 * true.
	 */
	public boolean isLiveChannel;
	public int currentClassifyId;
	public long currentLiveId;
	public VideoProxyDefault currentProxy;
	/** The host's episode source; null means no next episode. */
	public IH5VideoEpisoder episoder;

	private final Context activityContext;
	private final FrameLayout inlineContainer;
	/**
	 * The single view switchScreen moves between parents; it holds the surface, the subtitle line
	 * and any view added through addView, in that z order.
	 */
	private final FrameLayout container;
	private final SurfaceView videoView;
	private final TextView subtitleView;
	private final H5VideoMediaController controller;
	/**
	 * Null while idle, after doExitPlay and after release; openMedia always makes a new decoder
	 * rather than reusing one.
	 */
	private IMediaPlayer media;
	/**
	 * Kept so a decoder created after the surface exists is bound at once in openMedia; null
	 * between surfaceDestroyed and the next surfaceCreated.
	 */
	private SurfaceHolder surfaceHolder;
	private H5VideoInfo info;
	private H5VideoEpisodeInfo episode;
	private String url;
	/**
	 * True once setVideoUrl has replaced the URL that play() chose; play() clears it.
	 */
	private boolean urlChanged;
	/**
	 * True from openMedia until doExitPlay or release; setVideoUrl reopens only while it is set.
	 */
	private boolean active;
	/**
	 * Read in onPrepared; pause() and failures clear it, so a prepare that finishes later stops at
	 * state 2 instead of playing.
	 */
	private boolean startWhenPrepared;
	private boolean locked;
	/**
	 * One of the play-state codes in the class comment; changed only in setState so the controller
	 * hears every change.
	 */
	private int state;
	private int screenMode = 101;
	private int savedOrientation = NO_ORIENTATION;
	// position to start from once prepared (also the position while no media is prepared)
	private int resumePosition;
	private int bufferedPercent;
	/**
	 * Index into the values of info.mDefinitions, 0 when there is only mVideoUrl; play() and
	 * dispatchEvent keep it in range.
	 */
	private int definition;
	/**
	 * Track number as the decoder counts them, 0 off; releaseMedia resets it to 0.
	 */
	private int subtitle;
	/**
	 * Set back to 1 by play() and applied to each new decoder by startMedia.
	 */
	private float speed = 1f;
	private int ratio = 2;
	/**
	 * Picture size from the decoder, 0 until known; fitVideo fills the container while either is
	 * 0.
	 */
	private int videoWidth;
	private int videoHeight;
	private int altModeType = 1;
	private int playReason;
	private long startTime;

	/**
	 * Builds the view tree, attaches it inline when a container is given, then creates the
	 * controller and shows its controls; the controller comes last, after the container and
	 * surface it lies over exist.
	 */
	public H5VideoPlayer(Context activityContext, FrameLayout inlineContainer) {
		this.activityContext = activityContext;
		this.inlineContainer = inlineContainer;
		container = new FrameLayout(activityContext) {
			@Override
			protected void onMeasure(int widthSpec, int heightSpec) {
				// Sizing the surface before super.onMeasure lets the children be measured with the
				// new layout params in this same pass.
				fitVideo(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
				super.onMeasure(widthSpec, heightSpec);
			}

			// The Activity handles rotation itself; the controller re-lays the panel (mode 105 follows it).
			@Override
			protected void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
				controller.onScreenChange(newConfig.orientation);
			}
		};
		container.setBackgroundColor(Color.BLACK);
		videoView = new SurfaceView(activityContext);
		// The callbacks keep surfaceHolder current so the decoder is bound and unbound as the
		// surface comes and goes.
		videoView.getHolder().addCallback(this);
		container.addView(videoView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// A tap on the picture, which the panel above lets through, shows or hides the panel.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					controller.switchPanelVisibility();
				}
				// Consuming every event, ACTION_DOWN included, is what makes this view receive the
				// ACTION_UP that toggles the panel.
				return true;
			}
		});
		subtitleView = new TextView(activityContext);
		subtitleView.setTextColor(Color.WHITE);
		subtitleView.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		subtitleView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		// 24 dp above the bottom edge, e.g. 72 px at density 3.
		lp.bottomMargin = (int) (24 * activityContext.getResources().getDisplayMetrics().density);
		container.addView(subtitleView, lp);
		// Without an inline container the player is seen only once switchScreen moves it to
		// fullscreen or the float view.
		if (inlineContainer != null) {
			inlineContainer.addView(container, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		controller = new H5VideoMediaController(activityContext, this);
		controller.initMediaAbility();
		controller.startControls();
	}

	public static boolean isFullScreenMode(int screenMode) {
		return screenMode == 102 || screenMode == 104 || screenMode == 105 || screenMode == 107;
	}

	public H5VideoMediaController getController() {
		return controller;
	}

	// ---- playback ----

	/** Plays info in its screen mode; index picks the definition when the info has several. */
	public void play(H5VideoInfo info, int index) {
		// A null info is ignored and leaves the current video as it is.
		if (info == null) {
			return;
		}
		// Released before the new info is stored, so callbacks from the old decoder stop first.
		releaseMedia();
		this.info = info;
		episode = null;
		isLiveChannel = false;
		// Out-of-range indexes fall back to 0, e.g. index 3 with two definitions plays the first;
		// getAbilityCount already sees the new info.
		definition = index > 0 && index < getAbilityCount() ? index : 0;
		url = definitionUrl(definition);
		urlChanged = false;
		// startTime and speed are per video: the next startMedia records a fresh start time and
		// the video plays at normal speed.
		startTime = 0;
		speed = 1f;
		container.setVisibility(View.VISIBLE);
		// The controller gets the new URL before switchScreen and openMedia report the mode and
		// the preparing state.
		controller.onVideoChanged(url);
		// The current mode is a no-op in switchScreen, so replaying inline keeps the layout.
		switchScreen(info.mScreenMode);
		openMedia(0);
	}

	public void playLive(H5VideoInfo info) {
		// Marks the caller's own info object as live before playing it.
		info.mLive = true;
		play(info, 0);
		isLiveChannel = true;
	}

	/** Plays an episode in the current screen mode; reportCompleted first ends the current one as completed. */
	public void playEpisode(H5VideoEpisodeInfo ep, boolean reportCompleted) {
		if (reportCompleted) {
			// Reported before play() moves to preparing, so the controller sees the old video
			// complete.
			setState(6);
		}
		H5VideoInfo next = new H5VideoInfo();
		next.mVideoUrl = ep.mVideoUrl;
		next.mTitle = ep.mTitle;
		next.mVideoId = ep.mVideoId;
		// Episodes keep the current screen mode instead of the info default 101.
		next.mScreenMode = screenMode;
		// Page URL, extra data and download permission carry over from the video being replaced.
		if (info != null) {
			next.mWebUrl = info.mWebUrl;
			next.mExtraData = info.mExtraData;
			next.mCanDownload = info.mCanDownload;
		}
		play(next, 0);
		// Set after play(), which clears it, so getEpisodeInfo returns the episoder's own object
		// for the next lookup.
		episode = ep;
	}

	public void playNext() {
		H5VideoEpisodeInfo next = nextEpisode();
		if (next != null) {
			playEpisode(next, false);
		}
	}

	public void setVideoUrl(String newUrl) {
		// An empty or unchanged URL is ignored, so repeated calls do not restart playback.
		if (TextUtils.isEmpty(newUrl) || newUrl.equals(url)) {
			return;
		}
		url = newUrl;
		urlChanged = true;
		controller.onVideoChanged(newUrl);
		// Only a running session reopens, from position 0; otherwise the URL waits for start(),
		// which opens it at resumePosition.
		if (active) {
			openMedia(0);
		}
	}

	/** From idle or error the URL is prepared again at the last position. */
	public void start(int reason) {
		// No decoder or error: prepare again at resumePosition; preparing: start once prepared;
		// prepared, paused or completed: start the decoder; already playing: nothing.
		if (media == null || state == 5) {
			openMedia(resumePosition);
		} else if (state == 1) {
			startWhenPrepared = true;
		} else if (state != 4) {
			startMedia();
		}
	}

	public void pause(int reason) {
		// Cleared even while preparing, so onPrepared then stops at state 2.
		startWhenPrepared = false;
		if (state == 4) {
			media.pause();
			setState(3);
		}
	}

	public void resumePlayback() {
		if (state == 3) {
			start(0);
		}
	}

	public void onCallRingPause() {
		pause(3);
	}

	public void setPlayReason(int reason) {
		playReason = reason;
	}

	/** Prepares the same URL again at the current position and plays; a completed video starts over. */
	public void reload(boolean force) {
		// Opens url as it stands now, which dispatchEvent changes first; while not prepared
		// getCurrentPosition gives resumePosition, e.g. the point of an error.
		openMedia(state == 6 ? 0 : getCurrentPosition());
	}

	public void seekTo(int ms, boolean accurate) {
		// Before prepare the target is kept and onPrepared seeks there accurately.
		if (isPrepared()) {
			media.seekTo(ms, accurate);
		} else {
			resumePosition = ms;
		}
	}

	/** Ends playback (toInline: leave fullscreen or the small window first); start() plays again. */
	public void doExitPlay(boolean toInline) {
		if (toInline && screenMode != 101 && screenMode != 106) {
			switchScreen(101);
		}
		// Read before releaseMedia, after which getCurrentPosition could only give resumePosition.
		int position = getCurrentPosition();
		releaseMedia();
		// Kept so a later start(), finding no decoder, prepares again at this point.
		resumePosition = position;
		active = false;
		waitingStart = true;
		setState(0);
	}

	/** Fullscreen and small window go back inline; inline ends playback. */
	public void handleBack() {
		// The float mode 103 is also sent back to 101 here.
		if (screenMode != 101 && screenMode != 106) {
			switchScreen(101);
		} else {
			doExitPlay(true);
		}
	}

	public void closeEpisodes() {
		waitingStart = false;
	}

	/** Event 218 switches to definition (Integer) arg at the current position. */
	public void dispatchEvent(int event, Object arg) {
		if (event == 218 && arg instanceof Integer && info != null) {
			int index = (Integer) arg;
			// An out-of-range or current index is ignored; e.g. with three definitions arg 2 loads
			// the third URL at the current position.
			if (index >= 0 && index < getAbilityCount() && index != definition) {
				definition = index;
				url = definitionUrl(index);
				reload(false);
			}
		}
	}

	/** Codes 31..36 (see SPEEDS); false for an unknown code or when the decoder refuses. */
	public boolean switchSpeed(int code) {
		// Range checked before indexing SPEEDS; e.g. 36 gives SPEEDS[5] = 1.25, 35 gives 0 and is
		// refused, and below API 23 no speed is settable.
		if (code < 31 || code > 36 || SPEEDS[code - 31] == 0f || Build.VERSION.SDK_INT < 23) {
			return false;
		}
		float s = SPEEDS[code - 31];
		// Only a playing decoder is changed now; otherwise the speed is stored and startMedia
		// applies it on start.
		if (state == 4 && !media.setSpeed(s)) {
			return false;
		}
		speed = s;
		return true;
	}

	/** Selects subtitle track v (1-based, 0 = off). */
	public void selectSubtitle(int v) {
		// Ignored before prepare or when the decoder refuses, so subtitle keeps its old value.
		if (isPrepared() && media.selectSubtitle(v)) {
			subtitle = v;
		}
	}

	public void release() {
		releaseMedia();
		active = false;
		// Back to inline first, so fullscreen and float views leave the Activity's content and the
		// orientation is restored.
		if (screenMode != 101 && screenMode != 106) {
			switchScreen(101);
		}
		// Then taken out of whatever parent holds it, the inline container included.
		detach(container);
		controller.release();
	}

	private String definitionUrl(int index) {
		// Copies the values in insertion order and takes the index-th, e.g. {SD: a, HD: b} with 1
		// gives b; no map or an index past its end gives mVideoUrl.
		if (info.mDefinitions != null && index < info.mDefinitions.size()) {
			return new ArrayList<>(info.mDefinitions.values()).get(index);
		}
		return info.mVideoUrl;
	}

	private void openMedia(int position) {
		// First plays and reloads both come here; the old decoder goes first so only one exists.
		releaseMedia();
		resumePosition = position;
		active = true;
		startWhenPrepared = true;
		// Preparing first, so a failure (no URL: error type 6) always reaches the controller as a new state 5.
		setState(1);
		try {
			if (TextUtils.isEmpty(url)) {
				throw new IOException("no video url");
			}
			media = new AndroidMediaPlayer();
			media.setListener(this);
			media.setDataSource(activityContext, url);
			// If the surface does not exist yet, surfaceCreated binds it later.
			if (surfaceHolder != null) {
				media.setDisplay(surfaceHolder);
			}
			media.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// A decoder made before the failure stays in media until the next openMedia releases
			// it; start() sees state 5 and prepares again.
			startWhenPrepared = false;
			setState(5);
		}
	}

	private void startMedia() {
		media.start();
		// A decoder from openMedia has had no speed set, so a chosen speed is set again after
		// start.
		if (speed != 1f) {
			media.setSpeed(speed);
		}
		waitingStart = false;
		// Only the first start of a video is recorded; play() resets it to 0.
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		setState(4);
	}

	private void releaseMedia() {
		// Clears all that belongs to the decoder but leaves state, url and resumePosition, which
		// callers set themselves.
		if (media != null) {
			media.release();
			media = null;
		}
		// Zero size makes fitVideo fill the container until the next decoder reports its size.
		videoWidth = 0;
		videoHeight = 0;
		bufferedPercent = 0;
		subtitle = 0;
		subtitleView.setText("");
	}

	private void setState(int s) {
		// Repeated states are dropped, so e.g. two errors in a row call onUpdate(5) once.
		if (state != s) {
			state = s;
			controller.onUpdate(s);
		}
	}

	private H5VideoEpisodeInfo nextEpisode() {
		H5VideoEpisodeInfo current = getEpisodeInfo();
		// Null without an episoder or a current episode, or when the episoder has no next one.
		return episoder == null || current == null ? null : episoder.getNextEpisode(current);
	}

	// ---- media and surface callbacks ----

	@Override
	public void onPrepared(IMediaPlayer mp) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		// Re-measure so fitVideo uses the real picture size.
		container.requestLayout();
		// Accurate seek to a saved point, e.g. the position of a reload or a seek made while
		// preparing.
		if (resumePosition > 0) {
			mp.seekTo(resumePosition, true);
		}
		// Cleared so getCurrentPosition now reads from the decoder.
		resumePosition = 0;
		// Prepared is reported before onMediaPlayerReady and before playing starts, so the
		// controller sees 2 and then 4.
		setState(2);
		controller.onMediaPlayerReady(mp);
		if (startWhenPrepared) {
			startMedia();
		}
	}

	/** A next episode, when the episoder has one, follows on its own. */
	@Override
	public void onCompletion(IMediaPlayer mp) {
		// Completed is reported even when a next episode follows; play() then moves it to
		// preparing.
		setState(6);
		if (nextEpisode() != null) {
			playNext();
		}
	}

	@Override
	public void onError(IMediaPlayer mp, int what, int extra) {
		startWhenPrepared = false;
		// a retry goes on from where the error happened
		resumePosition = getCurrentPosition();
		// extra when non-zero, else what; e.g. (1, -1004) passes -1004, and the status is set
		// before state 5 is reported.
		controller.setPlayerStatus(extra != 0 ? extra : what);
		setState(5);
	}

	/** Buffering start/end (701/702) show and clear the loading state. */
	@Override
	public void onInfo(IMediaPlayer mp, int what, int extra) {
		controller.applyPlayerFlags(what, extra, false);
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		// Kept for getBufferedPercent, which reports 100 instead for prepared local files.
		bufferedPercent = percent;
		controller.onBufferUpdate(percent);
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		container.requestLayout();
	}

	@Override
	public void onTimedText(IMediaPlayer mp, String text) {
		// An empty string clears the line, as selectSubtitle sends after any track change.
		subtitleView.setText(text);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		// Binds a decoder that already exists; a later one is bound in openMedia.
		if (media != null) {
			media.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// size follows the view's layout (fitVideo)
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		// Unbound so the decoder holds no destroyed surface; surfaceCreated binds the next one.
		if (media != null) {
			media.setDisplay(null);
		}
	}

	// ---- screen modes, layout, views ----

	/**
	 * 101/106 inline, 102/104/105/107 in the controller's fullscreen view over the Activity's content,
	 * 103 in its float view at the bottom right. Needs an Activity for all but the inline modes.
	 */
	public void switchScreen(int mode) {
		int old = screenMode;
		Activity activity = getActivity();
		ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
		boolean full = isFullScreenMode(mode);
		// Same mode, or fullscreen or float without an Activity content view to attach to, changes
		// nothing.
		if (old == mode || ((full || mode == 103) && content == null)) {
			return;
		}
		// A view has one parent, so the container leaves the old one first.
		detach(container);
		// The fullscreen view stays only between fullscreen modes and the float view only while
		// staying at 103, so no empty layer remains over the content.
		if (!full) {
			detach(controller.getFullscreenView());
		}
		if (mode != 103) {
			detach(controller.getFloatView());
		}
		if (full) {
			FrameLayout fullView = controller.getFullscreenView();
			fullView.addView(container, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Added to content once; between fullscreen modes it is already there.
			if (fullView.getParent() == null) {
				content.addView(fullView, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			fullView.requestFocus();
		} else if (mode == 103) {
			ViewGroup floatView = (ViewGroup) controller.getFloatView();
			floatView.addView(container, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			DisplayMetrics dm = activityContext.getResources().getDisplayMetrics();
			// Half the shorter display side at 16:9, e.g. 1080x2340 gives 540x303 at the bottom
			// right.
			int width = Math.min(dm.widthPixels, dm.heightPixels) / 2;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width * 9 / 16,
					Gravity.BOTTOM | Gravity.END);
			int margin = (int) (16 * dm.density);
			lp.setMargins(margin, margin, margin, margin);
			content.addView(floatView, lp);
			floatView.requestFocus();
		} else if (inlineContainer != null) {
			inlineContainer.addView(container, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Set before applyOrientation and the listener switch, which read it.
		screenMode = mode;
		if (!full && activity != null) {
			// Leaving fullscreen clears the system UI flags so the bars show again.
			activity.getWindow().getDecorView().setSystemUiVisibility(0);
		}
		applyOrientation(activity);
		// In fullscreen the panel is re-placed when the system bars show or hide.
		if (full) {
			controller.addUiVisibilityListener();
		} else {
			controller.removeUiVisibilityListener();
		}
		// Called last, after views, orientation and listener have changed.
		controller.onModeChanged(old, mode);
	}

	/** 102 landscape (sensor), 104 portrait, 105 sensor, 107 unchanged; locked keeps the current one. */
	private void applyOrientation(Activity activity) {
		if (activity == null) {
			return;
		}
		if (!isFullScreenMode(screenMode)) {
			// Outside fullscreen the saved orientation is restored once and the marker reset.
			if (savedOrientation != NO_ORIENTATION) {
				activity.setRequestedOrientation(savedOrientation);
				savedOrientation = NO_ORIENTATION;
			}
			return;
		}
		// Saved only on entering fullscreen, so moves between fullscreen modes keep the Activity's
		// original value.
		if (savedOrientation == NO_ORIENTATION) {
			savedOrientation = activity.getRequestedOrientation();
		}
		// 107 keeps this saved value; locked wins over every mode.
		int orientation = savedOrientation;
		if (locked) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
		} else if (screenMode == 102) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		} else if (screenMode == 104) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (screenMode == 105) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		}
		activity.setRequestedOrientation(orientation);
	}

	/** Sizes the surface in a w x h container by the ratio mode (1 original, 2 fit, 3 stretch, 4 crop). */
	private void fitVideo(int w, int h) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
		// Unknown size, a zero container or stretch mode: -1 (MATCH_PARENT) fills the container.
		if (videoWidth <= 0 || videoHeight <= 0 || w <= 0 || h <= 0 || ratio == 3) {
			lp.width = -1;
			lp.height = -1;
			return;
		}
		// E.g. 1920x1080 in 1080x1200: fit = min(0.5625, 1.11) gives 1080x608; crop uses the max
		// (1.11) for 2133x1200; original caps the scale at 1.
		float fit = Math.min((float) w / videoWidth, (float) h / videoHeight);
		float scale = ratio == 4 ? Math.max((float) w / videoWidth, (float) h / videoHeight)
				: ratio == 1 ? Math.min(1f, fit) : fit;
		lp.width = Math.round(videoWidth * scale);
		lp.height = Math.round(videoHeight * scale);
	}

	public void setRatio(int mode) {
		if (mode >= 1 && mode <= 4) {
			ratio = mode;
			container.requestLayout();
		}
	}

	public void notifyLayoutChanged(boolean force) {
		container.requestLayout();
	}

	public void setScreenLocked(boolean locked) {
		this.locked = locked;
		// Applied at once in fullscreen; inline it takes effect on the next fullscreen entry.
		applyOrientation(getActivity());
	}

	public void hidePlayer() {
		container.setVisibility(View.GONE);
	}

	public void addView(View view, ViewGroup.LayoutParams params) {
		// Added after the surface and subtitle line, so drawn above them.
		container.addView(view, params);
	}

	public void removeView(View view) {
		container.removeView(view);
	}

	public void bringViewToFront(View view) {
		if (view.getParent() == container) {
			container.bringChildToFront(view);
		}
	}

	/** A user action keeps the controls up for another auto-hide delay. */
	public void notifyUserAction() {
		controller.startControls();
	}

	public void setAltModeType(int type) {
		altModeType = type;
		controller.updateVipFlag();
		controller.refreshBottomBar();
	}

	private static void detach(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	private Activity getActivity() {
		Context c = activityContext;
		// Unwraps wrapper contexts until an Activity is found; null for e.g. the application
		// context.
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	// ---- state queries ----

	public int getPlayState() { return state; }
	public int getPlayerState() { return state; }
	public boolean isPrepared() {
		// Prepared, paused, playing or completed with a decoder present; idle, preparing and error
		// are not.
		return media != null && (state == 2 || state == 3 || state == 4 || state == 6);
	}

	public boolean isReady() { return isPrepared(); }
	public boolean isPlaying() { return state == 4; }
	public Boolean isCompletioned() { return state == 6; }

	/** Has a playback session that was not ended or released. */
	public boolean isActive() { return controller != null && active; }
	public int getDuration() { return isPrepared() ? media.getDuration() : 0; }
	/**
	 * While not prepared gives the stored resume point, so reloads and exits keep their place.
	 */
	public int getCurrentPosition() { return isPrepared() ? media.getCurrentPosition() : resumePosition; }
	public int getBufferedPercent() { return isLocalVideo() && isPrepared() ? 100 : bufferedPercent; }
	public int getScreenMode() { return screenMode; }
	public int getDefaultScreenMode() { return 102; }
	public int getFullScreenMode() { return 104; }
	public IMediaPlayer.PlayerType getPlayerType() { return IMediaPlayer.PlayerType.SYSTEM_PLAYER; }

	/** The current definition index. */
	public int getAbility() { return definition; }

	public int getAbilityCount() {
		// At least 1: a video without a definitions map counts its single URL.
		return info == null || info.mDefinitions == null || info.mDefinitions.isEmpty() ? 1
				: info.mDefinitions.size();
	}

	public List<String> getDefinitionNames() {
		List<String> names = new ArrayList<>();
		if (info != null && info.mDefinitions != null) {
			// Keys in the same order as the values definitionUrl indexes, so name i belongs to
			// definition i.
			names.addAll(info.mDefinitions.keySet());
		}
		return names;
	}

	/** The selected subtitle track (0 = off). */
	public int getSubtitle() { return subtitle; }
	public int getSubtitleCount() { return isPrepared() ? media.getSubtitleCount() : 0; }

	/** The picture ratio mode (see setRatio). */
	public int getRatio() { return ratio; }

	/** The play speed, e.g. "1.0" or "1.25". */
	public String getSpeed() { return String.valueOf(speed); }

	/** 10036: the 1.25x speed step. */
	public boolean isSupported(int ability) { return ability == 10036 && Build.VERSION.SDK_INT >= 23; }
	public boolean hasNextEpisode() { return nextEpisode() != null; }
	public boolean hasEpisodes() { return episoder != null; }

	public H5VideoEpisodeInfo getEpisodeInfo() {
		// Built lazily from info when play() left episode null, then kept until the next play().
		if (episode == null && info != null) {
			episode = new H5VideoEpisodeInfo();
			episode.mVideoId = info.mVideoId;
			episode.mVideoUrl = info.mVideoUrl;
			episode.mTitle = info.mTitle;
		}
		return episode;
	}

	public H5VideoEpisodeInfo getLocalFileToEpisodeInfo() { return isLocalVideo() ? getEpisodeInfo() : null; }
	public boolean isLiveStreaming() { return info != null && info.mLive; }
	public boolean canDownload() { return info != null && info.mCanDownload; }
	public boolean isLocalVideo() {
		// Absolute paths and file: or content: URLs; anything else counts as network.
		return url != null && (url.startsWith("/") || url.startsWith("file:") || url.startsWith("content:"));
	}

	public boolean isVideoUrlChanged() { return urlChanged; }
	public H5VideoInfo getVideoInfo() { return info; }
	public String getTitle() { return info == null ? null : info.mTitle; }
	public String getWebUrl() { return info == null ? null : info.mWebUrl; }
	public String getVideoUrl() { return url; }
	public String getData(int key) { return info == null ? null : info.mExtraData; }
	public String getExtraInfo() { return info == null ? null : info.mExtraData; }

	/** The host's video id, else the URL. */
	public String getVideoKey() { return info != null && !TextUtils.isEmpty(info.mVideoId) ? info.mVideoId : url; }

	public int getVideoID() {
		try {
			// 0 without info or id, or when the id is not a decimal int, e.g. abc.
			return info == null || info.mVideoId == null ? 0 : Integer.parseInt(info.mVideoId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** When the current video first started playing (ms), 0 before. */
	public long getStartTime() { return startTime; }
	public int getAltModeType() { return altModeType; }
	public View getContainerView() { return container; }
	public View getVideoView() { return videoView; }
	public Context getActivityContext() { return activityContext; }

	public View getDecorView() {
		Activity activity = getActivity();
		// Without an Activity, the container's root view.
		return activity != null ? activity.getWindow().getDecorView() : container.getRootView();
	}

	/**
	 * A new proxy from the host on each call: the window that takes it destroys it when it closes, and two
	 * windows cannot share one web view. Null without a host.
	 */
	public IVideoWebViewProxy getWebViewProxy() {
		IVideoHost host = VideoManager.getInstance().getVideoHost();
		return host == null ? null : host.createWebViewProxy(activityContext);
	}

	/** No host methods are reachable through this player. */
	public Object invokeMethod(String method, Bundle args) { return null; }

	/** play() always starts playback. */
	public boolean isAutoPlay() { return true; }
	public boolean isControlsEnabled() { return info == null || info.mControls; }
	public int getBarMode() { return info == null ? 0 : info.mBarMode; }
	public boolean isAltMode() { return info != null && info.mAltMode; }

	// ---- features this player has no source for: plain defaults ----

	public int getControlsMode() { return 0; }
	public int getExtraWidth() { return 0; }
	public int getExtraHeight() { return 0; }
	public int getFixedInset() { return 0; }
	public boolean hasFixedInset() { return false; }
	public int getVideoType() { return 0; }
	public String getVideoFromSp() { return null; }
	public boolean isShowEpisodesButton() { return false; }
	public boolean isSkipEnabled() { return false; }
	public boolean isCached() { return false; }
	public boolean isDownloading() { return false; }
	public boolean canSwitchBack() { return false; }
	public boolean isNavBarIgnored() { return false; }
	/** The share feature of the menu: there is a page to share. */
	public boolean isFeatureEnabled() { return !TextUtils.isEmpty(getWebUrl()); }
	/** The menu's subtitle list: the video carries subtitle tracks. */
	public boolean hasPlaylist() { return getSubtitleCount() > 0; }
	public boolean isDownloadBlackSite() { return false; }
	public boolean isPlayerInMyVideo() { return false; }
	public boolean isBackgroundPlay() { return false; }
}
