/*
 * Bundles one room's id with a MessageHistory cache and a LoadState, both created in the
 * constructor and returned by the getters as the same instances.
 */
package app.message.paging;

import app.base.util.TaskCallback;
import app.chat.model3.MessageHistory;

public class LoaderBase {
    private LoadState loadState;
    private MessageHistory cache;
    private long roomId;

    public LoaderBase(long id, TaskCallback listener) {
        this.cache = new MessageHistory();
        this.roomId = id;
        this.loadState = new LoadState();
    }

    public MessageHistory getCache() {
        return this.cache;
    }

    public LoadState getLoadState() {
        return this.loadState;
    }

    public long getRoomId() {
        return this.roomId;
    }
}
