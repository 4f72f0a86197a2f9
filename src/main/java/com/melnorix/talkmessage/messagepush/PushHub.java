/*
 * Single entry point for push. Every call forwards to the one PushChannel it holds, which is
 * created as an IgeXinPush, and each forward is skipped if that field is null.
 */
package com.melnorix.talkmessage.messagepush;

import com.melnorix.talkmessage.messagepush.igexin.IgeXinPush;

// 推送渠道
public class PushHub {

    /**
     * The holder class builds INSTANCE on the first getInstance() call. Class initialization makes
     * that happen only once, even across threads.
     */
    private static class Holder {
        private static final PushHub INSTANCE = new PushHub();
    }

    public static PushHub getInstance() {
        return PushHub.Holder.INSTANCE;
    }


    private PushChannel channel = new IgeXinPush();

    public void init() {
        if (channel != null) {
            channel.init();
        }
    }

    public void pause() {
        if (channel != null) {
            channel.pause();
        }
    }

    public boolean isAvailable() {
        return false;
    }


    // 提交 Token
    public void uploadToken() {
        if (channel != null) {
            channel.uploadToken();
        }
    }

    public void turnOff() {
        if (channel != null && channel.getStatus() != PushStatus.SENDING) {
            channel.enable();
        }
    }

    // 状态改变
    public void setStatus(PushStatus newStatus) {
        if (channel != null) {
            channel.setStatus(newStatus);
        }
    }

    public void setToken(String token) {
        if (channel != null) {
            channel.setToken(token);
        }
    }

    public void disable() {
        if (channel != null) {
            channel.disable();
        }
    }
}
