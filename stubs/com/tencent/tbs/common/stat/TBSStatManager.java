// Stand-in for the usage-statistics reporting server, which is not rebuilt here: it takes each key and reports it nowhere.
package com.tencent.tbs.common.stat;

public class TBSStatManager {
	private static final TBSStatManager INSTANCE = new TBSStatManager();

	public static TBSStatManager getInstance() {
		return INSTANCE;
	}

	public void userBehaviorStatistics(String key) {
		// no statistics server to report to
	}
}
