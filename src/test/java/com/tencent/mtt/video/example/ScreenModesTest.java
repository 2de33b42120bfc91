/*
 * Checks the player's screen modes through the example host: buttons moving between inline (101),
 * fullscreen (102), portrait fullscreen (104) and the small window (103), the hint and promo met
 * before the small window, and the lite-window dialog's size. It also covers mode 105 following
 * the device's orientation and the navigation-bar margins fullscreen keeps. Tests click views by
 * id through HostTestSupport and read back the player's mode, the Activity's requested orientation
 * and layout params. The private helpers simulate a rotation, open the lite-window dialog and
 * measure the side-button column, whose width tells the display mode.
 */
package com.tencent.mtt.video.example;

import static com.tencent.mtt.video.example.HostTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.mtt.base.utils.DeviceUtilsF;
import com.tencent.mtt.video.internal.engine.VideoSettings;
import com.tencent.mtt.video.internal.player.H5VideoPlayer;
import com.tencent.mtt.video.internal.player.WebPlayerView;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.floatelement.FloatDialog;
import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;
import com.tencent.mtt.video.internal.res.VideoResources;
import com.tencent.mtt.video.internal.util.DimenUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;

/** Fullscreen and rotate, and the small window, from the example host, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreenModesTest {
	@Test
	public void fullscreenAndRotateButtonsSwitchModes() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		// View 45 enters 102 with the top bar (32) and the side buttons present, and locks the
		// orientation to sensor landscape.
		click(a, 45);
		assertEquals(102, p.getScreenMode());
		for (int id : new int[] {32, 62, 81, 82, 77}) {
			assertNotNull("view " + id, find(a, id));
		}
		assertEquals(dp(44), side(a)); // display mode 9
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
		// The rotate button 59 switches between 102 and 104, and 104 asks for portrait.
		click(a, 59);
		assertEquals(104, p.getScreenMode());
		assertEquals(dp(32), side(a)); // display mode 10
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		click(a, 59);
		assertEquals(102, p.getScreenMode());
		// Back inline: the top bar is gone, switch text 47 is back and the orientation request is
		// cleared.
		click(a, 45);
		assertEquals(101, p.getScreenMode());
		assertNull(find(a, 32));
		assertNotNull(find(a, 47));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
	}

	@Test
	public void smallWindowFromSwitchTextAndSideButton() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		click(a, 47); // no overlay permission: no hint, straight to the small window
		assertEquals(103, p.getScreenMode());
		assertNotNull(find(a, 44));
		// In the small window view 44 is present and the play button 34 is not.
		assertNull(find(a, 34));
		// 49 goes to fullscreen, side button 81 back to the small window, and 44 closes it to
		// inline with the play state at 4, as after start.
		click(a, 49);
		assertEquals(102, p.getScreenMode());
		click(a, 81);
		assertEquals(103, p.getScreenMode());
		click(a, 44);
		assertEquals(101, p.getScreenMode());
		assertNotNull(find(a, 47));
		assertEquals(4, p.getPlayState());
	}

	@Test
	public void floatWindowHintRunsOnceForHostTypeOne() {
		// With overlay permission the first click on 47 shows the hint and stays inline;
		// VideoSettings records the hint, so the second click goes straight to the small window.
		ShadowSettings.setCanDrawOverlays(true);
		ExampleHostActivity a = start();
		click(a, 47);
		assertEquals(101, player(a).getScreenMode());
		assertTrue(VideoSettings.getInstance().isFloatWindowHintShown());
		click(a, 47);
		assertEquals(103, player(a).getScreenMode());
	}

	@Test
	public void inAppLiteWindowPromoReplacesFirstSwitch() {
		// Host type 3 makes the first switch open the lite-window promo instead of the small
		// window.
		ExampleHostActivity a = start(URL, 3);
		H5VideoPlayer p = player(a);
		click(a, 47);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(101, p.getScreenMode());
		assertEquals(Gravity.CENTER, d.getWindow().getAttributes().gravity); // by the screen, not the inline player
		assertEquals(3, p.getPlayState()); // paused while the promo is up
		View root = d.getWindow().getDecorView();
		// Each of the three string resources must appear somewhere in the dialog's views.
		for (String s : new String[] {"video_ability_lite_wnd_text1", "video_ability_lite_wnd_text2", "video_download_btn_text2"}) {
			ArrayList<View> out = new ArrayList<>();
			root.findViewsWithText(out, VideoResources.getString(s), View.FIND_VIEWS_WITH_TEXT);
			assertFalse(s, out.isEmpty());
		}
		assertNotNull(first(root, ImageView.class)); // no demo clip set: the picture
		// Back dismisses the promo and play resumes; the next click on 47 then opens the small
		// window without the promo.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(d.isShowing());
		assertEquals(4, p.getPlayState());
		click(a, 47);
		assertEquals(103, p.getScreenMode());
	}

	@Test
	public void liteWindowDialogWindowFollowsPlayerShape() {
		// With demo_video_url set in the video_settings preferences, the dialog holds a
		// WebPlayerView, which the check below looks for.
		RuntimeEnvironment.getApplication().getSharedPreferences("video_settings", 0).edit()
				.putString("demo_video_url", URL).commit();
		ExampleHostActivity a = start();
		VideoControlPanel panel = controller(a).panel;
		int sw = a.getResources().getDisplayMetrics().widthPixels, sh = a.getResources().getDisplayMetrics().heightPixels;
		// inline: centered, by the screen
		WindowManager.LayoutParams w = showDialog(a);
		// Inline the dialog is centred by the screen: full screen width and half the screen height
		// plus the status bar height.
		assertEquals(Gravity.CENTER, w.gravity);
		assertEquals(sw, w.width);
		assertEquals(sh / 2 + DeviceUtilsF.getStatusBarHeightFromSystem(), w.height);
		assertNotNull(first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebPlayerView.class));
		// Fullscreen, then rotate to 104; 100 ms of clock lets the panel lay out so its size can
		// be read.
		click(a, 45);
		click(a, 59);
		advance(100);
		assertTrue(panel.getWidth() < panel.getHeight()); // 104: bottom, full width, half height
		w = showDialog(a);
		assertEquals(Gravity.BOTTOM, w.gravity);
		assertEquals(panel.getWidth(), w.width);
		assertEquals(panel.getHeight() / 2, w.height);
		player(a).hidePlayer(); // hidden: centered, by the screen
		w = showDialog(a);
		assertEquals(Gravity.CENTER, w.gravity);
		assertEquals(sw, w.width);
		assertEquals(sh / 2 + DeviceUtilsF.getStatusBarHeightFromSystem(), w.height);
		// sw and sh still hold the sizes read in portrait, so the landscape dialog is expected
		// half the old height wide and the old width high.
		RuntimeEnvironment.setQualifiers("+land");
		w = showDialog(a);
		assertEquals(sh / 2, w.width);
		assertEquals(sw, w.height);
	}

	@Test
	public void rotateCycleTallScreenAndMode105FollowingOrientation() {
		ExampleHostActivity a = start();
		H5VideoPlayer p = player(a);
		H5VideoMediaController c = controller(a);
		// isTallScreen is false inline, true in 102 and false in 104.
		assertFalse(c.isTallScreen());
		click(a, 45);
		assertTrue(c.isTallScreen());
		click(a, 59);
		assertFalse(c.isTallScreen());
		// From mode 107 the rotate button goes to 102.
		p.switchScreen(107);
		click(a, 59);
		assertEquals(102, p.getScreenMode());
		// Mode 105 asks for the full sensor orientation and takes its display mode from the
		// current orientation: a 32 dp side column in portrait, 44 dp after turning to landscape.
		p.switchScreen(105);
		advance(100);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());
		assertEquals(dp(32), side(a)); // portrait: display mode 10
		assertFalse(c.isTallScreen());
		rotate(a, "+land");
		assertEquals(dp(44), side(a)); // landscape: display mode 9
		assertTrue(c.isTallScreen());
		// From 105 the rotate button goes to 104 in landscape and to 102 in portrait.
		click(a, 59);
		assertEquals(104, p.getScreenMode());
		p.switchScreen(105);
		rotate(a, "+port");
		assertEquals(dp(32), side(a));
		click(a, 59);
		assertEquals(102, p.getScreenMode());
	}

	@Test
	public void fullscreenReservesNavigationBarMargins() {
		ExampleHostActivity a = start();
		VideoControlPanel panel = controller(a).panel;
		// The accelerometer is added to the sensor manager, but the package manager does not
		// report the feature yet.
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		click(a, 45);
		assertTrue(shadowOf(sm).getListeners().isEmpty()); // no accelerometer feature: no monitor
		// Leave fullscreen, declare the feature and enter again: now exactly one listener is
		// registered.
		click(a, 45);
		shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
		click(a, 45);
		assertEquals(1, shadowOf(sm).getListeners().size());
		ShadowDisplay display = shadowOf(((WindowManager) a.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
		int nav = DimenUtils.getNavigationBarHeight(a);
		assertTrue(nav > 0);
		// Rotation 3 with a +x reading gives the top bar a left margin of the navigation bar's
		// height; rotation 1 with -x gives none.
		display.setRotation(3);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {9.8f, 0f, 0f}).build());
		assertEquals(nav, panel.getTopBarLeftMargin());
		display.setRotation(1);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {-9.8f, 0f, 0f}).build());
		assertEquals(0, panel.getTopBarLeftMargin());
		// right margin: the visible frame's shortfall against the panel, at most the bar's height
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		int width = panel.getWidth();
		// Each case is a visible width and the right margin expected: 20 short gives 20, nav + 50
		// short is capped at nav, none short gives 0.
		int[][] cases = {{width - 20, 20}, {width - nav - 50, nav}, {width, 0}};
		for (int[] k : cases) {
			display.setWidth(k[0]);
			// A system UI visibility change makes the panel measure the visible frame again after
			// each width change.
			a.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(0);
			assertEquals("visible " + k[0], k[1], ((ViewGroup.MarginLayoutParams) topBar(a).getLayoutParams()).rightMargin);
		}
		click(a, 45);
		assertTrue(shadowOf(sm).getListeners().isEmpty()); // inline: the monitor stops
	}

	/** The device turns: the Activity handles it itself, so its views hear the change and the window resizes. */
	private static void rotate(ExampleHostActivity a, String qualifier) {
		// The new qualifiers reach the resources only; the two calls below hand the configuration
		// to the views and resize the window, and 100 ms of clock runs what they post.
		RuntimeEnvironment.setQualifiers(qualifier);
		View decor = a.getWindow().getDecorView();
		decor.dispatchConfigurationChanged(a.getResources().getConfiguration());
		((ShadowViewRootImpl) Shadow.extract(decor.getViewRootImpl())).callDispatchResized();
		advance(100);
	}

	/**
	 * Builds and shows a new LITE_WND_DIALOG on the current controller each call, idles so the
	 * window is laid out, and returns the params the size checks read.
	 */
	private static WindowManager.LayoutParams showDialog(ExampleHostActivity a) {
		FloatDialog d = new FloatDialog(controller(a), a, FloatDialog.DialogType.LITE_WND_DIALOG, false, true, null);
		d.showWindow();
		idle();
		return d.getWindowParams();
	}

	/**
	 * Pixel size of the video_dp_<n> resource, so dp(44) reads video_dp_44.
	 */
	private static int dp(int n) {
		return VideoResources.getDimensionPixelSize("video_dp_" + n);
	}

	/** Width of the side-button column: 44 dp in display mode 9, 32 dp in 10. */
	private static int side(ExampleHostActivity a) {
		// The column is the parent of side button 81.
		return ((View) find(a, 81).getParent()).getLayoutParams().width;
	}

	/**
	 * Climbs from view 32 to the ancestor that sits directly in the VideoControlPanel, whose
	 * layout params carry the right margin checked above.
	 */
	private static View topBar(ExampleHostActivity a) {
		View v = find(a, 32);
		while (!(v.getParent() instanceof VideoControlPanel)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Depth-first search: v itself if it is a c, else the first match among the children in order,
	 * else null.
	 */
	private static <T> T first(View v, Class<T> c) {
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = first(((ViewGroup) v).getChildAt(i), c);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
