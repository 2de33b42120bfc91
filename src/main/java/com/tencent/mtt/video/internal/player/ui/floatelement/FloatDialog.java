/*
 * Shows a full-screen promotional overlay of one of three kinds. The constructor picks each kind's
 * demo picture, text lines and button label, then builds a demo area, the text and one action
 * button inside a shared container. The demo area is a WebPlayerView only when a demo URL is set
 * and useVideoPlayer is true, and in the constructor only the lite-window kind sets a URL;
 * otherwise it is a static bitmap. A click registers one download listener with AppDownloadManager
 * and records a time from the optional TimeSource; once a recorded click meets a finished
 * download, a click runs performDownloadAction. showWindow sizes the window from the player or the
 * screen, and dismiss notifies the controller and unregisters the listener.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.utils.GdiMeasureImpl;
import com.tencent.mtt.base.utils.DeviceUtilsF;
import com.tencent.mtt.video.internal.media.VideoDemoConfig;
import com.tencent.mtt.video.internal.player.WebPlayerView;
import com.tencent.mtt.video.internal.player.download.AppDownloadManager;
import com.tencent.mtt.video.internal.player.download.PlayerListener;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.base.BaseFloatElement;
import com.tencent.mtt.video.internal.player.ui.widget.ActionButton;
import com.tencent.mtt.video.internal.res.VideoResources;
import com.tencent.mtt.video.internal.util.DimenUtils;
import com.tencent.mtt.video.internal.util.StatUtils;
import com.tencent.tbs.common.stat.TBSStatManager;

import java.util.Vector;

public class FloatDialog extends BaseFloatElement
  implements View.OnClickListener
{
  /**
   * Picks the resources loaded in the constructor. A null type matches no branch, leaving no
   * picture, no text lines and an empty label.
   */
  public enum DialogType
  {
    LITE_WND_DIALOG, CACHE_DIALOG, SPEED_PLAY_DIALOG;
  }

  /**
   * Supplies the value stored in lastTime on a button click; this class only checks whether
   * lastTime differs from -1.
   */
  public interface TimeSource {

    long getTime();
  }

  FrameLayout container = null;

  LinearLayout contentLayout = null;

  ImageView demoImage = null;

  WebPlayerView playerView = null;
  private final int kindOne = 1;
  /**
   * Id given to the action button and matched in onClick.
   */
  private final int buttonId = 2;

  private TimeSource timeSource = null;

  DialogType type;

  boolean compactLayout = false;

  /**
   * Lets a caller force the static picture even when a demo URL exists.
   */
  boolean useVideoPlayer = true;

  Bitmap demoBitmap = null;

  /**
   * Set only for LITE_WND_DIALOG. Together with useVideoPlayer it decides whether a WebPlayerView
   * replaces the picture.
   */
  String playerUrl = null;

  /**
   * Each entry becomes one TextView, in insertion order.
   */
  Vector<CharSequence> messages = new Vector<>();

  CharSequence buttonText = "";

  TextView textView = null;

  ActionButton actionButton = null;

  boolean started = false;

  Handler handler = null;

  /**
   * At most one listener is registered at a time: registerListener creates it, and dismiss removes
   * and clears it.
   */
  PlayerListener listener = null;

  /**
   * -1 means no recorded button click. onClick stores a time here and showDownloadFailed resets
   * it.
   */
  long lastTime = -1L;

  public FloatDialog(H5VideoMediaController host, Context context, DialogType type, boolean compactLayout, boolean useVideoPlayer, TimeSource timeSource)
  {
    super(host, context, 1, true);
    this.timeSource = timeSource;
    this.compactLayout = compactLayout;
    this.useVideoPlayer = useVideoPlayer;
    setFocusEnabled(true);
    setFullScreen(true);
    this.type = type;
    this.handler = new Handler(Looper.getMainLooper());
    if (type == DialogType.LITE_WND_DIALOG) {
      this.demoBitmap = VideoResources.getBitmap("video_lite_wnd_demo_pic");
      this.playerUrl = VideoDemoConfig.getInstance(context).getDemoVideoUrl();
      this.messages.add(VideoResources.getString("video_ability_lite_wnd_text1"));
      this.messages.add(VideoResources.getString("video_ability_lite_wnd_text2"));
      this.buttonText = VideoResources.getString("video_download_btn_text2");
    } else if (type == DialogType.CACHE_DIALOG) {
      this.demoBitmap = VideoResources.getBitmap("video_download_demo_pic");
      this.messages.add(VideoResources.getString("video_ability_cache_text1"));
      this.messages.add(VideoResources.getString("video_ability_cache_text2"));
      this.buttonText = VideoResources.getString("video_download_btn_text2");
    }
    else if (type == DialogType.SPEED_PLAY_DIALOG) {
      this.demoBitmap = VideoResources.getBitmap("video_speed_play_pic");

      this.messages.add(VideoResources.getString("video_ability_cache_text1"));
      this.messages.add(VideoResources.getString("video_ability_speed_player_text"));
      this.buttonText = VideoResources.getString("video_download_btn_text2");
    }
    // Built last, after the type branch, so both builders find the picture, URL, messages and
    // label they read.
    initView();
  }

  void showProgress(int percent)
  {
    // Example: 40 gives style 13, the downloading label formatted with 40, and progress 40.
    this.actionButton.setStyle(13);
    String btnText = VideoResources.getFormattedString("video_downloading_qqbrowser_progress", Integer.valueOf(percent));
    this.actionButton.setText(btnText);
    this.actionButton.setProgress(percent);
  }

  void buildLayout(Context context)
  {
    // The views are built once; later calls only reset the container's params below.
    if (this.contentLayout == null)
    {
      this.contentLayout = new LinearLayout(context);
      this.contentLayout.setOrientation(LinearLayout.VERTICAL);
      this.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
      FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-2, -2);
      containerParams.gravity = Gravity.CENTER;
      this.container.addView(this.contentLayout, containerParams);
      LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(248), DimenUtils.dp2px(168));
      // A non-empty URL alone is not enough; useVideoPlayer must also be true.
      if ((!TextUtils.isEmpty(this.playerUrl)) && (this.useVideoPlayer)) {
        this.playerView = new WebPlayerView(context, true);
        this.playerView.setVideoUrl(this.playerUrl);
        this.playerView.setExtraParam("disableToolsBar", "true");

        imageViewParams.setMargins(0, 0, 0, DimenUtils.dp2px(20));
        this.contentLayout.addView(this.playerView, imageViewParams);
      }
      else {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(this.demoBitmap);
        imageViewParams.setMargins(0, 0, 0, DimenUtils.dp2px(20));
        this.contentLayout.addView(imageView, imageViewParams);
      }

      LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(-1, -2);

      for (CharSequence msg : this.messages) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Unit 0 takes the size as raw pixels from the dimension resource.
        textView.setTextSize(0, VideoResources.getDimensionPixelSize("video_dp_16"));
        textView.setTextColor(-1);
        textView.setText(msg);

        this.contentLayout.addView(textView, textViewParams);

      }

      actionButton = new ActionButton(context, 7);
      actionButton.setTextSize(0, VideoResources.getDimensionPixelSize("video_dp_14"));
      actionButton.setText(this.buttonText);
      // Progress starts at 0; showProgress and showPaused set it later.
      actionButton.setProgress(0);
      actionButton.setGravity(Gravity.CENTER);
      actionButton.setTextColor(-1);
      actionButton.setId(buttonId);
      actionButton.setOnClickListener(this);


      LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(128), DimenUtils.dp2px(36));
      btnParams.gravity = Gravity.CENTER;
      btnParams.setMargins(0, DimenUtils.dp2px(12), 0, DimenUtils.dp2px(12));
      this.contentLayout.addView(this.actionButton, btnParams);

    }
    
    // Runs on every call, even when the views already exist; the compact builder does not set
    // these params.
    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, -2);
    containerParams.gravity = Gravity.CENTER;
    container.setLayoutParams(containerParams);
  }

  public void initView()
  {
    // Without a controller context nothing is built and no content is set.
    Context context = controller.getContext();
    if (context == null) {
      return;
    }
    if (this.container == null) {
      this.container = new FrameLayout(context);
      this.container.setBackgroundColor(-872415232);
    }

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
    // compactLayout picks the builder, and both build their views only once.
    if (this.compactLayout)
      buildCompactLayout(context);
    else {
      buildLayout(context);
    }
    setContentLayout(this.container, params);
  }

  void closeDialog()
  {
    // Goes through dismiss, so it also notifies the controller and unregisters the listener.
    dismiss();
  }

  void showPaused(int percent)
  {
    this.actionButton.setStyle(13);
    String btnText = VideoResources.getFormattedString("video_download_qqbrowser_paused", Integer.valueOf(percent));
    this.actionButton.setText(btnText);
    this.actionButton.setProgress(percent);
    // Only the paused state switches the label to the b1 color; resetButton and showDownloadFailed
    // set it back to white.
    this.actionButton.setTextColor(VideoResources.getColor("video_common_color_b1"));
  }

  void buildCompactLayout(Context context)
  {
    // Same content as buildLayout, but the children are centered both ways and the container's
    // params are left untouched.
    if (this.contentLayout == null)
    {
      this.contentLayout = new LinearLayout(context);
      this.contentLayout.setOrientation(LinearLayout.VERTICAL);
      this.contentLayout.setGravity(Gravity.CENTER);
      FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-2, -2);
      containerParams.gravity = Gravity.CENTER;
      this.container.addView(this.contentLayout, containerParams);

      LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(248), DimenUtils.dp2px(168));
      if ((!TextUtils.isEmpty(this.playerUrl)) && (this.useVideoPlayer)) {
        this.playerView = new WebPlayerView(context, true);
        this.playerView.setVideoUrl(this.playerUrl);
        this.playerView.setExtraParam("disableToolsBar", "true");

        imageViewParams.setMargins(0, 0, 0, DimenUtils.dp2px(20));
        this.contentLayout.addView(this.playerView, imageViewParams);
      }
      else {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(this.demoBitmap);
        imageViewParams.setMargins(0, 0, 0, DimenUtils.dp2px(20));
        this.contentLayout.addView(imageView, imageViewParams);
      }

      LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(-1, -2);

      for (CharSequence msg : this.messages) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(0, VideoResources.getDimensionPixelSize("video_dp_16"));
        textView.setTextColor(-1);
        textView.setText(msg);

        this.contentLayout.addView(textView, textViewParams);

      }

      ActionButton btn = new ActionButton(context, 7);
      btn.setTextSize(0, VideoResources.getDimensionPixelSize("video_dp_14"));
      btn.setProgress(0);
      btn.setText(this.buttonText);
      btn.setGravity(Gravity.CENTER);
      btn.setTextColor(-1);
      btn.setId(buttonId);
      btn.setOnClickListener(this);
      LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(128), DimenUtils.dp2px(36));
      btnParams.gravity = Gravity.CENTER;
      btnParams.setMargins(0, DimenUtils.dp2px(12), 0, DimenUtils.dp2px(12));
      // The params go on the button before addView, with the same size and margins as the regular
      // layout.
      btn.setLayoutParams(btnParams);
      this.contentLayout.addView(btn);

      // Stored only here, so the label and progress methods can reach the button.
      this.actionButton = btn;
    }
  }

  void resetButton()
  {
    // Back to the constructor's label, in white with style 7.
    this.actionButton.setText(this.buttonText);
    this.actionButton.setTextColor(-1);
    this.actionButton.setStyle(7);
  }

  void showDownloadFailed() {
    this.actionButton.setText("下载失败,请点击重试");
    this.actionButton.setStyle(7);
    this.actionButton.setTextColor(-1);
    // Clearing lastTime sends the next click through the button branch again instead of to
    // performDownloadAction.
    this.lastTime = -1L;
  }

  @Override
  public void dismiss()
  {
    // Only an H5VideoMediaController is told, and onFloatDialogDismissed is skipped while its
    // state is locked.
    if ((this.controller instanceof H5VideoMediaController)) {
      ((H5VideoMediaController)this.controller).onFloatElementToggled();
      if (!((H5VideoMediaController)this.controller).isStateLocked()) {
        ((H5VideoMediaController)this.controller).onFloatDialogDismissed();
      }
    }
    if (this.listener != null) {
      AppDownloadManager.getInstance().removeListener(this.listener);
      // Clearing the field lets a later click register a new listener.
      this.listener = null;
    }
    super.dismiss();
  }

  void registerListener() {
    // The guard keeps repeated clicks from adding a second listener.
    if (this.listener == null) {
      this.listener = new FloatDialogDownloadListener(this);
      AppDownloadManager.getInstance().addListener(this.listener);
    }
  }

  @Override
  public void showWindow()
  {
    if ((this.controller instanceof H5VideoMediaController)) {
      ((H5VideoMediaController)this.controller).onFloatElementToggled();
      ((H5VideoMediaController)this.controller).onFloatDialogShown();
    }
    WindowManager.LayoutParams params = getWindowParams();
    // The screen size matters only when the player is hidden; otherwise the controller's current
    // size decides.
    int h = GdiMeasureImpl.getScreenHeight(this.controller.getScreenContext());
    int w = GdiMeasureImpl.getScreenWidth(this.controller.getScreenContext());
    // Player visible in landscape (1920x1080): TOP|RIGHT, 960x1080. Portrait (1080x1920): BOTTOM,
    // 1080x960. Player hidden: CENTER, half the screen width in landscape, or half
    // the height plus the status bar in portrait.
    if (this.controller.isPlayerVisible()) {
      if (this.controller.getCurrentWidth() > this.controller.getCurrentHeight()) {
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.width = (Math.max(this.controller.getCurrentHeight(), this.controller.getCurrentWidth()) / 2);
        params.height = Math.min(this.controller.getCurrentHeight(), this.controller.getCurrentWidth());
      } else {
        params.gravity = Gravity.BOTTOM;
        params.width = this.controller.getCurrentWidth();
        params.height = (this.controller.getCurrentHeight() / 2);
      }
    } else {
      params.gravity = Gravity.CENTER;
      if (w > h) {
        params.height = h;
        params.width = (w / 2);
      } else {
        // Example: a 1080x1920 screen with a 60px status bar gives a 1080x1020 window.
        params.height = (h / 2 + DeviceUtilsF.getStatusBarHeightFromSystem());
        params.width = w;
      }
    }
    // The container takes the window's size. When it has no params, nothing changes, including the
    // animation.
    FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams)this.container.getLayoutParams();
    if (containerParams != null) {
      containerParams.width = params.width;
      containerParams.height = params.height;
      // Bottom gravity comes only from the visible-player portrait branch, which turns the
      // animation off.
      if (params.gravity == Gravity.BOTTOM)
        setAnimationEnabled(false);
    }
    super.showWindow();
    // The demo player is notified only after the window is up.
    if (this.playerView != null)
      this.playerView.onShown();
  }

  @Override
  public void onClick(View v)
  {
    // A null view is ignored before any listener or controller call.
    if (v == null) return;
    // Every non-null click registers the listener, even one from a view other than the action
    // button.
    registerListener();
    if ((this.controller instanceof H5VideoMediaController)) {
      ((H5VideoMediaController)this.controller).onFloatElementClicked();
    }
    // Once a click is recorded and the download finished, any click goes to performDownloadAction.
    // Otherwise only the action button records the time, and only SPEED_PLAY_DIALOG logs a stat.
    if ((this.lastTime != -1L) && (AppDownloadManager.getInstance().getState() == AppDownloadManager.STATE_FINISHED))
    {
      // Passes null and false to the manager; the recorded time itself is not read.
      AppDownloadManager.getInstance().performDownloadAction(null, false);
    } else if (buttonId == v.getId()) {
      // Without a timeSource this click leaves lastTime at -1.
      if (timeSource != null) {
        lastTime = timeSource.getTime();
      }
      // Logs only for SPEED_PLAY_DIALOG with an H5VideoMediaController, whose screen mode picks
      // the stat key suffix.
      if (type == DialogType.SPEED_PLAY_DIALOG)
      {
        if ((this.controller instanceof H5VideoMediaController)) {
          TBSStatManager.getInstance().userBehaviorStatistics("BZNT105" + StatUtils.getScreenModeSuffix(((H5VideoMediaController)this.controller).getPlayerScreenMode()));
        }
      }
    }
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean used = false;
    // Any back key event dismisses, whether down or up.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      dismiss();
      used = true;
    } else {
      used = super.onKey(dialog, keyCode, event);
    }
    return used;
  }
}
