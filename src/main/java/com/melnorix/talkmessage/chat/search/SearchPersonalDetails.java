/*
 * Shows one user's profile page, with the user chosen by the EXTRA_USER_ID intent extra. onCreate
 * reads the id and sets up the popup menu and the bottom button, then loadUserInfo fills the page.
 * When ChatManager has a local entry, loadUserInfo builds a TicketInfo from local values and binds
 * it at once. Otherwise it asks for the user through submitLongValue behind a loading indicator,
 * and either binds the reply or shows an error and closes. bindUserInfo copies the fields out of
 * the TicketInfo, then initView looks up the views and sets their listeners, and then the gender
 * icon, tags and tag group are filled. Nickname edits come back as request 111 and are shown
 * through updateNameDisplay.
 */
package com.melnorix.talkmessage.chat.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.AccountState;
import app.facade.ChatManager;
import app.facade.MessageQueryService;
import app.state.SettingsStore;
import app.sync.ContactSyncManager;
import app.sync.ContentStore;
import app.cache.ImageUrls;
import app.privacy.NamedEntity;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.model3.Expiry;
import app.model4.TokenInfo;
import net.api.bean.user.info.request.profile.tag.UserTag;
import app.ticket.model.TicketInfo;
import app.user.selector.AccountQuery;
import app.user.model.User;
import app.util2.UrlUtils;
import app.util.collect.StringUtils;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.type.ChatType;
import message.content.LabelPair;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.personal.GroupMemberSettingActivity;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.myself.mydetails.EditNickNameActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.choiceitem.ChoiceItem;
import com.melnorix.talkmessage.widget.TagGroupView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonalDetails extends ShanLiaoActivityWithCreate implements ItemClickListener {

    /**
     * Key of the intent extra that readIntentExtras reads the user id from.
     */
    public static String EXTRA_USER_ID_KEY = "EXTRA_USER_ID";
    /**
     * Set only by loadContact, and only when an entry exists and is not hidden; otherwise it stays
     * null, which hasContact checks.
     */
    protected ProfileEditor contactInfo;
    /**
     * Stays 0 when the intent has no user id extra.
     */
    private long userId = 0;
    private String userName = "";
    private String userAccount = "";

    CustomRoundImage avatarImage;
    private TextView nameText;
    private TextView remarkText;
    private TextView accountText;

    private RelativeLayout nickNameLayout;
    private TextView remarkValue;

    private ImageView statusIcon;
    private ImageView genderIcon;

    private TextView tagsText;
    private TagFlowLayout tagLayout;

    private TextView signatureText;
    private RelativeLayout autoDeleteLayout;

    private PopupMenu optionMenu;


    private String avatarUrl = "";
    private String signature = "";

    private TextView autoDeleteValue;
    protected String displayName = "";
    /**
     * Set in loadUserInfo (false on the remote path) and passed on as IS_BOT by
     * onRightButtonClick.
     */
    protected boolean isBot;

    /**
     * Worked out once in readIntentExtras; initView uses it to decide whether the nickname row is
     * shown.
     */
    private boolean isOtherUser = true;

    /**
     * Milliseconds, or the small codes 0 and 1, as set by onPopupItemClick; sent in the
     * AccountQuery when the user is added.
     */
    private int autoDeleteDuration = 0;

    /**
     * Must run before any tap on the auto-delete row, because that click handler fills and shows
     * this menu.
     */
    private void initOptionMenu() {
        optionMenu = new PopupMenu(this);
        optionMenu.setOnItemClickListener(this);
    }

    //一个用户的2个昵称，这里为备注
    private String getRemarkName() {
        // Uses the session's display name when the session info is not empty; otherwise it falls
        // back to userName as bound so far.
        ProfileInfo profile = ChatManager.getInstance().getSessionInfo(userId);
        String nickName = userName;
        if (!profile.isEmpty()) {
            nickName = profile.getDisplayName();
        }
        return nickName;
    }

    private void loadUserInfo() {
        Optional<ProfileEditor> userInfo = ChatManager.getInstance().findEntry(userId);
        // Local path: the page is bound at once from values ChatManager already has.
        if (userInfo.isPresent()) {
            isBot = userInfo.get().getType() == User.UserType.BOT;
            TicketInfo ticketInfo = new TicketInfo(new Expiry(userId));
            // bindUserInfo reads these back: pageCount drives the third tag, pageSize the first
            // tag, and version the gender icon.
            ticketInfo.setPageCount(ChatManager.getInstance().getUnreadCount(userId));
            ticketInfo.setNote(ChatManager.getInstance().getSessionLabel( userId));
            ticketInfo.setPageSize(ChatManager.getInstance().getStatusCode(userId));
            ticketInfo.setVersion(ChatManager.getInstance().getMemberCount(userId));
            // For the user's own page the avatar comes from SettingsStore rather than from the
            // entry.
            ticketInfo.setTitle(isSelf() ? SettingsStore.getInstance().getAvatar() : userInfo.get().getAvatarUrl());

            LabelPair sessionDetails = ChatManager.getInstance().getSessionDetails(userId);
            // When there are no session details, an empty pair is stored, so bindUserInfo always
            // finds a status object.
            if (sessionDetails != null) {
                ticketInfo.setStatus(new LabelPair(sessionDetails.getFirst(), sessionDetails.getSecond()));
            } else {
                ticketInfo.setStatus(new LabelPair("", ""));
            }
            if (userId == SettingsStore.getInstance().getSelfId()) {
                // For the signed-in user the stored signature is used, or "" when none is set.
                ticketInfo.setSubtitle(Strings.nullToEmpty(SettingsStore.getInstance().getSignature()));
            } else {
                ticketInfo.setSubtitle(Strings.nullToEmpty(userInfo.get().getSignature()));
            }
            ticketInfo.setHost(userInfo.get().getAccountId());
            ticketInfo.setOwner(userInfo.get().getLabel());
            ImmutableList.Builder<TicketInfo.TicketPart> builder  = new ImmutableList.Builder<>();
            // The user's own tags come from AccountState and another user's from the conversation;
            // both are wrapped the same way, with "2" as the fixed fourth argument.
            if (isSelf()) {
                for (TokenInfo tag : AccountState.getInstance().getTags()) {
                    builder.add(new TicketInfo.TicketPart(tag.getExpiresIn(), tag.getToken(), tag.getScope(), "2", tag.getRetryDelay()));
                }
            } else {
                for (TokenInfo tag : ChatManager.getInstance().getConversationTags(userId)) {
                    builder.add(new TicketInfo.TicketPart(tag.getExpiresIn(), tag.getToken(), tag.getScope(), "2", tag.getRetryDelay()));
                }
            }

            ticketInfo.setParts(builder.build());
            bindUserInfo(ticketInfo);
        } else {

            // Remote path: the bottom button stays hidden until a reply has been bound.
            isBot = false;
            final LinearLayout layout = (LinearLayout) findViewById(R.id.add_in_to_contacts_layout);
            layout.setVisibility(View.GONE);
            IoController.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LoadingUtils.showLoading(getContext());
                    // The cast to TicketInfo is done only when getSource is true; otherwise the
                    // error text from getKind is shown and the page closes. The loading indicator
                    // is dismissed in both cases.
                    ChatManager.getInstance().submitLongValue(result -> {
                        if (result.getSource()) {
                            TicketInfo ticketInfo = (TicketInfo) result;
                            bindUserInfo(ticketInfo);
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.showToastText(getBaseContext(), result.getKind());
                            finish();
                        }
                        LoadingUtils.dismiss();
                    }, userId);
                }
            });
        }
    }

    //头像预览，点击头像
    private void openAvatarPreview(View view) {
        // Nothing to preview without an avatar, so a tap does nothing.
        if (StringUtils.isEmpty(avatarUrl)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(getContext(), PhotosViewActivity.class);

        // A value that is neither a file URL nor an http URL is passed through resolveUrl. The
        // result overwrites the avatarUrl field, so later uses see the resolved form.
        if (!CommonFunc.isFileUrl(avatarUrl) && !CommonFunc.isHttpUrl(avatarUrl)) {
            avatarUrl = UrlUtils.resolveUrl(avatarUrl);
        }

        ArrayList photoList = new ArrayList<String>();
        photoList.add(avatarUrl);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", photoList);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.photoShow.ordinal());
        // Passes the thumbnail's layout size and its on-screen rectangle to the photo viewer,
        // along with the single URL.
        intent.putExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_WIDTH", view.getLayoutParams().width);
        intent.putExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_HEIGHT", view.getLayoutParams().height);
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        Rect viewRect = UiUtils.getViewRect(view);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", viewRect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", viewRect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", viewRect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", viewRect.top);
        //调整动画效果
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void openChat() {
        // Sends the name and avatar as they were last bound by bindUserInfo.
        Intent chatIntent = new Intent(this, PersonalChatActivity.class);
        chatIntent.putExtra("INTENT_KEY_USERID", userId);
        chatIntent.putExtra("INTENT_KEY_USER_NAME", userName);
        chatIntent.putExtra("INTENT_KEY_USER_HEAD_URL", avatarUrl);
        startActivity(chatIntent);
    }

    //底部button按钮 添加通讯录或者发送消息
    private void initActionButtons() {
        LinearLayout btnLayout = findViewById(R.id.add_in_to_contacts_layout);
        RelativeLayout blackListLayout = findViewById(R.id.black_list_layout);
        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user with id 1 always opens a chat with id 1 and asks that chat to return to
                // this page.
                if (isSystemUser()) {
                    Intent chatIntent = new Intent(getContext(), PersonalChatActivity.class);
                    chatIntent.putExtra("INTENT_KEY_USERID", 1l);
                    chatIntent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
                    gotoActivity(chatIntent);
                } else {
                    addFriendOrChat();
                }
            }
        });
        TextView btnContent = findViewById(R.id.add_in_to_contacts_content_tv);
        // The label is picked once, when the page is created: one text when a session is open, the
        // page is the user's own, or the user is id 1; another text, white on a filled background,
        // in every other case.
        if (MessageQueryService.getInstance().isSessionOpen(userId) || userId == SettingsStore.getInstance().getSelfId() || isSystemUser()) {
            btnContent.setText(getString(2131821242));
        } else {
            btnContent.setText(getString(2131820733));
            btnContent.setTextColor(Color.WHITE);
            btnContent.setBackground(getResources().getDrawable(2131233019));
        }

        // The blacklist row is hidden on the user's own page.
        if (isSelf()) {
            blackListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取intent中传递值
     */
    private void readIntentExtras() {
        userId = getIntent().getLongExtra(EXTRA_USER_ID_KEY, 0);
        getIntent().getBooleanExtra("isNeedSendMsg", true);

        // Compared once against the signed-in id, so it reflects the id read from the intent.
        isOtherUser = SettingsStore.getInstance().getSelfId() != userId;
    }

    private boolean isSelf() {
        return userId == SettingsStore.getInstance().getSelfId();
    }

    private boolean isSystemUser() {
        // Id 1 is handled as the system account in the button, nickname and right-button logic.
        return userId == 1l;
    }

    /**
     * 当点击添加按钮时，
     * 将用户添加到会话列表并打开聊天页面
     */
    private void addFriendOrChat() {
        // With an open session, or on the user's own page, the chat opens directly. Otherwise an
        // AccountQuery built from displayName, userId and autoDeleteDuration goes to
        // ContactSyncManager first.
        if (MessageQueryService.getInstance().isSessionOpen(userId) || isSelf()) {
            openChat();
        } else {
            LoadingUtils.showLoading(SearchPersonalDetails.this);
            IoController.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AccountQuery accountQuery = new AccountQuery(
                            displayName, userId, autoDeleteDuration);
                    ContactSyncManager.getInstance().createRemoveTask(new UploadCallback() {
                        @Override
                        public void execute(UploadParams messageResult) {
                            // On success a toast is shown and the chat opens; on failure the error
                            // text from getKind is shown. The loading indicator is dismissed
                            // either way.
                            if (messageResult.getSource()) {
                                ToastUtils.showToastText(getContext(), getContext().getResources().getString(2131820821));
                                openChat();
                            } else {
                                ToastUtils.showToastText(getContext(), messageResult.getKind());
                            }
                            LoadingUtils.dismiss();
                        }
                    }, accountQuery);
                }
            });
        }
    }

    private void bindUserInfo(TicketInfo ticketInfo) {
        // The fields must be copied before initView, because initView reads userName, userAccount,
        // avatarUrl and signature.
        int gender = ticketInfo.getVersion();
        userName = ticketInfo.getOwner();
        userAccount = ticketInfo.getHost();
        avatarUrl = UrlUtils.resolveUrl(ticketInfo.getTitle());
        signature = ticketInfo.getSubtitle();

        initView(); //界面一些数据赋值与操作

        genderIcon.setVisibility(View.VISIBLE);
        // 1 and 2 each pick an icon; any other value hides the icon.
        if (gender == 1) {
            genderIcon.setImageResource(2131232464);
        } else if (gender == 2) {
            genderIcon.setImageResource(2131232466);
        } else {
            genderIcon.setVisibility(View.GONE);
        }

        List<UserTag> tagList = new ArrayList<>();
        int age = ticketInfo.getPageSize();
        // The first tag is added only for a positive value, shown as the number followed by a
        // string resource.
        if (age > 0) {
            tagList.add(new UserTag(1, ThemeColors.getTagColorNoHash(gender), age + getString(2131820832), ThemeColors.getDefaultIndex()));
        }
        String job = ticketInfo.getStatus() != null ? ticketInfo.getStatus().getDisplayName() : "";
        // The second tag is added only when the status has a non-empty display name.
        if (!job.equals("")) {
            tagList.add(new UserTag(2, ThemeColors.getDefaultBlueHexNoHash(), job, ThemeColors.getDefaultIndex()));
        }
        int starSign = ticketInfo.getPageCount();
        // The third tag is added only for a positive pageCount; its colour comes from
        // getZodiacName and its text from the note.
        if (starSign > 0) {
            String colorBg = ThemeColors.getZodiacName(starSign);
            tagList.add(new UserTag(3, colorBg, ticketInfo.getNote(), ThemeColors.getDefaultIndex()));
        }
        if (tagList.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.removeAllViews();
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            tagLayout.setAdapter(new TagAdapter<UserTag>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, final UserTag item) {
                    final TextView tagLabel = (TextView) inflater.inflate(2131493322, tagLayout, false);
                    tagLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tagLabel.setText(item.getCode());
                    ChoiceItem choiceItem = new ChoiceItem(item.getCode(), item.getTitle(), item.getQuantity());
                    ThemeColors.applyFilledTagVariant(getContext(), tagLabel, choiceItem);

                    return tagLabel;
                }
            });

            // Joins the tag texts with "·" and removes the last separator; for example "25" and
            // "Dev" give "25·Dev". The list is never empty here, so the cut always has at least
            // one character.
            StringBuilder tags = new StringBuilder();
            for (UserTag tagInfo : tagList) {
                tags.append(tagInfo.getCode()).append("·");
            }
            tags = new StringBuilder(tags.substring(0, tags.length() - 1));
            tagsText.setText(tags.toString());
            tagsText.setVisibility(View.VISIBLE);

            // The flow layout is hidden again after its adapter is set, so only the joined text
            // shows.
            tagLayout.setVisibility(View.GONE);

        } else {
            tagLayout.setVisibility(View.GONE);
            tagsText.setVisibility(View.GONE);
        }


        RelativeLayout circleLayout = findViewById(R.id.my_photo_window_layout);
        ImmutableList<TicketInfo.TicketPart> parts = ticketInfo.getParts();
        circleLayout.setVisibility(View.VISIBLE);
        // Each call adds a new TagGroupView holding the parts to the photo layout.
        circleLayout.addView(new TagGroupView(this, getString(2131823003), parts, SettingItemType.MY_TAG, null));
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Runs from bindUserInfo, so views are looked up and listeners set each time a profile is
        // bound.
        avatarImage = findViewById(R.id.head_iv);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAvatarPreview(v);
            }
        });

        if(avatarImage != null) {
            avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(avatarUrl), userName);
        }

        nameText = findViewById(R.id.name_tv);
        nameText.setText(userName);

        //约昵称
        remarkText = findViewById(R.id.name_remark_tv);

        //约号
        accountText = findViewById(R.id.account_tv);
        accountText.setText(getResources().getString(2131823327) + ":" + userAccount);

        //约定至
        autoDeleteLayout = findViewById(R.id.auto_delete_time_layout);
        // The auto-delete row starts hidden; its tap handler rebuilds the menu items on every tap.
        autoDeleteLayout.setVisibility(View.GONE);
        autoDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionMenu.clearItems();
                // The ids 6 to 10 match the cases in onPopupItemClick.
                optionMenu.addTextItemWithId(ItemType.NORMAL, getString(com.netease.nim.uikit.R.string.open), 6);
                optionMenu.addTextItemWithId(ItemType.NORMAL, getString(2131822351), 7);
                optionMenu.addTextItemWithId(ItemType.NORMAL, getString(2131822350), 8);
                optionMenu.addTextItemWithId(ItemType.NORMAL, getString(2131822352), 9);
                optionMenu.addTextItemWithId(ItemType.NORMAL, getString(com.netease.nim.uikit.R.string.close), 10);
                optionMenu.show();
            }
        });

        //roster 座右铭，签名
        signatureText = findViewById(R.id.signature_tv);
        signatureText.setText(signature);
        // An empty signature is replaced by one placeholder on the user's own page and another on
        // other users' pages.
        if (signature.equals("")) {
            if(userId == SettingsStore.getInstance().getSelfId()) {
                signatureText.setText(getString(2131823322));
            } else {
                signatureText.setText(getString(2131821469));
            }
        }

        autoDeleteValue = findViewById(R.id.auto_delete_value_tv);
        nickNameLayout = findViewById(R.id.nick_name_layout);
        nickNameLayout.setVisibility(View.VISIBLE);
        // Sends displayName, or userName when displayName is empty. JUST_GET_CHANG_NAME is true
        // when there is no open session. The result comes back through request 111.
        nickNameLayout.setOnClickListener(v -> {
            //昵称修改
            Intent intent = new Intent(SearchPersonalDetails.this, EditNickNameActivity.class);
            intent.putExtra("is_MyDetails", false);
            intent.putExtra("contact_phone", "");
            if (displayName.equals(""))
                intent.putExtra("contact_name", userName);

            else
                intent.putExtra("contact_name", displayName);
            intent.putExtra("CHANG_NAME_FOR_SERVER", false);

            if (MessageQueryService.getInstance().isSessionOpen(userId))
                intent.putExtra("JUST_GET_CHANG_NAME", false);
            else
                intent.putExtra("JUST_GET_CHANG_NAME", true);

            intent.putExtra("INTENT_KEY_USERID", userId);
            gotoActivityForResult(intent, 111);
        });

        //标签类型 TagFlowLayout
        tagLayout = findViewById(R.id.tag_layout);
        tagsText = findViewById(R.id.tags_tv);
        statusIcon = findViewById(R.id.status_icon);
        genderIcon = findViewById(R.id.gender_icon);

        // Overrides the earlier VISIBLE: the nickname row shows only for other users who are not
        // id 1.
        if (isOtherUser && !isSystemUser()) {
            nickNameLayout.setVisibility(View.VISIBLE);
        } else {
            nickNameLayout.setVisibility(View.GONE);
        }

        remarkValue = findViewById(R.id.remark_value_tv);

        // Only when getRemarkName gives a non-empty name: a non-empty ContentStore name wins,
        // otherwise userName is used. displayName stays "" when getRemarkName is empty.
        if (!getRemarkName().equals("")) {
            //原昵称->备注名
            NamedEntity contactDetailInfo = ContentStore.getInstance().getMessage(userId);
            if (contactDetailInfo != null && !contactDetailInfo.getName().equals("")) {
                updateNameDisplay(contactDetailInfo.getName());
                displayName = contactDetailInfo.getName();
            } else {
                updateNameDisplay(userName);
                displayName = userName;
            }
        }
    }


    public void loadContact() {
        // contactInfo is set only here and never cleared, so once set it stays set for the rest of
        // the page's life.
        Optional<ProfileEditor> contactSnapshot = ChatManager.getInstance().findEntry(userId);
        if (contactSnapshot.isPresent()) {
            ProfileEditor contact = contactSnapshot.get();
            if (!contact.isHidden()) {
                contactInfo = contactSnapshot.get();
                contactInfo.getDisplayName();
            }
        }
    }

    protected boolean hasContact() {
        return contactInfo != null;
    }

    //修改后，更新界面
    protected final void updateNameDisplay(String remarkName) {
        // remarkName must not be null. A non-empty name that differs from getRemarkName is shown
        // as the main name, with the original after a prefix; for example "Boss" over "Li" shows
        // "Boss" and then the prefix followed by "Li". Otherwise userName is shown and the remark
        // is cleared.
        String originalName = getRemarkName();
        if (!remarkName.equals("") && !originalName.equals(remarkName)) {
            EmojiSpans.setEmojiText(remarkName, nameText);
            accountText.setText(getResources().getString(2131823327) + ":" + userAccount);
            remarkValue.setText(remarkName);
            remarkText.setVisibility(View.VISIBLE);
            remarkText.setText(getResources().getString(2131821603) + originalName);
        } else {
            accountText.setText(getResources().getString(2131823327) + ":" + userAccount);
            EmojiSpans.setEmojiText(userName, nameText);
            remarkValue.setText("");
            remarkText.setVisibility(View.GONE);
        }

        // The avatar's name is remarkName in both branches, even when it is empty.
        avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(avatarUrl), remarkName);
    }

    @Override
    protected String getTitleString() {
        return getString(2131822363);
    }

    //右按钮，如更多，资料设置
    @Override
    protected void onRightButtonClick() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("IS_BOT", isBot);
        // The contact is loaded before it is checked, so IN_BLACK_LIST is sent only when a visible
        // entry exists.
        loadContact();
        if (hasContact()){
            intent.putExtra("IN_BLACK_LIST", contactInfo.isBanned());
        }

        // The group-related extras are fixed values, because this page is about one person and not
        // a group.
        intent.putExtra("INTENT_KEY_ROOM_ID", -1);
        intent.putExtra("ROOM_TYPE", ChatType.UNKNOWN);
        intent.putExtra("IS_FROM_GROUP", false);
        intent.putExtra("INTENT_KEY_GROUPID", 0);
        intent.putExtra("FORM_GOUPDETAIL", false);
        intent.setClass(this, GroupMemberSettingActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the new name from request 111 is shown and kept as
        // displayName.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 111:
                String newName = data.getStringExtra("new_name");
                updateNameDisplay(newName);
                displayName = data.getStringExtra("new_name");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because isSelf, initActionButtons and loadUserInfo all depend on
        // userId.
        readIntentExtras();
        setContentView(2131493714);
        setRightButtonRes(2131232561);
        // The settings button is hidden on the user's own page and for id 1.
        if (isSelf() || isSystemUser()) {
            getRightButton().setVisibility(View.GONE);
        }

        initOptionMenu();
        initActionButtons();

        //初始化信息的时候，调用了displayName（在界面中）,
        loadUserInfo();
        setThemeStyle(2131100412);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131100412));
        StatusBarUtils.setTranslucent(this);
    }

    @Override
    public void onPopupItemClick(int position, PopupItem item, int index) {
        // The menu ids 6 to 10 map to stored values: 6 gives 0, 7 gives 3,600,000 (one hour), 8
        // gives 28,800,000 (eight hours), 9 gives 172,800,000 (two days), and 10 gives 1; any
        // other id gives 0.
        switch (position) {
            case 6:
                autoDeleteDuration = 0;
                autoDeleteValue.setText(com.netease.nim.uikit.R.string.open);
                break;
            case 7:
                autoDeleteDuration = 1 * 60 * 60 * 1000;
                autoDeleteValue.setText(2131822351);
                break;
            case 8:
                autoDeleteDuration = 8 * 60 * 60 * 1000;
                autoDeleteValue.setText(2131822350);
                break;
            case 9:
                autoDeleteDuration = 2 * 24 * 60 * 60 * 1000;
                autoDeleteValue.setText(2131822352);
                break;
            case 10:
                autoDeleteDuration = 1;
                autoDeleteValue.setText(com.netease.nim.uikit.R.string.close);
                break;
            default:
                autoDeleteDuration = 0;
                break;
        }
    }


}
