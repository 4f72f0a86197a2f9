/*
 * Delivers socket-side account and bot results to the AccountEventListener instances held in the
 * queue that getListeners() returns. Each notify method wraps its payload in a Visitor that calls
 * one callback, and dispatchSafely runs that Visitor on every non-null listener in queue order.
 * Unlike the other dispatchers here, this loop has no try/catch, so a listener that throws ends
 * the dispatch and the exception reaches the caller. Only notifyTalkMessage guards each call
 * itself.
 */
package app.dispatch;

import app.cloud.model.NamedEntity;
import app.dispatch2.SocketEventDispatcher;
import app.im.conversation.ConversationResult;
import app.im.conversation.ExtendedPageResult;
import app.listener2.AccountEventListener;
import app.log.AsyncLog;
import app.util.collect.Visitor;
import chat.conversation.ConversationItemInfo;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 消息通知分发器 负责 socket 通知分发
 *
 */

public abstract class BotEventDispatcher extends SocketEventDispatcher {

    //------------------------------------ 提供安全的 回调方法 ---------------------------------------------//
    //------------------------------------ 防止空指针崩溃 ---------------------------------------------//
    private void dispatchSafely(Visitor<AccountEventListener> visitor) {
        // The queue is cast through the raw type to a queue of AccountEventListener, and each
        // element is cast as it is read, so an element of another type throws ClassCastException
        // here, outside any catch.
        for (final AccountEventListener listener :
                (ConcurrentLinkedQueue<AccountEventListener>) (ConcurrentLinkedQueue) getListeners()) {
            if (listener != null) {
                visitor.visit(listener);
            }
        }
    }

    // region Socket events
    public final void notifyInlineBotQuery(final NamedEntity ctx) {
        dispatchSafely(new Visitor<AccountEventListener>() {
            @Override
            public void visit(AccountEventListener element) {
                element.onInlineBotQuery(ctx);
            }
        });
    }

    public final void notifyBotFound(final ConversationResult data) {
        dispatchSafely(new Visitor<AccountEventListener>() {
            @Override
            public void visit(AccountEventListener element) {
                element.onFindBot(data);
            }
        });
    }

    public final void notifyRecommendedBots(final ExtendedPageResult data) {
        dispatchSafely(new Visitor<AccountEventListener>() {
            @Override
            public void visit(AccountEventListener element) {
                element.onGetRecommendedBotList(data);
            }
        });
    }

    /**
     * Not final, so a subclass may override it.
     */
    public void notifyEditMessage(final ConversationItemInfo msg) {
        dispatchSafely(new Visitor<AccountEventListener>() {
            @Override
            public void visit(AccountEventListener element) {
                element.onEditMessage(msg);
            }
        });
    }

    public final void notifyTalkMessage(final ConversationItemInfo msg){
        dispatchSafely(new Visitor<AccountEventListener>() {
            @Override
            public void visit(AccountEventListener element) {
                // The try sits inside the visitor, so an exception from one onTalkMessage is
                // logged and the loop moves on to the next listener.
                try {
                    element.onTalkMessage(msg);
                } catch (Exception e) {
                    AsyncLog.exception(e);
                }
            }
        });
    }
}
