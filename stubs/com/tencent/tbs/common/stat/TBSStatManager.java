// Stand-in for the usage-statistics reporting server: keeps the reported keys in order.
package com.tencent.tbs.common.stat;

import java.util.ArrayList;
import java.util.List;

public class TBSStatManager {
	private static final TBSStatManager INSTANCE = new TBSStatManager();
	private final List<String> keys = new ArrayList<String>();

	public static TBSStatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void userBehaviorStatistics(String key) {
		keys.add(key);
	}

	/** The reported keys, oldest first (for tests). */
	public synchronized List<String> getKeys() {
		return new ArrayList<String>(keys);
	}
}
