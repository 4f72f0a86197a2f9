/*
 * Builds group announcement models from either a thread or a timed text entry, attaching an author
 * resolved for the group. Both factories hand the sender lookup to createSender, which chooses
 * between the current user's settings and another member's cached profile plus their name in the
 * group.
 */
package app.member.mapper;

import app.model.group.TimedText;
import app.model.listing.Thread;
import app.privacy.ProfileInfo;
import app.chat.details.ChatDetails;
import app.group.detail.GroupInfo;
import app.state.SettingsStore;
import app.sync.ContentStore;
import app.sync.GroupMemberStore;
import app.sync.SyncHelper;

public final class MessageMapper {
    public static GroupInfo.Announcement fromMessage(long parentId, Thread thread) {
        // The sender id comes from the thread's last message, so the author is whoever posted
        // last.
        return new ChatDetails.GroupAnnouncement(thread.getId(), thread.getTitle(), createSender(parentId, thread.getLastMessage().getEntityId()), thread.getPreview(), thread.getLastMessageTime());
    }

    public static GroupInfo.Announcement fromEntry(long parentId, TimedText text) {
        // The entry's own id is used as the sender id for the author lookup.
        return new ChatDetails.GroupAnnouncement(text.getTimestamp(), text.getText(), createSender(parentId, text.getId()), text.getSenderName(), text.getReferId());
    }

    /**
     * The current user's author is built from SettingsStore with their group nickname for
     * parentId. Any other sender takes id and title from ContentStore and name from
     * GroupMemberStore.getMemberName.
     */
    private static GroupInfo.Announcement.Sender createSender(long parentId, long senderId) {
        ChatDetails.GroupAnnouncement.AnnouncementAuthor author;
        if (SyncHelper.getInstance().matchesId(senderId)) {
            SettingsStore settings = SettingsStore.getInstance();
            author = new ChatDetails.GroupAnnouncement.AnnouncementAuthor(settings.getSelfId(), settings.getGroupNickname(parentId), settings.getTitle());
        } else {
            ProfileInfo summary = ContentStore.getInstance().getFolder(senderId);
            String name = GroupMemberStore.getInstance().getMemberName(parentId, senderId);
            // The author id is the profile's entity id, not senderId itself.
            author = new ChatDetails.GroupAnnouncement.AnnouncementAuthor(summary.getEntityId(), name, summary.getLabel());
        }
        return author;
    }
}
