/*
 * Drives the player controller inside the example host under Robolectric to check the float web
 * windows opened from page info (recommendation, banner and overlay), the related-video tip,
 * external app launches, makeText and the alt-mode button. Each test starts the host through
 * HostTestSupport and usually clicks view 45 to go fullscreen. It then feeds page info through
 * parsePageInfo and setPageInfo and idles the main looper so the windows are up before it looks.
 * Windows are found by the URL their web view last loaded. Started activities are read back from
 * the application shadow's queue, one per read.
 */
package com.tencent.mtt.video.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.internal.engine.IVideoHost;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.player.launch.PlayerManager;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.PlayerHost;
import com.tencent.mtt.video.internal.player.ui.floatelement.RecommendFloatElement;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Recommendation windows, related-video tips, page info and the controller's other calls. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	/**
	 * Three distinct local URLs, one per page-info key (recommendUrl, panelUrl, overlayUrl), so
	 * window() can tell the windows apart by the URL each one loaded.
	 */
	static final String R = "http://127.0.0.1/r", P = "http://127.0.0.1/p", O = "http://127.0.0.1/o";
	/**
	 * Set by each test before use; JUnit builds a fresh instance for every test method, so nothing
	 * carries over between tests.
	 */
	ExampleHostActivity a;
	H5VideoMediaController c;

	/**
	 * Starts the host, takes its controller and clicks view 45, which ScreenModesTest shows
	 * switches the player to mode 102; tests that need the inline layout call start and controller
	 * themselves instead.
	 */
	void fullscreen() {
		a = HostTestSupport.start();
		c = HostTestSupport.controller(a);
		HostTestSupport.click(a, 45);
	}

	/** The page's form: a quoted JSON object, URL-encoded. */
	void pageInfo(String json) {
		// Wraps json in quotes and URL-encodes it, then passes the map parsePageInfo returns to
		// setPageInfo, so {"a":1} travels as %22%7B%22a%22%3A1%7D%22; idle() runs the posted work
		// so any window it opens is already showing.
		c.setPageInfo(c.parsePageInfo(android.net.Uri.encode("\"" + json + "\"")));
		HostTestSupport.idle();
	}

	/**
	 * Depth-first, pre-order search: v itself if it matches, else the first match among its
	 * children in child order, else null; for a plain View the loop condition fails at once.
	 */
	static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = first(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	/** The showing window whose web view loaded url. */
	static Dialog window(String url) {
		// ShadowDialog lists every dialog ever shown, dismissed ones included, so isShowing is
		// checked as well; a dialog counts only if it is still up and a web view in its decor last
		// loaded exactly url.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			WebView w = first(d.getWindow().getDecorView(), WebView.class);
			if (d.isShowing() && w != null && url.equals(shadowOf(w).getLastLoadedUrl())) return d;
		}
		return null;
	}

	/**
	 * Compares all four values as one string such as "217x140@43,52", so a failure reports width,
	 * height and position together.
	 */
	static void assertPlace(Dialog d, int w, int h, int x, int y) {
		WindowManager.LayoutParams lp = d.getWindow().getAttributes();
		assertEquals(w + "x" + h + "@" + x + "," + y, lp.width + "x" + lp.height + "@" + lp.x + "," + lp.y);
	}

	/**
	 * Takes the next activity launch recorded by the application shadow, or null when none is
	 * queued; every call consumes one.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Adds or removes a package named like the browser in the shadow package manager; the tip and
	 * external-app tests below toggle it to make launches go through or be held.
	 */
	static void browserInstalled(boolean installed) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.tencent.mtt";
		if (installed) shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		else shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pi.packageName);
	}

	/**
	 * Sends one ACTION_DOWN at (x, y) in v's coordinates and returns whether it was consumed; the
	 * band test reads the result to tell where touches are accepted.
	 */
	static boolean touch(View v, float x, float y) {
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void pauseInFullscreenShowsStaticRecommendationUntilPlay() {
		fullscreen();
		pageInfo("{\"recommendUrl\":\"" + R + "\"}");
		// In fullscreen with a recommendUrl set, clicking the play button 34 pauses and the
		// recommendation window opens.
		HostTestSupport.click(a, 34);
		Dialog d = window(R);
		assertNotNull(d);
		// 320x470 panel, top bar 44: 68% wide at 1.54, right of centre by the 8px margin, under the top bar.
		assertPlace(d, 217, 140, 43, 52);
		WebView web = first(d.getWindow().getDecorView(), WebView.class);
		// A second click resumes play; after 500 ms of clock the window is dismissed and its web
		// view destroyed.
		HostTestSupport.click(a, 34);
		HostTestSupport.advance(500);
		assertFalse(d.isShowing());
		assertTrue(shadowOf(web).wasDestroyCalled());
		// The base element builds its own root and shows the page in it.
		RecommendFloatElement e = new RecommendFloatElement(c, new PlayerHost(a, c), a, c.getWebViewProxy(), 1, R);
		// A newly built element opens its own window with the same URL, so window(R) finds it
		// although the first one is gone.
		e.showWindow();
		assertNotNull(window(R));
	}

	@Test
	public void staticRecommendationLeavesOnOutsideTouchAndBackDownToPlayerHost() {
		fullscreen();
		pageInfo("{\"recommendUrl\":\"" + R + "\",\"panelUrl\":\"" + P + "\"}");
		HostTestSupport.click(a, 34);
		Dialog d = window(R);
		// A touch inside the decor view leaves the window up.
		touch(d.getWindow().getDecorView(), 100, 100);
		assertTrue(d.isShowing());
		// A down and up at negative coordinates fall outside the window; once 500 ms pass the pair
		// has dismissed it.
		d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -100, -100, 0));
		d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -100, -100, 0));
		HostTestSupport.advance(500);
		assertNull(window(R));

		// Play, then pause again, to bring the recommendation back for the back-key checks.
		HostTestSupport.click(a, 34);
		HostTestSupport.click(a, 34);
		d = window(R);
		// ACTION_UP of back alone leaves the window showing; only ACTION_DOWN closes it.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		HostTestSupport.advance(500);
		assertTrue(d.isShowing());
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		HostTestSupport.advance(500);
		// PlayerHost.onBackPressed closes every window, the banner too.
		assertNull(window(R));
		assertNull(window(P));
	}

	@Test
	public void pageInfoShowsBannerAndOverlayWithTouchBand() {
		// Inline on purpose: the windows must wait until view 45 is clicked.
		a = HostTestSupport.start();
		c = HostTestSupport.controller(a);
		pageInfo("{\"panelUrl\":\"" + P + "\",\"overlayUrl\":\"" + O + "\"}");
		assertNull(window(P)); // inline: the windows wait for fullscreen
		HostTestSupport.click(a, 45);
		// Banner: full width at 2.89, bottom edge on the bottom bar's content (44) of a 320x470 panel.
		assertPlace(window(P), 320, 110, -1, 316);
		Dialog overlay = window(O);
		// The overlay covers the whole 320x470 panel from the origin.
		assertPlace(overlay, 320, 470, 0, 0);
		// Portrait band: 320/640*576 = 288, *1.56 = 449, centred: 10..459; edges are outside.
		View band = (View) first(overlay.getWindow().getDecorView(), WebView.class).getParent();
		// The listener consumes every touch that reaches it, so a false from touch() can only come
		// from the band's own dispatch turning the point away.
		band.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				return true;
			}
		});
		// The accepted range is strictly inside the computed edges: 10 and 459 are refused, 11 and
		// 458 taken.
		assertFalse(touch(band, 100, 10));
		assertTrue(touch(band, 100, 11));
		assertTrue(touch(band, 100, 458));
		assertFalse(touch(band, 100, 459));
		// The window placed lower on the screen (as under a status bar): the band moves with it.
		WindowManager.LayoutParams lp = overlay.getWindow().getAttributes();
		lp.y = 24;
		overlay.getWindow().setAttributes(lp);
		HostTestSupport.idle();
		// The same edges moved down by 24: 34 (10 + 24) is refused and 482 (458 + 24) taken.
		assertFalse(touch(band, 100, 34));
		assertTrue(touch(band, 100, 482));
		// Back to y 0 so the landscape checks start from the unshifted band.
		lp.y = 0;
		overlay.getWindow().setAttributes(lp);
		HostTestSupport.idle();
		// Landscape orientation: the windows follow the longer side (470x320).
		c.onScreenChange(2);
		// Same rule as in portrait: 282/2.89 = 97.6 gives height 97, and 179 + 97 = 276 = 320 -
		// 44, as 316 + 110 = 426 = 470 - 44 did before.
		assertPlace(window(P), 282, 97, -1, 179);
		// Landscape band lies between the top bar (44) and the bottom bar (320 - 76).
		assertFalse(touch(band, 100, 44));
		assertTrue(touch(band, 100, 45));
		// 244 = 320 - 76 is already refused, so the band stops short of the bottom bar.
		assertFalse(touch(band, 100, 244));
	}

	@Test
	@Config(qualifiers = "w600dp-h240dp")
	public void landscapeElementsShrinkToFitBetweenBars() {
		// The qualifiers give a 600x240 landscape screen, too low for the recommendation's usual
		// size.
		fullscreen();
		pageInfo("{\"recommendUrl\":\"" + R + "\",\"panelUrl\":\"" + P + "\"}");
		HostTestSupport.click(a, 34);
		// 38% of 600 at 1.54 (228x148) is taller than 240-44-76-12: height 108, width 108*1.54;
		// x: (600-166)/2 - 8 - the 48px side inset.
		assertPlace(window(R), 166, 108, 161, 52);
		// The banner keeps its 2.89 ratio at 360 wide: 360/2.89 = 124.6 gives 124, and 72 + 124 =
		// 196 = 240 - 44 puts its bottom on the bottom bar's content.
		assertPlace(window(P), 360, 124, -1, 72);
	}

	@Test
	public void hostWithoutWebViewStillGetsTheBannerWindow() {
		fullscreen();
		// A one-slot array, so the anonymous proxy can append to the log from inside its methods.
		final String[] log = { "" };
		// A host whose web core fails: the proxy gives no view.
		VideoManager.getInstance().init(a, new IVideoHost() {
			public void showToast(String text, int duration) {
			}

			public IVideoWebViewProxy createWebViewProxy(Context context) {
				return new IVideoWebViewProxy() {
					public View getView(int type) { throw new IllegalStateException("no core"); }
					public void loadUrl(String url) { log[0] += "load " + url; }
					public void destroy() { log[0] += " destroy"; }
				};
			}
		}, 1);
		pageInfo("{\"panelUrl\":\"" + P + "\"}");
		// No web view can be found by URL here, so the test takes the latest dialog instead of
		// calling window().
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertNull(first(d.getWindow().getDecorView(), WebView.class));
		// Leaving fullscreen dismisses the banner and destroys the proxy: the log holds exactly
		// one load followed by one destroy.
		HostTestSupport.click(a, 45);
		assertFalse(d.isShowing());
		assertEquals("load " + P + " destroy", log[0]);
	}

	@Test
	public void tipShowsTitleAndOpensTheRelatedVideo() {
		fullscreen();
		Bundle tip = new Bundle();
		tip.putString("title", "Next one");
		tip.putLong("vid", 7);
		tip.putString("webUrl", "http://127.0.0.1/page");
		// Event 0 with title, vid and webUrl puts the title on view 76 and shows it.
		c.dispatchBubbleEvent(0, tip);
		TextView anchor = (TextView) HostTestSupport.find(a, 76);
		assertEquals("Next one", anchor.getText().toString());
		assertTrue(anchor.isShown());

		// With the browser present, clicking the tip starts an intent for that package whose data
		// is webUrl with vid, source and install=0 appended.
		browserInstalled(true);
		HostTestSupport.click(a, 76);
		Intent i = started();
		assertEquals("com.tencent.mtt", i.getPackage());
		assertEquals("http://127.0.0.1/page?vid=7&source=202&install=0", i.getDataString());
		// Without the app: PlayerManager.launch keeps it until the app is installed.
		browserInstalled(false);
		HostTestSupport.click(a, 76);
		assertNull(started());
		browserInstalled(true);
		// Once the package is back, onInstallFinish replays the held launch, now with install=1.
		PlayerManager.getInstance().onInstallFinish();
		assertEquals("http://127.0.0.1/page?vid=7&source=202&install=1", started().getDataString());
		// A host's info with bar mode 1: in portrait fullscreen the tip view (75) shows when the player
		// updates while the auto-hidden panel is away (a pause turns auto-hide on).
		H5VideoInfo info = new H5VideoInfo();
		info.mVideoUrl = HostTestSupport.URL;
		info.mScreenMode = 104;
		info.mBarMode = 1;
		c.play(info, 0);
		HostTestSupport.idle();
		// Pause and resume, then 6 s of clock, before the player's own pause brings the update the
		// tip view waits for.
		HostTestSupport.click(a, 34);
		HostTestSupport.click(a, 34);
		HostTestSupport.advance(6000);
		HostTestSupport.player(a).pause(1);
		HostTestSupport.idle();
		assertTrue(HostTestSupport.find(a, 75).isShown());
	}

	@Test
	public void parsePageInfoEdgeCases() {
		a = HostTestSupport.start();
		c = HostTestSupport.controller(a);
		// Null, a broken percent escape and a quoted string that is not JSON each give an empty
		// map, not an exception.
		assertTrue(c.parsePageInfo(null).isEmpty());
		assertTrue(c.parsePageInfo("%E4%").isEmpty());
		assertTrue(c.parsePageInfo("%22not json%22").isEmpty());
		// The first and last characters go whatever they are: an unquoted object is lost.
		assertTrue(c.parsePageInfo("{\"a\":\"b\"}").isEmpty());
		// Decodes to "{"a":1,"b":"x y"}" with outer quotes; the number comes back as the string
		// "1", so every value is kept as a string.
		HashMap<String, String> m = c.parsePageInfo("%22%7B%22a%22%3A1%2C%22b%22%3A%22x%20y%22%7D%22");
		assertEquals("1", m.get("a"));
		assertEquals("x y", m.get("b"));
	}

	@Test
	public void openExternalAppMakeTextAndAltMode() {
		fullscreen();
		Bundle b = new Bundle();
		b.putString("openAPP", "org.example.app");
		b.putString("openUrl", "http://127.0.0.1/x");
		// For an ordinary package, openExternalApp starts an intent for that package with openUrl
		// as its data.
		c.openExternalApp(b, false);
		Intent i = started();
		assertEquals("org.example.app", i.getPackage());
		assertEquals("http://127.0.0.1/x", i.getDataString());

		// For the browser package, which is not installed at this point, passing false starts
		// nothing; passing true holds the launch.
		b.putString("openAPP", "com.tencent.mtt");
		c.openExternalApp(b, false);
		assertNull(started());
		c.openExternalApp(b, true);
		Bundle other = new Bundle(b);
		other.putString("openUrl", "http://127.0.0.1/other");
		// The kept helper relaunches with its own URL.
		c.openExternalApp(other, true);
		browserInstalled(true);
		PlayerManager.getInstance().onInstallFinish();
		assertEquals("http://127.0.0.1/x", started().getDataString());
		// With the browser now installed and PosID set, the launch goes through at once and
		// carries PosID as an int extra.
		b.putInt("PosID", 5);
		c.openExternalApp(b, false);
		i = started();
		assertEquals("com.tencent.mtt", i.getPackage());
		assertEquals(5, i.getIntExtra("PosID", -1));

		// The alt-mode button (80) shows only for a host's info in alt mode, and switches the alt-mode type.
		assertFalse(HostTestSupport.find(a, 80).isShown());
		H5VideoInfo info = new H5VideoInfo();
		info.mVideoUrl = HostTestSupport.URL;
		// Mode 102 with mAltMode set shows view 80; each click toggles the player's alt-mode type
		// between 2 and 1 and the button's selected state with it.
		info.mScreenMode = 102;
		info.mAltMode = true;
		c.play(info, 0);
		HostTestSupport.idle();
		HostTestSupport.click(a, 80);
		assertEquals(2, HostTestSupport.player(a).getAltModeType());
		assertTrue(HostTestSupport.find(a, 80).isSelected());
		HostTestSupport.click(a, 80);
		assertEquals(1, HostTestSupport.player(a).getAltModeType());
		assertFalse(HostTestSupport.find(a, 80).isSelected());

		// During play the text shows inside the panel; after doExitPlay it goes to a system toast
		// and the panel holds no such text.
		c.makeText("hello");
		assertNotNull(findText(c.panel, "hello"));
		c.doExitPlay(false);
		c.makeText("bye");
		assertEquals("bye", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(findText(c.panel, "bye"));
	}

	/**
	 * Same walk as first(), but matches only a TextView with exactly this text that is also shown,
	 * so hidden copies are skipped.
	 */
	static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View t = findText(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}
}
