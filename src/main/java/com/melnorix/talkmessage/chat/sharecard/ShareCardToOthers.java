/*
 * Screen for sending a contact card to a recipient the user picks. loadData reads the card fields
 * from the launching intent. initListView builds those fields into a single ChatMessageItem and
 * fills a filterable list of conversations with official accounts removed. initPlainListView shows
 * a filterable contact list whose adapter carries the same item, so it needs initListView to have
 * built that item first. When a friend or group is picked, a confirmation dialog fills in the last
 * fields, stores the item under FORWARD_MESSAGES in TimedCache and opens a chat screen.
 */
package com.melnorix.talkmessage.chat.sharecard;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.chat.model.conversation.Conversation;
import app.chat.model.conversation.PrivateConversation;
import app.contact.model.NamedChat;
import app.facade.ChatSessionManager;
import app.facade.MessageQueryService;
import app.geo.Countdown;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.state.SettingsStore;
import app.user.model.User;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ContactListAdapter;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ForwardRequest;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.group.BaseShareMessageToOther;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.message.MessageHomeListAdapter;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 分享名片
 */
public final class ShareCardToOthers extends BaseShareMessageToOther {

    /**
     * Card fields copied from intent extras in loadData. A string stays null when its extra is
     * absent.
     */
    private String cardId, cardHeadUrl, cardName, mobileNumber, userName;
    private int countryCode;
    /**
     * Chooses between a bot card and a personal card in initExtraViews.
     */
    private boolean isBot = false;

    /**
     * Wraps the single item in a one-element list stored under FORWARD_MESSAGES in TimedCache. A
     * null item leaves the cache untouched.
     */
    private void forwardMessages(ChatMessageItem chatAdapterHolder) {
        if (chatAdapterHolder == null){
            return;
        }
       List<ChatMessageItem> chatMessage2s = new ArrayList<>();
        chatMessage2s.add(chatAdapterHolder);
       TimedCache.getInstance().put("FORWARD_MESSAGES", chatMessage2s);
    }

    /**
     * Always starts from a new ChatMessageItem. The card fields must already be loaded, or the
     * message is built from null and default values.
     */
    private void initChatSession() {
        chatAdapterHolder = new ChatMessageItem();
        initExtraViews();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.sharecard_to_other);
    }

    @Override
    protected void initExtraViews() {
        // A bot card gets only the bot content type and the user name. The source, scene id,
        // status and phone info set in the else branch stay unset.
        if (isBot) {
            chatAdapterHolder.setPredefineType( MessageContent.ContentType.BOT_USER_CARD);
            if (!StringUtils.isEmpty(userName)) {
                chatAdapterHolder.setMediaUrl(userName);
            }
        } else {
            chatAdapterHolder.setSourceType(ChatMessageItem.ContactSource.FRIENDS);
            // The random UUID gives each built card its own scene id.
            chatAdapterHolder.setSceneId(UUID.randomUUID().toString());
            chatAdapterHolder.setBubbleStyle(MessageModel.Status.SENDING);
            chatAdapterHolder.setPredefineType(MessageContent.ContentType.PERSONAL_CARD);
            chatAdapterHolder.setMediaUrl(userName);

            // A missing or empty mobile number becomes "-1" so that Long.parseLong succeeds, and
            // the field itself is overwritten. For example, an absent extra gives null, then "-1",
            // then Countdown(countryCode, -1). A non-numeric number still throws
            // NumberFormatException.
            if (StringUtils.isEmpty(mobileNumber)) {
                mobileNumber = "-1";
            }
            chatAdapterHolder.setMediaInfo(new Countdown(countryCode, Long.parseLong(mobileNumber)));
        }
        // cardId is parsed as a decimal long into the create time. When it is null or empty, the
        // create time is left unset.
        if (!StringUtils.isEmpty(cardId)) {
            chatAdapterHolder.setCreateTime(Long.parseLong(cardId));
        }
        if (!StringUtils.isEmpty(cardHeadUrl)) {
            chatAdapterHolder.setSubject(cardHeadUrl);
        }
        if (!StringUtils.isEmpty(cardName)) {
            chatAdapterHolder.setExtraContent(cardName);
        }
        // This runs after both branches, so a non-empty user name becomes the media URL for either
        // card type.
        if (!StringUtils.isEmpty(userName)) {
            chatAdapterHolder.setMediaUrl(userName);
        }

        // Every built card is flagged encrypted, whatever its type.
        chatAdapterHolder.setEncrypted(true);
    }

    @Override
    protected void initListView() {
        // Builds the card item first from the fields set in loadData.
        initChatSession();
        this.pullListView = new XListView(this);
        FrameLayout.LayoutParams linkParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linkParams.bottomMargin = UiUtils.dpToPx(44);
        this.pullListView.setLayoutParams(linkParams);
        this.pullListView.setDividerHeight(0);
        this.pullListView.setDivider(null);

        MessageHomeListAdapter messageHomeListAdapter = new MessageHomeListAdapter(this);
        this.pullListView.setAdapter(messageHomeListAdapter);

        this.pullListView.setPullRefreshEnable(false);
        this.pullListView.startFooterLoading();
        this.pullListView.setOnInterceptTouchEventListener(new XListView.ItemTouchListener() {
            @Override
            public void onItemTouch(int index, View view) {
                // Touching one row scrolls every other visible AutoResetHorizontalScrollView row
                // back to its start. index is an adapter position, so child i is compared through
                // firstVisiblePosition + i. For example, with the first visible position 10 and
                // row 12 touched, child 2 is skipped.
                for (int i = 0; i < ShareCardToOthers.this.pullListView.getChildCount(); i++) {
                    if (index != ShareCardToOthers.this.pullListView.getFirstVisiblePosition() + i) {
                        View v = ShareCardToOthers.this.pullListView.getChildAt(i);
                        if (v instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView) v).scrollToStart();
                        }
                    }
                }
            }

        });

        // The filter below captures this list and it is edited in place, so official accounts
        // removed here stay out of every later filtered result as well.
        final List<Conversation> contacts = ChatSessionManager.getInstance().listPendingItems();
        // Leave official accounts out of the list
        for (int i = 0; contacts != null && i < contacts.size(); ) {
            // i advances only when nothing is removed, because a removal shifts the next element
            // into slot i. For example, [official, friend] removes index 0 and then checks the
            // friend, which is now at index 0.
            if (contacts.get(i) instanceof PrivateConversation) {
                if (((PrivateConversation) contacts.get(i)).getRole() == User.UserType.OFFICIAL) {
                    contacts.remove(contacts.get(i));
                } else {
                    i++;
                }
            } else {
                i++;
            }
        }
        messageHomeListAdapter.replaceConversations(contacts);
        View searchHeaderView = UiUtils.inflateViewFromContext(this, R.layout.contact_filter_dialog);
        searchHeaderView.setBackgroundColor(getResources().getColor(R.color.tab_background));
        EditText searchEditText = searchHeaderView.findViewById(R.id.contact_filter_name_text);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.addTextChangedListener(new TextWatcher() {

                                                  @Override
                                                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                  }

                                                  @Override
                                                  public void beforeTextChanged(CharSequence s, int start, int count,
                                                                                int after) {
                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable s) {

                                                      // An empty query restores the whole list. Otherwise
                                                      // a conversation is kept when its room name contains
                                                      // the query, compared case-sensitively.
                                                      if (TextUtils.isEmpty(s)) {
                                                          messageHomeListAdapter.replaceConversations(contacts);
                                                      } else {
                                                          List<Conversation> filterList = new ArrayList<>();
                                                          for (Conversation item : contacts) {
                                                              // A ChatSession is built for every conversation on
                                                              // each edit, only to read its room name.
                                                              ChatSession chatSession = new ChatSession(item);
                                                              if (chatSession.getRoomName().contains(s)) {
                                                                  filterList.add(item);
                                                              }
                                                          }
                                                          messageHomeListAdapter.replaceConversations(filterList);
                                                      }
                                                      messageHomeListAdapter.notifyDataSetChanged();

                                                  }
                                              }

        );
        this.pullListView.addHeaderView(searchHeaderView);
    }

    @Override
    protected void loadData() {
        // Absent string extras give null, which initExtraViews treats as empty.
        cardId = getIntent().getStringExtra("CARD_ID");
        cardHeadUrl = getIntent().getStringExtra("CARD_HEAD_URL");
        cardName = getIntent().getStringExtra("CARD_NAME");
        mobileNumber = getIntent().getStringExtra("CARD_MOBILENUMBER");
        // The country code falls back to 86 when the extra is absent.
        countryCode = getIntent().getIntExtra("CARD_COUNTRY_CODE", 86);
        userName = getIntent().getStringExtra("CARD_USER_NAME");

        isBot = getIntent().getBooleanExtra("IS_BOT", false);
    }

    @Override
    protected void initPlainListView() {
        pageListView = new ListView(this);
        pageListView.setDivider(null);
        // Wraps the chatAdapterHolder built in initListView. If that method has not run yet, the
        // request holds null.
        ForwardRequest forwardRequest = new ForwardRequest(chatAdapterHolder);
        final ContactListAdapter adapter = new ContactListAdapter(this, true, forwardRequest);
        // allContacts stays unchanged and is the source for every filter pass.
        final List<NamedChat> allContacts = MessageQueryService.getInstance().listMemberProfiles();
        adapter.setContacts(allContacts);
        pageListView.setAdapter(adapter);
        adapter.setShowIndexHeaders(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = UiUtils.dpToPx(42);
        pageListView.setLayoutParams(layoutParams);
        View header2 = UiUtils.inflateViewFromContext(this, R.layout.contact_filter_dialog);
        header2.setBackgroundColor(getResources().getColor(R.color.tab_background));
        EditText filterEditText = header2.findViewById(R.id.contact_filter_name_text);
        filterEditText.setFocusableInTouchMode(true);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                if (TextUtils.isEmpty(s)) {
                    adapter.setContacts(allContacts);
                } else {
                    List<NamedChat> filterList = new ArrayList<>();
                    for (final NamedChat item : allContacts) {
                        // A contact matches when its owner text contains the query or its session
                        // key starts with it. Both tests are case-sensitive.
                        if (item.getOwner().getText().contains(s)
                                || item.getOwner().getSessionKey().startsWith(s.toString())) {
                            filterList.add(item);
                        }
                    }
                    adapter.setContacts(filterList);
                }

                adapter.notifyDataSetChanged();
            }
        });
        pageListView.addHeaderView(header2);
    }

    @Override
    protected void onFriendSelected(final long userId, final String topic) {
        // The card's last fields are set and it is sent only from the confirm listener.
        TextContentDialog dialog = new TextContentDialog(ShareCardToOthers.this);
        dialog.setTitle(getString(R.string.share_to_) + topic);
        dialog.setMessageText(getString(R.string.friend_share_confirm));
        dialog.getCancelButton().setText(getString(R.string.calendar_refuse));
        dialog.getConfirmButton().setText(getString(R.string.group_invite_confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Just before forwarding, the selected user id is stored with setClientTime and
                // the sender details are taken from SettingsStore.
                chatAdapterHolder.setClientTime(userId);
                chatAdapterHolder.setChatId(SettingsStore.getInstance().getAvatar());
                chatAdapterHolder.setTopic(SettingsStore.getInstance().getDisplayName());
                // Replaces any user name that initExtraViews placed in the media URL with the
                // sender's avatar URL, or "" when there is none.
                chatAdapterHolder.setMediaUrl(SettingsStore.getInstance().getAvatarUrl().or(""));
                forwardMessages(chatAdapterHolder);
                Intent intent = new Intent(ShareCardToOthers.this, GroupChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", userId);
                gotoActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Unlike the friend path, only the conversation id is added before forwarding. The sender
     * fields remain as initExtraViews built them.
     */
    @Override
    protected void onGroupSelected(final long conversationId, final String topic) {
        TextContentDialog dialog = new TextContentDialog(ShareCardToOthers.this);
        dialog.setTitle(getString(R.string.share_to_group) + topic);
        dialog.getCancelButton().setText(getString(R.string.calendar_refuse));
        dialog.setMessageText(getString(R.string.sharecard_to_other));
        dialog.getConfirmButton().setText(getString(R.string.group_invite_confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatAdapterHolder.setConversationId(conversationId);
                forwardMessages(chatAdapterHolder);
                Intent intent = new Intent(ShareCardToOthers.this, PersonalChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", conversationId);
                // The picked topic is passed on under INTENT_KEY_USER_NAME together with the
                // conversation id.
                intent.putExtra("INTENT_KEY_USER_NAME", topic);
                gotoActivity(intent);
            }
        });

        dialog.show();
    }

}
