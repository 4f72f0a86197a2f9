/*
 * Gathers the sync messages for one member and encodes them as an array of request configs for the
 * PC side. The member's history type selects which repository query loads its events. Plain text
 * events are then encrypted through asynchronous callbacks, and a CountDownLatch holds the caller
 * until every event has been handled. Events that are kept are assembled into private
 * conversations, converted to chat details and encoded on top of MessageRequestBuilder's fields,
 * with the sync-specific fields added after. Both request builders call this method, and the three
 * public add helpers are the steps of that encoding.
 */
package app.sync.message;

import app.cache.entry.factory.EntryConverter;
import app.chat.detail.MemberState;
import app.chat.detail.PrivateChatDetail;
import app.chat.group.PrivateChatManager;
import app.chat.message.assembly.PrivateChatMessageAssembler;
import app.chat.type.HistoryType;
import app.config4.AppConfig;
import app.facade.ChatManager;
import app.facade.MessageRepository;
import app.log.AsyncLog;
import app.message.build.content.ContentJsonDispatcher;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.state.SettingsStore;
import chat.conversation.PrivateConversation;
import im.chat.event.StateChangeEvent;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class PcSyncMessages {
    public static ConfigArray encodeSyncMessages(MemberState memberState) {
        // The user id is read once here and passed as both the sender and the recipient of every
        // encryption.
        long userId = SettingsStore.getInstance().getUserId();
        List<StateChangeEvent> mMsgList = new ArrayList<>();
        // This list is synchronized because encryption callbacks add to it, possibly from other
        // threads. Its order follows callback completion for encrypted events, so it can differ
        // from the repository order.
        List<StateChangeEvent> mPushMsgList = Collections.synchronizedList(new ArrayList<>());
        // The switch has no default, so a history type outside these six cases leaves the list
        // empty and an empty array is returned.
        switch (HistoryType.from(memberState.getRole())) {
            case HISTORY_AND_TODAY_WITH_COUNT:
                mMsgList.addAll(MessageRepository.getInstance().listLimited(memberState.getJoinTime(), memberState.getStatus()));
                break;
            case HISTORY_AND_TODAY_ALL:
                mMsgList.addAll(MessageRepository.getInstance().listSinceDay(memberState.getJoinTime(), memberState.getUpdateTime()));
                break;
            case HISTORY_COUNTS:
                mMsgList.addAll(MessageRepository.getInstance().listFromDay(memberState.getJoinTime(), memberState.getUpdateTime(), memberState.getStatus()));
                break;
            case HISTORY_DAYS:
                mMsgList.addAll(MessageRepository.getInstance().listRecentDays(memberState.getJoinTime(), memberState.getUpdateTime(), memberState.getStatus()));
                break;
            case ALL:
                mMsgList.addAll(MessageRepository.getInstance().listRecent(memberState.getJoinTime()));
                break;
            case PAGINATION:
                mMsgList.addAll(MessageRepository.getInstance().listRange(memberState.getJoinTime(), memberState.getUpdateTime(), memberState.getStatus()));
                break;
        }
        if (mMsgList.size() > 0) {
            int size = mMsgList.size();
            // The count is one per event. Each event counts down exactly once, either in its
            // encryption callback or in the else branch, so await returns only after all of them
            // are settled.
            CountDownLatch downLatch = new CountDownLatch(size);
            try {
                Iterator<StateChangeEvent> iterator = mMsgList.iterator();
                boolean isText;
                boolean isConfidential;
                boolean isOneTimeReadMsg;
                while (iterator.hasNext()) {
                    StateChangeEvent itemStateChangeEvent = iterator.next();
                    MessageContent.ContentType contentType = MessageContent.ContentType.from(itemStateChangeEvent.getSequence());
                    isText = contentType == MessageContent.ContentType.TEXT;
                    isConfidential = PrivateChatManager.getInstance().isBlockedBy(itemStateChangeEvent.getUuid());
                    isOneTimeReadMsg = itemStateChangeEvent.getDuration() == 1;
                    // An event with duration 5 gives flag 1. Together with one-time-read events
                    // (duration 1) and events from a uuid that isBlockedBy reports, such events
                    // skip encryption.
                    int flag = itemStateChangeEvent.getDuration() == 5 ? 1 : 0;
                    // Every event starts inactive, and only a successful encryption marks it
                    // active. Events pushed without encryption therefore stay inactive.
                    itemStateChangeEvent.setActive(false);
                    // plain text messages are encrypted before being pushed; the latch is released in the callback
                    if (isText && !isConfidential && !isOneTimeReadMsg && flag == 0) {
                        // The plain text comes from the rich-text holder's name. The encrypted
                        // result replaces the whole body as the JSON of a new TextMessage.
                        String source = RichTextCodec.parse(itemStateChangeEvent.getBody()).getTextHolder().getName();
                        AppConfig.getInstance().getCryptoService().encrypt(userId, userId, source, result -> {
                            if (result.isSuccess()) {
                                itemStateChangeEvent.setBody(RichTextCodec.toJson(new TextMessage(result.getContent())).toString());
                                itemStateChangeEvent.setActive(true);
                                mPushMsgList.add(itemStateChangeEvent);
                            } else {
                                AsyncLog.info("signal: sync message encrypt fail -roomId:" + itemStateChangeEvent.getDuration() + " -uuid:" + itemStateChangeEvent.getUuid() + " -cs:" + itemStateChangeEvent.getTimestamp());
                            }
                            downLatch.countDown();
                        });
                    } else {
                        // A text event from a blocked uuid is dropped. Every other event goes
                        // through unencrypted: a one-time-read text event from an unblocked uuid
                        // is pushed, and so is any non-text event.
                        if (!isText || !isConfidential) {
                            mPushMsgList.add(itemStateChangeEvent);
                        }
                        downLatch.countDown();
                    }
                }
                // If this wait is interrupted, or if parsing throws a ConfigException, the catch
                // logs it and an empty array is returned.
                downLatch.await();
            } catch (InterruptedException | ConfigException ie) {
                // The interrupt flag is restored before returning, so callers further up can still
                // see the interruption.
                if (ie instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                AsyncLog.info("encod sync pc pmsg error" + ie.getMessage());
                return ConfigRegistry.newArray();
            }
            // A ConfigException while assembling one event is logged and skips only that event.
            // The remaining events still become conversations.
            PrivateChatMessageAssembler mMapBuilder = new PrivateChatMessageAssembler();
            List<PrivateConversation> conversations = new ArrayList<>();
            for (StateChangeEvent sync : mPushMsgList) {
                try {
                    PrivateConversation conversation = mMapBuilder.assemblePrivateMessage(memberState.getTimestamp(), sync);
                    // The description and display name are both looked up by the conversation's
                    // sender id.
                    conversation.setDescription(ChatManager.getInstance().getSessionTitle(conversation.getSenderId()));
                    conversation.setName(ChatManager.getInstance().getSessionInfo(conversation.getSenderId()).getDisplayName());
                    conversations.add(conversation);
                } catch (ConfigException exception) {
                    AsyncLog.exception(exception);
                }
            }
            ConfigArray array = ConfigRegistry.newArray();
            for (PrivateConversation conversation : conversations) {
                PrivateChatDetail detail = EntryConverter.convertEntry(conversation);
                long mJoin;
                // "mstuid" is the other party. If the current user is 10 and sent the message in
                // chat 42, it is 42. If user 7 sent the message, it is 10, the current user's id
                // read again from SettingsStore.
                if (conversation.getSenderId() == SettingsStore.getInstance().getUserId()) {
                    mJoin = conversation.getChatId();
                } else {
                    mJoin = SettingsStore.getInstance().getUserId();
                }
                // The copy starts from every field MessageRequestBuilder writes, and the
                // sync-specific keys are added after it.
                ConfigBuilder builder = new ConfigBuilder(MessageRequestBuilder.buildRequest(detail));
                builder.putLong("mstuid", mJoin);
                builder.putNullableString("pruuid", detail.getNickname().orNull());
                addMessageBody(builder, detail);
                addSignal(builder, detail);
                addUserFields(builder, detail);
                Config config = builder.build();
                MessageContent content = detail.getInfo();
                // The GroupMessage cast runs only for SYSTEM content, because && evaluates left to
                // right. "tp" is written onto the already built config, only for the
                // screenshot-in-self-destruct action.
                if (MessageContent.ContentType.SYSTEM == content.getContentType() && GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE == ((GroupMessage) content).getActionType()) {
                    config.putInt("tp", ((GroupMessage) content).getActionType().getValue());
                }
                array.put(config);
            }
            return array;
        } else {
            return ConfigRegistry.newArray();
        }
    }

    /**
     * Writes the content payload from ContentJsonDispatcher as "msg" and the detail's extra value
     * as "status".
     */
    public static void addMessageBody(ConfigBuilder builder, PrivateChatDetail detail) {
        builder.putObject("msg", ContentJsonDispatcher.toPayload(detail.getInfo()));
        builder.putInt("status", detail.getExtra().getValue());
    }

    /**
     * Writes the alias as "un", the remark as "unk", the create time as "tmstp" and the last read
     * time as "mscs".
     */
    public static void addUserFields(ConfigBuilder builder, PrivateChatDetail detail) {
        builder.putString("un", detail.getAlias());
        builder.putString("unk", detail.getRemark());
        builder.putLong("tmstp", detail.getCreateTime());
        builder.putLong("mscs", detail.getLastReadTime());
    }

    /**
     * "signal" carries the detail's isMuted value.
     */
    public static void addSignal(ConfigBuilder builder, PrivateChatDetail detail) {
        builder.putValue("signal", detail.isMuted());
    }
}
