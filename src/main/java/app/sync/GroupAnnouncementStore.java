/*
 * Singleton over ConfigManager storage for per-chat announcement records, with every call scoping
 * the entry by getDuration() plus the chat id. Reads convert the stored entry to GroupInfo through
 * RecordConverter, and bulk saves first copy the AnnouncementDialogData items through
 * RecordCopier.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.convert.RecordConverter;
import app.data.ConfigManager;
import app.model.group.AnnouncementDialogData;
import app.model.mapping.RecordCopier;
import com.google.common.collect.ImmutableList;
import group.roster.GroupInfo;

public final class GroupAnnouncementStore extends LoggerSupport {

    public static GroupAnnouncementStore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final GroupAnnouncementStore instance = new GroupAnnouncementStore();
    }

    public final void removeItem (long chatId) {
        getStorage().removeEntry(getDuration(), chatId);
    }

    protected ConfigManager getStorage () {
        return ConfigManager.getInstance ();
    }

    public final GroupInfo getItem (long chatId) {
        return RecordConverter.convert(getStorage().getEntry(getDuration(), chatId));
    }

    public final void updateItem (long chatId, long time) {
        getStorage().updateEntry(getDuration(), chatId, time);
    }

    /**
     * An empty list returns without touching storage, so RecordCopier never sees an empty input.
     */
    public final void saveItems (ImmutableList<AnnouncementDialogData> items) {
        if (!items.isEmpty()) {
            getStorage().updateEntries(getDuration(), RecordCopier.copyAll(items));
        }
    }

    private GroupAnnouncementStore () {
    }
}
