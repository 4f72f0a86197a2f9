/*
 * Singleton that gathers received voice messages for playback. handleSoundMessage filters the
 * message, then queueForPlayback adds unread ones to a playlist kept sorted by local sequence and
 * stores a holder in readyStates keyed by scene id. That holder is marked ReadyForPlay when the
 * file is already on disk, or ReadyForDownloading otherwise. addReadyPlayer also records a
 * ReadyForPlay holder in playerStates keyed by local id. startPlayback later takes a readyStates
 * holder by key and drives its view on the main thread. The getters return the live collections,
 * so a caller's edits change this state directly.
 */
package com.melnorix.talkmessage.chat.audio;

import app.cache.MainThread;
import app.message.model.MessageContent;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.personal.personalinfo.AudioDisplayView;
import com.melnorix.talkmessage.utils.AudioMessageHolder;
import com.melnorix.talkmessage.utils.AudioRecorderManager;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AudioPlaybackManager {

    /**
     * 播放列表
     */
    private List<ChatMessageItem> playlist = new ArrayList<>();

    /**
     * Filled by addReadyPlayer and keyed by local id; the first holder stored for an id stays.
     */
    private Map<String, AudioMessageHolder> playerStates = new HashMap<>();

    /**
     * 准备播放的回掉，包含下载状态
     */
    private Map<String, AudioMessageHolder> readyStates = new HashMap<>();

    /**
     * 当前是否处于播放状态
     */
    private boolean inPlayback = false;

    private boolean looping = false;

    private boolean tracking = false;

    /**
     * Set by setCurrentTarget and cleared by release; getKey and getPath return "" while it is
     * null.
     */
    private AudioTarget currentTarget = null;

    /**
     * Only SOUND messages received from a user or a group pass; sent messages and null are
     * ignored. playerStates gets an entry for every passing message, but readyStates and the
     * playlist only get one when it is unread.
     */
    public void handleSoundMessage(ChatMessageItem message) {
        if (message != null && message.getPredefineType() == MessageContent.ContentType.SOUND
                && (message.getMessageType() == MessageType.MESSAGE_FROM || message.getMessageType() == MessageType.MESSAGE_GROUP_FROM)) {
            queueForPlayback(message);
            addReadyPlayer(message);
        }
    }

    /**
     * Only the three collections are emptied; inPlayback, looping, tracking and currentTarget keep
     * their values.
     */
    public void clearAll() {
        if (playlist != null)
            playlist.clear();
        if (playerStates != null)
            playerStates.clear();
        if (readyStates != null)
            readyStates.clear();
    }


    /**
     * A second call with the same id leaves the earlier holder in place, so its state is not
     * refreshed.
     */
    private void putPlayerState(String messageId, AudioMessageHolder holder) {
        if (!playerStates.containsKey(messageId)) {
            playerStates.put(messageId, holder);
        }
    }

    private void addReadyPlayer(ChatMessageItem message) {
        AudioMessageHolder holder = new AudioMessageHolder();
        holder.message = message;
        holder.listener = AudioDisplayView.AudioState.ReadyForPlay;
        putPlayerState(message.getLocalId(), holder);
    }

    /**
     * Like putPlayerState, the first holder for a scene id wins, so re-queuing a message keeps its
     * original download state.
     */
    private void putReadyState(String messageId, AudioMessageHolder holder) {
        if (!readyStates.containsKey(messageId)) {
            readyStates.put(messageId, holder);
        }
    }

    /**
     * Duplicates are skipped through contains, which uses ChatMessageItem equality. Each add re-sorts
     * the whole list.
     */
    private void addToPlaylist(ChatMessageItem message) {
        if (!playlist.contains(message)) {
            playlist.add(message);
            sortByTime(playlist);
        }
    }

    /**
     * Read messages are skipped entirely. The path comes from DownloadManager by local id, so
     * ReadyForPlay means the downloaded file already exists.
     */
    private void queueForPlayback(ChatMessageItem message) {
        if (!message.isRead()) {
            AudioMessageHolder holder = new AudioMessageHolder();
            holder.message = message;
            // readyStates uses the scene id, while playerStates uses the local id;
            // removeFromPlaylist and markAsRead also match by scene id.
            String key = message.getSceneId();
            //已经下载的，直接播放
            String audioPath = DownloadManager.getInstance().getFilePath(message.getLocalId());
            if (AudioRecorderManager.getInstance().fileExists(audioPath)) {
                holder.listener = AudioDisplayView.AudioState.ReadyForPlay;
            } else {//还没下载的
                holder.listener = AudioDisplayView.AudioState.ReadyForDownloading;
            }
            addToPlaylist(message);
            putReadyState(key, holder);
        }
    }

    /**
     * Sorts ascending by local sequence, and a null element compares equal to anything.
     */
    private void sortByTime(List<ChatMessageItem> messages) {
        Collections.sort(messages, new Comparator<ChatMessageItem>() {
            @Override
            public int compare(ChatMessageItem o1, ChatMessageItem o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                long lier = o1.getLocalSeq();
                long rier = o2.getLocalSeq();
                // Example: sequences 7 and 3 give 7 - 3 = 4 > 0, so the result is 1 and the
                // message with sequence 3 comes first.
                return lier - rier > 0 ? 1 : ((lier == rier) ? 0 : -1);
            }
        });
    }

    /**
     * The instance is built when InstanceHolder is first loaded, on the first call, and class
     * loading makes it a single instance.
     */
    public static AudioPlaybackManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static AudioPlaybackManager instance = new AudioPlaybackManager();
    }


    public Map<String, AudioMessageHolder> getPlayerStates() {
        return playerStates;
    }

    public List<ChatMessageItem> getPlaylist() {
        return playlist;
    }

    public String getKey() {
        return currentTarget == null ? "" : currentTarget.key;
    }

    public String getPath() {
        return currentTarget == null ? "" : currentTarget.path;
    }

    public Map<String, AudioMessageHolder> getReadyStates() {
        return readyStates;
    }

    public boolean isInPlayback() {
        return inPlayback;
    }

    public boolean hasReadyState(String id) {
        return readyStates.containsKey(id);
    }

    public boolean isTracking() {
        return tracking;
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * Does nothing unless path is non-empty and the holder has a view and is in the ReadyForPlay
     * state. The view calls run later through MainThread.postRunnable, not on the caller's thread.
     */
    public void startPlayback(final String path, final String key) {
        // The holder is captured as final, so the posted runnable uses this entry even if
        // readyStates changes before it runs.
        final AudioMessageHolder holder = readyStates.get(key);
        if (!Strings.isNullOrEmpty(path) && holder != null && holder.audioView != null &&
                holder.listener == AudioDisplayView.AudioState.ReadyForPlay) {
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    holder.audioView.setTargetMessage(holder.message);
                    holder.audioView.setDownloadAudioData(path, holder.message.getIndex(), holder.message.getSceneId());
                    holder.audioView.playAudio(path, key, true);
                }
            });
        }
    }

    /**
     * The playlist is filtered only when playListWaitWhenPlaying is true, dropping every message
     * whose scene id matches ignoring case. The iterator's remove allows deleting during the loop.
     * The readyStates entry is removed by exact key in both cases.
     */
    public void removeFromPlaylist(String messageId, boolean playListWaitWhenPlaying) {
        if (playListWaitWhenPlaying) {
            Iterator<ChatMessageItem> iterator = playlist.iterator();
            while (iterator.hasNext()) {
                ChatMessageItem message = iterator.next();
                if (message.getSceneId().equalsIgnoreCase(messageId)) {
                    iterator.remove();
                }
            }
        }
        if (readyStates.containsKey(messageId)) {
            readyStates.remove(messageId);
        }
    }

    /**
     * A null or empty key returns at once. Matching messages are flagged read but stay in the
     * playlist.
     */
    public void markAsRead(String key) {
        if (Strings.isNullOrEmpty(key)) {
            return;
        }
        for (ChatMessageItem message : playlist) {
            if (key.equalsIgnoreCase(message.getSceneId())) {
                message.setRead(true);
            }
        }
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public void setInPlayback(boolean inPlayback) {
        this.inPlayback = inPlayback;
    }

    public void setCurrentTarget(AudioTarget target) {
        this.currentTarget = target;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * After this, getKey and getPath return ""; the flags and collections are kept.
     */
    public void release() {
        currentTarget = null;
    }
}
