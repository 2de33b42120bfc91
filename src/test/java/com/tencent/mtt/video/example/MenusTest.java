/*
 * Drives the player menus in the example host and checks what each pick changes on the player, the
 * panel and the toasts. fullscreen opens the host and clicks 45. menu clicks a panel button and
 * insists that the newest dialog is a showing PopupMenuDialog. pick clicks an entry by id and
 * idles the looper. color reads an entry's text color, which the tests compare with SELECTED to
 * see which entry is selected.
 */
package com.tencent.mtt.video.example;

import static com.tencent.mtt.video.example.HostTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tencent.mtt.video.export.H5VideoInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.video.internal.player.ui.floatelement.PopupMenuDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The main menu, the speed menu and speed-play promo, the definition popup, from the example host. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * The text color the menus give the selected entry.
	 */
	static final int SELECTED = 0xFF2AA8F5;

	static ExampleHostActivity fullscreen(int hostType) {
		ExampleHostActivity a = start(URL, hostType);
		click(a, 45);
		return a;
	}

	static Dialog menu(ExampleHostActivity a, int button) {
		click(a, button);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof PopupMenuDialog && d.isShowing());
		return d;
	}

	static void pick(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	static int color(Dialog d, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// dialog has no such id.
		return ((TextView) d.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void mainMenuSetsRatioAndStaysOpen() throws Exception {
		// The page is served here, so that sharing can preload it.
		final List<String> fetched = new CopyOnWriteArrayList<>();
		// Each requested path is recorded; the reply is 200 with no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				fetched.add(ex.getRequestURI().getPath());
				ex.sendResponseHeaders(200, -1);
				ex.close();
			}
		});
		server.start();
		// The page URL points at this server, so the share preload ends up in fetched.
		String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/movie.mp4";
		ExampleHostActivity a = start(page, 1);
		click(a, 45);
		Dialog d = menu(a, 35);
		assertTrue(find(a, 35).isSelected());
		// Prepared, not alt mode: the ratio group with "adapt" (ratio 2) selected. A page to share: the share entry.
		// No subtitle tracks under the shadow decoder: no subtitle group.
		assertEquals(SELECTED, color(d, -64512));
		assertNull(d.findViewById(-64000));
		assertNotNull(d.findViewById(-64767));
		pick(d, -64510);
		// Picking -64510 sets ratio 4 and shows a toast, and the menu stays open with the
		// selection moved.
		assertEquals(4, player(a).getRatio());
		assertEquals("画面比例：裁剪", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertEquals(SELECTED, color(d, -64510));
		assertNotEquals(SELECTED, color(d, -64512));
		d.dismiss();
		idle();
		// Dismissing the menu also clears the selected state of button 35.
		assertFalse(find(a, 35).isSelected());
		// Share opens the chooser with the title and page URL and closes the menu.
		d = menu(a, 35);
		pick(d, -64767);
		assertFalse(d.isShowing());
		// The started activity is the chooser, whose EXTRA_INTENT is the send intent; its text is
		// the file name, a space, then the page URL.
		android.content.Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("movie.mp4 " + page, send.getStringExtra(android.content.Intent.EXTRA_TEXT));
		// The preload runs on its own thread, so the test polls for the request for up to about 5
		// s.
		for (int i = 0; i < 500 && fetched.isEmpty(); i++) {
			Thread.sleep(10);
		}
		// Stopping before the assert frees the server even when the assert fails.
		server.stop(0);
		assertEquals("/movie.mp4", fetched.get(0));
	}

	@Test
	public void speedMenuSwitchesSpeed() {
		ExampleHostActivity a = fullscreen(1);
		Dialog d = menu(a, 83);
		// Ids -63743 to -63738 all exist except -63739.
		for (int id = -63743; id <= -63738; id++) {
			assertEquals(id != -63739, d.findViewById(id) != null);
		}
		// -63742 is selected at the start; picking -63741 sets speed 1.5, labels button 83 with it
		// and moves the selection.
		assertEquals(SELECTED, color(d, -63742));
		pick(d, -63741);
		assertEquals("1.5", player(a).getSpeed());
		assertEquals("1.5倍", ((TextView) find(a, 83)).getText().toString());
		assertEquals("已切换为1.5倍", ShadowToast.getTextOfLatestToast());
		assertEquals(SELECTED, color(d, -63741));
	}

	@Test
	public void inAppGuideShowsSpeedPlayPromoOnce() {
		ExampleHostActivity a = fullscreen(3);
		// With host type 3, the first click on 83 shows another dialog; the menu call below then
		// proves that the second click opens the real menu.
		click(a, 83);
		// The promo shows instead of the speed menu, the first time only.
		Dialog d = ShadowDialog.getLatestDialog();
		assertFalse(d instanceof PopupMenuDialog);
		assertTrue(d.isShowing());
		d.dismiss();
		idle();
		menu(a, 83);
	}

	@Test
	public void speedButtonHiddenOnLive() {
		ExampleHostActivity a = fullscreen(1);
		H5VideoInfo info = new H5VideoInfo();
		info.mVideoUrl = URL;
		info.mScreenMode = 102;
		player(a).playLive(info);
		idle();
		click(a, 34);
		assertFalse(find(a, 83).isShown());
	}

	@Test
	public void definitionPopupSwitchesDefinition() {
		ExampleHostActivity a = fullscreen(1);
		TextView button = (TextView) find(a, 40);
		assertTrue(button.isShown());
		assertFalse(button.isEnabled()); // one definition
		String hd = URL.replace("movie", "hd");
		// A second clip, registered under the hd URL so the shadow player can switch to it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hd), new ShadowMediaPlayer.MediaInfo(120000, 0));
		H5VideoInfo info = new H5VideoInfo();
		info.mVideoUrl = URL;
		info.mWebUrl = URL;
		info.mScreenMode = 102;
		// Insertion order is kept, and the popup lists entries in that order: item 0 is 流畅, item 1
		// is 1080P.
		info.mDefinitions = new LinkedHashMap<>();
		info.mDefinitions.put("流畅", URL);
		info.mDefinitions.put("1080P", hd);
		controller(a).play(info, 0);
		idle();
		assertEquals("流畅", button.getText().toString());
		click(a, 40);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals(2, popup.getMenu().size());
		assertTrue(popup.getMenu().getItem(0).isChecked());
		// Calls the popup's listener directly with item 1, the way a tap on it would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
		idle();
		assertEquals(hd, player(a).getVideoUrl());
		// The switch also sets ability 1.
		assertEquals(1, player(a).getAbility());
		assertEquals("1080P", button.getText().toString());
	}
}
