/*
 * Parses private-chat feed entries whose text messages may be end-to-end encrypted.
 * parseSignalMessages turns each element into a ReadableFeedEntry, and parseMessageMap builds that
 * entry's message list. Plain entries are parsed at once. Text entries flagged "signal" are handed
 * to the crypto service, whose callback rewrites the "msg" field with the decrypted text, or with
 * a localized failure notice, and then parses it. A CountDownLatch sized to the number of such
 * entries makes parseMessageMap wait for the callbacks. Failed decryptions are grouped by room and
 * posted afterwards to PrivateChatManager as TagGroups.
 */
package app.chat.parse;

import app.feed.model.ReadableFeedEntry;
import app.chat.event3.PrivateChatInfo;
import app.chat.group.PrivateChatManager;
import app.config4.AppConfig;
import app.file.order.SortOrder;
import app.im.tagging.Tag;
import app.im.tagging.TagGroup;
import app.message.json.RichTextCodec;
import app.message.model.MessageContent;
import app.message.model.TextMessage;
import app.message.parse.MessageParser;
import app.messages.store.ItemSyncManager;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.log.AsyncLog;
import app.state.SessionState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class SignalMessageParser {

    /**
     * Chooses the failure notice by the session language, falling back to English. The text
     * becomes the message body, so a failed message still shows up in the list.
     */
    private static String getDecryptFailureMessage() {
        switch (SessionState.getInstance().getLanguage()) {
            case JAPANESE:
                return "メッセージキー取得の失敗があった。\n詳細を見る";
            case CHINESE_ZH_HANT:
                return "有一條消息金鑰獲取失敗。\n了解更多";
            case CHINESE_ZH:
                return "有一条消息密钥获取失败。\n了解更多";
            default:
                return "A message key acquisition failed.\nLearn more";
        }
    }

    public static List<ReadableFeedEntry> parseSignalMessages(ConfigArray response) {
        List<ReadableFeedEntry> result = new ArrayList<>();
        for (int index = 0; index < response.length(); index++) {
            result.add(parseSignalMessage(Settings.getConfig(response, index)));
        }
        return result;
    }

    private static ReadableFeedEntry parseSignalMessage(Config response) {
        // This entry's id comes from "uid". hsm is read as a Boolean object, so a missing key
        // stays null rather than false.
        long rid = Settings.getLong(response, "uid");
        boolean ish = Settings.getBoolean(response, "ise");

        int etp = Settings.getIntOrDefault(response, "etp", SortOrder.UNKNOWN.getValue());
        boolean pinned = Settings.hasKey(response, "tp");

        // 消息实体集合
        List<PrivateChatInfo> message = SignalMessageParser.parseMessageMap(response);

        Boolean hsm = Settings.getBooleanObject(response, "hsm");

        Long un_read_count_cs = Settings.getLongOrNull(response, "urccs");
        Long onlineMemberCount = Settings.getLongOrNull(response, "orcs");
        Long totalMemberCount = Settings.getLongOrNull(response, "ccs");
        Integer unReadCount = Settings.getIntegerOrNull(response, "urc");

        return new ReadableFeedEntry(
                rid,
                un_read_count_cs,
                onlineMemberCount,
                totalMemberCount,
                unReadCount,
                ish,
                pinned,
                SortOrder.from(etp),
                message,
                hsm);
    }



    private static List<PrivateChatInfo> parseMessageMap(Config response) {
        ConfigArray map = Settings.getConfigArray(response, "tms");
        // Decrypt callbacks append to this list, possibly from other threads, so it is a
        // synchronized list. Decrypted entries therefore land in callback order rather than at
        // their array position.
        List<PrivateChatInfo> data = Collections.synchronizedList(new ArrayList<>());
        // Maps a room id to the uuids of its messages that failed to decrypt. It is written only
        // inside callbacks, under a lock on the map itself.
        Map<Long, List<String>> uuidMap = new HashMap<>();
        // 获取加密消息
        List<Config> signalMsgs = new ArrayList<>();
        // This first pass only counts the entries needing decryption, so the latch is sized before
        // any callback can fire. For example, 5 messages of which 2 are signal text give a latch
        // count of 2.
        for (int i = 0; i < map.length(); i++) {

            Config message = Settings.getConfig(map, i);
            boolean signal = Settings.getBoolean(message, "signal");
            int msgtp = Settings.getIntOrNegativeOne(message, "msgtp");
            if (signal && msgtp == MessageContent.ContentType.TEXT.getValue()) {
                signalMsgs.add(message);
            }
        }
        CountDownLatch cdl = null;
        // With no signal text entries the latch stays null and the wait is skipped.
        // decryptSignalMessage is never called in that case, so no callback sees a null latch.
        if (!signalMsgs.isEmpty()) {
            cdl = new CountDownLatch(signalMsgs.size());
        }

        // 消息体实体集合
        try {
            for (int i = 0; i < map.length(); i++) {
                Config message = map.getConfigAt(i);
                boolean signal = Settings.getBoolean(message, "signal");
                int msgtp = Settings.getIntOrNegativeOne(message, "msgtp");
                // 解密，如果解密失败，使用提示文本
                if (signal && msgtp == MessageContent.ContentType.TEXT.getValue()) {
                    decryptSignalMessage(data, uuidMap, message, cdl);
                } else {
                    PrivateChatInfo messageModel = MessageParser.parsePrivateChat(message);
                    data.add(messageModel);
                }
            }
            if (cdl != null) {
                // Returns only after each signal entry's callback has reached its finally block
                // and counted down.
                cdl.await();
            }
        } catch (InterruptedException e) {
            // Interruption of the wait keeps the thread's interrupt status, and a copy of whatever
            // was parsed so far is returned.
            Thread.currentThread().interrupt();
            AsyncLog.info("signal parser hm json " + e.getMessage());
        } catch (Exception e) {
            // Any other exception is logged, and a copy of whatever was parsed so far is returned.
            AsyncLog.info("signal parser hm json " + e.getMessage());
        }
        // Runs after the wait, so the map holds the failures recorded so far. Each room's uuids
        // become Tags in one TagGroup named by the room id in decimal; for example, room 42 gives
        // group "42".
        synchronized (uuidMap) {
            for (Long room : uuidMap.keySet()) {
                List<Tag> uuids = new ArrayList<>();
                for (String uuid : uuidMap.get(room)) {
                    Tag tag = new Tag(uuid);
                    uuids.add(tag);
                }
                TagGroup tagGroup = new TagGroup("" + room, uuids);
                PrivateChatManager.getInstance().postGroupNotice(tagGroup);
            }
        }
        // Copies into a plain ArrayList, a snapshot of what the synchronized list holds at this
        // point.
        return new ArrayList<>(data);
    }

    /**
     * Extracts the encrypted text from the rich-text JSON in "msg" and requests decryption. The
     * callback mutates the given message Config in place by putting a new "msg", then parses it
     * the same way as plain entries.
     */
    private static void decryptSignalMessage(List<PrivateChatInfo> data, Map<Long, List<String>> uuidMap, Config message, CountDownLatch cdl) throws ConfigException {
        long roomId = Settings.getLong(message, "msuid");
        long messageUId = Settings.getLong(message, "msuid");
        String text = RichTextCodec.parse(Settings.getStringOrEmpty(message, "msg")).getText();
        AppConfig.getInstance().getCryptoService().decrypt(roomId, messageUId, text, result -> {
            try {
                if (result.isSuccess()) {
                    message.put("msg", RichTextCodec.toJson(new TextMessage(result.getContent())).toString());
                    PrivateChatInfo messageModel = MessageParser.parsePrivateChat(message);
                    data.add(messageModel);
                } else {
                    message.put("msg", RichTextCodec.toJson(new TextMessage(getDecryptFailureMessage())).toString());
                    PrivateChatInfo messageModel = MessageParser.parsePrivateChat(message);
                    data.add(messageModel);
                    // A failed message is also marked encrypted in the item store by its uuid. Its
                    // uuid is recorded under its room for the group notice posted after the wait.
                    ItemSyncManager.getInstance().getStore().markEncrypted(messageModel.getUuid());
                    // The lock is needed because several callbacks may record failures at once,
                    // and HashMap is not thread-safe.
                    synchronized (uuidMap) {
                        if (uuidMap.containsKey(roomId)) {
                            uuidMap.get(roomId).add(messageModel.getUuid());
                        } else {
                            List<String> uuidList = new ArrayList<>();
                            uuidList.add(messageModel.getUuid());
                            uuidMap.put(roomId, uuidList);

                        }
                    }
                    AsyncLog.info("signal: hm decrypt message fail -roomId:" + roomId + " -uuid:" + messageModel.getUuid() + " -cs:" + messageModel.getTimestamp());

                }
            } catch (RuntimeException e) {
                // Caught here, so the cipher does not call back again for this message and the
                // latch counts down once for it.
                AsyncLog.exception(e);
            } finally {
                // Counting down in finally releases one latch count per callback run, whether
                // parsing succeeded or failed or the body threw.
                cdl.countDown();
            }

        });

    }
}
