package app.member.mapper;

import app.model.group.TimedText;
import app.model.listing.Thread;
import app.privacy.ProfileInfo;
import app.settings.notice.GroupAnnouncement;
import app.state.SettingsStore;
import app.state.group.notice.Announcement;
import app.sync.ContentStore;
import app.sync.MessageStore2;
import app.sync.SyncHelper;

public final class MessageMapper {
    /**
     * The author is the sender of the thread's last message, so getLastMessage() must not return
     * null.
     */
    public static GroupAnnouncement fromMessage(long parentId, Thread thread) {
        return new Announcement(thread.getId(), thread.getTitle(), createSender(parentId, thread.getLastMessage().getSenderId()), thread.getPreview(), thread.getLastMessageTime());
    }

    public static GroupAnnouncement fromEntry(long parentId, TimedText text) {
        return new Announcement(text.getTimestamp(), text.getText(), createSender(parentId, text.getId()), text.getSenderName(), text.getReferId());
    }

    /**
     * The current user's author is built from SettingsStore with their group nickname for
     * parentId. Any other sender takes id and title from ContentStore and name from
     * MessageStore2.getName5.
     */
    private static GroupAnnouncement.Author createSender(long parentId, long senderId) {
        Announcement.AnnouncementAuthor author;
        if (SyncHelper.getInstance().isSelf(senderId)) {
            SettingsStore settings = SettingsStore.getInstance();
            author = new Announcement.AnnouncementAuthor(settings.getSelfId(), settings.getGroupNickname(parentId), settings.getTitle());
        } else {
            ProfileInfo summary = ContentStore.getInstance().getUser(senderId);
            String name = MessageStore2.getInstance().getName5(parentId, senderId);
            author = new Announcement.AnnouncementAuthor(summary.getId(), name, summary.getTitle());
        }
        return author;
    }
}
