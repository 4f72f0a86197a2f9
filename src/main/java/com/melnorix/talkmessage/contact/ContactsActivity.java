/*
 * Shows the contacts tab: a list of the signed-in user's contacts with the user's own entry first,
 * a letter side bar for jumping, a search header, and a bottom menu for inviting, sharing and
 * scanning. onCreate builds the views and adapter, then posts initData, which fills the shared
 * contactItems list from the memory cache or the message query service and reads the sort order.
 * Each later refresh (server listener callbacks, broadcasts, onResume, a repeating timer) rebuilds
 * or re-sorts that same list on the main thread and hands it to the adapter. Background tasks go
 * through IoController, but list changes and adapter updates are posted back with MainThread.
 */
package com.melnorix.talkmessage.contact;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.lanvevo.android.cache.AppEnvironment;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.chat.bottombar.BottomBarItem;
import com.melnorix.talkmessage.chat.search.GlobalSearchActivity;
import com.melnorix.talkmessage.chat.search.SearchGroupOrPersonOrNicknameActivity;
import com.melnorix.talkmessage.contact.adapter.ContactListAdapter;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.MainTabBaseActivity;
import com.melnorix.talkmessage.mainview.MainViewMenuController;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.scan.ScanActivity;
import com.melnorix.talkmessage.setting.myself.deeplink.UrlRouter;
import com.melnorix.talkmessage.share.ShareCardManager;
import com.melnorix.talkmessage.share.ShareManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import app.broadcast.BroadcastHelper;
import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.log.AsyncLog;
import app.user.model.CredentialsImpl;
import app.privacy.OnlineStatus;
import app.privacy.SortOrder;
import app.cache.PinyinHelper;
import app.state.SettingsStore;
import app.contact.model.GeneralChat;
import app.contact.model.NamedChat;
import app.config.EnvironmentConfig;
import app.callback.listener.ServerListenerAdapter;
import app.chat.core.listener.ChatListener;
import app.chat.events.ChatRequest;
import app.facade.AccountFacade;
import app.facade.MessageQueryService;

import app.model.request.type.Typed;
import app.chat.change.ChatRoomSummary;
import app.model.attempt.Attempt;
import app.content.message.DataMapHolder;
import app.model.base.DetailHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class ContactsActivity extends MainTabBaseActivity implements BottomMenuPopup.OnItemClickListener, ShareManager.ShareCallback, ShareCardManager.ShareListener {

    /**
     * Starts as the configured server URL and is used as the link in web-page shares; initData
     * replaces it with the account cookie when one is present.
     */
    private static String userName = EnvironmentConfig.getInstance().getServerUrl();

    private XListView contactList;
    private ContactListAdapter contactAdapter;

    /**
     * Shared list that backs the adapter. It is rebuilt in place, never replaced, so the adapter
     * keeps the same reference; the user's own entry is kept at index 0.
     */
    private final List<ContactWrapper> contactItems = new ArrayList<>();
    /**
     * Guards registerReceivers against registering twice and tells onDestroy whether there is
     * anything to unregister.
     */
    private boolean receiverRegistered = false;
    private BottomMenuPopup popupMenu;
    private MainViewMenuController sideMenu;

    /**
     * The user's own entry, rebuilt from SettingsStore by initMyContact; its id is used to drop
     * the duplicate of the user from loaded profiles.
     */
    private NamedChat myContact;

    private ShareManager shareHelper;
    private View footerView;

    /**
     * Stays null until initData reads it from AccountFacade, so refreshSortType does not change
     * the side bar or edit mode before the first load.
     */
    private SortOrder sortType;

    @SuppressLint("InflateParams")
    private void showFooterView() {
        // A new footer is inflated on each call, and it is only attached when the list has no
        // footer yet. This is why reloadRunnable removes the old footer before calling this.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_quickscan, null);
        TextView tv_quickscan = (TextView) footerView.findViewById(R.id.tv_quickscan);
        // Tapping the footer text opens the contacts-permission dialog instead of scanning
        // directly.
        tv_quickscan.setOnClickListener(v -> PermissionUtil
                .getInstance()
                .showPermissionDialog(
                        ContactsActivity.this, R.string.permission_1,
                        R.string.permission_contact, R.string.cancel, R.string.ok_start_permission));
        if (contactList.getFooterViewsCount() == 0) {
            contactList.addFooterView(footerView);
        }

    }

    private String getSearchHint() {
        return getString(R.string.action_search_in_seach_bar_hint_contact);
    }

    private void onSearchClicked() {
    }

    private void openSearch() {
        Intent intent = new Intent(getContext(), SearchGroupOrPersonOrNicknameActivity.class);
        gotoActivity(intent);
    }

    private void initAdapter() {
        contactAdapter = new ContactListAdapter(this, contactItems, sideBar);
        contactList.setAdapter(contactAdapter);
    }

    private void initMyContact() {
        myContact = new GeneralChat(SettingsStore.getInstance().getUserId(),
                SettingsStore.getInstance().getAvatarUrl().or(""),
                new CredentialsImpl(
                        SettingsStore.getInstance().getDisplayName(),
                        PinyinHelper.toPinyin(SettingsStore.getInstance().getDisplayName()),
                        PinyinHelper.getInstance().getInitials(SettingsStore.getInstance().getDisplayName())),
                SettingsStore.getInstance().getSignature(),
                -1,
                OnlineStatus.UNKNOWN, SettingsStore.getInstance().getCurrentCountdown(),
                true);

    }

    private SideBar sideBar;

    /**
     * Maps a touched side-bar letter to a list position. A result of -1 leaves the list where it
     * is, -2 jumps to the top, and any other index is shifted past the header rows before it is
     * selected.
     */
    private void bindSideBar(TextView dialog) {
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // Letters touched before initAdapter has run are ignored.
            if (contactAdapter == null) {
                return;
            }
            int position = contactAdapter.findLetterPosition(s.charAt(0));
            if (position != -1) {
                if (position != -2) {
                    contactList.setSelection(position + 2);// ListView有两个headerview
                } else {
                    contactList.setSelection(0);
                }
            }

        });
        sideBar.setTextView(dialog);
    }

    /**
     * Must run before initAdapter, because the adapter is built with the sideBar found here.
     */
    private void initViews() {
        contactList = (XListView) findViewById(R.id.contactlist);
        if (contactList != null) {
            contactList.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        setRightButtonRes(R.drawable.search_bar_icon_normal);
        getRightButton()
                .getBgImageView()
                .setPadding(UiUtils.dpToPx(15.0F), 0, UiUtils.dpToPx(15.0F), 0);

        contactList.setDivider(null);
        contactList.setSelector(R.color.conversation_list_item_bg_color);
        contactList.setCacheColorHint(0);
        contactList.setPullRefreshEnable(false);
        contactList.startFooterLoading();
        // A tap on a row is forwarded to the row's inner layout, so tapping anywhere on the row
        // acts like tapping that layout; callOnClick needs API 15 or later.
        contactList.setOnItemClickListener((parent, rowView, position, id) -> {
            View maintextLayout_imWrapLayoutView = rowView.findViewById(R.id.maintextLayout_imWrapLayout);
            if (maintextLayout_imWrapLayoutView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                maintextLayout_imWrapLayoutView.callOnClick();
            }

        });

        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        bindSideBar(dialog);

        // The search bar is added as a list header and scrolls with the contacts; tapping it opens
        // global search with a custom transition.
        View headview = UiUtils.inflateViewFromContext(this, R.layout.common_search_bar_view);
        headview.setBackgroundColor(getResources().getColor(R.color.common_view_title_bar_bg_color));
        View searchLayoutView = headview.findViewById(R.id.search_layout);
        searchLayoutView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GlobalSearchActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.translucent_out, R.anim.no_animation_unchanged_view);
        });
        contactList.addHeaderView(headview);
    }

    private void initShareHelper() {
        shareHelper = new ShareManager(this, this);
    }

    /**
     * Registers for contact-change and motion broadcasts through BroadcastHelper; onDestroy
     * unregisters the same two receivers.
     */
    private void registerReceivers() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter(
                "com.melnorix.talkmessage.activity_action_contact_change");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        BroadcastHelper.getInstance().registerReceiver(contactChangeReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter(
                "BASE_VIEW_MOTION_EVENT_ACTION_MOVE_RECEIVED");
        intentFilter2.addCategory(Intent.CATEGORY_DEFAULT);
        BroadcastHelper.getInstance().registerReceiver(motionReceiver, intentFilter2);
    }

    /**
     * Does not reload anything: it only hops from an IO task to the main thread and pushes the
     * current contactItems to the adapter again.
     */
    private final BroadcastReceiver contactChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IoController.getInstance().submitTask(() -> MainThread.postRunnable(() -> contactAdapter.updateData(contactItems)));
        }
    };

    /**
     * Full reload used by refreshSortType. loadContacts queues the list rebuild on the main thread
     * first, then the footer and adapter update is posted after it. Without contacts permission
     * the footer is removed and shown again; with permission it is removed.
     */
    private final Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            IoController.getInstance().submitTask(() -> {
                loadContacts();
                MainThread.postRunnable(() -> {
                    if (!PermissionUtil.getInstance().hasContactsPermission(ContactsActivity.this)) {
                        if (footerView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            contactList.removeFooterView(footerView);
                        }
                        showFooterView();

                    } else if (footerView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        contactList.removeFooterView(footerView);
                    }
                    contactAdapter.updateData(contactItems);
                });
            });
        }
    };

    /**
     * Rebuilds contactItems on the main thread from the stored member profiles. It skips the
     * profile whose id matches myContact, rebuilds myContact from settings, puts it at index 0,
     * then sorts. It reads myContact.getId() before rebuilding it, so initMyContact must have run
     * at least once (initData does this).
     */
    private void loadContacts() {
        MainThread.postRunnable(() -> {
            List<NamedChat> contacts = MessageQueryService.getInstance().listMemberProfiles();
            contactItems.clear();
            for (NamedChat namedChat : contacts) {
                if (namedChat.getId() != myContact.getId()) {
                    ContactWrapper contact = new ContactWrapper(namedChat);
                    contactItems.add(contact);
                }
            }
            initMyContact();
            contactItems.add(0, new ContactWrapper(myContact));
            sortContacts();
        });
    }

    private void showNotice() {
        LoadingUtils.showLoading(this);
    }

    /**
     * Only reorders when the sort order is LAST_ACTIVE_TIME; for any other order the list keeps
     * its load order. Errors from the sorter are logged, not thrown, so a refresh still reaches
     * the adapter update.
     */
    private void sortContacts() {
        try {
            if (sortType == SortOrder.LAST_ACTIVE_TIME) {
                new ContactListSorter().sortAndGroup(contactItems);
            }
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
    }

    private void hideDialog() {
        LoadingUtils.dismiss();
    }

    /**
     * First load. The memory cache is used when it has entries; otherwise profiles come from
     * MessageQueryService. The sort order is read here, which sets the side bar's visibility and
     * the adapter's edit mode. Loading permission is checked right away, outside the posted task,
     * so the quick-scan footer can appear before the list is filled.
     */
    private void initData() {
        initMyContact();
        IoController.getInstance().submitTask(() -> MainThread.postRunnable(() -> {
            // If no cookie is found, the current value (the server URL at first) is kept.
            userName = AccountFacade.getInstance().findCookie().or(userName);
            List<NamedChat> contacts = MemoryCache.getInstance().getEntries().isEmpty() ? MessageQueryService.getInstance().listMemberProfiles()
                    : MemoryCache.getInstance().getEntries();
            sortType = AccountFacade.getInstance().getSnapshot();
            contactItems.clear();
            for (NamedChat NamedChat : contacts) {
                // Leaves out the user's own profile from the loaded entries; it is added back once
                // at index 0 below.
                if (NamedChat.getId() != myContact.getId()) {
                    ContactWrapper contact = new ContactWrapper(NamedChat);
                    contactItems.add(contact);
                }
            }
            initMyContact();
            contactItems.add(0, new ContactWrapper(myContact));
            MainThread.postRunnable(() -> {
                // The user's own entry was just added, so this check passes and the loading dialog
                // shown in onCreate is dismissed here.
                if (!contactItems.isEmpty()) {
                    // Sorting by last active time hides the letter side bar, since letters would
                    // not match that order.
                    sideBar.setVisibility(sortType == SortOrder.LAST_ACTIVE_TIME ? View.GONE : View.VISIBLE);
                    contactAdapter.setEditMode(sortType == SortOrder.LAST_ACTIVE_TIME);
                    hideDialog();
                    sortContacts();
                    contactAdapter.updateData(contactItems);
                }
            });
        }));
        if (!PermissionUtil.getInstance().hasContactsPermission(this)) {
            showFooterView();

        }

    }

    @Override
    public void onMessage(String message) {
        ToastUtils.showToastText(getContext(), message);
    }

    @Override
    public void onShareFailed(ShareManager.ShareTarget target, Object... args) {
        // QZone and QQ failures show a toast built from an empty builder; all other targets show
        // the not-supported tip.
        switch (target) {
            case QZone:
            case QQ:
                StringBuilder tips = new StringBuilder();
                ToastUtils.showToastText(getContext(), tips.toString());
                break;
            default:
                ToastUtils.showToast(getContext(),
                        R.string.tips_not_support_greetings);
                break;
        }
    }

    @Override
    public void onShareSucceeded(ShareManager.ShareTarget target) {
        // 分享成功的回调
        ToastUtils.showToast(getContext(), R.string.shared_share_complete);
    }

    /**
     * Called from onResume. If the sort order changed since the last load, the side bar and edit
     * mode are updated at once. A full reload is posted either way; onPause removes it if it has
     * not run yet.
     */
    protected void refreshSortType() {
        SortOrder current = AccountFacade.getInstance().getSnapshot();
        if (sortType != null && !sortType.equals(current)) {
            sortType = current;
            sideBar.setVisibility(sortType == SortOrder.LAST_ACTIVE_TIME ? View.GONE : View.VISIBLE);
            contactAdapter.setEditMode(sortType == SortOrder.LAST_ACTIVE_TIME);
        }
        MainThread.postRunnableDelayed(reloadRunnable, 0);
    }

    /**
     * Handles the bottom menu by index. Indexes 1 and 2 share the same page (title, app name,
     * userName as link) and differ only in the last flag passed to shareWebPage. Index 8 starts
     * the scanner with request code 1, which onActivityResult then handles.
     */
    @Override
    public void onItemClick(int index, BottomBarItem item, int identify) {
        switch (index) {
            case 0:
                Intent invateIntent = new Intent();
                invateIntent.setClass(this, InviteContactActivity.class);
                gotoActivity(invateIntent);
                break;
            case 1:
                shareHelper.shareWebPage(getSearchHint(), getString(R.string.app_name), userName, null, null, false);
                break;
            case 2:
                shareHelper.shareWebPage(getSearchHint(), getString(R.string.app_name), userName, null, null, true);
                break;
            case 6:
                ShareCardManager shareCardManager = ShareCardManager.getInstance(this);
                shareCardManager.addListener(this, this);
                shareCardManager.showCard(SettingsStore.getInstance().getNickname().or(""),
                        SettingsStore.getInstance().getAvatarUrl().or(""), SettingsStore.getInstance().getTitle(), ShanLiaoActivity.isMyselfOnline);
                break;
            case 5:
                gotoActivity(new Intent(this, AddContactsByPhoneNumberActivity.class));
                break;
            case 9:
                gotoActivity(new Intent(this, MyQRCodeActivity.class));
                break;
            case 8:
                // The camera permission is checked against the parent activity; if it is not
                // granted, nothing is started here.
                if (PermissionUtil.getInstance().checkCameraPermission(getParent())) {
                    gotoActivityForResult(new Intent(this, ScanActivity.class), 1);
                }
                break;
            case 7:
                gotoActivity(new Intent(this, InviteContactActivity.class));
                break;
            case 4:
                List<String> defaultUrls = new ArrayList<>();
                defaultUrls.add("https://cdn.example/a81259c/2017-12-21_15/af457/40180/1513841759_689429_700_700_scale_160_160.jpg");
                break;
            default:
                break;
        }

    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (shareHelper != null) {
            shareHelper.shareImage(bitmap, false);
        }
    }

    /**
     * Server events that may change contacts. Most of them reload the list in full through
     * loadContacts and then update the adapter on the main thread.
     */
    private class ContactDataListener extends ServerListenerAdapter {

        @Override
        public void onImportContacts(DataMapHolder result) {
            IoController.getInstance().submitTask(() -> {
                loadContacts();
                MainThread.postRunnable(() -> {
                    contactAdapter.updateData(contactItems);
                });
            });
        }

        @Override
        public void onAppContactListChanged(ChatRoomSummary chatRoomSummary) {
            IoController.getInstance().submitTask(() -> {
                loadContacts();
                MainThread.postRunnable(() -> {
                    contactAdapter.updateData(contactItems);
                });
            });
        }

        @Override
        public void onOfflineMessages(final ChatRequest event) {
            IoController.getInstance().submitTask(() -> {
                // Offline messages only trigger a reload when the event has a scope with a
                // non-empty member list; events without members change nothing.
                if (event.getScope().isPresent() && event.getScope().get().getMembers()
                        .isPresent() && !event.getScope().get().getMembers().get()
                        .isEmpty()) {
                    loadContacts();
                    MainThread.postRunnable(() -> contactAdapter.updateData(contactItems));
                }
            });
        }

        @Override
        public void onGetMyChatRoomAndUserData(DetailHolder getMyItemResponseEvent) {
            IoController.getInstance().submitTask(() -> {
                loadContacts();
                MainThread.postRunnable(() -> {
                    contactAdapter.updateData(contactItems);
                });
            });
        }

        @Override
        public void onDataChanged(Typed dataChangeNoticeEvent) {

            // Only USER_DATA_CHANGED reloads; every other change type is ignored.
            switch (dataChangeNoticeEvent.getType()) {
                case USER_DATA_CHANGED:
                    IoController.getInstance().submitTask(() -> {
                        loadContacts();
                        MainThread.postRunnable(() -> contactAdapter.updateData(contactItems));
                    });
                    break;
                default:
                    break;
            }
        }

        /**
         * Updates presence of the contact whose id equals sse.getDuration(), without reloading.
         * When not enabled, the state decides: background or offline sets offline with last active
         * time now, online sets online with -1, and any other state sets offline with -1. When
         * enabled, matching contacts only switch to fuzzy time. The list is then re-sorted and
         * pushed to the adapter on the main thread.
         */
        @Override
        public void onSwitchStatus(Attempt sse) {
            if (!sse.isEnabled()) {
                long lastActiveTime = -1;
                boolean isOnLine = true;
                switch (sse.getState()) {
                    case SWITCH_TO_BACKGROUND:
                        isOnLine = false;
                        lastActiveTime = System.currentTimeMillis();
                        break;
                    case SWITCH_TO_OFFLINE:
                        isOnLine = false;
                        lastActiveTime = System.currentTimeMillis();
                        break;
                    case SWITCH_TO_ONLINE:
                        isOnLine = true;
                        lastActiveTime = -1;
                        break;
                    default:
                        isOnLine = false;
                        break;
                }
                // Every entry with a matching id is updated, so duplicates with the same id all
                // change; with no match the list is left as it was but still re-sorted.
                for (ContactWrapper it : contactItems) {
                    if (it.getAppItem().getId() == sse.getDuration()) {
                        it.setOnline(isOnLine);
                        it.setLastActiveTime(lastActiveTime);
                        it.setUseFuzzyTime(false);
                    }
                }
            } else {
                for (ContactWrapper it : contactItems) {
                    if (it.getAppItem().getId() == sse.getDuration()) {
                        it.setUseFuzzyTime(true);
                    }
                }
            }

            MainThread.postRunnable(() -> {
                sortContacts();
                contactAdapter.updateData(contactItems);
            });

        }
    }

    @Override
    protected ChatListener getDataListener() {
        // A new listener instance is returned on each call.
        return new ContactDataListener();
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.tab_name_contact);
    }

    @Override
    protected boolean isNeedSearch() {
        return true;
    }

    @Override
    protected void onClickSearchView(View view) {
        onSearchClicked();
    }

    @Override
    protected void onRightButtonClick() {
        openSearch();
    }

    @Override
    protected void initNavigationBarBack() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are dropped before anything else, including the side menu's
        // handling.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (sideMenu != null) {
            sideMenu.handleActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // Request code 1 is the scanner started from menu index 8; its text is passed to
            // UrlRouter, and every other code goes to the share helper.
            case 1:
                // handle result of ScanActivity
                String result = data.getStringExtra("QRCODE_RESULT");
                UrlRouter.getInstance().handleUrl(this, result, true);
                break;
            default:
                shareHelper.handleActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before the adapter, and the loading dialog shown here is
        // dismissed by initData. Share helper setup and data loading are posted, so they run after
        // onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_contact_main);
        setThemeStyle(R.color.common_view_title_bar_bg_color);
        navigationBar.getTitleView().setTextColor(getResources().getColor(R.color.common_title_bar_txt_color));
        BarUtils.addMarginTopEqualStatusBarHeight(navigationBar);
        setShanliaoTitle(getTitleString());
        initViews();
        initAdapter();
        showNotice();
        MainThread.postRunnable(() -> {
            initShareHelper();
            initData();
        });
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            BroadcastHelper.getInstance().unregisterReceiver(contactChangeReceiver);
            BroadcastHelper.getInstance().unregisterReceiver(motionReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup, then the add-contact view. Only if neither is showing
        // is the app sent to the background instead of the activity closing.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return true;
        }
        if (sideMenu != null && sideMenu.isAddContactViewShowing()) {
            sideMenu.dismissAddContactView();
            return true;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                AppEnvironment.sendToBackground(getParent());
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Stops any pending reload and the periodic refresh, so neither runs while the tab is
        // paused; onResume posts them again.
        MainThread.removeRunnable(reloadRunnable);
        MainThread.removeRunnable(periodicRefreshRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        refreshSortType();
        // The periodic refresh starts 10 seconds after resuming. Each run then posts itself again
        // every 60 seconds until onPause removes it.
        MainThread.postRunnableDelayed(periodicRefreshRunnable, 10000);
        super.onResume();
    }

    private final Runnable periodicRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts the next run before doing the work, so an exception in sorting or updating
            // does not end the schedule. There is no reload here: the list is only re-sorted,
            // which keeps active-time order and relative times current.
            MainThread.postRunnableDelayed(periodicRefreshRunnable, 60000);
            sortContacts();
            hideDialog();
            contactAdapter.updateData(contactItems);

        }
    };

    private BroadcastReceiver motionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (contactAdapter != null) {
                // Each motion broadcast refreshes the visible groups first, even when the side bar
                // is null.
                contactAdapter.refreshVisibleGroups();
            }
            if (sideBar != null) {
                boolean isFinished = intent.getBooleanExtra("BASE_VIEW_MOTION_EVENT_ACTION_SLIDE_FINISHED_KEY", false);
                boolean isCanceled = intent.getBooleanExtra("BASE_VIEW_MOTION_EVENT_ACTION_CANCELED_KEY", false);
                // The side bar is hidden for active-time sorting or during a slide. Once a slide
                // finishes or is cancelled while it is hidden, it is shown again after 500 ms unless
                // sorting by active time.
                if ((isFinished || isCanceled) && sideBar.getVisibility() == View.GONE
                        && sortType != SortOrder.LAST_ACTIVE_TIME) {
                    // The delayed show is posted through ActivityRunnable bound to this activity,
                    // not as a plain Runnable.
                    ActivityRunnable runnable = new ActivityRunnable(ContactsActivity.this) {
                        @Override
                        public void run() {
                            sideBar.setVisibility(View.VISIBLE);
                        }
                    };
                    MainThread.postActivityDelayed(runnable, 500);
                }

            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
