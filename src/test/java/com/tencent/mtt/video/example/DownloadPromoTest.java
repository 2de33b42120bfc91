/*
 * Each test calls start first, which optionally installs the browser package, starts a loopback
 * server, opens the host and points the shared AppDownloadManager at the server. The server
 * answers every request from one fixed byte array. The flags missing and block change how the next
 * request is answered, the gate latch ends a blocked response, and ranges records every Range
 * header, so a test can count requests and check a resume. tearDown leaves the singleton manager
 * and the server threads settled for the next test.
 */
package com.tencent.mtt.video.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.internal.player.download.AppDownloadManager;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.PlayerHost;
import com.tencent.mtt.video.internal.player.ui.floatelement.CacheDownloadDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cache promo and the download bar, in-app host (type 3); the browser app comes from a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPromoTest {
	/**
	 * A deterministic byte pattern of 32768 bytes, so a finished download can be compared byte for
	 * byte, and half of it is exactly 16384 bytes, the 50% the tests wait for.
	 */
	static final byte[] APK = new byte[32768];
	static {
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) (i * 7 + (i >> 8));
		}
	}
	/**
	 * The manager is a singleton, so its state survives from one test to the next; start and
	 * tearDown both deal with that.
	 */
	static final AppDownloadManager DM = AppDownloadManager.getInstance();
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Once counted down, a CountDownLatch stays open, so later blocked replies no longer wait;
	 * tearDown opens it so handler threads still waiting can end.
	 */
	final CountDownLatch gate = new CountDownLatch(1);
	/**
	 * Written from server threads and read by the test thread, hence the copy-on-write list; a
	 * request without the header is stored as the string null.
	 */
	final List<String> ranges = new CopyOnWriteArrayList<>();
	/**
	 * volatile, so a flag changed on the test thread is seen by the next request on a server
	 * thread.
	 */
	volatile boolean block, missing;
	HttpServer server;
	ExampleHostActivity a;
	H5VideoMediaController c;

	/** Starts the host in fullscreen with a server and the manager (a singleton kept across tests) failed/idle. */
	void start(boolean browser, String qualifiers) throws Exception {
		if (browser) {
			installBrowser();
		}
		if (qualifiers != null) {
			RuntimeEnvironment.setQualifiers(qualifiers);
		}
		// Port 0 lets the system pick a free port, which is read back later from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets a blocked reply and a later request, such as the resume, run at the
		// same time; the default executor runs every exchange on one thread, so the resume would
		// wait behind the blocked handler.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		a = HostTestSupport.start(HostTestSupport.URL, 3);
		c = HostTestSupport.controller(a);
		// Clearing the URL and waiting for state 3 brings the manager to the same state, whatever
		// an earlier test left, before the real URL is stored.
		setUrl("");
		DM.start(app);
		awaitState(3);
		setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
		HostTestSupport.click(a, 45);
	}

	/** Serves APK from the requested Range; see missing and block. */
	void serve(HttpExchange ex) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ranges.add(String.valueOf(range));
		// Only the digits of the header are kept: bytes=16384- gives from = 16384, and no header
		// gives 0.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
		// A 404 declares no body (-1). Otherwise the declared length is what is left after from,
		// for example 32768 - 16384 = 16384 bytes, and 206 marks a resumed request.
		ex.sendResponseHeaders(missing ? 404 : from > 0 ? 206 : 200, missing ? -1 : APK.length - from);
		try {
			if (block) { // half, then the connection drops once the test opens the gate
				// The full remaining length was declared, but only the first 16384 bytes are sent
				// before the handler waits on the gate, so the client sees 50% and then a body
				// shorter than declared.
				ex.getResponseBody().write(APK, 0, APK.length / 2);
				ex.getResponseBody().flush();
				gate.await(10, TimeUnit.SECONDS);
			} else if (!missing) {
				ex.getResponseBody().write(APK, from, APK.length - from);
			}
		} catch (Exception e) {
		}
		// Closing after a short write ends the exchange early, and the client sees a dropped
		// connection.
		ex.close();
	}

	@After
	public void tearDown() {
		// A download still running (state 1) gets one more performDownloadAction before the next
		// test, since the singleton manager outlives this test instance.
		if (DM.getState() == 1) {
			DM.performDownloadAction(null, false);
		}
		gate.countDown();
		if (server != null) {
			server.stop(0);
		}
	}

	void setUrl(String url) {
		// commit, unlike apply, has written the value before the test moves on.
		app.getSharedPreferences("video_settings", 0).edit().putString("app_download_url", url).commit();
	}

	void installBrowser() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mtt";
		// From here on, package lookups through the shadow package manager in this test find
		// com.tencent.mtt.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	static void awaitState(int state) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about 5 s, and idles the main looper each time
		// so posted callbacks run; on timeout the assert fails and reports the state actually
		// reached.
		for (int i = 0; i < 500 && DM.getState() != state; i++) {
			Thread.sleep(10);
			HostTestSupport.idle();
		}
		assertEquals(state, DM.getState());
	}

	static void awaitText(TextView button, String text) throws InterruptedException {
		// Same polling as awaitState; contentEquals compares the CharSequence directly.
		for (int i = 0; i < 500 && !text.contentEquals(button.getText()); i++) {
			Thread.sleep(10);
			HostTestSupport.idle();
		}
		assertEquals(text, button.getText().toString());
	}

	static void click(View v) {
		v.performClick();
		HostTestSupport.idle();
	}

	/** Started activities, oldest first (Robolectric hands out the newest first). */
	List<Intent> started() {
		List<Intent> all = new ArrayList<>();
		// getNextStartedActivity removes each intent it returns, so a later call sees only
		// activities started after this one. Inserting at 0 turns newest-first into oldest-first.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			all.add(0, i);
		}
		return all;
	}

	void hidePanel(boolean hide) {
		if (hide) {
			c.hidePanel();
		} else {
			c.panel.requestShow(true);
		}
		// Runs 1000 ms of main-looper time so the delayed work of the show or hide has run before
		// visibility is read.
		HostTestSupport.advance(1000);
	}

	@Test
	public void countdownOpensVideoInInstalledBrowser() throws Exception {
		start(true, null);
		// Id 82 opens the cache dialog, whose button 74 counts down from 2, one step per second.
		HostTestSupport.click(a, 82);
		Dialog d = ShadowDialog.getLatestDialog();
		TextView button = d.findViewById(74);
		WindowManager.LayoutParams p = d.getWindow().getAttributes();
		assertEquals(80, p.gravity); // portrait: bottom half
		assertEquals(c.getCurrentWidth(), p.width);
		assertEquals(c.getCurrentHeight() / 2, p.height);
		assertTrue(button.getText().toString().endsWith("2"));
		HostTestSupport.advance(1000);
		assertTrue(button.getText().toString().endsWith("1"));
		assertTrue(d.isShowing());
		HostTestSupport.advance(1000);
		assertFalse(d.isShowing());
		// 2 s after the dialog showed, the countdown has closed it and opened the page URL in the
		// installed browser package.
		Intent open = started().get(0);
		assertEquals("com.tencent.mtt", open.getPackage());
		assertEquals(HostTestSupport.URL, open.getDataString());
		// Closed before its end, the countdown does nothing more.
		CacheDownloadDialog dialog = new CacheDownloadDialog(c, new PlayerHost(a, c), a, 17);
		dialog.startCountdown();
		dialog.showWindow();
		dialog.dismiss();
		HostTestSupport.advance(3000);
		// started() above drained the earlier intents, so any intent here could only come from the
		// dismissed countdown, which by then was 3000 ms past its start.
		assertTrue(started().isEmpty());
	}

	@Test
	public void downloadBarFollowsPanelAndStartsDownload() throws Exception {
		start(false, null);
		View bar = HostTestSupport.find(a, 77);
		assertNotEquals(View.VISIBLE, bar.getVisibility()); // panel shown
		hidePanel(true);
		assertEquals(View.VISIBLE, bar.getVisibility());
		hidePanel(false);
		assertNotEquals(View.VISIBLE, bar.getVisibility());
		hidePanel(true);
		click(bar);
		// State 4 is the finished download; the click also hid the panel.
		awaitState(4);
		assertFalse(c.panel.isPanelVisible());
		// Downloaded already: a second click goes on to the installer without a new request.
		click(bar);
		// A single Range entry means the server saw only one request in all.
		assertEquals(1, ranges.size());
		assertEquals(4, DM.getState());
	}

	/** Id 74 without the browser: failure text, retry, progress, pause and resume (by Range) by the button, open text, install. */
	@Test
	public void cacheDialogButtonFollowsDownloadStates() throws Exception {
		start(false, null);
		H5VideoInfo info = new H5VideoInfo(); // a video the host lets download: button 30
		info.mVideoUrl = HostTestSupport.URL;
		info.mScreenMode = 102;
		info.mCanDownload = true;
		c.play(info, 0);
		HostTestSupport.click(a, 30);
		Dialog d = ShadowDialog.getLatestDialog();
		TextView button = d.findViewById(74);
		// The first request gets a 404, which the button shows as the failure text.
		missing = true;
		click(button);
		awaitText(button, "下载失败,请点击重试");
		missing = false;
		// The retry gets half the package and then hangs, which the button shows as 50%.
		block = true;
		click(button);
		awaitText(button, "正在下载浏览器 50%");
		block = false;
		// A click while downloading pauses: state 2, and the text keeps the 50%.
		click(button);
		assertEquals(2, DM.getState());
		assertEquals("已暂停 50%，点击继续", button.getText().toString());
		// Releasing the gate ends the hung response; block is already false, so the resume gets
		// the rest.
		gate.countDown();
		click(button);
		awaitText(button, "打开浏览器");
		// The resume asked from byte 16384, the half already on disk, and the saved file equals
		// APK only if both halves were joined correctly.
		assertEquals("bytes=16384-", ranges.get(ranges.size() - 1));
		assertArrayEquals(APK, Files.readAllBytes(new File(app.getCacheDir(), "browser.apk").toPath()));
		HostTestSupport.advance(3000); // the first click stopped the countdown
		assertTrue(d.isShowing());
		// With the browser now installed, one click both starts the package installer and opens
		// the video in the browser.
		installBrowser();
		click(button);
		List<Intent> intents = started(); // the package to install, then the video in the installed app
		assertEquals("application/vnd.android.package-archive", intents.get(0).getType());
		assertEquals("com.tencent.mtt", intents.get(1).getPackage());
		assertFalse(d.isShowing());
	}

	/** The CACHE FloatDialog: its button starts the download, shows progress, resets at finish, then installs. */
	@Test
	public void cacheFloatDialogShowsDownloadStates() throws Exception {
		start(false, null);
		block = true;
		c.showDownload();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView button = d.findViewById(2);
		// Saved so the reset at the end can be checked against the original label.
		CharSequence label = button.getText();
		click(button);
		awaitText(button, "正在下载浏览器 50%");
		// The gate opens while block is still true, so the hung response ends short and the
		// download fails instead of pausing.
		gate.countDown();
		block = false;
		awaitText(button, "下载失败,请点击重试"); // dropped before the end
		// block is false by now, so the retry is served in full.
		click(button);
		awaitText(button, label.toString());
		assertEquals(4, DM.getState());
		click(button);
		assertEquals("application/vnd.android.package-archive", started().get(0).getType());
		assertFalse(d.isShowing());
	}

	/** Landscape: the cache dialog takes the right half; an installed browser keeps the download bar hidden. */
	@Test
	public void landscapeDialogAndNoBarWithBrowser() throws Exception {
		// +land switches the Robolectric qualifiers to landscape before the host starts.
		start(true, "+land");
		hidePanel(true);
		assertNotEquals(View.VISIBLE, HostTestSupport.find(a, 77).getVisibility());
		hidePanel(false);
		HostTestSupport.click(a, 82);
		WindowManager.LayoutParams p = ShadowDialog.getLatestDialog().getWindow().getAttributes();
		// In landscape the dialog is full height and half width, against full width and half
		// height in portrait.
		assertEquals(53, p.gravity);
		assertEquals(c.getCurrentWidth() / 2, p.width);
		assertEquals(c.getCurrentHeight(), p.height);
		assertTrue(c.getCurrentWidth() > c.getCurrentHeight());
	}
}
