/*
 * Status values a push channel reports; IgeXinPush starts at GENERAL.
 */
package com.melnorix.talkmessage.messagepush;

/**
 * 推送状态
 */

public enum PushStatus {
    /**
     * 正在发送
     */
    SENDING,

    /**
     * 发送成功
     */
    SUCCESS,
    GENERAL,
    /**
     * 失败
     */
    FAILED;

    private PushStatus() {
    }
}
