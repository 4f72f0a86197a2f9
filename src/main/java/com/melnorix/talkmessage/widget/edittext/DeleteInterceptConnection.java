/*
 * Input connection wrapper that can block deletions from the keyboard. While the interceptor
 * reports true, deleting text around the cursor and delete key presses are swallowed and reported
 * as handled. Everything else goes to the wrapped connection.
 */
package com.melnorix.talkmessage.widget.edittext;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class DeleteInterceptConnection extends InputConnectionWrapper {

    public interface DeleteInterceptor {
        boolean shouldIntercept();
    }

    private DeleteInterceptor interceptor;

    public DeleteInterceptConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setInterceptor(DeleteInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // With no interceptor set, deletion always passes through.
        if (interceptor != null && interceptor.shouldIntercept()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent keyEvent) {
        // Only the key-down of DEL is checked, so its key-up still reaches the target.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (interceptor != null && interceptor.shouldIntercept()) {
                return true;
            }
        }
        return super.sendKeyEvent(keyEvent);
    }
}
