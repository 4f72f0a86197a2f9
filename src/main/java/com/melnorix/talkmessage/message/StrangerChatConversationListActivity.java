/*
 * Activity listing conversations in an XListView backed by MessageHomeListAdapter. onCreate builds
 * the view and registers broadcast receivers, draft listeners and event listeners, then starts an
 * adapter reload; onDestroy removes these registrations. Inserted conversations reported through
 * MessageListener are applied after a delay measured from the last onResume, and reach the adapter
 * only while the screen is visible. Draft and call callbacks rewrite the typing text of matching
 * rows. The visible flag and lastRefreshTime, set in onPause and onResume, are the state shared by
 * the lifecycle and refresh paths.
 */
package com.melnorix.talkmessage.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.callback.listener.ContactListenerAdapter;
import app.callback.listener.GroupListenerAdapter;
import app.cache.MainThread;
import app.event.dispatch.EventDispatcher;
import app.event.dispatch.PacketListenerHub;
import app.message.manager.CallListener;
import app.message.manager.MessageManager;
import app.message.manager.RecordListener;
import app.model.item2.ExtendedItem;
import app.model.item2.PrioritizedItem;
import app.task.executor.ExecutorHolder;
import app.broadcast.BroadcastHelper;
import app.model.type.InputType;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.components.popmenu.ConversationListPopup;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.messagepush.PushHub;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.task.MessageListener;
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 陌生人聊天页
 */
public class StrangerChatConversationListActivity extends ShanLiaoActivityWithBack implements MessageListener {

    @Override
    protected String getTitleString() {
        return getString(2131822949);
    }

    @Override
    protected boolean isNeedSearch() {
        return true;
    }

    /**
     * A null list is ignored. Any other list is stored, but the adapter and empty view are updated
     * only while visible, so a list arriving after onPause stays in the field without reaching the
     * adapter.
     */
    private void setConversations(List<ChatSession> conversations) {
        if (null != conversations) {
            this.conversations = conversations;
            if (visible) {
                ((MessageHomeListAdapter)adapter).setItems(this.conversations);
                adapter.notifyDataSetChanged();
                refreshEmptyView();
            }
        }
    }

    /**
     * Last delayed refresh posted to the main thread, kept so a newer batch can cancel it and only
     * the latest list is applied.
     */
    private Runnable pendingRefresh;

    /**
     * Set in onResume. It is 0 before the first resume, which makes the computed delay negative
     * and therefore 0.
     */
    private long lastRefreshTime;

    private List<ChatSession> conversations = new ArrayList<>();

    private void scheduleRefresh(final List<ChatSession> conversations) {
        // Cancelling the earlier runnable collapses rapid inserts into a single setConversations
        // call with the newest list.
        if (null != pendingRefresh) {
            MainThread.removeRunnable(pendingRefresh);
        }
        // delay the refresh until at least 500 ms after the last resume
        long diff = 500L - (System.currentTimeMillis() - lastRefreshTime);
        // Example: resumed 200 ms ago gives a 300 ms delay; resumed 800 ms ago gives -300, which
        // is clamped to 0.
        if (diff <= 0) {
            diff = 0;
        }
        // The field is assigned in the same expression, so the next call can cancel this runnable.
        MainThread.postRunnableDelayed(pendingRefresh = new Runnable() {
            @Override
            public void run() {
                setConversations(conversations);
            }
        }, diff);
    }

    private StrangerChatConversationListActivity.GroupEventListener groupListener;

    private ChatEventListener chatListener;

    /**
     * One instance serves as both record and call listener. It is created at field initialization
     * because registerReceivers adds it before initListeners runs.
     */
    private DraftListener draftListener = new DraftListener();

    private BaseAdapter adapter;
    private XListView listView;
    private TextView emptyView;
    private TextView hintView;

    /**
     * Must run before registerListeners, which adds these objects to the hubs.
     */
    private void initListeners() {
        groupListener = new StrangerChatConversationListActivity.GroupEventListener();
        chatListener = new ChatEventListener();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.lv_message_list);

        listView.setDividerHeight(0);
        listView.setDivider(null);
        // The adapter starts with the field's list, which stays empty until a refresh replaces it.
        adapter = new MessageHomeListAdapter(this);
        ((MessageHomeListAdapter)adapter).setItems(conversations);
        listView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.empty_view);
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getHintText());
        }

        hintView = (TextView) findViewById(R.id.hintView);
        hintView.setVisibility(View.INVISIBLE);

        listView.setPullRefreshEnable(false);
        listView.startFooterLoading();
        // When a row is touched, every other visible row that is an AutoResetHorizontalScrollView
        // scrolls back to its start. Child index i maps to position getFirstVisiblePosition() + i;
        // with first visible 5, touching position 7 resets every visible child except index 2.
        listView.setOnInterceptTouchEventListener(new XListView.ItemTouchListener() {
            @Override
            public void onItemTouch(int position, View touchView) {
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (position != listView.getFirstVisiblePosition() + i) {
                        View view = listView.getChildAt(i);
                        if (view instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView)view).scrollToStart();
                        }
                    }
                }
            }
        });
    }

    private CharSequence getEmptyText() {
        return getString(2131821492);
    }

    private CharSequence getHintText() {
        return getString(2131821588);
    }

    public void refreshEmptyView() {
        updateEmptyView();
    }

    /**
     * Replaces the hint text set in initView with the empty text. The view shows when there is no
     * adapter or the adapter has zero rows.
     */
    private void updateEmptyView() {
        emptyView.setText(getEmptyText());
        if (null == adapter || adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The reload runs on the ExecutorHolder pool rather than on the calling thread.
     */
    private void onGroupChanged(final ExtendedItem event) {
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                ((MessageHomeListAdapter) adapter).reloadStrangerConversations();
            }
        });
    }

    private void onChatChanged(PrioritizedItem event) {
        IoController.getInstance().resumeActivityHandler();
    }

    private void registerListeners() {
        PacketListenerHub.getInstance().addListener(groupListener);
        EventDispatcher.getInstance().addListener(chatListener);
    }

    private void unregisterListeners() {
        PacketListenerHub.getInstance().removeListener(groupListener);
        EventDispatcher.getInstance().removeListener(chatListener);
    }

    /**
     * Jumps the list to its top when the header-click broadcast arrives.
     */
    private BroadcastReceiver scrollReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            listView.setSelection(0);
        }
    };

    private static final String ACTIVITY_ACTION_SCROLL = "com.chaoxin.activity.appMainTabHeaderClicked";
    private boolean receiversRegistered = false;

    /**
     * The flag makes repeated calls no-ops, so neither receiver nor the draft listener is added
     * twice. unregisterReceivers clears the flag again.
     */
    private void registerReceivers() {
        if (receiversRegistered) {
            return;
        }
        receiversRegistered = true;
        IntentFilter scrollFilter = new IntentFilter(ACTIVITY_ACTION_SCROLL);
        scrollFilter.addCategory(Intent.CATEGORY_DEFAULT);
        BroadcastHelper.getInstance().registerReceiver(scrollReceiver, scrollFilter);

        IntentFilter updateFilter = new IntentFilter("com.lanvevo.shanliao.activity.ACTION_MESSAGE_UPDATE_BROADCAST");
        updateFilter.addCategory(Intent.CATEGORY_DEFAULT);
        BroadcastHelper.getInstance().registerReceiver(updateReceiver, updateFilter);

        // Installs a provider mapping input types to string resources; any type not listed maps to
        // an empty string.
        MessageManager.getInstance().setNameProvider(new MessageManager.NameProvider() {
            @Override
            public String describe(InputType type) {
                switch (type) {
                    case TEXT:
                        return getString(2131822223);
                    case IMAGE:
                        return getString(2131822221);
                    case SOUND:
                        return getString(2131822219);
                    case VIDEO:
                        return getString(2131822222);
                    case FILE:
                        return getString(2131822220);
                    default:
                        return "";
                }
            }
        });

        MessageManager.getInstance().addRecordListener(draftListener);
        MessageManager.getInstance().addCallListener(draftListener);
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IoController.getInstance().triggerMessageQueue();
        }
    };

    private void unregisterReceivers() {
        if (receiversRegistered) {
            BroadcastHelper.getInstance().unregisterReceiver(scrollReceiver);
            BroadcastHelper.getInstance().unregisterReceiver(updateReceiver);
            MessageManager.getInstance().removeRecordListener(draftListener);
            MessageManager.getInstance().removeCallListener(draftListener);
            receiversRegistered = false;
        }
    }

    /**
     * Starts true, so a refresh arriving before the first onResume still reaches the adapter.
     */
    private boolean visible = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 re-triggers the message queue; other codes
        // are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                IoController.getInstance().triggerMessageQueue();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultDataListenerMode(false);
        setContentView(2131493690);

        // Order matters: initView creates the adapter and listView used by the receivers, the
        // reload and the overridden setThemeStyle, and initListeners must precede
        // registerListeners so non-null listeners are added.
        initView();
        registerReceivers();
        // Registers this activity for onMessagesInserted callbacks, which feed scheduleRefresh.
        IoController.getInstance().addListener(this);
        ((MessageHomeListAdapter)adapter).reloadStrangerConversations();
        setThemeStyle();

        initListeners();
        registerListeners();
    }

    @Override
    protected void onDestroy() {
        // Removes every receiver, listener and IoController registration added in onCreate.
        super.onDestroy();
        unregisterReceivers();
        unregisterListeners();
        IoController.getInstance().removeListener(this);
    }

    @Override
    protected void onClickSearchView(View view) {
        showPopMenu();
    }

    private ConversationListPopup popMenu;

    /**
     * The popup is created once and reused, and each show hands it the adapter's current
     * conversation list.
     */
    public void showPopMenu() {
        if (null == popMenu) {
            popMenu = new ConversationListPopup(this);
        }
        popMenu.setConversations(((MessageHomeListAdapter)adapter).getConversations());
        popMenu.showFromLayout(m_root, rlNavigationBar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so setConversations stores incoming lists without touching the adapter while
        // paused.
        visible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Restarts the 500 ms window that scheduleRefresh measures its delay against.
        lastRefreshTime = System.currentTimeMillis();
        PushHub.getInstance().init();
    }

    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
        // The override needs adapter, so it only works after initView has run.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessagesInserted(List<ChatSession> list) {
        scheduleRefresh(list);
    }

    @Override
    public void onMessagesRemoved(List<ChatSession> list) {

    }

    @Override
    public void onRangeChanged(int indexBefore, int indexAfter) {

    }

    class GroupEventListener extends GroupListenerAdapter {

    }

    /**
     * A media failure triggers a background adapter reload, while a processed media event only
     * resumes IoController's handler.
     */
    private class ChatEventListener extends ContactListenerAdapter {

        @Override
        public void onMediaFailed(ExtendedItem event) {
            onGroupChanged(event);
        }

        @Override
        public void onMediaProcessed(PrioritizedItem event) {
            onChatChanged(event);
        }
    }

    /**
     * Both callbacks apply the same rule to each row whose user id matches. A non-empty string
     * turns typing on, with text built from the time prefix plus that string, and an empty string
     * turns it off. Rows change in place, and the adapter is then told to redraw.
     */
    private class DraftListener implements RecordListener, CallListener {

        @Override
        public void onRecordAdded(String draft, long toId) {
            List<ChatSession> conversations = ((MessageHomeListAdapter)adapter).getConversations();
            for (ChatSession conversation : conversations) {
                // Rows with a positive room id are left unchanged even when the user id matches.
                if (conversation.getUserId() == toId && conversation.getRoomId() <= 0) {
                    if (draft.length() > 0) {
                        conversation.setTyping(true);
                        conversation.setTypingText(conversation.buildTimePrefix(conversation.getUnreadCount(), conversation.enableNotification) + draft);
                    } else {
                        conversation.setTyping(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCallStateChanged(String call, long withId) {
            List<ChatSession> conversations = ((MessageHomeListAdapter)adapter).getConversations();
            for (ChatSession conversation : conversations) {
                if (conversation.getUserId() == withId && conversation.getRoomId() <= 0) {
                    if (call.length() > 0) {
                        conversation.setTyping(true);
                        conversation.setTypingText(conversation.buildTimePrefix(conversation.getUnreadCount(), conversation.enableNotification) + call);
                    } else {
                        conversation.setTyping(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
