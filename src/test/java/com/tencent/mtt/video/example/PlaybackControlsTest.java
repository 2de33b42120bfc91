/*
 * Drives ExampleHostActivity through its controller, panel and player: play and pause, seek drags,
 * auto-hide and lock, the next episode at the end, media errors and stalls, hardware keys and the
 * rules of updateInfo. Panel state is read mostly through texts, which joins the text of every
 * shown TextView under a view, and through the visibility of views found by id. Time moves only
 * through advance, so the durations registered with ShadowMediaPlayer, such as 120000 ms, decide
 * when a clip ends.
 */
package com.tencent.mtt.video.example;

import static com.tencent.mtt.video.example.HostTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.player.IH5VideoEpisoder;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.internal.engine.VideoSettings;
import com.tencent.mtt.video.internal.player.H5VideoPlayer;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.base.VideoSeekBar;
import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;
import com.tencent.mtt.video.internal.player.ui.panel.ViewInfo;
import com.tencent.mtt.video.internal.res.VideoResources;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Play, seek, panel and lock, next episode, errors and keys from the example host through the controller and its panel. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControlsTest {
	/** Texts of the shown text views under v. */
	static String texts(View v) {
		if (v instanceof TextView) {
			// A shown TextView gives its text plus a bar, so three shown views read A|B|C|; hidden
			// ones give nothing.
			return v.isShown() ? ((TextView) v).getText() + "|" : "";
		}
		StringBuilder sb = new StringBuilder();
		// Children are walked in order, depth first; a plain View that is not a group gives an
		// empty string.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	static VideoSeekBar seekBar(View v) {
		// Depth-first search that returns the first VideoSeekBar met, or null.
		if (v instanceof VideoSeekBar) {
			return (VideoSeekBar) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			VideoSeekBar b = seekBar(((ViewGroup) v).getChildAt(i));
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	static boolean key(View panel, int code) {
		// Both halves go to the panel itself, not through the window; the result is true only if
		// the panel consumed both down and up.
		boolean down = panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		boolean up = panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
		return down && up;
	}

	static void tap(H5VideoPlayer p) {
		// Only an ACTION_UP at (1, 1) is sent, with no DOWN before it.
		p.getVideoView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	@Test
	public void playPauseButtonAndCenterPlay() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		TextView play = (TextView) find(a, 34);
		// Label and state move together: 暂停 with state 4, 播放 with state 3.
		assertEquals("暂停", play.getText().toString());
		click(a, 34);
		assertEquals(3, p.getPlayState());
		assertEquals("播放", play.getText().toString());
		click(a, 34);
		assertEquals(4, p.getPlayState());
		assertEquals("暂停", play.getText().toString());
		// A page video without its own controls: the center play button (0) starts a paused video and
		// does nothing while playing.
		H5VideoInfo info = new H5VideoInfo();
		info.mVideoUrl = URL;
		info.mControls = false;
		controller(a).play(info, 0);
		idle();
		// While playing, a click on 0 leaves state 4; after pause(1) the same click starts it
		// again.
		click(a, 0);
		assertEquals(4, p.getPlayState());
		p.pause(1);
		click(a, 0);
		assertEquals(4, p.getPlayState());
	}

	@Test
	public void seekBarDragShowsTimeGuidesOnceAndSeeks() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		VideoControlPanel panel = controller(a).panel;
		VideoSeekBar bar = seekBar(panel);
		// The panel's own listener is called directly, in place of a finger drag.
		SeekBar.OnSeekBarChangeListener l = shadowOf((SeekBar) bar).getOnSeekBarChangeListener();
		String guide = VideoResources.getString("float_toast_seek_guide");
		l.onStartTrackingTouch(bar);
		assertTrue(texts(panel).contains(guide));
		assertTrue(VideoSettings.getInstance().isSeekGuideShown());
		l.onProgressChanged(bar, 250, true);
		// Progress 250 on a full scale of 1000 (as 333 at 40 s confirms) maps to 250 / 1000 *
		// 120000 = 30000 ms, shown as 00:30 of 02:00.
		assertTrue(texts(panel), texts(panel).contains(">> 00:30/02:00"));
		l.onStopTrackingTouch(bar);
		idle();
		// The seek happens when tracking stops, not during the drag.
		assertEquals(30000, p.getCurrentPosition());
		advance(10000);
		assertEquals(40000, p.getCurrentPosition(), 500);
		// 10 s of play later: 40000 / 120000 * 1000 ≈ 333.
		assertEquals(333, bar.getProgress(), 5);
		tap(p);
		// Depending on rounding the time reads 00:39 or 00:40, and the drag marker >> is gone.
		assertTrue(texts(panel), texts(panel).contains("00:40/02:00") || texts(panel).contains("00:39/02:00"));
		assertFalse(texts(panel), texts(panel).contains(">>"));
		// Second drag: no guide; a drag to 0 seeks to 1 ms.
		l.onStartTrackingTouch(bar);
		assertFalse(texts(panel).contains(guide));
		l.onProgressChanged(bar, 0, true);
		l.onStopTrackingTouch(bar);
		idle();
		assertEquals(1, p.getCurrentPosition());
		// Over an hour: the bar and the seek toast both show hours.
		String longUrl = URL.replace("movie", "long");
		// 3725000 ms is 1 h 2 min 5 s, written 01:02:05.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(longUrl), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		H5VideoInfo info = new H5VideoInfo();
		info.mVideoUrl = longUrl;
		controller(a).play(info, 0);
		idle();
		assertTrue(texts(panel), texts(panel).contains("00:00:00/01:02:05"));
	}

	@Test
	public void tapAutoHideAbilitiesAndLock() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		H5VideoMediaController c = controller(a);
		click(a, 45);
		assertEquals(102, p.getScreenMode());
		// showControls(5000) hides 34 at some point between 4900 and 5100 ms.
		c.showControls(5000);
		advance(4900);
		assertTrue(find(a, 34).isShown());
		advance(200);
		assertFalse(find(a, 34).isShown());
		// Each tap on the video toggles the panel.
		tap(p);
		assertTrue(find(a, 34).isShown());
		tap(p);
		assertFalse(find(a, 34).isShown());
		tap(p);
		// Lock 62 hides the other controls, stays shown itself and locks the orientation;
		// unlocking brings them back and allows either landscape direction through the sensor.
		click(a, 62);
		assertFalse(find(a, 34).isShown());
		assertTrue(find(a, 62).isShown());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, a.getRequestedOrientation());
		click(a, 62);
		assertTrue(find(a, 34).isShown());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
		// The host pauses the UI: the delayed hide of an ability waits, and runs for the time left on resume.
		click(a, 34); // paused, so the panel stays
		final int[] cancels = { 0 };
		// A stub ability that counts cancel calls, so the delayed hide becomes visible as a count.
		c.registerController(new VideoMediaAbilityControllerBase(a, c) {
			@Override
			public void cancel() {
				cancels[0]++;
			}
		});
		c.showControls(5000);
		c.onPauseUi();
		// 6000 ms is past the 5000 ms delay, yet nothing is cancelled while the UI is paused.
		advance(6000);
		assertEquals(0, cancels[0]);
		c.onResumeUi();
		advance(5100);
		assertEquals(1, cancels[0]);
	}

	@Test
	public void nextEpisodeFollowsAtTheEnd() {
		ExampleHostActivity a = start();
		final H5VideoPlayer p = player(a);
		click(a, 45);
		// No playlist from the host: neither the next-episode nor the episode button.
		assertFalse(find(a, 39).isShown());
		assertFalse(find(a, 41).isShown());
		final String next = "http://127.0.0.1/video/ep2.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Gives ep2 after any clip but ep2 itself, so exactly one next episode follows.
		p.episoder = new IH5VideoEpisoder() {
			@Override
			public H5VideoEpisodeInfo getNextEpisode(H5VideoEpisodeInfo cur) {
				H5VideoEpisodeInfo e = new H5VideoEpisodeInfo();
				e.mVideoUrl = next;
				return next.equals(cur.mVideoUrl) ? null : e;
			}
		};
		// 121000 ms passes the 120000 ms end of the first clip; ep2 (60000 ms) then plays in state
		// 4 and the fullscreen mode 102 is kept.
		advance(121000);
		assertEquals(next, p.getVideoUrl());
		assertEquals(4, p.getPlayState());
		assertEquals(60000, p.getDuration());
		assertEquals(102, p.getScreenMode());
	}

	@Test
	public void mediaErrorShowsInfoAndRetryPlays() {
		DataSource ds = DataSource.toDataSource(URL);
		// The shadow player fails on this data source, so start ends in state 5 with error view
		// 22.
		ShadowMediaPlayer.addException(ds, new IOException("unreachable"));
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		assertEquals(5, p.getPlayState());
		View info = find(a, 22);
		assertTrue(info.isShown());
		assertTrue(texts(info).contains("网络异常,视频加载失败"));
		assertTrue(find(a, 16).isShown());
		assertEquals("重新加载", ((TextView) find(a, 14)).getText().toString());
		// Registered with null, the failure is gone for the retry on 16: state 4, and view 22 is
		// removed.
		ShadowMediaPlayer.addException(ds, (IOException) null);
		click(a, 16);
		assertEquals(4, p.getPlayState());
		assertNull(find(a, 22));
		// A stall shows the loading state until it ends; a server that dies at 00:07 is retried from there.
		String url = URL.replace("movie", "stall");
		ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(120000, 0);
		// Buffer underrun from 3000 ms for 2000 ms, then an error at 7000 ms.
		media.scheduleBufferUnderrunAtOffset(3000, 2000);
		media.scheduleErrorAtOffset(7000, 1, -1004);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), media);
		H5VideoInfo video = new H5VideoInfo();
		video.mVideoUrl = url;
		controller(a).play(video, 0);
		// At 4000 ms the clip is inside the underrun (3000 to 5000), so 22 shows 正在缓冲; at 6000 ms
		// the underrun is over and 22 is gone; at 10000 ms the error at 7000 ms has put the player
		// in state 5.
		advance(4000);
		assertTrue(texts(find(a, 22)).contains("正在缓冲"));
		advance(2000);
		assertNull(find(a, 22));
		advance(4000);
		assertEquals(5, p.getPlayState());
		// A clean clip under the same URL; the retry resumes within 100 ms of 7000, where the
		// error struck.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
		click(a, 16);
		assertEquals(4, p.getPlayState());
		assertEquals(7000, p.getCurrentPosition(), 100);
	}

	@Test
	public void backVolumeAndMenuKeys() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		VideoControlPanel panel = controller(a).panel;
		// Only the down is sent for volume; it is consumed and shows the volume text.
		assertTrue(panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(texts(panel).contains("音量"));
		// MENU toggles the panel: the first press hides 34, the second shows it.
		assertTrue(key(panel, KeyEvent.KEYCODE_MENU));
		assertFalse(find(a, 34).isShown());
		key(panel, KeyEvent.KEYCODE_MENU);
		assertTrue(find(a, 34).isShown());
		click(a, 45);
		// In fullscreen, BACK first leaves fullscreen (mode 101) and keeps playing; a second BACK
		// ends playback (state 0) and leaves waitingStart set.
		assertTrue(key(panel, KeyEvent.KEYCODE_BACK));
		assertEquals(101, p.getScreenMode());
		assertEquals(4, p.getPlayState());
		key(panel, KeyEvent.KEYCODE_BACK);
		assertEquals(0, p.getPlayState());
		assertTrue(p.waitingStart);
		// The ended player passes keys on.
		assertFalse(key(panel, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void togglePlayTellsAdHelperAndReplaysAfterEnd() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		click(a, 45);
		HashMap<String, String> page = new HashMap<>();
		page.put("recommendUrl", "http://127.0.0.1/r");
		controller(a).setPageInfo(page);
		// With a recommendUrl in the page info, pausing shows a dialog, and resuming closes it
		// within 1000 ms.
		click(a, 34);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(a, 34);
		advance(1000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 130000 ms passes the 120000 ms end (state 6); a click on 34 then replays, and 1 s later
		// it is still playing.
		advance(130000);
		assertEquals(6, p.getPlayState());
		click(a, 34);
		assertEquals(4, p.getPlayState());
		advance(1000);
		assertEquals(4, p.getPlayState());
	}

	@Test
	public void errorTypesPickTheErrorButton() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		// Error 100 shows 播放服务异常 with 刷新 on 14, and that button clears the error; what 1 with
		// extra -1010 shows 暂不支持 and no 14 button.
		p.onError(null, 100, 0);
		assertTrue(texts(find(a, 22)).contains("播放服务异常"));
		assertEquals("刷新", ((TextView) find(a, 14)).getText().toString());
		click(a, 14);
		assertNull(find(a, 22));
		assertTrue(find(a, 34).isShown());
		click(a, 34);
		assertEquals(4, p.getPlayState());
		p.onError(null, 1, -1010);
		assertTrue(texts(find(a, 22)).contains("暂不支持"));
		assertFalse(find(a, 14).isShown());
		// No URL: type 6, whose error button leaves playback.
		H5VideoInfo info = new H5VideoInfo();
		controller(a).play(info, 0);
		assertEquals(5, p.getPlayState());
		assertTrue(texts(find(a, 22)).contains("未找到视频地址"));
		assertEquals("返回", ((TextView) find(a, 14)).getText().toString());
		// Leaving this way ends playback and deactivates the player.
		click(a, 14);
		assertEquals(0, p.getPlayState());
		assertFalse(p.isActive());
	}

	@Test
	public void backKeyWhileLockedTogglesPanelAndNeedsItsOwnDown() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		VideoControlPanel panel = controller(a).panel;
		click(a, 45);
		click(a, 62);
		// While locked, BACK toggles the panel instead of leaving fullscreen.
		key(panel, KeyEvent.KEYCODE_BACK);
		assertEquals(102, p.getScreenMode());
		assertFalse(panel.isPanelVisible());
		key(panel, KeyEvent.KEYCODE_BACK);
		assertTrue(panel.isPanelVisible());
		click(a, 62);
		// An UP for BACK whose DOWN was MENU is consumed but does nothing: the player stays in
		// fullscreen and 34 stays shown.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		idle();
		assertEquals(102, p.getScreenMode());
		assertTrue(find(a, 34).isShown());
	}

	@Test
	public void panelIgnoresToggleWhileWaitingAndUpdateInfoRules() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		VideoControlPanel panel = controller(a).panel;
		// After doExitPlay(true), a tap leaves panel visibility as it was.
		p.doExitPlay(true);
		boolean shown = panel.isPanelVisible();
		tap(p);
		assertEquals(shown, panel.isPanelVisible());
		p.start(1);
		idle();
		ViewInfo vi = new ViewInfo();
		vi.centerType = 11;
		vi.message = "A";
		// centerType 11 shows the message in 22; a later update rewrites that view in place, with
		// message and firstDetail joined as B|d1.
		panel.updateInfo(vi);
		View v = find(a, 22);
		assertTrue(texts(v).contains("A"));
		vi.message = "B";
		vi.firstDetail = "d1";
		panel.updateInfo(vi);
		assertTrue(texts(v).contains("B|d1"));
		vi.centerType = 12;
		vi.status = 10;
		panel.updateInfo(vi);
		// centerType 12 with status 10 keeps the same view 22 and shows both 16 and 14.
		assertSame(v, find(a, 22));
		assertTrue(find(a, 16).isShown() && find(a, 14).isShown());
		// In display mode 4, centerType 10 keeps view 22; in mode 3 the same update removes it.
		panel.setDisplayMode(4);
		vi.centerType = 10;
		panel.updateInfo(vi);
		assertSame(v, find(a, 22));
		panel.setDisplayMode(3);
		panel.updateInfo(vi);
		assertNull(find(a, 22));
	}
}
