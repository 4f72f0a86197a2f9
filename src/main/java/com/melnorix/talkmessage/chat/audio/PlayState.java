package com.melnorix.talkmessage.chat.audio;

/**
 * 播放状态
 */
public enum PlayState {
    /**
     * 停止，此时的音量使用0
     */
    STOP,

    /**
     * 正在播放
     */
    PLAYING,

    /**
     * 暂停
     */
    PAUSE,

    /**
     * 准备完成
     */
    PREPARE
}
