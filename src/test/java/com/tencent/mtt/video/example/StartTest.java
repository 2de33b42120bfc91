/*
 * Starts the example host with a URL and checks the player reports play state 4 and mode 101, with
 * the panel shown in its inline layout.
 */
package com.tencent.mtt.video.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher Activity plays the URL of its intent inline. README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void playsUrlInlineWithThePanel() {
		// Setting -Dvideo.url for the test JVM plays another address; without it the fixed local
		// URL is used.
		String url = System.getProperty("video.url", HostTestSupport.URL);
		ExampleHostActivity activity = HostTestSupport.start(url, 1);

		assertEquals(4, HostTestSupport.player(activity).getPlayState());
		assertEquals(101, HostTestSupport.player(activity).getScreenMode());
		VideoControlPanel panel = HostTestSupport.controller(activity).panel;
		assertTrue(panel.isShown());
		// Display mode 3: the bottom bar with the play button and the switch-window text, no top bar.
		View play = panel.findViewById(34);
		assertNotNull(play);
		assertTrue(play.isShown());
		assertNotNull(panel.findViewById(47));
		assertNull(panel.findViewById(32));
	}
}
