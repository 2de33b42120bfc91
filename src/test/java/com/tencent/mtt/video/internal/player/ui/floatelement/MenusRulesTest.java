/*
 * Exercises PlaybackMenuController on a started host: which speed row createMenu marks, how
 * onClick treats ids around the speed range, where showMenu puts the dialog for menu types 0 and
 * 1, and when the ratio group appears. The field initialisers build a fresh host, controller and
 * menu controller for every test, since JUnit makes a new instance per test method. A selected row
 * is recognised by its 0xFF2AA8F5 text colour.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import static com.tencent.mtt.video.example.HostTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.tencent.mtt.video.example.ExampleHostActivity;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.resource.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Rules under the menus: parseSpeedIndex, onClick's id ranges, adjustPoint and createMenu's groups. */
@RunWith(RobolectricTestRunner.class)
public class MenusRulesTest {
	ExampleHostActivity a = start();
	H5VideoMediaController c = controller(a);
	PlaybackMenuController m = new PlaybackMenuController(a, c);

	/**
	 * Rebuilds menu 5 and scans ids -63743 to -63738 for the row drawn in the selected colour; 0
	 * if none is.
	 */
	int selectedSpeed() {
		PopupMenuDialog d = m.createMenu(5, -1);
		for (int id = -63743; id <= -63738; id++) {
			TextView row = (TextView) d.findViewById(id);
			if (row != null && row.getCurrentTextColor() == 0xFF2AA8F5) return id;
		}
		return 0;
	}

	/**
	 * onClick gets a bare View carrying only the id, so the handler can decide by id alone; idle()
	 * runs what it posts.
	 */
	void click(int id) {
		View v = new View(a);
		v.setId(id);
		m.onClick(v);
		idle();
	}

	@Test
	public void speedIndexFollowsThePlayersSpeed() {
		assertEquals(-63742, selectedSpeed());
		// Each pair is a switchSpeed argument and the row it selects: 31 gives -63743 up to 36
		// giving -63738, and 32 returns to the starting row.
		int[][] cases = { { 31, -63743 }, { 33, -63741 }, { 34, -63740 }, { 36, -63738 }, { 32, -63742 } };
		for (int[] k : cases) {
			assertTrue(c.switchSpeed(k[0]));
			assertEquals(k[1], selectedSpeed());
		}
	}

	@Test
	public void onClickIdRanges() {
		// Speed range ends: -63744 is out, -63738 (1.25X) is in; -63739 has no speed and fails with the toast.
		click(-63744);
		click(-63737);
		assertEquals("1.0", player(a).getSpeed());
		assertNull(ShadowToast.getTextOfLatestToast());
		click(-63738);
		assertEquals("1.25", player(a).getSpeed());
		click(-63739);
		assertEquals("1.25", player(a).getSpeed());
		assertEquals("当前视频不支持倍速播放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adjustPointByMenuType() {
		// For type 0 showMenu moves the given point left by the menu width in place, and the
		// window's x follows it.
		Point p = new Point(500, 40);
		m.showMenu(0, p, 0, -1);
		int w = m.menuDialog.getMenuWidth();
		assertEquals(500 - w, p.x);
		assertEquals(500 - w, m.menuDialog.getWindow().getAttributes().x);
		// Type 1 ignores the point and anchors to the controller's menu anchor, a further 6 dp
		// plus the menu width to the left.
		m.showMenu(1, new Point(500, 40), 0, -1);
		assertEquals(c.getMenuAnchorX() - ResourceUtils.getDimen("video_dp_6") - w,
				m.menuDialog.getWindow().getAttributes().x);
		assertEquals(c.getMenuAnchorY(), m.menuDialog.getWindow().getAttributes().y);
	}

	@Test
	public void createMenuGroups() {
		// The ratio selection follows the player's ratio.
		c.showRatioTips(1, "");
		TextView original = (TextView) m.createMenu(0, -1).findViewById(-64256);
		assertEquals(0xFF2AA8F5, original.getCurrentTextColor());
		// Not prepared yet: no ratio group.
		String slow = URL.replace("movie", "slow");
		// Duration 120000 ms with a 3000 ms preparation delay, so the player stays unprepared
		// until the clock has advanced 3000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(slow), new ShadowMediaPlayer.MediaInfo(120000, 3000));
		H5VideoInfo info = new H5VideoInfo();
		info.mVideoUrl = slow;
		c.play(info, 0);
		idle();
		assertNull(m.createMenu(0, -1).findViewById(-64256));
		advance(3000);
		assertNotNull(m.createMenu(0, -1).findViewById(-64256));
	}
}
