/*
 * Abstract logger-backed task whose updateProgress forwards completed and total counts to the
 * Callback2 handler a subclass supplies; handleResult is left to subclasses.
 */
package app.model.item;

import app.cache.base2.LoggerSupport;
import app.cache.store2.Callback2;
import app.chat.type.ChatType;

public abstract class ProgressTask extends LoggerSupport {
    protected abstract Callback2 getProgressHandler();

    public abstract void handleResult(ChatType chatType, long j);

    public final void updateProgress(long completed, long total) {
        getProgressHandler().onChange(completed, total);
    }
}
