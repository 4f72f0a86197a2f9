/*
 * Schedules a delayed check on a sent chat message and broadcasts a FAILED status for it when the
 * check matches. verifyMessageStatus picks the chat kind and target and waits
 * CacheConfig.timeoutShort. It then asks PageFacade or MessageRepository, and on a match
 * notifyFailure has broadcastFailure build and send the update intent.
 */
package com.melnorix.talkmessage.chat;

import android.content.Intent;
import android.os.Handler;

import app.broadcast.BroadcastHelper;
import app.chat.type.ChatType;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.model.message.MessageModel;
import app.session2.CacheConfig;

public final class MessageStatusNotifier {


    /**
     * Must be called on a thread with a Looper, because new Handler() binds to the calling
     * thread's Looper and the delayed check runs there. MESSAGE_TO messages are checked as private
     * chats keyed by conversation id, and all others as group chats keyed by client time.
     */
    public static void verifyMessageStatus(final ChatMessageItem message) {
        final String sceneId = message.getSceneId();
        final ChatType chatType;
        final long targetId;
        if (message.getMessageType() == MessageType.MESSAGE_TO) {
            chatType = ChatType.PRIVATE_CHAT;
            targetId = message.getConversationId();
        } else {
            chatType = ChatType.GROUP_CHAT;
            targetId = message.getClientTime();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (chatType) {
                    case GROUP_CHAT:
                        if (PageFacade.getInstance().isPageLocked(targetId, sceneId)) {
                            notifyFailure(sceneId);
                            return;
                        }
                        return;
                    case PRIVATE_CHAT:
                        if (MessageRepository.getInstance().hasEntry(targetId, sceneId)) {
                            notifyFailure(sceneId);
                            return;
                        }
                        return;
                }
            }
        }, CacheConfig.timeoutShort);
    }


    static void notifyFailure(String seqno) {
        broadcastFailure(seqno);
    }

    /**
     * The broadcast carries the scene id under CHAT_PREFERENCE_MESSAGE_KEY, along with the FAILED
     * status value.
     */
    private static void broadcastFailure(String seqno) {
        Intent intent = new Intent()
                .putExtra("CHAT_PREFERENCE_MESSAGE_KEY", seqno)
                .putExtra("message_status", MessageModel.Status.FAILED.getValue())
                .setAction("com.lanvevo.shanliao.activity.ACTION_MESSAGE_UPDATE_BROADCAST");
        BroadcastHelper.getInstance().sendBroadcast(intent);
    }

}
