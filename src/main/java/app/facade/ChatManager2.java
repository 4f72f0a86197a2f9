package app.facade;

import app.chat.detail.GroupDetail;
import app.chat.detail.GroupSummary;
import app.chat.model.conversation.Conversation;
import app.chat.model.conversation.PrivateConversation;
import app.config4.SessionHolder;
import app.message.model.MessageContent;
import app.state.SettingsStore;
import c.h.b.l.range.TimeRange;
import app.sync.EventFactory;
import app.upload2.UploadCallback;
import app.user.page.DeviceInfo;
import app.user.page.PageRecord;
import app.user.page.PageResult;
import app.util.collect.Cancelable;

import java.util.ArrayList;
import java.util.List;

public class ChatManager2 {
    public static ChatManager2 getInstance() {
        return InstanceHolder.instance;
    }

    private EventFactory getService() {
        return EventFactory.getInstance();
    }

    public Cancelable sendChat(UploadCallback callback, PageRecord record) {
        return (
                getService().buildChatRequest(callback, record)
        );
    }

    /**
     * The session value and device id are read at call time, not cached. The middle DeviceInfo
     * argument is always 0.
     */
    public Cancelable fetchChatHistory(UploadCallback callback) {
        String value = SessionHolder.getInstance().getValue();

        DeviceInfo deviceInfo = (
                new DeviceInfo(value, 0, SettingsStore.getInstance().getUserId())
        );

        return (
                getService().buildMediaRequest(callback, deviceInfo)
        );
    }

    public Cancelable sendChatBatch(UploadCallback callback, PageRecord record) {
        return (
                getService().buildSearchRequest(callback, record)
        );
    }

    public void markChatRead(GroupDetail detail) {
        getService().pushTextEvent(detail);
    }

    public void deleteChat(GroupSummary summary) {
        getService().pushMediaEvent(summary);
    }

    public void updateChatCounters(long firstId, long secondId, int firstCount, int secondCount, int thirdCount) {
        getService().recordEvent(firstId, secondId, firstCount, secondCount, thirdCount);
    }

    /**
     * Records (contact id, detail timestamp) pairs for pending private conversations. When nothing
     * qualifies, an empty list is still passed to recordEvents.
     */
    public void syncChatMembers(int first, int second, int third) {
        List<TimeRange> timeRanges = new ArrayList<>();

        for (PrivateConversation conversation : PresenceManager.getInstance().getPendingItems()) {
            conversation.getType();

            Conversation.ConversationType type = (
                    Conversation.ConversationType.PRIVATE_CHAT
            );

            // This check must come before any getDetails().get(), which would throw on an absent
            // value.
            if (!conversation.getDetails().isPresent()) {
                continue;
            }

            long id = conversation.getContact().getId();

            long timestamp = (
                    conversation.getDetails().get().getTimestamp()
            );

            // Skip the conversation with id 1 and recommendation messages
            if (id == 1L || conversation.getDetails().get().getSender().getContentType() == MessageContent.ContentType.RECOMMEND_MESSAGE) {
                continue;
            }

            timeRanges.add(new TimeRange(id, timestamp));
        }

        // Argument order differs from this method's parameters: first, then the ranges, then
        // second and third.
        getService().recordEvents(first, timeRanges, second, third);
    }

    public Cancelable sendChatRequest(UploadCallback callback, PageResult result) {
        return (
                getService().buildStatusRequest(callback, result)
        );
    }

    private ChatManager2() {}

    private static class InstanceHolder {
        private static final ChatManager2 instance = new ChatManager2();
    }
}
