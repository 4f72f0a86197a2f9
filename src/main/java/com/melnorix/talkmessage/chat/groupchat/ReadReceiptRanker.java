/*
 * Keeps members' read positions for the open chat as user id to sequence number and turns them
 * into a count of members who have read a given message, capped at 999. updateEntries loads or
 * merges a whole batch and re-sorts it. updateEntry moves one member into place in the descending
 * list, and computeRank walks that list from the top. One shared instance is reached through
 * getInstance; its state belongs to the chat id last passed to updateEntries, and clear resets it.
 */
package com.melnorix.talkmessage.chat.groupchat;

import app.model.message.MessageModel;
import app.state.SettingsStore;

import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadReceiptRanker {
    private Comparator<Map.Entry<Long, Long>> comparator;
    private Map<Long, Map.Entry<Long, Long>> entriesById = new HashMap<>();
    private List<Map.Entry<Long, Long>> sortedEntries = new ArrayList<>();
    private long currentChatId;
    private long currentUserId;

    public static ReadReceiptRanker getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Reads the user id from SettingsStore on each call until a positive id has been cached.
     */
    private long getCurrentUserId() {
        if (currentUserId <= 0) {
            currentUserId = SettingsStore.getInstance().getUserId();
        }
        return currentUserId;
    }

    /**
     * Builds a new sorted list and swaps it in, rather than sorting sortedEntries in place.
     */
    private synchronized void sortEntries() {
        List<Map.Entry<Long, Long>> list = new ArrayList<>();
        list.addAll(entriesById.values());
        Collections.sort(list, getComparator());
        sortedEntries = list;
    }

    private static class SingletonHolder {
        private static final ReadReceiptRanker instance = new ReadReceiptRanker();
    }

    /**
     * Setting currentChatId to -1 makes the next updateEntries take the full-reload branch for any
     * other chat id.
     */
    public void clear() {
        currentChatId = -1;
        entriesById.clear();
        sortedEntries.clear();
    }

    /**
     * Orders entries by value from highest to lowest, so the furthest-read members come first;
     * built once and cached.
     */
    public Comparator<Map.Entry<Long, Long>> getComparator() {
        if (comparator == null) {
            comparator = new Comparator<Map.Entry<Long, Long>>() {
                @Override
                public int compare(Map.Entry<Long, Long> o, Map.Entry<Long, Long> t1) {
                    long v1 = o.getValue();
                    long v2 = t1.getValue();
                    return v1 == v2 ? 0 : (v1 - v2 > 0 ? -1 : 1);
                }
            };
        }
        return comparator;
    }

    /**
     * 计算已读到该消息的成员数，最多 999
     */
    public int computeRank(ChatMessageItem message) {
        long myLocalSeq = message.getLocalSeq();
        int rank = 0;
        boolean isFromGroup = (message.getMessageType() == MessageType.MESSAGE_GROUP_FROM);
        if (isFromGroup) {
            rank = 1;
        }

        // Messages that are sending, uploading or failed, and those with a localSeq of 1 or less,
        // return the starting rank untouched.
        MessageModel.Status status = message.getBubbleStyle();
        if (status == MessageModel.Status.SENDING
                || status == MessageModel.Status.SENDING_ATTACHMENT
                || status == MessageModel.Status.FAILED) {
            return rank;
        }

        if (myLocalSeq <= 1) {
            return rank;
        }
        List<Map.Entry<Long, Long>> list = new ArrayList<>();
        list.addAll(sortedEntries);
        Map.Entry<Long, Long> me = entriesById.get(getCurrentUserId());
        // The user's own entry is removed from the copy so it is not counted; working on a copy
        // leaves sortedEntries unchanged.
        if (me != null && list.contains(me)) {
            list.remove(me);
        }

        int count = list.size();
        int position = 0;
        for (; position < count; position++) {
            Map.Entry<Long, Long> entry = list.get(position);
            long peerId = entry.getKey();
            long readAt = entry.getValue();
            // Stops at the first entry below localSeq, which relies on the descending order, or
            // after 999 entries.
            if (readAt < myLocalSeq || position >= 999) {
                break;
            }
            if (isFromGroup) {
                rank = adjustForSelf(rank, message.getConversationId(), peerId);
            }
        }

        // With values 50, 45 and 30 and a localSeq of 40, the loop stops at position 2, giving 2
        // for an outgoing message. An incoming message starts at 1 and loses 1 for each counted
        // peer whose id equals its conversation id.
        int result = rank + position;
        return capPosition(result);
    }

    private int capPosition(int candidate) {
        return candidate >= 999 ? 999 : candidate;
    }

    private int adjustForSelf(int currentRank, long localSeq, long peerLocalSeq) {
        return peerLocalSeq == localSeq ? (currentRank - 1) : currentRank;
    }

    /**
     * For the current chat, merges readStates, keeping the larger sequence per user and skipping
     * the user's own id. For a new chat, replaces everything with readStates, including every id.
     * Either way the map stores the caller's entry objects, and the list is re-sorted.
     */
    public void updateEntries(Map<Long, Long> readStates, long chatId) {
        if (currentChatId == chatId) {
            for (Map.Entry<Long, Long> e : readStates.entrySet()) {
                long userId = e.getKey();
                long seq = e.getValue();
                if (userId == getCurrentUserId()) {
                    continue;
                }
                if (entriesById.containsKey(userId)) {
                    if (entriesById.get(userId).getValue() >= seq) {
                        continue;
                    }
                }
                entriesById.put(userId, e);
            }
        } else {
            entriesById.clear();
            this.currentChatId = chatId;
            for (Map.Entry<Long, Long> e : readStates.entrySet()) {
                entriesById.put(e.getKey(), e);
            }
        }
        sortEntries();
    }
    /**
     * Ignores other chats and the user's own id. An entry found in both map and list is taken out
     * of the list and updated in place; otherwise a new entry fills the map slot. It is then
     * inserted before the first entry with an equal or lower value: into 50, 45, 30, a seq of 40
     * goes at index 2, and it is appended when none is lower.
     */
    public void updateEntry(long chatId, long userId, long seq) {
        if (chatId != currentChatId) {
            return;
        }
        if (userId == getCurrentUserId()) {
            return;
        }
        Map.Entry<Long, Long> stateEntry = entriesById.get(userId);
        if (stateEntry != null && sortedEntries.contains(stateEntry)) {
            sortedEntries.remove(stateEntry);
            stateEntry.setValue(seq);
        } else {
            stateEntry = new AbstractMap.SimpleEntry<>(userId, seq);
            entriesById.put(userId, stateEntry);
        }
        int size = sortedEntries.size();
        for (int pos = 0; pos < size; pos++) {
            Map.Entry<Long, Long> other = sortedEntries.get(pos);
            long otherSeq = other.getValue();
            if (otherSeq <= seq) {
                sortedEntries.add(pos, stateEntry);
                return;
            }
        }
        sortedEntries.add(stateEntry);
    }


}
