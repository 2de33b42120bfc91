package com.tencent.mtt.video.internal.media;

/**
 * The media player as the controller's helpers receive it once it is prepared.
 */
public interface IMediaPlayerInter {
}
