package com.melnorix.talkmessage.widget;

import java.util.Observable;

/**
 * {@link Observable} whose setChanged() is public, so callers can mark it as changed before
 * notifying its observers.
 */
public final class ObservableNotifier extends Observable {

    @Override
    public void setChanged() {
        // notifyObservers does nothing unless this flag is set, and it clears the flag after
        // notifying.
        super.setChanged();
    }
}
