/*
 * Lets the user pick a conversation or a contact as the target for forwarding messages, and then
 * hands those messages to the chosen chat. onCreate reads the intent extras and any messages
 * cached in TimedCache, builds a conversation page and a contact page (each with its own search
 * header), and links them to the tab bar, pager and switch. When a private or group target is
 * chosen, a confirmation dialog appears; its confirm handler here or in SendClickListener picks
 * one of four paths in order: link mode, file mode, a non-empty cached message list, or a single
 * message built from the session found by uuid. The last path stores a one-item list in TimedCache
 * under "FORWARD_MESSAGES" before opening the target chat screen. Several fields are
 * package-visible so that SendClickListener and SaveAndSendTask can read the same state.
 */
package com.melnorix.talkmessage.chat.forward;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.user.model.User;
import app.chat.model.conversation.Conversation;
import app.chat.type.ChatType;
import app.contact.model.GeneralChat;
import app.contact.model.NamedChat;
import app.facade.AccountFacade;
import app.facade.ChatSessionManager;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.privacy.OnlineStatus;
import app.privacy.SortOrder;
import app.state.SettingsStore;
import app.user.model.CredentialsImpl;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import c.h.b.l.chat.Chat;
import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;
import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Optional;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ContactListAdapter;
import com.melnorix.talkmessage.chat.ForwardRequest;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.chatfile.FileTabLayout;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.components.popmenu.ForwardConversationPopup;
import com.melnorix.talkmessage.components.popmenu.ForwardPopup;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.message.MessageHomeListAdapter;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatMessageFactory;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView;
import com.melnorix.talkmessage.widget.button.SwitchTextLayout;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ForwardActivity extends ShanLiaoActivityWithBack implements ForwardCallback, FileTabLayout.TabListener {

    /**
     * 会话列表界面
     */
    private XListView chatListView;

    /**
     * 联系人列表界面
     */
    private View contactView;
    private ListView contactListView;

    /**
     * Group-side source message, looked up on the IoController thread by readIntentExtras when the
     * uuid is non-empty and userId is -1; it stays null until that lookup finishes or if nothing
     * was found.
     */
    Chat groupSession;

    /**
     * Private-side source message, looked up on the IoController thread when the uuid is non-empty
     * and userId is not -1; both confirm handlers check it before groupSession.
     */
    PrivateConversation personalSession;

    /**
     * From the "CHAT_LINK_SHOW" extra; when true, confirming forwards the pending text messages
     * through ChatMessageFactory and skips the uuid lookup entirely.
     */
    boolean chatLinkShown = false;
    /**
     * From the "CHAT_FILE_SHOW" extra; checked only after chatLinkShown, it forwards the pending
     * messages through ChatMessageFactory and also skips the uuid lookup.
     */
    boolean chatFileShown = false;

    /**
     * 是否支持滑动返回
     */
    private boolean slideBackEnabled = true;

    /**
     * 联系人列表的adapter
     */
    protected ContactListAdapter contactsAdapter;

    /**
     * 保存好友的数据
     */
    protected final List<ContactWrapper> contactItems = new ArrayList<>();

    /**
     * 聊天信息列表的adapter
     */
    protected MessageHomeListAdapter forwardListAdapter;

    private ViewPager viewPager;

    private FileTabLayout tabLayout;
    private List<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();

    private ForwardConversationPopup chatPopMenu;
    private ForwardPopup contactPopMenu;

    /**
     * 0 means the conversation page and anything else means the contact page; showPopMenu uses it
     * to choose which popup to open.
     */
    public int tabIndex;

    /**
     * Read in onCreate before initContactList, which hides the letter side bar when this is
     * LAST_ACTIVE_TIME.
     */
    private SortOrder sortType;
    /**
     * Built from the intent's uuid, userId and groupId and passed to ContactListAdapter, so it
     * must be set before initContactList runs.
     */
    private ForwardRequest forwardMessage;
    private long userId, groupId;
    protected ChatType roomType;
    /**
     * Messages taken from TimedCache in readIntentExtras; when non-empty, both confirm handlers
     * use the bulk-forward path, and SaveAndSendTask puts this same list object back into the
     * cache.
     */
    List<ChatMessageItem> forwardMessages = new ArrayList<>();

    /**
     * The current user as a contact, built by initSelfSession; it is placed at index 0 of the
     * unfiltered contact list only.
     */
    private NamedChat selfContact;

    /**
     * The pages are views built in advance and kept in tabViews; instantiateItem attaches the
     * stored view and returns the view itself as the page key, so isViewFromObject can compare by
     * identity, and destroyItem only detaches it so the same view is reused.
     */
    public class ForwardPagerAdapter extends PagerAdapter {
        private List<View> tabViews;
        private List<String> tabTitles;

        public ForwardPagerAdapter(List<View> tabViews, List<String> tabTitles) {
            this.tabViews = tabViews;
            this.tabTitles = tabTitles;
        }

        @Override
        public int getCount() {
            return tabViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(tabViews.get(position));
            return tabViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(tabViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    /**
     * Needs initTitle, initChatList and initContactList to have run, because it reads titles 0 and
     * 1 and adds chatListView and contactView; page 0 is conversations and page 1 is contacts,
     * which matches the meaning of tabIndex.
     */
    private void setupTabs() {
        tabViews.add(chatListView);
        tabViews.add(contactView);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        ForwardPagerAdapter adapter = new ForwardPagerAdapter(tabViews, tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabListener(this);
    }

    private void initTitle() {
        tabTitles.add(getString(R.string.chat));
        tabTitles.add(getString(R.string.contact));
    }

    private void initChatList() {
        chatListView = new XListView(this);
        chatListView.setDividerHeight(0);
        chatListView.setDivider(null);
        forwardListAdapter = new MessageHomeListAdapter(this);
        chatListView.setAdapter(forwardListAdapter);
        chatListView.setPullRefreshEnable(false);
        chatListView.startFooterLoading();
        chatListView.setOnInterceptTouchEventListener(new XListView.ItemTouchListener() {
            @Override
            public void onItemTouch(int position, View view) {
                // Child i of the list shows adapter position getFirstVisiblePosition() + i, so
                // every visible row except the touched one is scrolled back to its start; for
                // example, with first visible 5 and a touch at 7, only child 2 keeps its scroll.
                for (int i = 0; i < chatListView.getChildCount(); i++) {
                    if (position != chatListView.getFirstVisiblePosition() + i) {
                        View v = chatListView.getChildAt(i);
                        if (v instanceof AutoResetHorizontalScrollView) {
                            AutoResetHorizontalScrollView mView = (AutoResetHorizontalScrollView) v;
                            mView.scrollToStart();
                        }
                    }
                }
            }
        });
        View header = UiUtils.inflateViewFromContext(this, R.layout.view_found_header);
        header.setBackgroundColor(getResources().getColor(R.color.color_f7f9fa));
        EditText search = header.findViewById(R.id.et_search);
        search.setFocusableInTouchMode(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The full pending list is re-read on every change, so one filter never builds on
                // the last, and empty text brings back every conversation.
                List<Conversation> conversations = ChatSessionManager.getInstance().listPendingItems();
                if (TextUtils.isEmpty(s)) {
                    forwardListAdapter.replaceConversations(conversations);
                } else {
                    List<Conversation> filtered = new ArrayList<>();
                    for (Conversation e : conversations) {
                        String title = (new ChatSession(e).getRoomName());
                        // Plain String.contains on the room name, so the match is case-sensitive
                        // and can occur anywhere in the name.
                        if (title.contains(s)) {
                            filtered.add(e);
                        }
                    }
                    forwardListAdapter.replaceConversations(filtered);
                }
                forwardListAdapter.notifyDataSetChanged();
            }
        });

        chatListView.addHeaderView(header);

        // Fills the conversation page once at creation; after that, only the search watcher
        // replaces its contents.
        initData();
    }

    /**
     * Uses forwardMessage, forwardMessages and sortType, so onCreate calls it after
     * readIntentExtras and after sortType is read.
     */
    private void initContactList() {
        contactView = LayoutInflater.from(this).inflate(R.layout.fragment_chatlist, null);
        contactListView = contactView.findViewById(R.id.fragment_contactlist_listview);
        SideBar sideBar = contactView.findViewById(R.id.sidrbar);
        TextView dialog = contactView.findViewById(R.id.dialog);
        contactListView.setDivider(null);
        contactsAdapter = new ContactListAdapter(this, true, forwardMessage);
        // Loads the self entry and the profiles into the adapter before it is attached to the
        // list.
        initContactData();
        contactListView.setAdapter(contactsAdapter);
        sideBar.setVisibility(sortType == SortOrder.LAST_ACTIVE_TIME ? View.GONE : View.VISIBLE);
        bindSideBar(contactsAdapter, sideBar, dialog);

        View header = UiUtils.inflateViewFromContext(this, R.layout.view_found_header);
        header.setBackgroundColor(getResources().getColor(R.color.color_f7f9fa));
        EditText search = header.findViewById(R.id.et_search);
        search.setFocusableInTouchMode(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                List<NamedChat> contacts = new ArrayList<>();
                // Profiles are re-read on every change; the self entry is added only when the text
                // is empty, so no search result ever contains the current user.
                contacts.addAll(MessageQueryService.getInstance().listMemberProfiles());
                if (TextUtils.isEmpty(s)) {
                    contacts.add(0, selfContact);
                    contactsAdapter.setContacts(contacts);
                } else {
                    List<NamedChat> filtered = new ArrayList<>();
                    for (NamedChat e : contacts) {
                        // A contact matches if its display text contains the query anywhere or its
                        // session key starts with it; for example, "ab" matches the text "Crabby"
                        // or the key "ab123".
                        if (e.getOwner().getText().contains(s) || e.getOwner().getSessionKey().startsWith(s.toString())) {
                            filtered.add(e);
                        }
                    }
                    contactsAdapter.setContacts(filtered);
                }
                contactsAdapter.notifyDataSetChanged();

            }
        });

        contactListView.addHeaderView(header);
        // The adapter is given the same list object as the activity, not a copy.
        if (contactsAdapter != null && !forwardMessages.isEmpty()) {
            contactsAdapter.forwardMessages = forwardMessages;
        }
    }

    /**
     * Builds the current user's contact from SettingsStore, using "" when no nickname is present.
     */
    private void initSelfSession() {
        selfContact = new GeneralChat(SettingsStore.getInstance().getUserId(), SettingsStore.getInstance().getNickname().or(""), new CredentialsImpl(SettingsStore.getInstance().getAccount(), "", ""),
                SettingsStore.getInstance().getRemark(), -1, OnlineStatus.UNKNOWN, SettingsStore.getInstance().getCurrentCountdown(), true);
    }

    /**
     * Wraps each profile in a ContactWrapper and appends it; the list is never cleared here, so a
     * second call would add duplicates.
     */
    private void loadContacts() {
        List<NamedChat> friends = MessageQueryService.getInstance().listMemberProfiles();
        for (NamedChat contact : friends) {
            ContactWrapper contactItem = new ContactWrapper(contact);
            contactItems.add(contactItem);
        }
    }

    private void bindSideBar(final ContactListAdapter adapter, SideBar sideBar, TextView dialog) {
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // Only the first character of the touched letter is looked up. -1 means there is no
            // section and nothing happens, and -2 jumps to the top. Any other adapter position is
            // shifted by one because the search header takes list index 0; for example, section 4
            // selects list row 5.
            int position = adapter.getSectionPosition(s.charAt(0));
            if (position != -1) {
                if (position != -2) {
                    contactListView.setSelection(position + 1);
                } else {
                    contactListView.setSelection(0);
                }
            }
        });
        sideBar.setTextView(dialog);
    }

    /**
     * 读取意图传递过来的参数
     */
    public void readIntentExtras() {
        // May be null or empty; in that case no session lookup happens and both session fields
        // stay null.
        String uuid = getIntent().getStringExtra("INTENT_KEY_FORWARD_MESSAGE_UUID");
        // Defaults to -1 when the extra is absent; a value other than -1 sends the lookup to the
        // private message repository instead of PageFacade.
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1);
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);
        chatLinkShown = getIntent().getBooleanExtra("CHAT_LINK_SHOW", false);
        chatFileShown = getIntent().getBooleanExtra("CHAT_FILE_SHOW", false);
        forwardMessage = new ForwardRequest(uuid, userId, groupId);
        roomType = (ChatType) getIntent().getSerializableExtra("ROOM_TYPE");
        boolean containsSoundMessage = getIntent().getBooleanExtra("INTENT_KEY_FORWARD_CONTAINS_SOUND_MESSAGE", false);

        // The lookup runs asynchronously, so a confirm pressed before it finishes sees both
        // session fields as null, and the single-message path then does nothing.
        if (!(chatLinkShown || chatFileShown)) {
            IoController.getInstance().submitTask(new ExecutableTask() {
                @Override
                public void execute() {
                    if (!StringUtils.isEmpty(uuid)) {
                        if (userId != -1) {
                            Optional<PrivateConversation> optPersonal = MessageRepository.getInstance().findByUuid(uuid);
                            personalSession = optPersonal.orNull();
                        } else {
                            Optional<Chat> opt = PageFacade.getInstance().findPageByUuid(groupId, uuid);
                            groupSession = opt.orNull();
                        }
                    }
                }
            });
        }
        // Messages handed over by an earlier screen. Only the List type is checked, and the
        // elements are assumed to be ChatMessageItem.
        Object cache = TimedCache.getInstance().take("FORWARD_MESSAGES");
        if (cache != null && cache instanceof List) {
            forwardMessages.addAll((Collection<? extends ChatMessageItem>) cache);
        }
    }

    @Override
    public void onPrivateChatSelected(long chatId, String chatName, String topic) {
        TextContentDialog dialog = new TextContentDialog(this);
        dialog.getCancelButton().setText(getString(R.string.forward));
        dialog.setMessageText(getString(R.string.chat_send_tips));
        dialog.getConfirmButton().setText(getString(R.string.cancel));
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.getTitleView().setGravity(Gravity.CENTER);
        SpannableString titleSpannable = new SpannableString(getString(R.string.forward_message_to) + chatName);
        // The prefix gets the first color over [0, prefixLength) and the chat name gets the second
        // over [prefixLength, prefixLength + nameLength); for example, a 6-character prefix and
        // the name "Amy" give 0–6 and 6–9.
        titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#6c6c6c")), 0, getString(R.string.forward_message_to).length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#498CF8")), getString(R.string.forward_message_to).length(), getString
                (R.string.forward_message_to).length() + chatName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTitleSpannable(titleSpannable);
        dialog.getConfirmButton().setTextColor(getResources().getColor(R.color.color_498CF8));
        dialog.setConfirmListener(view -> {
            if (chatLinkShown) {
                // Passes true here, while the group path in SendClickListener passes false for the
                // same calls.
                ChatMessageFactory.forwardPendingTextMessages(true, chatId);
                openPersonalChat(chatId, chatName);
            } else if (chatFileShown) {
                ChatMessageFactory.forwardPendingMessages(true, chatId);
                openPersonalChat(chatId, chatName);
            } else if (!forwardMessages.isEmpty()) {
                // Only this path dismisses the dialog and shows loading before ForwardTask runs on
                // the IoController thread; onDestroy clears the loading indicator.
                dialog.dismiss();
                LoadingUtils.showLoading(this);
                IoController.getInstance().submitTask(new ForwardTask(this, chatId, chatName));
            } else {
                ChatMessageItem chatMessage = null;
                ConversationItemInfo.NamedEntry namedEntry = null;
                // personalSession wins when both are set; if neither is set, chatMessage stays
                // null and the dialog stays open.
                if (personalSession != null) {
                    chatMessage = MessageConverter.toChatMessageWithTime(personalSession, chatId);
                    // If the session has no info, an entry is made from its chat id, its title
                    // used as both names, its avatar or "" and UNKNOWN user type.
                    namedEntry = personalSession.getInfo().isPresent() ? personalSession.getInfo().get() : new ConversationItemInfo.NamedEntry(
                            personalSession.getChatId(), personalSession.getTitle(), personalSession.getTitle(), personalSession.getAvatarUrl().or(""),
                            User.UserType.UNKNOWN);
                } else if (groupSession != null) {
                    chatMessage = MessageConverter.toChatMessage(groupSession);
                    namedEntry = groupSession.getInfo().isPresent() ? groupSession.getInfo().get() : new ConversationItemInfo.NamedEntry(groupSession
                            .getChatId(), groupSession.getTitle(), groupSession.getTitle(), groupSession.getAvatarUrl().or(""), User.UserType.UNKNOWN);
                }
                if (chatMessage != null) {
                    chatMessage.setUserId(UrlUtils.stripTalkPrefix(chatMessage.getUserId()));
                    chatMessage.setExt(Optional.of(namedEntry));
                    List<ChatMessageItem> chatMessage2List = new ArrayList<>();
                    chatMessage2List.add(chatMessage);
                    // A one-item list under the same key that readIntentExtras takes from, placed
                    // before this screen finishes and the chat opens.
                    TimedCache.getInstance().put("FORWARD_MESSAGES", chatMessage2List);
                    openPersonalChat(chatId, chatName);
                }
            }
        });
        dialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.show();
    }


    /**
     * Calls initSelfSession first so that selfContact is set before the search watcher later
     * re-inserts it; the self entry always goes to index 0, before the profiles.
     */
    protected void initContactData() {
        List<NamedChat> contacts = new ArrayList<>();
        contacts.addAll(MessageQueryService.getInstance().listMemberProfiles());
        initSelfSession();
        contacts.add(0, selfContact);
        contactsAdapter.setShowIndexHeaders(true);
        contactsAdapter.setContacts(contacts);
    }

    /**
     * 显示弹出菜单
     */
    public void showPopMenu() {
        // Both popups are created on first use and reused after that; each time one is shown, its
        // data is refreshed.
        if (tabIndex == 0) {
            if (chatPopMenu == null) {
                chatPopMenu = new ForwardConversationPopup(this);
            }
            // Takes what the conversation adapter currently holds, so an active search narrows the
            // popup too.
            chatPopMenu.setConversations(forwardListAdapter.getConversations());
            chatPopMenu.showFromLayout(m_root, rlNavigationBar);
        } else {
            if (contactPopMenu == null) {
                contactPopMenu = new ForwardPopup(this);
            }
            // contactItems is the unfiltered profile list from onCreate, without the self entry.
            contactPopMenu.setContacts(contactItems);
            contactPopMenu.showFromLayout(m_root, rlNavigationBar);
        }
    }

    /**
     * Builds the same titled dialog as the private path, but the confirm logic lives in
     * SendClickListener, which keeps the dialog so it can dismiss it.
     */
    @Override
    public void onGroupChatSelected(long chatId, String chatName, String topic) {
        TextContentDialog dialog = new TextContentDialog(this);
        // This label is overwritten further down, where the cancel button gets the forward text.
        dialog.getCancelButton().setText(getString(R.string.sure_send_message));
        dialog.setMessageText(getString(R.string.chat_send_tips));
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.getTitleView().setGravity(Gravity.CENTER);
        SpannableString titleSpannable = new SpannableString(getString(R.string.forward_message_to) + chatName);
        titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#6c6c6c")), 0, getString(R.string.forward_message_to).length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#498CF8")), getString(R.string.forward_message_to).length(), getString
                (R.string.forward_message_to).length() + chatName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTitleSpannable(titleSpannable);
        dialog.getCancelButton().setText(getString(R.string.forward));
        dialog.getConfirmButton().setTextColor(getResources().getColor(R.color.color_498CF8));
        dialog.setConfirmListener(new SendClickListener(this, chatId, dialog));
        dialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.forward);
    }

    @Override
    public void onTabChanged(int tabIndex) {
        this.tabIndex = tabIndex;
        // Slide-back is allowed only on the conversation page.
        slideBackEnabled = tabIndex == 0;
    }

    protected void initData() {
        List<Conversation> conversations = ChatSessionManager.getInstance().listPendingItems();
        forwardListAdapter.replaceConversations(conversations);
    }

    @Override
    protected void onClickSearchView(View v) {
        showPopMenu();
    }

    /**
     * The order matters: titles come before setupTabs, sortType and readIntentExtras come before
     * the two list builders that use them, and setupTabs runs last because it needs both page
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);

        tabLayout = findViewById(R.id.layout_tab);
        viewPager = findViewById(R.id.pager);

        sortType = AccountFacade.getInstance().getSnapshot();

        initTitle();
        loadContacts();

        readIntentExtras();
        initChatList();
        initContactList();

        setupTabs();

        SwitchTextLayout mSwitchLayout = findViewById(R.id.switch_text);

        mSwitchLayout.setSwitchchangeListener(selectedPosition -> {
            if (viewPager.getAdapter() != null && selectedPosition <= viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(selectedPosition);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Together with the switch listener above, this keeps the switch thumb and the
                // pager on the same page whether the user taps or swipes.
                mSwitchLayout.moveThumbTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected boolean isNeedSearch() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears any loading indicator shown by a bulk-forward path so that it does not outlive
        // this screen.
        LoadingUtils.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean supportSlideBack() {
        return slideBackEnabled;
    }

    /**
     * Finishes this screen first; FLAG_ACTIVITY_CLEAR_TOP means an existing GroupChatActivity in
     * the task has the activities above it closed. NavigateToChatRunnable also calls this.
     */
    protected void openGroupChat(long chatId) {
        finish();
        Intent intent = new Intent(this, GroupChatActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", chatId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void openPersonalChat(long chatId, String chatName) {
        finish();
        Intent intent = new Intent(this, PersonalChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", chatId);
        intent.putExtra("INTENT_KEY_USER_NAME", chatName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
