/*
 * Builds a ChatRequest from a sync response by reading its data section and handing each optional
 * block to a dedicated parser. Each block is checked for presence first, so absent keys leave
 * null, absent or empty values instead of failing. Conversation results (room and signal groups,
 * dialog changes, edits, sync snapshots and the flat message list) are bundled into one
 * ConversationState, the other results go straight into the ChatRequest constructor, and the
 * "avrs" array is attached afterwards through setSession.
 */
package app.chat.parse;

import app.cache.reader.FieldReader;
import app.cache.reader.ResultParser;
import app.chat.change.ChatRoomData;
import app.chat.change.ChatRoomSummary;
import app.chat.event3.MemberEvent;
import app.chat.events.ChatRequest;
import app.chat.events.EventFilter;
import app.chat.events.state.ConversationState;
import app.chat.target.DialogParser;
import app.command.dispatch.model.SessionEnvelope;
import app.feed.model.FeedGroup;
import app.feed.model.SyncSnapshot;
import app.im.code.ConversationScope;
import app.media.link.MediaLinks;
import app.model.convo.ChatConvo;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.sync.value.TimedValue;
import app.sync3.ChangeLog;
import app.sync3.ChangeSet;
import app.sync3.PagedResult;
import app.sync3.SyncState;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SyncResponseParser extends FieldReader {

    private Optional<TimedValue<ImmutableList<MemberEvent>>> parseEdits(Config data) {
        return EditMessageParser.parse(data);
    }

    /**
     * Reads the "dmc" block: its "cs" long is paired with the snapshots parsed from its "csl"
     * array in a TimedValue, and an empty block yields absent.
     */
    private Optional<TimedValue<ImmutableList<SyncSnapshot>>> parseSyncSnapshots(Config data) {
        Optional<TimedValue<ImmutableList<SyncSnapshot>>> snapshots = Optional.absent();
        Config config = Settings.getChildConfig(data, "dmc");

        if (!config.isEmpty()) {
            long cs = Settings.getLong(config, "cs");
            ImmutableList<SyncSnapshot> syncSnapshots = ChatParser.parseChats(Settings.getConfigArray(config, "csl"));
            snapshots = Optional.of(new TimedValue<>(cs, syncSnapshots));
        }

        return snapshots;
    }

    public ChatRequest parseResponse(Config config) {
        FeedGroup pmsg = null;
        FeedGroup rmsg = null;
        // Shared by the rmsg and pmsg branches, so it holds room messages first and then signal
        // messages.
        List<ChatConvo> messages = new ArrayList<>();
        List<PagedResult> rims = null;
        TimedValue rpich = null;
        List<SessionEnvelope> omsgs = Collections.emptyList();
        EventFilter gcPayload = null;
        ConfigArray avrs = null;
        Optional<ChangeLog> changeLog = Optional.absent();
        Optional<Boolean> eProfile = Optional.absent();
        Optional<Long> gext = Optional.absent();
        TimedValue<ImmutableList<SyncSnapshot>> syncSnapshots = null;
        TimedValue<ImmutableList<MemberEvent>> edits = null;
        MediaLinks marketingDetails = null;
        ChatRoomData chatPayload = null;
        List<ChangeSet> rds = null;
        SyncState syncState = null;
        ChatRoomSummary gspack = null;
        // Declared without a value so that each branch has to assign it; the empty-data branch
        // sets -1.
        long streamCount;

        Config data = readData(config);
        boolean noData = data.isEmpty();

        if (!noData) {

            if (data.hasKey("gext")) {
                gext = Optional.fromNullable(Settings.getLong(data, "gext"));
            }

            Config rmsgConfig = Settings.getChildConfig(data, "rmsg");
            if (!rmsgConfig.isEmpty()) {
                // The same "cvs" array feeds both the room list and the timeline messages, so each
                // conversation is read twice.
                ConfigArray cvs = Settings.getConfigArray(rmsgConfig, "cvs");
                List rooms = RoomListParser.parseRooms(cvs);
                messages.addAll(TimelineParser.parseMessageList(cvs));
                // "cvstp" falls back to the ALL_CONVERSATIONS value when the key is absent.
                ConversationScope conversationScope = ConversationScope.from(Settings.getIntOrDefault(rmsgConfig, "cvstp", ConversationScope.ALL_CONVERSATIONS.getValue()));
                rmsg = new FeedGroup<>(conversationScope, rooms);
            }

            Config pmsgConfig = Settings.getChildConfig(data, "pmsg");
            if (!pmsgConfig.isEmpty()) {
                ConfigArray cvs = Settings.getConfigArray(pmsgConfig, "cvs");
                List signals = SignalMessageParser.parseSignalMessages(cvs);
                messages.addAll(TimelineParser.parseMessageList(cvs));
                ConversationScope conversationScope = ConversationScope.from(Settings.getIntOrDefault(pmsgConfig, "cvstp", ConversationScope.ALL_CONVERSATIONS.getValue()));
                pmsg = new FeedGroup<>(conversationScope, signals);
            }

            if (data.hasKey("esmp")) {
                eProfile = Optional.of(Settings.getBoolean(data, "esmp"));
            }

            Config msichConfig = Settings.getChildConfig(data, "msich");
            if (!msichConfig.isEmpty()) {
                rpich = SettingsParser.parse(msichConfig);
            }

            // orNull turns an absent result into null, which is how ConversationState and
            // ChatRequest receive missing optional blocks.
            syncSnapshots = parseSyncSnapshots(data).orNull();
            edits = parseEdits(data).orNull();

            if (data.hasKey("pdmsg")) {
                marketingDetails = ResultParser.parseResults(Settings.getConfigArray(data, "pdmsg"));
            }

            if (data.hasKey("avrs")) {
                avrs = Settings.getConfigArray(data, "avrs");
            }

            chatPayload = RichChatParser.parse(data).orNull();
            rims = GroupMemberParser.parseRoomMembers(data).orNull();
            rds = RpichParser.parse(data).orNull();

            // Unlike the neighbouring parsers this returns a list directly, replacing the empty
            // default.
            omsgs = MessageListParser.parseMessageList(data);
            syncState = OmcParser.parse(data).orNull();
            gcPayload = GroupCallParser.parse(data).orNull();
            gspack = ChatHistoryParser.parse(data).orNull();

            streamCount = readStreamCount(data);
            changeLog = DialogParser.parseDialog(data);
        }
        else {
            // Most of these are already null from their declarations; streamCount is the one that
            // must be assigned here, and -1 marks a response without data.
            rims = null;
            rmsg = null;
            pmsg = null;
            avrs = null;
            rpich = null;
            gcPayload = null;
            streamCount = -1L;
        }

        // With empty data, changeLog stays absent so null is passed, while messages is an empty
        // list rather than null.
        ConversationState change = new ConversationState(rmsg, pmsg, changeLog.orNull(), edits, syncSnapshots, messages);
        // Retries and uuid come from the outer config rather than the data section, so they are
        // read even when data is empty.
        ChatRequest chatRequest = new ChatRequest(readRetries(config), readUuid(config), rims, streamCount, omsgs, rpich, chatPayload, syncState, gcPayload, gspack, marketingDetails, change, eProfile, gext, rds);
        chatRequest.setSession(avrs);

        return chatRequest;
    }
    
}
