/*
 * Holds one lazily built ChatManager: the nested holder class creates it on the first getInstance
 * call.
 */
package app.chat.core;

import app.listener.base.ServiceStateAdapter;

public final class ChatManager extends ServiceStateAdapter {

    public static ChatManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {

        private static final ChatManager instance = new ChatManager();
    }

    private ChatManager() {
    }
}
