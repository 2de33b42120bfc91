package com.tencent.mtt.video.export;

/**
 * The host's video proxy; this module uses none, so the player's currentProxy stays unset.
 */
public class VideoProxyDefault {
}
