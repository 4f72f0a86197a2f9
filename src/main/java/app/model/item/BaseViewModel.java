/*
 * Abstract RecordCache that exposes one record of settings for the current session id, read and
 * written through the ReportSettings a subclass returns from getDatabase. Every accessor asks
 * ServiceLocator for the id again, so after the session id changes the same object reads and
 * writes a different record. Getters turn absent values into defaults: -1 for ids and counts,
 * false for flags, ALPHABETICAL for sort order. The Optional getters leave absence visible.
 * clearAll clears the superclass state and then refreshes the CacheBootstrap under a private lock.
 */
package app.model.item;

import app.cache.report.ReportSettings;
import app.cache.store3.RecordCache;
import app.conversation.model.CacheBootstrap;
import app.locator.ServiceLocator;
import app.privacy.SortOrder;
import com.google.common.base.Optional;

public abstract class BaseViewModel extends RecordCache {
    /**
     * The single CacheBootstrap handed out by getState and refreshed by clearAll.
     */
    private final CacheBootstrap cache = new CacheBootstrap();
    /**
     * Guards only the refresh in clearAll; the getters and setters take no lock.
     */
    private final Object lock = new Object();

    protected abstract ReportSettings getDatabase();

    public final Optional<Long> getLastSync() {
        return getDatabase().getLastSync(currentId());
    }

    public final Optional<Long> getLastRead() {
        return getDatabase().getLastRead(currentId());
    }

    public String getName() {
        return getDatabase().getName(currentId());
    }

    @Override
    protected CacheBootstrap getState() {
        return this.cache;
    }

    public final long getFirstId() {
        // Example: with nothing stored for the current session, or(-1) makes this return -1.
        return getDatabase().getFirstId(currentId()).or(Long.valueOf(-1)).longValue();
    }

    public final long getSecondId() {
        return getDatabase().getSecondId(currentId()).or(Long.valueOf(-1)).longValue();
    }

    public final long getThirdId() {
        return getDatabase().getThirdId(currentId()).or(Long.valueOf(-1)).longValue();
    }

    /**
     * Read on every call rather than cached, so it follows whichever session the session store
     * currently reports.
     */
    protected final long currentId() {
        return ServiceLocator.getSessionStore().getId();
    }

    public final Optional<String> getTitle() {
        return getDatabase().getTitle(currentId());
    }

    public final Optional<String> getSubtitle() {
        return getDatabase().getSubtitle(currentId());
    }

    public String getDescription() {
        return getDatabase().getDescription(currentId());
    }

    public String getNote() {
        return getDatabase().getNote(currentId());
    }

    public final long getCount() {
        return getDatabase().getCount(currentId()).or(Long.valueOf(-1)).longValue();
    }

    public final long getTotal() {
        return getDatabase().getTotal(currentId()).or(Long.valueOf(-1)).longValue();
    }

    /**
     * The same value as getTotal, but absent rather than -1 while none is stored.
     */
    public final Optional<Long> getOptionalTotal() {
        return getDatabase().getTotal(currentId());
    }

    public final SortOrder getSortOrder() {
        return getDatabase().getSortOrder(currentId()).or(SortOrder.ALPHABETICAL);
    }

    public final boolean isEnabled() {
        // Each boolean getter like this returns false both when false is stored and when nothing
        // is stored.
        return getDatabase().isEnabled(currentId()).or(Boolean.valueOf(false)).booleanValue();
    }

    public final boolean isSelected() {
        return getDatabase().isSelected(currentId()).or(Boolean.valueOf(false)).booleanValue();
    }

    public final boolean isHidden() {
        return getDatabase().isHidden(currentId()).or(Boolean.valueOf(false)).booleanValue();
    }

    public final Optional<Boolean> getFlag() {
        return getDatabase().getFlag(currentId());
    }

    public final boolean isPinned() {
        return getDatabase().isPinned(currentId()).or(Boolean.valueOf(false)).booleanValue();
    }

    public final void setFirstId(long id) {
        // Ids of 0 or below are dropped without error: setFirstId(0) leaves the stored value
        // unchanged, while setFirstId(7) writes 7.
        if (isValidId(id)) {
            getDatabase().setFirstId(currentId(), id);
        }
    }

    /**
     * Unlike setFirstId, this stores any value, including 0 and negatives.
     */
    public final void setLastId(long id) {
        getDatabase().setLastId(currentId(), id);
    }

    public final void setEnabled(boolean enabled) {
        getDatabase().setEnabled(currentId(), enabled);
    }

    public final void setSelected(boolean selected) {
        getDatabase().setSelected(currentId(), selected);
    }

    public final void clearState() {
        getDatabase().clearState(currentId());
    }

    public final void setCount(long count) {
        getDatabase().setCount(currentId(), count);
    }

    public final void setTotal(long total) {
        getDatabase().setTotal(currentId(), total);
    }

    /**
     * Takes a long code here, whereas setSortMode takes a SortOrder value.
     */
    public final void setSortOrder(long sortOrder) {
        getDatabase().setSortOrder(currentId(), sortOrder);
    }

    public final void setName(String str) {
        getDatabase().setName(currentId(), str);
    }

    public final void setDescription(String description) {
        getDatabase().setDescription(currentId(), description);
    }

    public final void setHidden(boolean flag) {
        getDatabase().setHidden(currentId(), flag);
    }

    public final void setNote(long style) {
        getDatabase().setNote(currentId(), style);
    }

    public final void setPinned(boolean pinned) {
        getDatabase().setPinned(currentId(), pinned);
    }

    public final void setFlag(long type) {
        getDatabase().setFlag(currentId(), type);
    }

    public final void setSortMode(SortOrder sortOrder) {
        getDatabase().setSortMode(currentId(), sortOrder);
    }

    @Override
    public final void clearAll() {
        // The superclass clearing runs first and outside the lock; the bootstrap refresh happens
        // afterwards, inside it.
        super.clearAll();
        synchronized (this.lock) {
            getState().refresh();
        }
    }

    private boolean isValidId(long j) {
        return 0 < j;
    }
}
