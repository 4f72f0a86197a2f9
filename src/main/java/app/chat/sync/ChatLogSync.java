/*
 * Turns two kinds of sync input into AnnouncementDialogData entries and writes them to the
 * GroupAnnouncementStore singleton: a timed list of thread summaries, or a list of change sets.
 * Both public entry points map each input item to one entry and pass the batch to saveEntries.
 * saveEntries splits the batch by the enable-dialog flag. Flagged entries are stored in one
 * saveItems call, and each of the others triggers an updateItem by group and announcement id. A
 * timed result without a TTL is dropped before any mapping.
 */
package app.chat.sync;

import app.clock.ServerClockBase;
import app.model.group.AnnouncementDialogData;
import app.model.listing.ThreadSummary;
import app.sync.GroupAnnouncementStore;
import app.sync.value.TimedValue;
import app.sync3.ChangeSet;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class ChatLogSync extends ServerClockBase {

    private GroupAnnouncementStore getPrefs() {
        return GroupAnnouncementStore.getInstance();
    }

    private void saveEntries(ImmutableList<AnnouncementDialogData> souces) {
        GroupAnnouncementStore manager = getPrefs();
        ImmutableList.Builder<AnnouncementDialogData> dataBuilder = ImmutableList.builder();
        ImmutableList.Builder<AnnouncementDialogData> updateBuilder = ImmutableList.builder();
        // Entries with the dialog enabled are saved; the rest only update their group's entry
        for (AnnouncementDialogData data : souces) {
            // Only the value 1 counts as enabled; 0 or any other value goes to the update path.
            if (data.getEnableDialog() == 1) {
                // Each branch builds a fresh instance from the same eight getters, so the saved
                // list holds new objects rather than the incoming ones.
                dataBuilder.add(new AnnouncementDialogData(
                        data.getText(),
                        data.getTimestamp(),
                        data.getSenderName(),
                        data.getSenderId(),
                        data.getPhoto(),
                        data.getAnnouncementId(),
                        data.getGroupId(),
                        data.getEnableDialog()));
            } else {
                updateBuilder.add(new AnnouncementDialogData(
                        data.getText(),
                        data.getTimestamp(),
                        data.getSenderName(),
                        data.getSenderId(),
                        data.getPhoto(),
                        data.getAnnouncementId(),
                        data.getGroupId(),
                        data.getEnableDialog()));
            }
        }
        // Runs even when no entry is enabled, so the store may receive an empty list; all saves
        // happen before any update.
        manager.saveItems(dataBuilder.build());
        ImmutableList<AnnouncementDialogData> updates = updateBuilder.build();
        for (AnnouncementDialogData data : updates) {
            manager.updateItem(data.getGroupId(), data.getAnnouncementId());
        }
    }

    public void onSyncResult(TimedValue<ImmutableList<ThreadSummary>> result) {
        // Without a TTL nothing is mapped or saved, and the store keeps its previous entries.
        if (result.getTtl().isPresent()) {
            ImmutableList.Builder<AnnouncementDialogData> builder = ImmutableList.builder();
            ImmutableList<ThreadSummary> values = result.getValue();
            for (ThreadSummary value : values) {
                // Summary fields go into the constructor purely by position, so this argument
                // order alone decides which getter in saveEntries returns each field.
                builder.add(new AnnouncementDialogData(
                        value.getSubject(),
                        value.getId(),
                        value.getPreview(),
                        value.getUpdatedAt(),
                        value.getStatus(),
                        value.getCreatedAt(),
                        value.getLastReadAt(),
                        value.getUnreadCount()));
            }
            saveEntries(builder.build());
        }
    }

    public void onSyncList(List<ChangeSet> changeSets) {
        ImmutableList.Builder<AnnouncementDialogData> builder = ImmutableList.builder();
        for (ChangeSet changeSet : changeSets) {
            // Each change set contributes one entry built from its details; an empty list still
            // reaches saveEntries and ends in an empty saveItems call.
            builder.add(new AnnouncementDialogData(
                    changeSet.getDetails().getTitle(),
                    changeSet.getDetails().getUpdatedAt(),
                    changeSet.getDetails().getSubtitle(),
                    changeSet.getDetails().getSyncedAt(),
                    changeSet.getDetails().getLocation(),
                    changeSet.getDetails().getCreatedAt(),
                    changeSet.getDetails().getDeletedAt(),
                    changeSet.getDetails().getCount()));
        }
        saveEntries(builder.build());
    }
}
