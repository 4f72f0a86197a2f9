/*
 * Keeps one process-wide instance, created lazily by the holder class, that saves each group's
 * drawer-open flag in AppPreferences under gr plus the group id, so group 42 uses key gr42.
 */
package com.melnorix.talkmessage.chat.groupchat.drawer;

import com.lanvevo.android.cache.AppPreferences;

public class GroupDrawerStateStore {

    private static class InstanceHolder {
        public static final GroupDrawerStateStore instance = new GroupDrawerStateStore();
    }

    private GroupDrawerStateStore() {
    }

    public static GroupDrawerStateStore getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isDrawerOpen(long groupId) {
        return AppPreferences.isCustomEnabled("gr" + groupId);
    }

    public void setDrawerOpen(long groupId, boolean open) {
        AppPreferences.setCustomBoolean("gr" + groupId, open);
    }
}
