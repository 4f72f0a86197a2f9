/*
 * Keeps at most one proxied ChatListener registered with the SocketEventDispatcher singleton and
 * tracks whether it is currently registered.
 */
package com.melnorix.talkmessage.proxy;

import app.chat.core.listener.ChatListener;
import app.event.dispatch.SocketEventDispatcher;

public class ProxyRegistration {
    private ChatListener proxy;
    private boolean enabled = false;

    public boolean hasProxy() {
        return proxy != null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
        SocketEventDispatcher.getInstance().addListener(proxy);
    }

    public void attach(ChatListener listener) {
        if (listener == null) {
            return;
        }

        // Unregisters the old proxy first, so replacing the listener never leaves two proxies
        // receiving events.
        if (this.proxy != null) {
            SocketEventDispatcher.getInstance().removeListener(proxy);
        }
        enabled = true;
        this.proxy = ProxyFactory.createProxy(listener);
        SocketEventDispatcher.getInstance().addListener(proxy);
    }

    public void detach() {
        if (this.proxy == null) {
            return;
        }

        // The proxy is kept, so hasProxy stays true and enable can register the same proxy again.
        enabled = false;
        SocketEventDispatcher.getInstance().removeListener(proxy);
    }

}
