/*
 * Reports the read position of a chat's last message to IoController, but only while the provider
 * says the list is at the bottom and the app is in the foreground. flushTask wraps
 * reportReadProgress for posting on the main thread, and cancelScheduled removes that task when
 * isScheduled is set. detach drops the provider, so later reports return early.
 */
package com.melnorix.talkmessage.chat.groupchat;

import app.cache.MainThread;

import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.AppStateManager;

public class ReadReceiptReporter {
    private final long chatId;
    private boolean isScheduled = false;
    private LastMessageProvider provider;

    public ReadReceiptReporter(long chatId, LastMessageProvider provider) {
        this.chatId = chatId;
        this.provider = provider;
    }

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            reportReadProgress();
        }
    };

    private void cancelScheduled() {
        if (isScheduled) {
            isScheduled = false;
            MainThread.removeRunnable(flushTask);
        }
    }

    public void detach() {
        provider = null;
        cancelScheduled();
    }

    public void reportReadProgress() {
        cancelScheduled();
        if (provider == null)
            return;
        if (provider.isAtBottom() && AppStateManager.getInstance().isForeground()) {
            if (provider.isAtBottom() && AppStateManager.getInstance().isForeground()) {
                ChatMessageItem lastMessage = provider.getLastMessage();
                // A localSeq of zero or less, or of Long.MAX_VALUE, is not reported.
                if (lastMessage != null && lastMessage.getLocalSeq() != Long.MAX_VALUE && lastMessage.getLocalSeq() > 0) {
                    IoController.getInstance().markReadWithReason(chatId, lastMessage.getLocalSeq(), lastMessage.getSceneId());
                }
            }
        }
    }

    public interface LastMessageProvider {
        boolean isAtBottom();

        ChatMessageItem getLastMessage();
    }
}
