/*
 * Subclasses supply a BulkLongCache and a ChatRoomSession; the final fetchLatest reads the cached
 * long for an id, and pushUpdate passes a group user's clear-mode result to the session.
 */
package app.facade;

import app.cache.longs.BulkLongCache;
import app.chat.group.ChatRoomSession;
import app.im.clear.MessageClearMode;

/***
 * 同步处理
 */
public abstract class BaseSyncHandler extends ChatAccessor {


    abstract ChatRoomSession getSyncStore();

    abstract BulkLongCache getSyncClient();

    public final long fetchLatest(long id) {
        return getSyncClient()
                .get(id);
    }

    /***
     * 处理结果
     */
    public final void pushUpdate(long groupUserId, MessageClearMode result) {
         getSyncStore()
                 .handleResult(groupUserId,result);
    }
}
