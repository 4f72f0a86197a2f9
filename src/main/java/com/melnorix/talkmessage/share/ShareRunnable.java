/*
 * A Runnable whose run method does nothing when executed.
 */
package com.melnorix.talkmessage.share;

class ShareRunnable implements Runnable {
    @Override
    public void run() {

    }
}
