/*
 * A Runnable whose run does nothing, for places that need a non-null task.
 */
package com.melnorix.talkmessage.setting;

class EmptyRunnable implements Runnable {

    @Override
    public void run() {
        // do nothing
    }

}
