/*
 * Runs at most one transfer at a time on a single daemon worker thread; start and
 * performDownloadAction are the synchronized entry points that move state and bump generation. The
 * worker checks generation after every chunk and stops once it has changed, so a pause or restart
 * ends the old transfer without interrupting it. Because the executor has one thread, a new
 * transfer waits behind the old one until that one notices. All listener calls go through post to
 * the main looper; state, percent and generation are volatile so the worker and the callers see
 * each other's writes.
 */
package com.tencent.mtt.video.internal.player.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mtt.video.internal.engine.VideoSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads the browser app package (URL from VideoSettings.getAppDownloadUrl()) into the cache dir as
 * "browser.apk". States: 0 idle, 1 downloading, 2 paused, 3 failed, 4 finished. Listeners hear on the main looper.
 * A pause keeps the bytes; resuming (also after a failure) asks the server for the rest with a Range header.
 */
public class AppDownloadManager {
	public static final int STATE_IDLE = 0, STATE_DOWNLOADING = 1, STATE_PAUSED = 2, STATE_FAILED = 3, STATE_FINISHED = 4;
	/** Event codes of post(): the state numbers, plus these two. */
	private static final int EVENT_START = 0, EVENT_INSTALL = 5;
	private static final AppDownloadManager INSTANCE = new AppDownloadManager();

	/**
	 * Copy-on-write, so a listener may add or remove listeners while an event is being dispatched.
	 */
	private final List<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "app-download");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile int state = STATE_IDLE;
	/** Bumped by every start and pause; a transfer stops as soon as it no longer owns the current value. */
	private volatile int generation;
	private volatile int percent;
	/**
	 * Set by remember. While it is null, start does nothing, since getFile needs it to find the
	 * cache dir.
	 */
	private Context context;

	public static AppDownloadManager getInstance() {
		return INSTANCE;
	}

	public void addListener(PlayerListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(PlayerListener l) {
		listeners.remove(l);
	}

	public int getState() {
		return state;
	}

	/** Starts (or resumes) the download; when the package is already downloaded it reports that again. */
	public synchronized void start(Context ctx) {
		remember(ctx);
		// Starting while a download is running does nothing.
		if (context == null || state == STATE_DOWNLOADING) {
			return;
		}
		// A finished state whose file has gone falls through and downloads from scratch.
		if (state == STATE_FINISHED && getFile().exists()) {
			post(STATE_FINISHED, 0);
			return;
		}
		// Only paused and failed keep the bytes on disk; idle, or finished with the file missing,
		// resets progress to 0.
		boolean resume = state == STATE_PAUSED || state == STATE_FAILED;
		if (!resume) {
			percent = 0;
		}
		state = STATE_DOWNLOADING;
		// The generation this transfer owns. The URL is read now, so a later change of the setting
		// does not affect this transfer.
		final int gen = ++generation;
		final boolean fromKept = resume;
		final String url = VideoSettings.getInstance().getAppDownloadUrl();
		final File file = getFile();
		post(EVENT_START, 0);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				download(gen, url, file, fromKept);
			}
		});
	}

	/**
	 * The button action: state 4 opens the downloaded package and reports onInstallFinish, 1 pauses,
	 * 0/2/3 start or resume. ctx may be null once a download has started. The flag is not used here.
	 */
	public synchronized void performDownloadAction(Context ctx, boolean flag) {
		remember(ctx);
		if (state == STATE_FINISHED) {
			if (context != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(getFile()), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (RuntimeException e) {
					// no installer, or file URIs refused: the user can still install from elsewhere
				}
			}
			post(EVENT_INSTALL, 0);
		} else if (state == STATE_DOWNLOADING) {
			// The worker's loop stops at its next check. The short read that follows ends in the
			// exception path, where the generation check leaves the state at paused rather than
			// failed.
			generation++;
			state = STATE_PAUSED;
			post(STATE_PAUSED, percent);
		} else {
			start(ctx);
		}
	}

	private void remember(Context ctx) {
		if (ctx != null) {
			// A null ctx keeps the earlier context; the application context is used when there is
			// one.
			context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
	}

	private File getFile() {
		return new File(context.getCacheDir(), "browser.apk");
	}

	private void download(int gen, String url, File file, boolean resume) {
		HttpURLConnection conn = null;
		try {
			if (TextUtils.isEmpty(url)) {
				throw new java.io.IOException("no download url");
			}
			// A resume continues from the file length; e.g. 4000 bytes kept sends Range:
			// bytes=4000-.
			long have = resume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code != 200 && code != 206) {
				throw new java.io.IOException("HTTP " + code);
			}
			// A 200 means the Range was ignored or not sent, so the count restarts and the stream
			// below overwrites the file instead of appending.
			if (code == 200) {
				have = 0; // the server sends the whole file again
			}
			long length = conn.getContentLength();
			// A 206 with 6000 bytes after 4000 kept gives a total of 10000; after 1000 more bytes
			// the progress is 50. An unknown length gives -1, and progress then reports 0.
			long total = length >= 0 ? have + length : -1;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, have > 0);
			try {
				byte[] buf = new byte[16384];
				int n;
				while (gen == generation && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					have += n;
					int p = total > 0 ? (int) (have * 100 / total) : 0;
					// Posted only when the whole percent changes and this transfer still owns the
					// generation.
					if (p != percent && gen == generation) {
						percent = p;
						post(STATE_DOWNLOADING, p);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A stream that ends short counts as a failure, so the next start resumes from the
			// bytes already written.
			if (total > 0 && have < total) {
				throw new java.io.IOException("connection closed at " + have + " of " + total);
			}
			synchronized (this) {
				// A transfer paused or replaced while finishing must not overwrite the newer
				// state.
				if (gen == generation) {
					percent = 100;
					state = STATE_FINISHED;
					post(STATE_FINISHED, 0);
				}
			}
		} catch (Exception e) {
			synchronized (this) {
				if (gen == generation) {
					state = STATE_FAILED;
					post(STATE_FAILED, 0);
				}
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Reports an event to every listener on the main looper. */
	private void post(final int event, final int value) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (PlayerListener l : listeners) {
					switch (event) {
					case EVENT_START: l.onDownloadStart(); break;
					case STATE_DOWNLOADING: l.onDownloadProgress(value); break;
					case STATE_PAUSED: l.onDownloadPause(value); break;
					case STATE_FAILED: l.onDownloadFail(); break;
					case STATE_FINISHED: l.onDownloadFinish(); break;
					// Covers EVENT_INSTALL. EVENT_START shares the value 0 with STATE_IDLE, and
					// state 0 is never posted as a state.
					default: l.onInstallFinish(); break;
					}
				}
			}
		});
	}
}
