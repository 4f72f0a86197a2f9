package app.chat.notify;

import app.group.detail.GroupInfo;

import com.google.common.eventbus.EventBus;

import java.util.List;

/**
 * The bus of group changes: groups saved by a sync and groups the user quit are posted here.
 */
public final class NotificationSender extends EventBus {
    private static final NotificationSender INSTANCE = new NotificationSender();

    public static NotificationSender getInstance() {
        return INSTANCE;
    }

    private NotificationSender() {
        super("groups");
    }

    /**
     * The list is posted as it is.
     */
    public void notifyGroups(List<GroupInfo> groups) {
        post(groups);
    }

    public void notifyQuit(long groupId) {
        post(new GroupQuit(groupId));
    }

    public static final class GroupQuit {
        public final long groupId;

        GroupQuit(long groupId) {
            this.groupId = groupId;
        }
    }
}
