/*
 * Builds outgoing requests and reports sync events through one shared instance. Each build method
 * wraps the caller's callback and parameters in a request object from the keys package and returns
 * the Cancelable from its createRequest. The push and record methods instead wrap data in a
 * message and hand it to the inherited reportEvent. The record methods also stamp the current user
 * id from SettingsStore into each MemberState.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.chat.detail.GroupDetail;
import app.chat.detail.GroupSummary;
import app.chat.detail.MemberState;
import app.im.message.ArrivedNotice;
import app.im.message.ForwardMessage;
import app.im.message.SyncMessages;
import app.im.message.SyncMessagesAlt;
import keys.GetPermanentKey;
import keys.GetRequiredKeyQuantity;
import keys.PopBundleKey;
import keys.PutBundleKey;
import app.state.SettingsStore;
import c.h.b.l.range.TimeRange;
import app.upload2.UploadCallback;
import app.user.page.DeviceInfo;
import app.user.page.PageRecord;
import app.user.page.PageResult;
import app.util.collect.Cancelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础状态控制
 */
public final class EventFactory extends LoggerSupport {

    private EventFactory() {
    }

    public static EventFactory getInstance() {
        return EventFactoryHolder.INSTANCE;
    }

    public Cancelable buildChatRequest(UploadCallback handler, PageRecord params) {
        GetPermanentKey request = new GetPermanentKey(handler, params);
        return request.createRequest();
    }

    public Cancelable buildSearchRequest(UploadCallback handler, PageRecord params) {
        PopBundleKey request = new PopBundleKey(handler, params);
        return request.createRequest();
    }

    public Cancelable buildMediaRequest(UploadCallback handler, DeviceInfo params) {
        GetRequiredKeyQuantity request = new GetRequiredKeyQuantity(handler, params);
        return request.createRequest();
    }

    public void pushTextEvent(GroupDetail event) {
        ArrivedNotice request = new ArrivedNotice(event);
        reportEvent(request);
    }

    public void pushMediaEvent(GroupSummary event) {
        ForwardMessage request = new ForwardMessage(event);
        reportEvent(request);
    }

    public void recordEvent(long time, long userId, int target, int unreadCount, int from) {
        long selfId = SettingsStore.getInstance().getUserId();
        // The local user id fills the second slot and the given userId fills the third.
        MemberState newRef = new MemberState(time, selfId, userId, target, unreadCount);
        SyncMessagesAlt request = new SyncMessagesAlt(newRef, from);
        reportEvent(request);
    }

    public void recordEvents(int from, List<TimeRange> references,
            int target, int unreadCount) {
        // The user id is read once and shared by every state built in this call.
        long selfId = SettingsStore.getInstance().getUserId();
        List<MemberState> newReferences = new ArrayList<MemberState>();
        for (TimeRange reference : references) {
            // Each range's start fills the time slot and its end fills the slot recordEvent uses
            // for userId; a range of 100 to 200 becomes MemberState(100, selfId, 200, target,
            // unreadCount).
            newReferences.add(new MemberState(reference.getStart(),
                    selfId, reference.getEnd(), target, unreadCount));
        }
        // All states go out in one SyncMessages report, even when references is empty.
        SyncMessages request = new SyncMessages(newReferences, from);
        reportEvent(request);
    }

    public Cancelable buildStatusRequest(UploadCallback handler, PageResult params) {
        PutBundleKey request = new PutBundleKey(handler, params);
        return request.createRequest();
    }

    private static class EventFactoryHolder {
        private static final EventFactory INSTANCE = new EventFactory();
    }
}
