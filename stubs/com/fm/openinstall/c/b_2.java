// Stand-in for the openinstall SDK (not available from a registry): the wake-up listener, under
// its shipped name; b receives the wake-up data.
package com.fm.openinstall.c;

public abstract class b_2 {
    public abstract void b(com.fm.openinstall.model.AppData wakeUpData);
}
