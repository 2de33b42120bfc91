// Stand-in for the host library's client description (user agent) helper, built from Build.
package com.tencent.tbs.common.utils;

import android.os.Build;

public class TbsInfoUtils {
	public static String getQUA2() {
		return "android " + Build.VERSION.RELEASE + " " + Build.MODEL;
	}
}
