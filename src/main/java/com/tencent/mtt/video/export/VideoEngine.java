/*
 * Two static path fields, null until some code assigns them.
 */
package com.tencent.mtt.video.export;

/**
 * Install locations of the engine, reported with the recommendation requests.
 */
public class VideoEngine {
	public static String sTbsDexOutPutDir;
	public static String sTbsInstallDir;
}
