/*
 * Sample Activity that initialises VideoManager with a host backed by toasts and a plain platform
 * WebView, builds an H5VideoInfo from the intent's URI and plays it in a 16:9 frame at the top of
 * a vertical layout. The player is paused in onPause and released in onDestroy; both check for
 * null because onCreate finishes early without data.
 */
package com.tencent.mtt.video.example;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.internal.engine.IVideoHost;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.player.H5VideoPlayer;

/**
 * The example host: the part a browser would do. It plays the URL of its intent's data inline.
 * Intent extra "hostType" (default 1) sets the host type.
 */
public class ExampleHostActivity extends Activity {
	H5VideoPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		if (uri == null) {
			finish();
			return;
		}
		VideoManager.getInstance().init(this, new IVideoHost() {
			@Override
			public void showToast(String text, int duration) {
				Toast.makeText(getApplicationContext(), text, duration).show();
			}

			@Override
			public IVideoWebViewProxy createWebViewProxy(Context context) {
				// Each call makes a new WebView, and getView returns it whatever type is asked
				// for.
				final WebView webView = new WebView(context);
				return new IVideoWebViewProxy() {
					public View getView(int type) { return webView; }
					public void loadUrl(String url) { webView.loadUrl(url); }
					public void destroy() { webView.destroy(); }
				};
			}
		}, getIntent().getIntExtra("hostType", 1));

		H5VideoInfo info = new H5VideoInfo();
		// The URI serves as both video and page URL; the title is its last path segment, e.g.
		// movie.mp4 for /videos/movie.mp4.
		info.mVideoUrl = uri.toString();
		info.mWebUrl = uri.toString();
		info.mTitle = uri.getLastPathSegment();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout container = new FrameLayout(this);
		int width = getResources().getDisplayMetrics().widthPixels;
		// Height is 9/16 of the screen width, e.g. 1080 px wide gives 607.
		root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16));
		setContentView(root);

		player = new H5VideoPlayer(this, container);
		// Index 0 selects the first definition, or the plain URL when there are none.
		player.play(info, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) player.pause(1);
	}

	@Override
	protected void onDestroy() {
		if (player != null) player.release();
		super.onDestroy();
	}
}
