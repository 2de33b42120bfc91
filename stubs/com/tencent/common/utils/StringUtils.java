// Stand-in for the host library's string helper: null-safe compare (nulls equal, null before non-null).
package com.tencent.common.utils;

public class StringUtils {
	public static int compareString(String a, String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : a.compareTo(b);
	}
}
