// Stand-in for the host library's intent helper: starts the browser app when it is installed.
package com.tencent.common.utils;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {
	public static void startQQBrowser(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mtt");
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
