/*
 * Shows the conversation list tab: it builds a list view with a search header, fills it from
 * IoController and from the adapter's own reloads, and switches between the list and an
 * empty-state text and image. Conversation lists arrive through the MessageListener callbacks, are
 * delayed by scheduleLoad, and are then sorted and shown by onConversationsLoaded. Dispatcher
 * events, broadcasts and a repeating timer ask for reloads or for a run of the message queue.
 * ChatUpdateListener rewrites the status text of matching rows in place, and locationReceiver sets
 * titleMode, which decides which empty-state text refreshTitleByMode shows. onCreate builds the
 * views before it registers receivers and listeners, because those callbacks use listView and
 * messageAdapter, and onDestroy undoes the registrations.
 */
package com.melnorix.talkmessage.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sync.SettingsStore;
import app.callback.listener.ServerListenerAdapter;
import app.callback.listener.ChatListenerAdapter;
import app.callback.listener.ContactListenerAdapter;
import app.chat.core.listener.ChatEventListener;
import app.chat.core.listener.GroupListener;
import app.event.dispatch.ChatEventDispatcher;
import app.event.dispatch.EventDispatcher;
import app.event.dispatch.SocketEventDispatcher;
import app.facade.ChatSessionManager;
import app.chat.events.ChatRequest;
import app.cache.MainThread;
import app.cache.ActivityRunnable;
import app.cache.GlLimits;
import app.broadcast.BroadcastHelper;
import app.message.manager.MessageManager;
import app.message.manager.NameChangeListener;
import app.message.manager.RecordListener;
import app.message.manager.CallListener;
import app.model.type.InputType;
import app.task.executor.ExecutorHolder;
import app.util.collect.StringUtils;
import app.model.item2.BasicItem;
import app.model.item2.ExtendedItem;
import app.model.item2.PrioritizedItem;
import app.session.sign.NonceSigner;

import com.g.gysdk.R;
import com.google.common.base.Optional;
import com.melnorix.talkmessage.chat.search.GlobalSearchActivity;
import com.melnorix.talkmessage.components.popmenu.ConversationListPopup;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.MainTabBaseActivity;
import com.melnorix.talkmessage.mainview.MainViewMenuController;
import com.melnorix.talkmessage.splash.SplashAdUtils;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.task.MessageListener;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView;
import com.melnorix.talkmessage.widget.popup.ListSearchPopup;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatConversationListActivity extends MainTabBaseActivity implements MessageListener {
    /**
     * Registered on the socket dispatcher: after the base handling of offline messages, it checks
     * again whether the tip popup should be shown.
     */
    class OfflineMessageListener extends ServerListenerAdapter {
        OfflineMessageListener() {
        }

        @Override
        public void onOfflineMessages(ChatRequest event) {
            super.onOfflineMessages(event);
            ChatConversationListActivity.this.showTipIfNeeded();
        }
    }

    /**
     * Registered on the general EventDispatcher. Processed media asks IoController to run its
     * queue, and failed media reloads the adapter on the executor.
     */
    private class SyncEventListener extends ContactListenerAdapter {
        private SyncEventListener() {
        }

        @Override
        public void onMediaProcessed(PrioritizedItem event) {
            ChatConversationListActivity.this.onNewMessageEvent(event);
        }

        @Override
        public void onMediaFailed(ExtendedItem event) {
            ChatConversationListActivity.this.onExtendedItemEvent(event);
        }
    }

    /**
     * Registered on the chat dispatcher. It routes events the same way as SyncEventListener, and a
     * group invite also triggers a background reload.
     */
    private final class MessageEventListener extends ChatListenerAdapter {
        private MessageEventListener() {
        }

        @Override
        public void onMediaFailed(ExtendedItem event) {
            ChatConversationListActivity.this.onExtendedItemEvent(event);
        }

        @Override
        public void onGroupInvite(BasicItem event) {
            ChatConversationListActivity.this.onBasicItemEvent(event);
        }

        @Override
        public void onMediaProcessed(PrioritizedItem event) {
            ChatConversationListActivity.this.onNewMessageEvent(event);
        }
    }

    /**
     * A single instance acts as the name, record and call listener on MessageManager. Each
     * callback marks the matching rows as typing with a status line, or clears the flag when the
     * string is empty, and redraws the list only when a matched row is on screen.
     */
    private class ChatUpdateListener implements NameChangeListener, RecordListener, CallListener {
        private ChatUpdateListener() {
        }

        @Override
        public void onNameChanged(String name, long id) {
            // Every row whose user id equals id is updated, not just the first one found.
            List<ChatSession> conversations = ChatConversationListActivity.this.messageAdapter.getConversations();
            int firstPosition = ChatConversationListActivity.this.listView.getFirstVisiblePosition();
            int lastPosition = ChatConversationListActivity.this.listView.getLastVisiblePosition();
            boolean isVisible = false;
            for (ChatSession itemFor : conversations) {
                if (itemFor.getUserId() == id) {
                    int position = conversations.indexOf(itemFor);
                    // isVisible is overwritten on each match, so the redraw decision follows the
                    // last matching row.
                    isVisible = firstPosition <= position && position <= lastPosition;
                    // A non-empty name turns typing on, with text made of the row's time prefix
                    // (built from its unread count and notification setting) followed by the name.
                    // An empty name turns typing off, and a null name throws on length().
                    if (name.length() > 0) {
                        itemFor.setTyping(true);
                        itemFor.setTypingText(itemFor.buildTimePrefix(itemFor.getUnreadCount(), itemFor.enableNotification) + name);
                    } else {
                        itemFor.setTyping(false);
                    }
                }
            }
            // Nothing is redrawn when no matched row lies between the first and last visible
            // positions.
            if (isVisible) {
                ChatConversationListActivity.this.messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRecordAdded(String suffix, long id) {
            List<ChatSession> itemLastMsgList = ChatConversationListActivity.this.messageAdapter.getConversations();
            int firstPosition = ChatConversationListActivity.this.listView.getFirstVisiblePosition();
            int lastPosition = ChatConversationListActivity.this.listView.getLastVisiblePosition();
            boolean isVisible = false;
            for (ChatSession itemChatLast : itemLastMsgList) {
                // A row matches only if its room id equals id and its user id is zero or below.
                if (itemChatLast.getRoomId() == id && itemChatLast.getUserId() <= 0) {
                    int itemLastIndexOf = itemLastMsgList.indexOf(itemChatLast);
                    isVisible = firstPosition <= itemLastIndexOf && itemLastIndexOf <= lastPosition;
                    if (suffix.length() > 0) {
                        itemChatLast.setTyping(true);
                        itemChatLast.setTypingText(itemChatLast.buildTimePrefix(itemChatLast.getUnreadCount(), itemChatLast.enableNotification) + suffix);
                    } else {
                        itemChatLast.setTyping(false);
                    }
                }
            }
            if (isVisible) {
                ChatConversationListActivity.this.messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCallStateChanged(String suffix, long id) {
            List<ChatSession> itemList = ChatConversationListActivity.this.messageAdapter.getConversations();
            int firstPosition = ChatConversationListActivity.this.listView.getFirstVisiblePosition();
            int lastPosition = ChatConversationListActivity.this.listView.getLastVisiblePosition();
            boolean isVisible = false;
            for (ChatSession itemChatLast2 : itemList) {
                // Rows are matched by user id, in the same way as onNameChanged.
                if (itemChatLast2.getUserId() == id) {
                    int itemIndexOf = itemList.indexOf(itemChatLast2);
                    isVisible = firstPosition <= itemIndexOf && itemIndexOf <= lastPosition;
                    if (suffix.length() > 0) {
                        itemChatLast2.setTyping(true);
                        itemChatLast2.setTypingText(itemChatLast2.buildTimePrefix(itemChatLast2.getUnreadCount(), itemChatLast2.enableNotification) + suffix);
                    } else {
                        itemChatLast2.setTyping(false);
                    }
                }
            }
            if (isVisible) {
                ChatConversationListActivity.this.messageAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Adds a tappable search header that opens GlobalSearchActivity, sliding in from the bottom,
     * and then applies the header ad and the ad dialog rule.
     */
    private void addSearchHeader() {
        View headerView = UiUtils.inflateViewFromContext(this, R.layout.listview_main_header_search_layout);
        headerView.findViewById(R.id.search_header_ll).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatConversationListActivity.this.startActivity(new Intent(ChatConversationListActivity.this.getContext(), GlobalSearchActivity.class));
                ChatConversationListActivity.this.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_no_anim);
            }
        }));
        this.listView.addHeaderView(headerView);

        this.applyListDecorations();
    }

    /**
     * The header ad is always added. The ad dialog is skipped once when the app was opened to
     * share or view something (the splash sets the flag), and
     * clearing the flag makes that skip a one-time event.
     */
    private void applyListDecorations() {
        SplashAdUtils.showHeaderAd(ChatConversationListActivity.this, ChatConversationListActivity.this.listView);
        if (ChatState.flagP) {
            ChatState.flagP = false;
            return;
        }
        SplashAdUtils.showAdDialog(ChatConversationListActivity.this);
    }

    private CharSequence getTitleText() {
        return getString(R.string.chat_no_message_title);
    }

    private CharSequence getHintText() {
        return getString(R.string.chat_no_message_content2);
    }

    /**
     * The event content is not read. Any group invite triggers a full adapter reload on the
     * executor instead of the calling thread.
     */
    private void onBasicItemEvent(BasicItem event) {
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                ChatConversationListActivity.this.messageAdapter.reloadConversations();
            }
        });
    }

    /**
     * Failed media is handled like a group invite: the event is ignored and the whole list is
     * reloaded in the background.
     */
    private void onExtendedItemEvent(ExtendedItem event) {
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                ChatConversationListActivity.this.messageAdapter.reloadConversations();
            }
        });
    }

    /**
     * Processed media does not reload the adapter directly; it only asks IoController to process
     * its message queue.
     */
    private void onNewMessageEvent(PrioritizedItem event) {
        IoController.getInstance().triggerMessageQueue();
    }

    /**
     * Must run before registerDataListeners, or null listeners would be registered with the
     * dispatchers.
     */
    private void createListeners() {
        this.offlineListener = new OfflineMessageListener();
        this.messageEventListener = new MessageEventListener();
        this.syncListener = new SyncEventListener();
    }

    /**
     * An authenticated session shows the app name; otherwise the title shows the connecting text,
     * through the same delayed reset as the broadcast-driven titles.
     */
    private void updateTitleByNetwork() {
        if (NonceSigner.getInstance().isAuthenticated()) {
            setTitleWithRefresh(R.string.app_name);
        } else {
            setTitleWithRefresh(R.string.connecting_to_server);
        }
    }

    /**
     * Clears the image view before recycling, so the view never draws a recycled bitmap. Setting
     * the field to null lets showEmptyImage decode a fresh bitmap later.
     */
    private void recycleEmptyBitmap() {
        if (this.emptyBitmap != null && !this.emptyBitmap.isRecycled()) {
            this.emptyImage.setImageBitmap(null);
            this.emptyBitmap.recycle();
            this.emptyBitmap = null;
        }
    }

    /**
     * Each listener added here has a matching removal in unregisterDataListeners.
     */
    private void registerDataListeners() {
        SocketEventDispatcher.getInstance().addListener(this.offlineListener);
        ChatEventDispatcher.getInstance().addListener(this.messageEventListener);
        EventDispatcher.getInstance().addListener(this.syncListener);
    }

    /**
     * Guarded by receiversRegistered, so a second call registers nothing. unregisterReceivers
     * resets the flag.
     */
    private void registerReceivers() {
        if (!this.receiversRegistered) {
            this.receiversRegistered = true;
            IntentFilter intentFilterLocation = new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE");
            intentFilterLocation.setPriority(0);
            intentFilterLocation.addCategory("android.intent.category.DEFAULT");
            BroadcastHelper.getInstance().registerReceiver(this.locationReceiver, intentFilterLocation);
            IntentFilter intentFilterMainTab = new IntentFilter("com.chaoxin.activity.appMainTabHeaderClicked");
            intentFilterMainTab.addCategory("android.intent.category.DEFAULT");
            BroadcastHelper.getInstance().registerReceiver(this.scrollToTopReceiver, intentFilterMainTab);
            IntentFilter intentFilterBaseView = new IntentFilter("com.lanvevo.shanliao.activity.ACTION_MESSAGE_UPDATE_BROADCAST");
            intentFilterBaseView.addCategory("android.intent.category.DEFAULT");
            BroadcastHelper.getInstance().registerReceiver(this.messageUpdateReceiver, intentFilterBaseView);
            IntentFilter acMoveReceived = new IntentFilter("BASE_VIEW_MOTION_EVENT_ACTION_MOVE_RECEIVED");
            acMoveReceived.addCategory("android.intent.category.DEFAULT");
            BroadcastHelper.getInstance().registerReceiver(this.motionMoveReceiver, acMoveReceived);
            IntentFilter acUpReceived = new IntentFilter("BASE_VIEW_MOTION_EVENT_ACTION_UP_RECEIVED");
            acUpReceived.addCategory("android.intent.category.DEFAULT");
            BroadcastHelper.getInstance().registerReceiver(this.motionUpReceiver, acUpReceived);
            // Maps each input type to the label used as a last-message preview. Types not listed
            // get an empty string.
            MessageManager.getInstance().setNameProvider(new MessageManager.NameProvider() {
                @Override
                public String describe(InputType type) {
                    switch (type) {
                        case IMAGE:
                            return ChatConversationListActivity.this.getString(R.string.last_message_image);
                        case VIDEO:
                            return ChatConversationListActivity.this.getString(R.string.last_message_video);
                        case SOUND:
                            return ChatConversationListActivity.this.getString(R.string.last_message_sound);
                        case TEXT:
                            return ChatConversationListActivity.this.getString(R.string.last_message_text);
                        case FILE:
                            return ChatConversationListActivity.this.getString(R.string.last_message_file);
                        default:
                            return "";
                    }
                }
            });
            // The same ChatUpdateListener is added in three roles, and unregisterReceivers removes
            // all three.
            MessageManager.getInstance().addMessageListener(this.chatUpdateListener);
            MessageManager.getInstance().addRecordListener(this.chatUpdateListener);
            MessageManager.getInstance().addCallListener(this.chatUpdateListener);
        }
    }

    /**
     * Used for title mode 15. With no items, both empty texts and the image are shown; otherwise
     * both texts are hidden and the bitmap is released. A null adapter counts as empty.
     */
    private void updateEmptyView() {
        this.emptyText.setText(getTitleText());
        if (this.messageAdapter == null || this.messageAdapter.getCount() == 0) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyHint.setVisibility(View.VISIBLE);
            showEmptyImage();
            return;
        }
        this.emptyText.setVisibility(View.INVISIBLE);
        this.emptyHint.setVisibility(View.INVISIBLE);
        recycleEmptyBitmap();
    }

    /**
     * Decodes the bitmap lazily, so after recycleEmptyBitmap the next empty state decodes it
     * again.
     */
    private void showEmptyImage() {
        if (this.emptyBitmap == null) {
            this.emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.box);
        }
        this.emptyImage.setImageBitmap(this.emptyBitmap);
    }

    /**
     * Unlike updateEmptyView, puts the hint text in the main empty label and hides the second
     * label whether or not the list is empty.
     */
    private void showEmptyStateText() {
        this.emptyText.setText(getHintText());
        if (this.messageAdapter == null || this.messageAdapter.getCount() == 0) {
            this.emptyText.setVisibility(View.VISIBLE);
            showEmptyImage();
        } else {
            this.emptyText.setVisibility(View.INVISIBLE);
            recycleEmptyBitmap();
        }
        this.emptyHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the title and, when the list has items, schedules titleResetTask to restore the app
     * name after 20000 ms. Any earlier pending reset is removed first, so one at most is queued.
     * With an empty list no reset is scheduled, and the new title stays until the next call.
     */
    private void setTitleWithRefresh(int charId) {
        if (this.titleRefreshScheduled) {
            MainThread.removeRunnable(this.titleResetTask);
        }
        this.titleRefreshScheduled = true;
        if (this.messageAdapter != null && this.messageAdapter.getCount() > 0) {
            MainThread.postRunnableDelayed(this.titleResetTask, 20000L);
        }
        setShanliaoTitle(charId);
    }

    /**
     * Setting the field to null lets startTimer and later cancel calls see that no timer is
     * running.
     */
    private void cancelTimer() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    private void unregisterDataListeners() {
        SocketEventDispatcher.getInstance().removeListener(this.offlineListener);
        ChatEventDispatcher.getInstance().removeListener(this.messageEventListener);
        EventDispatcher.getInstance().removeListener(this.syncListener);
    }

    /**
     * Does nothing unless registerReceivers ran, so calling it twice is harmless.
     */
    private void unregisterReceivers() {
        if (this.receiversRegistered) {
            BroadcastHelper.getInstance().unregisterReceiver(this.locationReceiver);
            BroadcastHelper.getInstance().unregisterReceiver(this.scrollToTopReceiver);
            BroadcastHelper.getInstance().unregisterReceiver(this.messageUpdateReceiver);
            BroadcastHelper.getInstance().unregisterReceiver(this.motionMoveReceiver);
            BroadcastHelper.getInstance().unregisterReceiver(this.motionUpReceiver);
            MessageManager.getInstance().removeMessageListener(this.chatUpdateListener);
            MessageManager.getInstance().removeRecordListener(this.chatUpdateListener);
            MessageManager.getInstance().removeCallListener(this.chatUpdateListener);
            this.receiversRegistered = false;
        }
    }

    /**
     * Null input is ignored and keeps the old list. The list is stored and sorted even while the
     * activity is paused, but it is passed to the adapter only while the activity is visible.
     */
    private void onConversationsLoaded(List<ChatSession> items) {
        if (items != null) {
            this.conversations = items;
            IoController.getInstance().sortMessages(this.conversations);
            if (this.isActivityVisible) {
                this.messageAdapter.setItems(ChatConversationListActivity.this.conversations);
                this.messageAdapter.notifyDataSetChanged();
                refreshTitleByMode();
            }
        }
    }

    /**
     * Holds the delayed load that scheduleLoad has queued, so that a newer load can cancel it.
     */
    private Runnable pendingRefresh;

    /**
     * Wall-clock time of the last onResume, or 0 before the first resume, read by scheduleLoad.
     */
    private long lastResumeTime = 0;

    /**
     * Only the latest list is kept: each call cancels the load that is still pending, so a burst
     * of callbacks ends in a single onConversationsLoaded.
     */
    private void scheduleLoad(final List<ChatSession> conversations) {
        // 如果之前有待执行的任务，取消它
        if (pendingRefresh != null) {
            MainThread.removeRunnable(pendingRefresh);
        }

        // 计算延迟时间：如果当前时间距离上次onResume不足500ms，则延迟到500ms
        long delay = 500 - (System.currentTimeMillis() - lastResumeTime);
        // Example: a call 200 ms after onResume gives 500 - 200 = 300 ms of delay. A call 800 ms
        // after gives -300, which is clamped to 0. Before any resume, lastResumeTime is 0, so the
        // delay is also clamped to 0.
        if (delay <= 0) {
            delay = 0;
        }

        pendingRefresh = new Runnable() {
            @Override
            public void run() {
                ChatConversationListActivity.this.onConversationsLoaded(conversations);
            }
        };

        // Even a zero delay goes through the posted runnable, so the load never runs inside this
        // call.
        MainThread.postRunnableDelayed(pendingRefresh, delay);

    }

    /**
     * The adapter starts on the conversations field, which is empty at first. The box bitmap is
     * decoded right away, the hint text is shown by default, pull-to-refresh is off and the footer
     * starts in its loading state.
     */
    private void initView() {
        this.contentFrame = (FrameLayout) findViewById(R.id.action_bar_nav_content_fl);
        this.headerLayout = (RelativeLayout) findViewById(R.id.viewSearchHolder);
        this.listView = (XListView) findViewById(R.id.lvMessageList);
        this.listView.setDividerHeight(0);
        this.listView.setDivider(null);
        this.messageAdapter = new MessageHomeListAdapter(this);
        this.messageAdapter.setItems(this.conversations);
        this.listView.setAdapter(this.messageAdapter);
        this.emptyText = (TextView) findViewById(R.id.tv_empty);
        this.emptyImage = (ImageView) findViewById(R.id.iv_empty);
        this.emptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.box);
        this.emptyImage.setImageBitmap(this.emptyBitmap);
        if (this.emptyText != null) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyText.setText(getHintText());
        }
        this.emptyHint = (TextView) findViewById(R.id.tv_empty2);
        this.emptyHint.setVisibility(View.INVISIBLE);
        this.listView.setPullRefreshEnable(false);
        this.listView.startFooterLoading();
        // When a touch is intercepted, each visible row that is an AutoResetHorizontalScrollView,
        // other than the one at scrollPostion, scrolls back to its start, so that row is left as
        // the only swiped one. A row's position is the first visible position plus its child
        // index; for example, first visible 4 and child 2 give 6.
        this.listView.setOnInterceptTouchEventListener((scrollPostion, event) -> {
            for (int i = 0; i < ChatConversationListActivity.this.listView.getChildCount(); i++) {
                int pos = ChatConversationListActivity.this.listView.getFirstVisiblePosition() + i;
                if ((scrollPostion != pos) && (ChatConversationListActivity.this.listView.getChildAt(i) instanceof AutoResetHorizontalScrollView)) {
                    AutoResetHorizontalScrollView scrollView = (AutoResetHorizontalScrollView) ChatConversationListActivity.this.listView.getChildAt(i);
                    scrollView.scrollToStart();
                }
            }
        });
    }

    /**
     * Cancels any old timer first, so only one runs. The first tick comes after 5000 ms and then
     * every 60000 ms. Each tick posts to MainThread to clear the session history, reload the
     * adapter and run the message queue, until cancelTimer in onDestroy.
     */
    private void startTimer() {
        cancelTimer();
        this.refreshTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                MainThread.postRunnable(() -> {
                    ChatSessionManager.getInstance().clearHistory();
                    ChatConversationListActivity.this.messageAdapter.reloadConversations();
                    IoController.getInstance().triggerMessageQueue();
                });
            }
        };
        this.refreshTimer.schedule(timerTask, 5000, 60000);
    }

    /**
     * Created lazily in showTipIfNeeded and dismissed in onPause.
     */
    private ListSearchPopup tipPopup;

    private MessageHomeListAdapter messageAdapter;

    private XListView listView;

    private FrameLayout contentFrame;

    private TextView emptyText;

    private TextView emptyHint;

    private ImageView emptyImage;

    private ConversationListPopup popMenu;

    private MainViewMenuController menuController;

    private RelativeLayout headerLayout;

    /**
     * A message update broadcast only asks IoController to run its queue.
     */
    private final BroadcastReceiver messageUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IoController.getInstance().triggerMessageQueue();
        }
    };

    private ServerListenerAdapter offlineListener;

    private ChatEventListener messageEventListener;

    private GroupListener syncListener;

    /**
     * The list the adapter shows. onConversationsLoaded replaces it as a whole, and
     * scrollToFirstUnread and showPopMenu read it. It starts empty, and the null check on load
     * keeps it from becoming null.
     */
    private List<ChatSession> conversations = new ArrayList<>();

    private boolean receiversRegistered = false;

    /**
     * Starts true, so loads that run during onCreate reach the adapter.
     */
    private boolean isActivityVisible = true;

    /**
     * Set in onCreate so the first onResume does not reload the unread list that onCreate already
     * handled. Cleared at the end of every onResume.
     */
    private boolean skipNextResumeLoad = false;

    /**
     * Holds the last code from locationReceiver (11, 13 or 15). 15 goes with the app-name title
     * and selects updateEmptyView in refreshTitleByMode; other values show the hint text.
     */
    private int titleMode = 15;

    /**
     * Becomes true on the first setTitleWithRefresh and is never cleared, so later calls always
     * try to remove a pending reset.
     */
    private boolean titleRefreshScheduled = false;

    private Timer refreshTimer;

    private Bitmap emptyBitmap;

    private ChatUpdateListener chatUpdateListener = new ChatUpdateListener();

    private BroadcastReceiver scrollToTopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatConversationListActivity.this.listView.setSelection(0);
        }
    };

    /**
     * Runs 20000 ms after a title change on a non-empty list. It restores the app name, sets
     * titleMode back to 15 and refreshes the empty state with the hint text.
     */
    private Runnable titleResetTask = () -> {
        ChatConversationListActivity.this.setShanliaoTitle(R.string.app_name);
        ChatConversationListActivity.this.titleMode = 15;
        ChatConversationListActivity.this.showEmptyStateText();
    };

    /**
     * Codes 11, 13 and 15 each set titleMode and a matching title. Any other code, including the
     * default 0 when the extra is absent, changes nothing.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int receiveType = intent.getIntExtra("INTENT_KEY_INT", 0);
            switch (receiveType) {
                case 11:
                    ChatConversationListActivity.this.titleMode = receiveType;
                    ChatConversationListActivity.this.setTitleWithRefresh(R.string.inconnect);
                    return;
                case 13:
                    ChatConversationListActivity.this.titleMode = receiveType;
                    ChatConversationListActivity.this.setTitleWithRefresh(R.string.connecting_to_server);
                    return;
                case 15:
                    ChatConversationListActivity.this.titleMode = receiveType;
                    ChatConversationListActivity.this.setTitleWithRefresh(R.string.app_name);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Move and up motion broadcasts have the same effect: the adapter resets its item views.
     */
    private BroadcastReceiver motionMoveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatConversationListActivity.this.messageAdapter.resetItemViews();
        }
    };

    private BroadcastReceiver motionUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatConversationListActivity.this.messageAdapter.resetItemViews();
        }
    };

    @Override
    protected boolean isNeedSearch() {
        return true;
    }

    @Override
    protected void initNavigationBarBack() {
    }

    /**
     * Only mode 15 uses updateEmptyView; 11, 13 and any other value fall through to
     * showEmptyStateText.
     */
    protected void refreshTitleByMode() {
        switch (this.titleMode) {
            case 11:
            case 13:
                showEmptyStateText();
                return;
            case 15:
                updateEmptyView();
                return;
            default:
                showEmptyStateText();
                return;
        }
    }

    /**
     * Adds the private and group unread counts for the tab badge; for example, 3 + 2 shows 5.
     * Skipped when there is no parent activity. The cast expects the parent to be a
     * MainTabActivity.
     */
    @Override
    public void onRangeChanged(int privateUnread, int groupUnread) {
        Activity p = getParent();
        if (p != null) {
            ((MainTabActivity) p).updateUnreadBadge(privateUnread + groupUnread);
        }
    }

    /**
     * Inserted lists are not handled here; only removal callbacks feed scheduleLoad.
     */
    @Override
    public void onMessagesInserted(List<ChatSession> list) {
    }

    @Override
    public void onMessagesRemoved(List<ChatSession> list) {
        scheduleLoad(list);
    }

    /**
     * Searches the stored list for the first row with unread messages and adds the header count,
     * because list positions include the search header. For example, with one header and the first
     * unread row at index 2, it scrolls to position 3. If no row has unread messages, it does not
     * scroll.
     */
    public void scrollToFirstUnread() {
        for (int i = 0; i < this.conversations.size(); i++) {
            if (this.conversations.get(i).getUnreadCount() > 0) {
                this.listView.smoothScrollToPositionFromTop(i + this.listView.getHeaderViewsCount(), 0);
                return;
            }
        }
    }

    /**
     * Acts only when the activity that ActivityHelper reports is of this class. The popup is
     * created once and reused. It shows only when the stored setting is present and true; an
     * absent or false setting dismisses it, and a popup that is already showing is not shown
     * again.
     */
    void showTipIfNeeded() {
        Activity activity = ActivityHelper.getInstance().getActivity();
        if (activity != null && StringUtils.equalsNullSafe(activity.getClass().getName(), ChatConversationListActivity.class.getName())) {
            MainThread.postActivityTask(new ActivityRunnable(activity) {
                @Override
                public void run() {
                    if (ChatConversationListActivity.this.tipPopup == null) {
                        ChatConversationListActivity.this.tipPopup = new ListSearchPopup(ChatConversationListActivity.this);
                    }
                    Optional<Boolean> showTip = SettingsStore.getInstance().getBooleanValue();
                    if (!showTip.isPresent() || !showTip.get().booleanValue()) {
                        ChatConversationListActivity.this.tipPopup.dismiss();
                    } else if (!ChatConversationListActivity.this.tipPopup.isShowing()) {
                        ChatConversationListActivity.this.tipPopup.showAt(ChatConversationListActivity.this.listView);
                    }
                }
            });
        }
    }

    /**
     * Reuses one popup, presets its search text and passes it the current list each time.
     */
    public void showPopMenu() {
        if (this.popMenu == null) {
            this.popMenu = new ConversationListPopup(this);
        }
        this.popMenu.searchBar.setEditText(getString(2131823329));
        this.popMenu.setConversations(this.conversations);
    }

    @Override
    protected void onRightButtonClick() {
        if (this.menuController == null) {
            this.menuController = new MainViewMenuController(this);
        }
        this.menuController.showPopupMenu(ChatConversationListActivity.this.getRightButton());
    }

    /**
     * Only RESULT_OK results reach the menu controller and the superclass; other result codes are
     * not passed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            if (this.menuController != null) {
                this.menuController.handleActivityResult(requestCode, resultCode, intent);
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onClickSearchView(View view) {
        showPopMenu();
    }

    /**
     * The flag is set before super.onCreate, so the first onResume skips its reload. If
     * IoController already holds unread group data, it runs the queue and shows that data at once;
     * otherwise the adapter loads by itself. Dispatcher listeners and the timer start last, once
     * the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.skipNextResumeLoad = true;
        super.onCreate(savedInstanceState);
        setDefaultDataListenerMode(false);
        setContentView(R.layout.activity_main);
        this.navigationBar.getTitleView().setTextColor(getResources().getColor(R.color.home_pressed_true));
        getWindow().setBackgroundDrawable(null);
        initView();
        this.addSearchHeader();
        registerReceivers();
        updateTitleByNetwork();
        IoController.getInstance().addListener(this);
        if (IoController.getInstance().hasUnreadGroupData()) {
            IoController.getInstance().triggerMessageQueue();
            onConversationsLoaded(IoController.getInstance().getUnreadGroupMessages());
        } else {
            this.messageAdapter.reloadConversations();
        }
        setThemeStyle(R.color.unread_message);
        showEmptyStateText();
        createListeners();
        registerDataListeners();
        startTimer();
    }

    /**
     * Releases every registration made in onCreate, so callbacks stop using the views once the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        unregisterDataListeners();
        IoController.getInstance().removeListener(this);
        cancelTimer();
    }

    /**
     * Any key, not only back, first closes an open add-contact view and is consumed there.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.menuController != null && this.menuController.isAddContactViewShowing()) {
            this.menuController.dismissAddContactView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks the activity hidden, so onConversationsLoaded stores lists without pushing them to the
     * adapter. It also clears the conversation cache and closes the tip popup.
     */
    @Override
    protected void onPause() {
        this.isActivityVisible = false;
        ConversationCache.getInstance().clearCache();
        super.onPause();
        if (this.tipPopup != null && this.tipPopup.isShowing()) {
            this.tipPopup.dismiss();
        }
    }

    /**
     * Records the resume time for scheduleLoad. Except on the first resume after onCreate, it
     * shows IoController's unread list, skipping a null or empty one. The tip check is posted to
     * the content view, so it runs after layout and only while the activity is still alive.
     */
    @Override
    protected void onResume() {
        ConversationCache.getInstance().onCleared();
        this.isActivityVisible = true;

        this.lastResumeTime = System.currentTimeMillis(); // 记录onResume时间
        super.onResume();
        if (!this.skipNextResumeLoad) {
            List<ChatSession> unreadList = IoController.getInstance().getUnreadGroupMessages();
            if (!(unreadList == null || unreadList.size() == 0)) {
                onConversationsLoaded(unreadList);
            }
        }
        this.skipNextResumeLoad = false;
        IoController.getInstance().triggerMessageQueue();
        this.getContentView().post(() -> {
            if (!GlLimits.isActivityDead((Activity) getContext())) {
                ChatConversationListActivity.this.showTipIfNeeded();
            }
        });
    }

    /**
     * Replaces the right button's image and pads it 15 dp on the left and right.
     */
    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
        setRightButtonRes(2131233213);
        getRightButton().getBgImageView().setPadding(UiUtils.dpToPx(15.0f), 0, UiUtils.dpToPx(15.0f), 0);
    }

}
