/*
 * Represents a group system message about a voice or video call starting or ending, and renders it
 * as localized text. An instance is built either from a member event or from an event type plus a
 * raw parameter string that uses the keys toParams writes. From a member event, the type comes
 * from its count, the phase from the "t" key of its parsed title and the starter from its
 * initiator. Both text methods read the session language and look up a lazily built table that
 * falls back to English. They insert the starter's nickname only for a START phase.
 */
package app.chat.call.mapper;

import app.chat.event3.MemberEvent;
import app.chat.model.conversation.ConversationMessage;
import app.group.event.GroupAction;
import app.message.model.MessageContent;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.state.SessionState;
import app.upload2.Language;
import c.h.b.l.chat.Chat;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CallEvent implements GroupAction, GroupMessage{
    private GroupEventType type;
    private String startId;
    private String startNick;
    /**
     * Stays null when the title or parameters can't be parsed. A null phase is not START, so the
     * text methods then show the ended text.
     */
    private Phase phase;

    /**
     * Filled on the first call of localizedTexts and then shared by every instance.
     */
    static private Map<Language, List<String>> textCache = null;

    public CallEvent(MemberEvent memberEvent) {
        type = GroupEventType.from(memberEvent.getCount());
        String text = memberEvent.getTitle();
        try {
            Config params = ConfigRegistry.parse(text);
            // 16 means start and 17 means end, and any other number becomes UNKNOWN. A missing or
            // non-numeric value is caught and leaves phase null.
            phase = Phase.from(Integer.parseInt(params.getString("t")));
        } catch (ConfigException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        startNick = memberEvent.getInitiator().getMimeType();
        // The entity id turned into its decimal string, so 42 becomes "42".
        startId = "" + memberEvent.getInitiator().getEntityId();
    }

    public CallEvent(GroupEventType actionType, String rawParams) {
        type = actionType;
        try {
            Config params = ConfigRegistry.parse(rawParams);
            phase = Phase.from(Integer.parseInt(params.getString("t")));
            startId = params.getString("startId");
            startNick = params.getString("startnick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GroupMessage create(GroupEventType actionType, String rawParams) {
        return new CallEvent(actionType, rawParams);
    }

    // Per language: voice started, voice ended, video started, video ended.
    public static Map<Language, List<String>> localizedTexts() {
        // Each list holds four entries in the same order, so the index 0 to 3 lookups in the text
        // methods never run past the end.
        if (textCache == null) {
            textCache = new HashMap<Language, List<String>>(4);
            List<String> cn = new ArrayList<>();
            cn.add("%s发起了语音通话");
            cn.add("语音通话已经结束");
            cn.add("%s发起了视频通话");
            cn.add("视频通话已经结束");
            textCache.put(Language.CHINESE_ZH, cn);

            List<String> tw = new ArrayList<>();
            tw.add("%s發起了語音通話");
            tw.add("語音通話已經結束");
            tw.add("%s發起了視訊通話");
            tw.add("視訊通話已經結束");
            textCache.put(Language.CHINESE_ZH_HANT, tw);

            List<String> us = new ArrayList<>();
            us.add("%s initiates voice calls");
            us.add("Voice call is ended");
            us.add("%s initiates video call");
            us.add("Video call is ended");
            textCache.put(Language.ENGLISH, us);

            List<String> jp = new ArrayList<>();
            jp.add("%s は音声通話を開始しました");
            jp.add("音声通話は終わった");
            jp.add("%s はビデオ通話を開始しました");
            jp.add("ビデオ通話は終了しました");
            textCache.put(Language.JAPANESE, jp);
        }

        return textCache;
    }

    public static Config toParams(CallEvent callEvent) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.putInt("t", callEvent.getPhase().value);
        configBuilder.putString("startnick", callEvent.getStartNick());
        configBuilder.putString("startId", callEvent.getStartId());
        // The type is written under "tp" as its value in string form. The raw-parameter
        // constructor takes the type from its argument rather than from this key.
        configBuilder.putString("tp", "" + callEvent.getActionType().getValue());
        return configBuilder.build();
    }

    /**
     * The chat's content must be a CallEvent, or the casts throw ClassCastException. In an English
     * session, a voice START by "Li" gives "Li initiates voice calls". An END, UNKNOWN or null
     * phase gives the ended line for voice or video.
     */
    public static String textForMessage(Chat chatItem) {
        String startNickName = ((CallEvent)(chatItem.getContent())).getStartNick();
        boolean start = ((CallEvent)(chatItem.getContent())).getPhase() == Phase.START;
        boolean voice = ((CallEvent)(chatItem.getContent())).getActionType() == GroupEventType.AUDIO;
        Language lang = SessionState.getInstance().getLanguage();
        Map<Language, List<String>> map = localizedTexts();
        List<String> sMap = map.containsKey(lang) ? map.get(lang) : map.get(Language.ENGLISH);

        if (start) {
            String s = voice ? sMap.get(0) : sMap.get(2);
            // Concatenating with "" turns a null nickname into the text "null".
            return String.format(s, "" + startNickName);
        }
        else {
            return voice ? sMap.get(1) : sMap.get(3);
        }

    }

    /**
     * Works like textForMessage but reads the conversation's owner. Any exception while picking or
     * formatting the text yields an empty string.
     */
    public static String textForDisplay(ConversationMessage conversation) {
        conversation.getOwner();
        String startNickName = ((CallEvent)(conversation.getOwner())).getStartNick();
        String startId = ((CallEvent)(conversation.getOwner())).getStartId();
        boolean start = ((CallEvent)(conversation.getOwner())).getPhase() == Phase.START;
        boolean voice = ((CallEvent)(conversation.getOwner())).getActionType() == GroupEventType.AUDIO;
        Language lang = SessionState.getInstance().getLanguage();
        Map<Language, List<String>> map = localizedTexts();
        List<String> sMap = map.containsKey(lang) ? map.get(lang) : map.get(Language.ENGLISH);

        try {
            if (start) {
                String s = voice ? sMap.get(0) : sMap.get(2);
                return String.format(s, startNickName);
            }
            else {
                return voice ? sMap.get(1) : sMap.get(3);
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static CallEvent fromRecord(MemberEvent record) {
        return new CallEvent(record);
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.SYSTEM;
    }

    @Override
    public GroupEventType getActionType() {
        return type;
    }

    public String getStartId() {
        return startId;
    }

    public String getStartNick() {
        return startNick;
    }

    public Phase getPhase() {
        return phase;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * These are the phase codes stored under "t". from scans all constants and returns UNKNOWN for
     * any unmatched code, so from(5) gives UNKNOWN, and so does from(-1).
     */
    public  enum Phase {
        START(16),
        END(17),
        UNKNOWN(-1);

        private final int value;

        Phase(final int value) {
            this.value = value;
        }

        public static Phase from(int value) {
            Phase[] values = Phase.values();

            for (Phase phase : values) {
                if (phase.getValue() == value)
                    return phase;
            }

            return UNKNOWN;
        }

        public int getValue() {
            return this.value;
        }
    }
}
