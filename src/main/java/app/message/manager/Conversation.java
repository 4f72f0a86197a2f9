/*
 * Tracks, for one conversation id, a list of Record entries whose InputType status shows what each
 * participant is sending, and builds summary text from them. applyMessage adds or updates a
 * record, while applyRecall and applyTalk remove one. A record's own expiry timer removes it
 * through RecordRemovedHandler and then notifies removalCallback. The list is guarded by a private
 * lock object, and the callback runs outside that lock.
 */
package app.message.manager;

import app.model.type.InputType;
import app.chat.conversation2.GroupSession;
import app.chat.dialog.GroupDialog;
import app.sync.ContentStore;
import c.h.b.l.chat.Chat;
import app.util.collect.StringUtils;
import app.util.collect.Visitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Conversation {
    private final long id;
    private List<Record> records = new ArrayList<>();
    private Visitor<Conversation> removalCallback;
    private final byte[] lock = new byte[0];

    public Conversation(long id) {
        this.id = id;
    }

    public boolean isEmpty() {
        return records.size() == 0;
    }

    public long getId() {
        return id;
    }

    /**
     * No records gives "". One record gives its name for TEXT, "" for UNKNOWN, and otherwise its
     * name followed by its status text, or just the text when the name is empty. Two or more
     * records ignore status and join the non-empty names with "、", so names "A", "" and "B" give
     * "A、B".
     */
    public String getText() {
        synchronized (lock) {
        if (records.size() == 0) {
            return "";
        } else if (records.size() == 1) {
            Record item = records.get(0);
            if (item.getStatus() == InputType.TEXT) {
                return item.getName();
            } else if (item.getStatus() == InputType.UNKNOWN) {
                return "";
            } else {
                return StringUtils.isEmpty(item.getName()) ? item.getText() : item.getName() + item.getText();
            }
        } else {
            StringBuilder text = new StringBuilder();
            // Re-entering a monitor the thread already holds is allowed in Java, so this nested
            // block never waits.
            synchronized (lock) {
                for (int i = 0; i < records.size(); i++){
                    Record item = records.get(i);
                    if (!StringUtils.isEmpty(item.getName())) {
                        if (text.length() > 0) {
                            text.append("、");
                        }
                        text.append(item.getName());
                    }
                }
            }
            return text.toString();
        }
        }
    }

    /**
     * Runs when a record's timer expires; the callback runs after the lock is released, so the
     * owner can inspect and drop this conversation.
     */
    private void removeRecord(Record record) {
        synchronized (lock) {
            records.remove(record);
        }

        if (removalCallback != null) {
            removalCallback.visit(this);
        }
    }

    /**
     * Returns false for another conversation id. An existing record with the group id is updated;
     * an UNKNOWN status also removes it, and setting UNKNOWN cancels its timer. A missing record
     * is created with the ContentStore title unless the status is UNKNOWN, which returns false.
     */
    public boolean applyMessage(GroupSession message) {
        if (message.getSessionId() != id) {
            return false;
        }

        synchronized (lock) {
            for (int i = 0; i < records.size(); i++) {
                Record item = records.get(i);
                if (item.getId() == message.getGroupId()) {
                    if (message.getParticipant() == InputType.UNKNOWN) {
                        // Removing by index is safe because the method returns right after.
                        records.remove(i);
                    }
                    item.setStatus(message.getParticipant());
                    return true;
                }
            }
        }

        if (message.getParticipant() == InputType.UNKNOWN) {
            return false;
        } else {
            Record item = new Record(message.getGroupId(), ContentStore.getInstance().getTitle(message.getGroupId()));
            item.setCallback(new RecordRemovedHandler());
            // The callback is set first because a status with no timeout clears it; TEXT arms a 5
            // s timer and IMAGE, VIDEO, FILE or SOUND a 30 s one.
            item.setStatus(message.getParticipant());

            synchronized (lock) {
                records.add(item);
            }

            return true;
        }
    }

    /**
     * Removes a record only when both the group id and the status match, so an end event for a
     * different status leaves it. The timer is cancelled so it cannot fire later, and
     * removalCallback is not called here.
     */
    public boolean applyRecall(GroupDialog message) {
        if (message.getDialogId() != id) {
            return false;
        }

        synchronized (lock) {
            for (Iterator<Record> i = records.iterator(); i.hasNext();) {
                Record item = i.next();
                if (item.getId() == message.getGroupId()
                        && item.getStatus() == message.getParticipant()) {
                    item.cancelTimer();
                    records.remove(item);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A record matches when its id equals the chat's sort timestamp.
     */
    public boolean applyTalk(Chat chat) {
        if (chat.getChatId() != id) {
            return false;
        }

        synchronized (lock) {
            for (Iterator<Record> i = records.iterator(); i.hasNext();) {
                Record item = i.next();
                if (item.getId() == chat.getSortTimestamp()) {
                    item.cancelTimer();
                    records.remove(item);
                    return true;
                }
            }
        }

        return false;
    }

    public void setRemovalCallback(Visitor<Conversation> removalCallback) {
        this.removalCallback = removalCallback;
    }

    //private
    private class RecordRemovedHandler implements Visitor<Record> {
        @Override
        public void visit(Record target) {
            removeRecord(target);
        }
    }
}
