// Stand-in for the openinstall SDK (not available from a registry): the wake-up listener, under
// its own name; onWakeUp receives the wake-up data.
package com.fm.openinstall.listener;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(com.fm.openinstall.model.AppData wakeUpData);
}
