/*
 * Abstract logger-backed editor that applies a SignedEntry change and marks an id as seen.
 */
package app.model.item;

import app.cache.base2.LoggerSupport;
import app.privacy.SignedEntry;

public abstract class ItemEditor extends LoggerSupport {
    public abstract void applyChange(SignedEntry signedEntry);

    public abstract void setSeen(long j);
}
