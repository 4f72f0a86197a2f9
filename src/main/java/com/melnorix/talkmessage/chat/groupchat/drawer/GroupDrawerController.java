/*
 * Drives the side drawer of the group chat screen, which holds a horizontal list of group members.
 * The constructor inflates the drawer once from a ViewStub, registers it with the activity's chat
 * frame layout and attaches a drawer listener that records OPEN or CLOSE in drawerState. Member
 * data arrives through onContactsLoaded and updateMembers, which size the list, fill
 * MemberAdapter, hide the progress bar and, unless suspended, post a show-or-hide step driven by
 * showWhenReady. suspendDrawer and resumeDrawer detach and reattach the listener. release detaches
 * it, drops the activity and saves the last known state for the group in GroupDrawerStateStore.
 */
package com.melnorix.talkmessage.chat.groupchat.drawer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ConnectivityUtils;
import app.chat.model3.ChatUser;
import app.chat.presenter.session.GroupMemberListPresenter;
import app.listener.load.ChatLoadListener;
import app.broadcast.BroadcastHelper;
import app.text.convert.TextConverter;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotListManager;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊侧边抽屉栏控制器：群成员列表的构造、抽屉的打开与关闭、资源释放。
 */
public final class GroupDrawerController implements ItemActionListener, ChatLoadListener {

    /**
     * Set to null by release; most methods check for that before touching the screen.
     */
    private GroupChatActivity activity;

    private RelativeLayout drawerView;
    private ProgressBar progressBar;

    private RecyclerView memberList;
    private MemberAdapter adapter;
    private FrameLayout container;

    /**
     * Set by suspendDrawer and cleared by resumeDrawer; while true, updateMembers still refreshes
     * the list but schedules no show or hide and dispatches no slide.
     */
    private boolean drawerSuspended = false;
    private long groupId;

    /**
     * Kept so that resumeDrawer attaches the listener only when it is not already attached.
     */
    private boolean drawerListenerAttached = false;
    /**
     * Stays UNKNOWN until the listener reports an open or close; release persists nothing while it
     * is UNKNOWN.
     */
    private DrawerState drawerState = DrawerState.UNKNOWN;

    public GroupDrawerController(GroupChatActivity activity, long groupId) {
        this.activity = activity;
        this.groupId = groupId;
        initViews();
    }

    // 初始化基本视图容器
    private void initViews() {
        container = activity.findViewById(R.id.content_fl);
        initDrawer();
    }

    // 延迟加载抽屉视图以及侧边群成员列表
    private void initDrawer() {
        // A ViewStub can be inflated only once, so the null check keeps this block from running
        // again.
        if (drawerView == null) {
            ViewStub stub = activity.findViewById(R.id.vs_drawer);
            if(stub != null){
                drawerView = (RelativeLayout) stub.inflate().findViewById(R.id.cv_drawer_view);
            }
            progressBar = drawerView.findViewById(R.id.progress_bar);
            activity.getChatFrameLayout().setDrawerViewWithoutIntercepting(drawerView);
            attachDrawerListener();
            memberList = drawerView.findViewById(R.id.lv_group_member);
            memberList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            applyBackground();
            closeDrawer();
        }
    }

    private GroupMemberListPresenter sidePanel;
    /**
     * Read by syncDrawer and by the step posted from updateMembers to choose between showing and
     * hiding the drawer.
     */
    private boolean showWhenReady;
    /**
     * When true, long-pressing a member no longer sends the name to the input bar.
     */
    private boolean inputDisabled;

    private boolean shouldOpenDrawer() {
        return (isDrawerOpen() || !isDrawerShown()) ;
    }

    /**
     * @desc ： 三种状态，一个未知，一个open，一个close
     */
    private static enum DrawerState{
        UNKNOWN,OPEN,CLOSE
    }

    /**
     * Set to true by openDrawer and never cleared in this class.
     */
    private boolean drawerShown =  false;
    /**
     * 判断弹窗是否显示
     * @return
     */
    private boolean isDrawerShown() {
        return drawerShown;
    }

    /**
     * 设置是否展示Drawer
     *
     * @param show 显示 or 隐藏
     */
    public void setShowWhenReady(boolean show) {
        showWhenReady = show;
    }
    /**
     * @desc ：侧滑展示状态
     */
    private List<DrawerSlideListener> slideListener = null;

    public void setInputDisabled(boolean disabled) {
        inputDisabled = disabled;
    }

    public void setSidePanel(GroupMemberListPresenter sidePanel) {
        this.sidePanel = sidePanel;
    }

    public void applyBackground() {
        if (drawerView != null) {
            drawerView.setBackgroundDrawable(SkinManager.getInstance().getSkinResources().getBackgroundDrawable());
        }
    }

    /**
     * 同步抽屉 展示和隐藏
     */
    public void syncDrawer() {
        // Returns quietly after release or when the drawer was never inflated.
        if(activity==null || drawerView == null || activity.getChatFrameLayout() == null){
            return;
        }
        if (!showWhenReady) {
            closeDrawer();
            return;
        }

        // Acts as a toggle. A shown drawer is hidden. A hidden one is shown only when the network
        // is up or the adapter already has members, so an empty list is not shown offline.
        if (activity.getChatFrameLayout().isViewShown(drawerView)) {
            closeDrawer();
        } else {
            if (ConnectivityUtils.isNetworkConnected() || (adapter!=null && adapter.getItemCount()>0)) {
                openDrawer();
            }
        }
    }



    /**
     * Does nothing without a chat frame layout, leaving drawerListenerAttached false so
     * resumeDrawer can try again.
     */
    private void attachDrawerListener() {
        if (activity != null && activity.getChatFrameLayout()!=null) {
            // onDrawerOpened marks OPEN and reloads the side panel, onDrawerClosed marks CLOSE and cancels its pending
            // reload. Both mark history loaded first.
            activity.getChatFrameLayout().setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    dispatchSlide(drawerView, slideOffset);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    activity.markHistoryLoaded();
                    if (sidePanel != null) {
                        sidePanel.setVisible(true);
                        sidePanel.reload();
                    }
                    drawerState = DrawerState.OPEN;
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    activity.markHistoryLoaded();
                    if (sidePanel != null) {
                        sidePanel.setVisible(false);
                        sidePanel.cancelPendingReload();
                    }
                    drawerState = DrawerState.CLOSE;
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
            drawerListenerAttached = true;
        }
    }

    /**
     * 根据列表长度动态调整成员列表显示的宽度
     * @param list
     */
    private void adjustListWidth(List<ChatUser> list) {
        // Recomputes only before the first adapter exists or when the member count has changed.
        // Each member takes 50 dp, plus 16 dp overall, so 5 members need 266 dp in pixels;
        // anything wider than the screen is capped at the screen width.
        if (list != null && (adapter == null || adapter.getItemCount() != list.size())) {
            ViewGroup.LayoutParams layoutParams = memberList.getLayoutParams();
            int width = list.size() * UiUtils.dpToPx(50f) + UiUtils.dpToPx(16f);
            if (CommonFunc.getScreenWidth() <= width) {
                width = CommonFunc.getScreenWidth();
            }

            // Skips setLayoutParams when the width is already right, avoiding a needless layout
            // request.
            if (width != layoutParams.width) {
                layoutParams.width = width;
                memberList.setLayoutParams(layoutParams);
            }
        }
    }

    private void updateMembers(List<ChatUser> members) {
        adjustListWidth(members);
        if (adapter == null) {
            adapter = new MemberAdapter(members, this);
            // Passing false keeps the existing item views for reuse instead of removing and
            // recycling them.
            memberList.swapAdapter(adapter, false);
            memberList.setHasFixedSize(true);
            memberList.setItemAnimator(new DefaultItemAnimator());
        } else {
            // The size counts as fixed only when the member count is unchanged, since otherwise
            // adjustListWidth has just resized the list.
            boolean hasFixedSize = adapter.getItemCount() == members.size();
            memberList.setHasFixedSize(hasFixedSize);
            adapter.setData(members);
        }
        // Rebinds every row in both branches, since setData itself sends no change notification.
        adapter.notifyDataSetChanged();
        hideProgress();

        if (drawerSuspended) {
            return;
        }
        // Posted to the view's message queue, so it runs later. By then the activity may be
        // released or the drawer already shown, and either case ends the step.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.getChatFrameLayout().isViewShown(drawerView)) {
                    return;
                }

                if (!showWhenReady) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
            }
        });
        // Reports a full slide offset of 1.0 to listeners right away, before the posted step runs.
        dispatchSlide(drawerView, 1.0f);

        // Shows the drawer at once only when the frame layout is not showing it and openDrawer has
        // already run, that is, when drawerShown is true.
        if (!shouldOpenDrawer()) {
            openDrawer();
        }
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless the frame layout shows the drawer view.
     */
    private void closeDrawer() {
        if (activity ==null || activity.getChatFrameLayout()==null){
            return;
        }
        if (activity.getChatFrameLayout().isViewShown(drawerView)) {
            activity.getChatFrameLayout().openDrawer(drawerView);
        }
    }

    private void dispatchSlide(View drawerView, float slideOffset) {
        if (slideListener != null) {
            for (DrawerSlideListener listener : slideListener) {
                listener.onSlide(drawerView, slideOffset);
            }
        }
    }

    private void openDrawer() {
        activity.getChatFrameLayout().closeDrawer(drawerView);
        activity.refreshFollowView();
        drawerShown = true;
    }

    /*
     *
     * 以下为ItemActionListener的接口
     *
     * */
    // 群成员列表项长按：把成员名加入输入框
    @Override
    public void onItemLongClick(ChatUser user) {
        // Sends a broadcast with action ACTION_GROUP_CHAT_INPUT_ADD_TEXT carrying the lowercased
        // member name and the member id as a string.
        if (!inputDisabled) {
            Intent actionString = new Intent().putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", TextConverter.toLower(user.getName()))
                    .putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(user.getId())).setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
            BroadcastHelper.getInstance().sendBroadcast(actionString);
        }
    }

    // 加载到数量后的回调
    @Override
    public void onRequestFailed(int count) {
        // Ignored once the activity is released or finishing; otherwise the input bar is reset and
        // count becomes the unread count.
        if (activity!=null && !activity.isFinishing()){
            activity.resetInputBar();
            activity.setUnreadCount(count);
        }
    }

    public void release() {
        // Detaching must happen before activity is set to null, because the frame layout is
        // reached through the activity.
        if (activity != null && activity.getChatFrameLayout()!= null) {
            activity.getChatFrameLayout().setDrawerListener(null);
            drawerListenerAttached = false;
        }
        activity = null;
        if (drawerState != DrawerState.UNKNOWN) {
            GroupDrawerStateStore.getInstance().setDrawerOpen(groupId, drawerState == DrawerState.OPEN);
        }
    }

    // 群成员列表数据加载完毕
    @Override
    public void onContactsLoaded(List<ChatUser> userData) {
        // An empty result leaves the current members and the progress bar as they are.
        if (userData.isEmpty()){
            return;
        }
        // 提前返回无效状态检查
        if ( (activity ==null || activity.isFinishing())){
            return;
        }
        updateMembers(userData);
    }

    // 群成员列表项单击：打开机器人或成员的详情
    @Override
    public void onItemClick(ChatUser user, View clickedView) {
        if (user == null) {
            return;
        }
        // Members registered as bots of this group open the bot detail; everyone else opens the
        // member detail.
        if (BotListManager.getInstance().containsBot(user.getId(), groupId)) {
            activity.openBotDetail(user.getId());
        } else {
            activity.openMemberDetail(user.getId());
        }
    }

    /**
     *
     * Drawer滑动监听接口，对外接口
     *
     * */
    public void addSlideListener(DrawerSlideListener listener) {
        // There is no duplicate check, so a listener added twice is called twice per slide.
        if (slideListener == null) {
            slideListener = new ArrayList<>();
        }
        slideListener.add(listener);
    }

    public View getDrawerView() {
        return drawerView;
    }

    public boolean isDrawerOpen() {
        return activity != null && activity.getChatFrameLayout() != null
                && drawerView != null && activity.getChatFrameLayout().isViewShown(drawerView);
    }

    public interface DrawerSlideListener {
        void onSlide(View drawerView, float slideOffset);
    }

    // 控制暂停 和 恢复
    public void suspendDrawer() {
        // With the listener gone, opening or closing no longer reloads the side panel or updates
        // drawerState until resumeDrawer runs.
        if (activity != null && activity.getChatFrameLayout() != null) {
            activity.getChatFrameLayout().setDrawerListener(null);
            drawerListenerAttached = false;
        }
        drawerSuspended = true;
    }

    public void resumeDrawer() {
        if (activity != null && activity.getChatFrameLayout() != null && !drawerListenerAttached) {
            attachDrawerListener();
        }
        drawerSuspended = false;
    }

}
