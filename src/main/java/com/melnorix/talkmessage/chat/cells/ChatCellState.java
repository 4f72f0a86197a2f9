/*
 * Holds what one chat cell is bound to: the adapter, view holder and upload task through weak
 * references, the message and key as strong fields, and a list of image-load callbacks. Setters
 * bind these values; reset drops the adapter, holder and callbacks but leaves message, key and
 * upload task in place.
 */
package com.melnorix.talkmessage.chat.cells;

import com.lanvevo.android.cache.WeakRefUtils;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.attachment.ImageLoadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ChatCellState {
    private WeakReference<ChatAdapter> session;
    private WeakReference<ChatMessageViewHolder> chat;
    private ChatMessageItem message;
    private WeakReference<app.upload.UploadTask> media;
    private String key;
    private List<ImageLoadCallback> listeners = new ArrayList<>();

    public void addListener(ImageLoadCallback listener) {
        // Rejects null and any listener already present by equals, so adding the same callback
        // twice keeps one entry.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }


    public void reset() {
        chat = null;
        session = null;
        listeners.clear();
    }

    public ChatAdapter getSession() {
        return WeakRefUtils.get(session);
    }

    public ChatMessageViewHolder getChat() {
        return WeakRefUtils.get(chat);
    }

    public ChatMessageItem getMessage() {
        return message;
    }

    /**
     * Returns the live list, not a copy; changes made by the caller alter this state.
     */
    public List<ImageLoadCallback> getListeners() {
        return listeners;
    }

    public String getKey() {
        return key;
    }

    public app.upload.UploadTask getMedia() {
        return WeakRefUtils.get(media);
    }

    /**
     * Each setter wraps its argument in a fresh WeakReference, so this state does not keep the
     * object alive.
     */
    public void setSession(ChatAdapter session) {
        this.session = new WeakReference<>(session);
    }

    public void setChat(ChatMessageViewHolder chat) {
        this.chat = new WeakReference<>(chat);
    }

    public void setMessage(ChatMessageItem message) {
        this.message = message;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMedia(app.upload.UploadTask media) {
        this.media = new WeakReference<>(media);
    }
}
