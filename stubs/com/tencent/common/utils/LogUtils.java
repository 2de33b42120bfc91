// Stand-in for the host library's logger: writes to android.util.Log.
package com.tencent.common.utils;

import android.util.Log;

public class LogUtils {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
