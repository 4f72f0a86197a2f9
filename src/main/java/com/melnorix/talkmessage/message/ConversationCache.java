/*
 * Holds one process-wide instance with two lookup maps keyed by a long id, one of ChatPage and one
 * of ItemBatch, and answers presence checks and gets against them. clearCache only calls detach on
 * the ProxyRegistration field and leaves both maps as they are.
 */
package com.melnorix.talkmessage.message;

import app.state.ItemBatch;
import c.h.b.l.chat.ChatPage;

import com.melnorix.talkmessage.proxy.ProxyRegistration;

import java.util.HashMap;
import java.util.Map;

public class ConversationCache {

    /**
     * The holder class is loaded on the first call, so the class loader creates the instance
     * lazily and exactly once.
     */
    public static ConversationCache getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final ConversationCache instance = new ConversationCache();
    }

    protected void onCleared() {}

    private final ProxyRegistration cache = new ProxyRegistration();

    private Map<Long, ItemBatch> messageMap = new HashMap<Long, ItemBatch>();
    private Map<Long, ChatPage> conversationMap = new HashMap<>();


    protected void clearCache() {
        cache.detach();
    }


    public boolean hasConversation(long gid) {
        return conversationMap.containsKey(gid);
    }

    public boolean hasMessage(long gid) {
        return messageMap.containsKey(gid);
    }

    public ChatPage getConversation(long toid) {
        return conversationMap.get(toid);
    }

    public ItemBatch getMessage(long toid) {
        return messageMap.get(toid);
    }
}
