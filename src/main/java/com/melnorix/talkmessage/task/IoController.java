package com.melnorix.talkmessage.task;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import app.cache.thread2.TaskQueueManager;
import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.chat.model.conversation.Conversation;
import app.chat.vibrate.GroupVibrate;
import app.chat.vibrate.PrivateVibrate;
import app.facade.ChatStateManager;
import app.facade.PresenceManager;
import app.facade.ScheduleManager;
import app.notify.InviteResponse;
import app.state.ItemSet;
import app.state.SettingsStore;
import app.util.collect.ExecutableTask;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.melnorix.talkmessage.message.ChatSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's task hub. runOnBackground uses the shared thread pool, submitTask the serial task
 * queue, and runOnMainThread a single worker thread whose pending tasks can be withdrawn
 * (removeFromWorker, clearWorkerTasks); work posted there hands its UI updates to MainThread.
 * It also keeps the loaded conversation list and the unread counts, and tells MessageListeners
 * about them on the main thread: onMessagesRemoved with the conversation list, onMessagesInserted
 * with the stranger list, onRangeChanged with the private and group unread counts.
 */
public class IoController extends ListenerHub {

    private static class Holder {
        private static final IoController INSTANCE = new IoController();
    }

    public static IoController getInstance() {
        return Holder.INSTANCE;
    }

    private final Handler worker;
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private ProximityAudioSwitcher proximity;
    private volatile List<ChatSession> conversations;
    private volatile long unreadTotal;
    private WeakReference<Activity> attachedActivity;

    private IoController() {
        HandlerThread thread = new HandlerThread("IoControllerWorker");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    public void runOnBackground(Runnable task) {
        BackgroundExecutor.getExecutor().execute(task);
    }

    public void submitTask(final ExecutableTask task) {
        TaskQueueManager.getInstance().postToQueue(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

    public void runOnMainThread(Runnable task) {
        worker.post(task);
    }

    public void runDelayed(Runnable task, long delayMillis) {
        worker.postDelayed(task, delayMillis);
    }

    public void removeFromWorker(Runnable task) {
        worker.removeCallbacks(task);
    }

    public void clearWorkerTasks() {
        worker.removeCallbacksAndMessages(null);
    }

    public synchronized void addListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reloads the conversation list in the background, sorts it, keeps it and hands it to the
     * listeners' onMessagesRemoved.
     */
    public void triggerMessageQueue() {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                ItemSet itemSet = PresenceManager.getInstance().getConnectionInfo();
                final List<ChatSession> list = toSessions(itemSet.getItems());
                if (list == null) {
                    return;
                }
                sortMessages(list);
                conversations = list;
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (MessageListener listener : listeners) {
                            listener.onMessagesRemoved(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the conversation list unless one is already kept.
     */
    public void initMessageQueue() {
        if (conversations == null) {
            triggerMessageQueue();
        }
    }

    public boolean hasUnreadGroupData() {
        return conversations != null;
    }

    /**
     * The list kept by the last load, or null before the first one.
     */
    public List<ChatSession> getUnreadGroupMessages() {
        return conversations;
    }

    /**
     * Loads the archived stranger conversations and hands them to onMessagesInserted.
     */
    public void resumeActivityHandler() {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                final List<ChatSession> list = toSessions(ScheduleManager.getInstance().getChannels());
                if (list == null) {
                    return;
                }
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (MessageListener listener : listeners) {
                            listener.onMessagesInserted(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Counts the unread private and group messages in the background; the listeners get both
     * counts through onRangeChanged, and getUnreadTotal their sum.
     */
    public void refreshUnreadCount() {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                final int privateUnread = PrivateChatManager.getInstance().getUnreadCount();
                final int groupUnread = GroupChatManager.getInstance().getTotalUnreadCount();
                unreadTotal = (long) privateUnread + groupUnread;
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (MessageListener listener : listeners) {
                            listener.onRangeChanged(privateUnread, groupUnread);
                        }
                    }
                });
            }
        });
    }

    public long getUnreadTotal() {
        return unreadTotal;
    }

    public void refreshAll() {
        triggerMessageQueue();
        refreshUnreadCount();
    }

    /**
     * Sticky conversations first, then the newest first.
     */
    public void sortMessages(List<ChatSession> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, (a, b) -> {
            if (a.isSticky() != b.isSticky()) {
                return a.isSticky() ? -1 : 1;
            }
            return Long.compare(b.getTimestamp(), a.getTimestamp());
        });
    }

    /**
     * Marks a group chat read up to the given sequence, then recounts the unread messages.
     */
    public void markReadWithReason(final long chatId, final long sequence, final String sceneId) {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                GroupChatManager.getInstance().markReadUpTo(chatId, sequence, sceneId);
                refreshUnreadCount();
            }
        });
    }

    public void sendAgreed(long roomId, long expiryTime, String uuid) {
        answerGroupVibrate(InviteResponse.AGREED, roomId, expiryTime, uuid);
    }

    public void sendDeclined(long roomId, long expiryTime, String uuid) {
        answerGroupVibrate(InviteResponse.DECLINED, roomId, expiryTime, uuid);
    }

    public void sendAgreedWithText(String uuid, long targetId, long expiryTime) {
        answerPrivateVibrate(InviteResponse.AGREED, uuid, targetId, expiryTime);
    }

    public void sendDeclinedWithText(String uuid, long targetId, long expiryTime) {
        answerPrivateVibrate(InviteResponse.DECLINED, uuid, targetId, expiryTime);
    }

    private void answerGroupVibrate(final InviteResponse answer, final long roomId, final long expiryTime, final String uuid) {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                long userId = SettingsStore.getInstance().getUserId();
                ChatStateManager.getInstance().removeRecord(new GroupVibrate(userId, answer, uuid, expiryTime, roomId));
            }
        });
    }

    private void answerPrivateVibrate(final InviteResponse answer, final String uuid, final long targetId, final long expiryTime) {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                long userId = SettingsStore.getInstance().getUserId();
                ChatStateManager.getInstance().saveRecord(new PrivateVibrate(userId, answer, uuid, expiryTime, targetId));
            }
        });
    }

    public void attachActivity(Activity activity) {
        attachedActivity = new WeakReference<>(activity);
    }

    public void detachActivity(Activity activity) {
        if (attachedActivity != null && attachedActivity.get() == activity) {
            attachedActivity = null;
        }
        if (proximity != null) {
            proximity.onActivityPaused(activity);
        }
    }

    public Activity getAttachedActivity() {
        return attachedActivity == null ? null : attachedActivity.get();
    }

    /**
     * Voice playback: the proximity sensor switches between loudspeaker and earpiece while it plays.
     */
    public void onPlayStart() {
        getProximity().start();
    }

    public void onPlayStop() {
        getProximity().stop();
    }

    private ProximityAudioSwitcher getProximity() {
        if (proximity == null) {
            proximity = new ProximityAudioSwitcher();
        }
        return proximity;
    }

    private static List<ChatSession> toSessions(Iterable<? extends Conversation> items) {
        if (items == null) {
            return null;
        }
        List<ChatSession> list = new ArrayList<>();
        for (Conversation item : items) {
            list.add(new ChatSession(item));
        }
        return list;
    }
}
