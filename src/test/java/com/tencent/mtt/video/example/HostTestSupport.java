/*
 * Launches ExampleHostActivity through Robolectric for a URL registered with ShadowMediaPlayer,
 * hands out its player and controller, drives the main looper by hand and clicks views by id.
 * start must come first; every other helper works on the activity it returned. Posted work and
 * timed delays run only when idle or advance is called.
 */
package com.tencent.mtt.video.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.tencent.mtt.video.internal.player.H5VideoPlayer;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the example host for a URL the shadow decoder knows, and reaches into it for the tests. */
public final class HostTestSupport {
	public static final String URL = "http://127.0.0.1/video/movie.mp4";

	private HostTestSupport() {
	}

	public static ExampleHostActivity start(String url, int hostType) {
		// A clip of 120000 ms with no preparation delay, so the host prepares at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.putExtra("hostType", hostType);
		ActivityController<ExampleHostActivity> ac = Robolectric.buildActivity(ExampleHostActivity.class, intent);
		// setup runs create, start, postCreate, resume and visible in that order.
		ExampleHostActivity activity = ac.setup().get();
		idle();
		return activity;
	}

	public static ExampleHostActivity start() {
		// Host type 1 with the fixed URL.
		return start(URL, 1);
	}

	public static H5VideoPlayer player(ExampleHostActivity activity) {
		return activity.player;
	}

	public static H5VideoMediaController controller(ExampleHostActivity activity) {
		return activity.player.getController();
	}

	public static void idle() {
		// Runs every task already due on the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void advance(long ms) {
		// Moves the main-looper clock forward by ms and runs each task as it falls due, so any
		// delay up to ms fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Clicks the view with the given id inside the panel, the way a tap on it would: it must be shown and enabled. */
	public static void click(ExampleHostActivity activity, int id) {
		View v = find(activity, id);
		if (v == null || !v.isShown() || !v.isEnabled()) {
			throw new AssertionError("no shown, enabled view with id " + id);
		}
		v.performClick();
		idle();
	}

	public static View find(ExampleHostActivity activity, int id) {
		// Searches the activity's window only, so views inside a dialog are not found here, and a
		// missing id gives null.
		return activity.getWindow().getDecorView().findViewById(id);
	}
}
