/*
 * Fires a GET for the given URL on a new thread named url-preload, reads the whole response into a
 * scratch buffer and drops it. The caller returns at once and never learns whether the fetch
 * worked.
 */
package com.tencent.mtt.video.internal.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Warms the HTTP cache for a page: fetches it on a background thread and discards the body. */
public class UrlPreloader {
	public static void preload(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read each give up after 10 s, so a dead host ends the thread
					// instead of keeping it alive.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					byte[] buf = new byte[8192];
					while (in.read(buf) != -1) {
					}
					in.close();
				} catch (Exception e) {
					// a failed preload changes nothing
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "url-preload").start();
	}
}
