/*
 * Lazily created singleton whose queries and writes each go to a VibrationHandler constructed for
 * that call alone. The blocked and muted checks take a friend id, the record methods take group or
 * private vibrate records, and the two validity checks take conversation objects.
 */
package app.facade;

import app.chat.vibrate.GroupVibrate;
import app.chat.vibrate.PrivateVibrate;
import c.h.b.l.chat.Chat;
import app.sync.VibrationHandler;
import chat.conversation.PrivateConversation;

/**
 * 对IM状态Store的包装，每次调用都使用新的Store实例
 */
public final class ChatStateManager {

    private ChatStateManager() {
    }

    private static class Holder {
        private static final ChatStateManager INSTANCE = new ChatStateManager();
    }

    public static ChatStateManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Called once by each public method, so every method works on its own handler.
     */
    private VibrationHandler newStore() {
        return new VibrationHandler();
    }

    /***
     * @param friendUid 对方id
     */
    public boolean isBlocked(long friendUid) {
        return newStore().hasMessage(friendUid);
    }

    /***
     * @param friendUid 对方id
     */
    public boolean isMuted(long friendUid) {
        return newStore().hasVibrate(friendUid);
    }

    public void removeRecord(GroupVibrate groupUid) {
        newStore().dispatchVibrateAck(groupUid);
    }

    public void saveRecord(PrivateVibrate privateUid) {
         newStore().dispatchVibrateReply(privateUid);
    }

    public boolean isSessionValid(Chat conversation) {
        return newStore().handleGroupVibrate(conversation);
    }

    public boolean isEnabled(PrivateConversation conversation) {
        return newStore().handleUserVibrate(conversation);
    }

}
