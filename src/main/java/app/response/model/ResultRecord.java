/*
 * Holds the SearchFilter passed at construction, plus a start time, an end time, a count and a
 * list of Conversation items, all filled in through setters afterwards.
 */
package app.response.model;

import app.conversation.model2.Conversation;
import app.upload2.UploadParams;
import app.user.option.SearchFilter;

import java.util.ArrayList;
import java.util.List;

public final class ResultRecord extends UploadParams {

    private final SearchFilter source;

    /**
     * startTime, endTime and count default to 0. Nothing checks that endTime follows startTime or
     * that count matches items.size().
     */
    private long startTime;
    private long endTime;

    private int count;
    /**
     * Each instance gets its own mutable ArrayList, so callers can add to the result of getItems
     * and the change stays in this record.
     */
    private List<Conversation> items = new ArrayList<>();

    public ResultRecord(SearchFilter source) {
        this.source = source;
    }

    // GETTERS

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCount() {
        return count;
    }

    public List<Conversation> getItems() {
        return items;
    }

    public SearchFilter getSource6() {
        return source;
    }

    // SETTERS

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Replaces the list reference without copying, so later reads and edits go to the caller's
     * list.
     */
    public void setItems(List<Conversation> items) {
        this.items = items;
    }
}
