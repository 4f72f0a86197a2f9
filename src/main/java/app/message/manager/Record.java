/*
 * One participant's input status with an expiry timer. setStatus arms a delayed ExpireTask on
 * ExecutorHolder, 5 s for TEXT and 30 s for IMAGE, VIDEO, FILE or SOUND. When the task fires,
 * expire sets UNKNOWN and hands the record to its callback so the owner can remove it.
 */
package app.message.manager;

import app.model.type.InputType;
import app.task.executor.ExecutorHolder;
import app.util.collect.Visitor;

public class Record {
    private final long id;
    private final String name;

    private InputType status;
    private ExpireTask timer;
    private Visitor<Record> callback;

    public Record(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The callback runs before cancelTimer; the task has already fired by then, so cancelling only
     * clears the field.
     */
    private void expire() {
        status = InputType.UNKNOWN;
        if (callback != null) {
            callback.visit(this);
        }
        cancelTimer();
    }

    public void cancelTimer() {
        if (timer != null) {
            ExecutorHolder.cancel(timer);
            timer = null;
        }
    }

    public String getName() {
        return name;
    }

    public String getText() {
        if (status == InputType.UNKNOWN) {
            return "";
        } else {
            return MessageManager.getInstance().getDescription(status);
        }
    }

    public InputType getStatus() {
        return status;
    }

    public long getId() {
        return id;
    }

    public void setStatus(InputType status) {
        // A repeated status returns early, so it neither restarts nor extends the running timer.
        if (this.status == status) {
            return;
        }

        this.status = status;

        long time = 0;
        switch (status) {
            case TEXT:
                time = 5000;
                break;

            case IMAGE:
            case VIDEO:
            case FILE:
            case SOUND:
                time = 30000;
                break;
            
            default:;
        }

        cancelTimer();

        // Statuses with no timeout, UNKNOWN among them, also drop the callback, so such a record
        // is never reported as expired.
        if (time == 0) {
            callback = null;
        } else {
            timer = new ExpireTask();
            ExecutorHolder.postDelayed(timer, time);
        }
    }

    public void setCallback(Visitor<Record> callback) {
        this.callback = callback;
    }

    private class ExpireTask implements Runnable {
        @Override
        public void run() {
            expire();
        }
    }
}
