/*
 * Builds the abstract profile page that an Android activity shows for one user: avatar, names,
 * online status, phone numbers, signature, remark, tag chips and action rows such as start chat,
 * share card, group mute, praise, block, favorite and a timed-notification menu. onCreate reads
 * the intent extras first, then initViews finds and wires the views and starts refreshContactInfo,
 * which leads to bindContact and then refreshViews and refreshSignature. Server requests go
 * through facade singletons, and their callbacks return early once the activity is finished. The
 * fields userId, groupId, contactInfo, displayName, nickname and remoteName are shared by nearly
 * every method. Subclasses supply refreshData, hasRemarkPermission, scheduleMuteFor,
 * clearChatHistory, turnOn and turnOff.
 */
package com.melnorix.talkmessage.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.facade.AccountState;
import app.facade.BatchFacade;
import app.facade.ChatManager;
import app.facade.ChatStateManager;
import app.sync.ContentStore;
import app.facade.ConversationChecks;
import app.facade.DispatchManager;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.callback.listener.ServerListenerAdapter;
import app.chat.core.listener.ChatListener;
import app.state.SettingsStore;
import app.state.StringPair;
import app.sync.ContactSyncManager;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.geo.Countdown;
import app.user.model.User;
import app.util.collect.StringUtils;
import app.order.model.ItemBase;
import app.order.model.ItemList;
import app.order.model.OrderState;
import message.content.LabelPair;
import app.chat.type.ChatType;
import app.group.detail.GroupInfo;
import app.privacy.ProfileEditor;
import app.util2.UrlUtils;
import app.user.selector.AccountQuery;
import app.user.report.NamedUserReport;
import app.model3.Delay;
import app.content.message.DataMapHolder;
import app.response.model.HeaderHolder;
import app.response.model.ManagerHolder;
import app.response.model.TypedText;
import app.ticket.model.TicketMeta;
import app.event2.FlaggedRecord;
import app.model4.TokenInfo;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatLifecycleListener;
import com.melnorix.talkmessage.chat.ChatListenerManager;
import com.melnorix.talkmessage.chat.ChatPathListener;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.chat.search.FindChatRecordsActivity;
import com.melnorix.talkmessage.chat.sharecard.ShareCardToOthers;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.dialog.ActionDialog;
import com.melnorix.talkmessage.dialog.InputDialog;
import com.melnorix.talkmessage.game.UserGameDetailActivity;
import com.melnorix.talkmessage.group.EditIntroduceRemarkActivity;
import com.melnorix.talkmessage.group.InviteToGroupActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.setting.BaseTopImageActivity;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.melnorix.talkmessage.setting.myself.mydetails.EditNickNameActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ClipboardUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.PhoneItem;
import com.melnorix.talkmessage.widget.SettingDoubleItem;
import com.melnorix.talkmessage.widget.TagGroupView;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.dialog.InfoDialog;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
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
import java.util.Set;

/**
 * Receives four kinds of callbacks. View clicks are dispatched by view id in onClick, chat
 * listener events come from ChatListenerManager, popup menu picks arrive in onPopupItemClick, and
 * phone-row selections arrive in onPathSelected. Registration with ChatListenerManager happens in
 * onCreate and is undone in onDestroy.
 */
public abstract class PrivateDetailsBaseActivity extends BaseTopImageActivity implements View.OnClickListener, ChatLifecycleListener, ItemClickListener, ChatPathListener {
    private TextView displayNameText;
    private TextView remarkNameView;
    private CustomRoundImage avatarImage;
    private View remarkDivider;
    private LinearLayout phoneListLayout;
    private ImageView starIcon;
    private TextView nicknameHintText;
    private TextView onlineStatusText;
    private TextView introduceText;
    private TextView signatureView;
    private TextView signatureText;

    protected SettingDoubleItem nicknameItem;
    protected SettingDoubleItem remarkItem;
    protected View topView;
    private LinearLayout editNameLayout;
    private RelativeLayout inviteToGroupLayout;
    private RelativeLayout deleteFriendLayout;
    private RelativeLayout chatBackgroundLayout;
    private RelativeLayout introduceRemarkLayout;
    private TextView searchSourceText;
    View headerDivider;
    LinearLayout groupLayout;
    private RelativeLayout searchSourceLayout;
    public TextView moreMenuText;
    private RelativeLayout moreMenuLayout;
    private PopupMenu moreMenu;
    private LinearLayout phoneSectionLayout;
    private LinearLayout addFriendLayout;
    private View addFriendDivider;
    LinearLayout addFriendButton;
    protected RelativeLayout shareCardLayout;
    private LinearLayout shareCardEntryLayout;
    private View shareCardDivider;
    private RelativeLayout gameEntryLayout;//玩家的玩法记录入口
    private RelativeLayout muteLayout;//禁言
    private RelativeLayout inviteDivider;
    private View muteDivider;
    private View phoneDivider;
    private View friendCardDivider;

    private RelativeLayout praiseLayout;
    private RelativeLayout blockLayout;
    private ImageView praiseIcon;
    private ImageView unpraiseIcon;
    private TextView praiseCountText;
    private TextView praiseLabel;
    public TextContentDialog deleteFriendDialog;
    private SwitchButton muteSwitch;
    private SwitchButton favoriteSwitch;
    public TagFlowLayout tagFlowLayout;

    /**
     * nickname comes from the username label of a GENERAL contact, or from SettingsStore for the
     * service account. remoteName comes from the contact's label. Both keep their old values when
     * a later bind finds no username.
     */
    protected String nickname;
    protected String remoteName;
    private String remarkName;
    /**
     * updateNameDisplay overwrites this with the emoji-rendered text of the name view, so it holds
     * plain text and not the raw string that was passed in.
     */
    protected String displayName;
    private String introduceContent;
    /**
     * Read from the intent with -1 as the default. Every lookup, request and card extra in this
     * class is keyed by this id.
     */
    protected long userId;
    private boolean needSendMsg;
    protected boolean isBot;
    protected boolean fromGroupDetail;
    /**
     * Card values come from the intent, and each defaults to -1. refreshViews lists the card
     * number only when both values are above zero.
     */
    private long cardMobileNumber;
    private int cardCountryCode;
    private boolean showSearchAndCleanItem;
    private boolean isFromGroup;
    /**
     * Defaults to 0 when the extra is absent. isChatDisabled treats any value of 0 or below as
     * disabled chat.
     */
    private long groupId;
    /**
     * Read once in onCreate, before initViews sets muteSwitch from it, so the first setChecked
     * does not reach the listener that sends mute requests.
     */
    private boolean isMuted;

    /**
     * Filled from the OrderState address in bindContact and left at 0 for other contact types.
     * refreshViews builds its phone lookup from these two values.
     */
    private long phoneNumber;
    private int countryCode;
    private String headUrl;
    /**
     * Set by refreshViews. onClick passes its negation to the name editor as
     * CHANG_NAME_FOR_SERVER.
     */
    private boolean hasPhones = false;
    public long pendingId = -1L;
    protected ProfileEditor contactInfo;
    /**
     * Set by a RESULT_OK for request 512. ContactDataListener then reloads the whole contact
     * instead of only the display name.
     */
    private boolean needRefresh = false;
    private TextView phoneHeaderText;
    /**
     * showPraised sets this to true and showUnpraised sets it to false. The block row's click
     * handler reads it to choose the unblock dialog or the block-reason dialog.
     */
    private boolean isPraised = false;
    /**
     * Assigned only in the service-account branch of refreshViews, and passed to every PhoneItem
     * that is built afterwards.
     */
    private String formattedPhone;
    /**
     * Set by showPraiseCount after a successful praise. The praise row's click handler then
     * ignores further taps for the life of the activity.
     */
    private boolean praiseLocked = false;

    @SuppressLint("SetTextI18n")
    private void refreshNicknameView(String displayName) {
        // An empty nickname, or one equal to remoteName, leaves nicknameHintText exactly as it
        // was. This branch neither hides it nor rewrites it.
        if (StringUtils.isEmpty(nickname) || nickname.equals(remoteName)) {
            nicknameItem.setVisibility(View.GONE);
            phoneDivider.setVisibility(View.GONE);
        } else {
            nicknameItem.setVisibility(View.GONE);
            phoneDivider.setVisibility(View.GONE);
            nicknameHintText.setVisibility(View.VISIBLE);
            nicknameHintText.setText(getResources().getString(R.string.nicheng) + ":" + nickname);

            // Example: nickname "amy", remoteName "Amy L", a non-empty email that differs from the
            // argument, and a non-empty argument. The hint then ends with "amy（Amy L)". If the
            // email is empty or equals the argument, the hint stays as the plain prefix plus
            // nickname.
            if (StringUtils.isEmpty(contactInfo.getEmail()) || contactInfo.getEmail().equals(displayName)) {
                nicknameItem.setVisibility(View.GONE);
                phoneDivider.setVisibility(View.GONE);
            } else {
                nicknameItem.setTexts(nickname, getResources().getString(R.string.nicheng), true);
                if (!TextUtils.isEmpty(displayName)) {
                    nicknameHintText.setText(getResources().getString(R.string.nicheng) + ":" + nickname + "（" + remoteName + ")");
                }
            }
        }
    }

    /**
     * Persists the star flag first, then shows a toast. Unchecking shows the add_favorite_failed
     * message. loadStarState sets the switch without firing this listener, so opening the page
     * shows no toast.
     */
    private void setFavorite(boolean isFav) {
        setStarred(isFav);
        if (isFav) {
            ToastUtils.showToastText(getContext(), getString(R.string.add_favorite_success));
        } else {
            ToastUtils.showToast(getContext(), R.string.add_favorite_failed);
        }
    }

    /**
     * Stores the flag in ContentStore keyed by userId. Both branches make the same call with the
     * matching boolean.
     */
    private void setStarred(boolean favorite) {
        if (favorite) {
            ContentStore.getInstance().setStarred(userId, true);
        } else {
            ContentStore.getInstance().setStarred(userId, false);
        }
    }

    /**
     * Sends a praise for this user within groupId. On success the shown count is read back from
     * praiseCountText, so that view must hold a decimal integer. For example, "4" becomes "5" and
     * praiseLocked is set.
     */
    private void submitPraise() {
        BatchFacade.getInstance().addPair(new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                if (isActivityFinished()) {
                    return;
                }
                if (params.getSource()) {
                    int praiseCount = Integer.parseInt(praiseCountText.getText().toString());
                    praiseCount = praiseCount + 1;
                    showPraiseCount(praiseCount);
                } else {
                    // Status codes 1007, 1205 and 1210 get their own messages. Any other failure
                    // code shows connection_failed.
                    int statusCode = params.getLink();
                    switch (statusCode) {
                        case 1007:
                            ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.prohibit_praise));
                            break;
                        case 1205:
                            ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.praised));
                            break;
                        case 1210:
                            ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.only_praise_once));
                            break;
                        default:
                            ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.connection_failed));
                            break;
                    }
                }
            }
        }, groupId, userId);
    }

    /**
     * The steps run in a fixed order: the bot and mute flags, then name, avatar and status fields,
     * then the avatar and title views, then the phone fields. refreshViews and refreshSignature
     * run last, because they read countryCode, phoneNumber, contactInfo and isBot as set above.
     * Nothing is drawn when the activity is finished or the contact is null.
     */
    private void bindContact(ProfileEditor contact) {
        if (isActivityFinished()) {
            return;
        }
        if (contact == null) {
            return;
        }

        // Recomputed on each bind. initViews reads isBot after refreshContactInfo returns, to
        // choose between the bot layout and the online-status request.
        isBot = (contact.getType() == User.UserType.BOT);
        // The local name isSelf holds the result of isServiceAccount, which asks
        // AccountState.isValid for the contact's entity id.
        boolean isSelf = isServiceAccount(contact.getEntityId());
        // The group mute row is shown only when the page was opened from a group, for a contact
        // that is neither a bot nor an id accepted by AccountState.
        if (isFromGroup && !isBot && !isSelf) {
            muteLayout.setVisibility(View.VISIBLE);
            muteDivider.setVisibility(View.VISIBLE);
            muteSwitch.setChecked(isMuted);
        } else {
            muteLayout.setVisibility(View.GONE);
            muteDivider.setVisibility(View.GONE);
        }

        // For that account, the avatar, names and online text come from SettingsStore and from the
        // static isMyselfOnline flag, not from the contact record.
        if (isSelf) {
            headUrl = getSelfInfo().getAvatarUrl().or("");
            displayName = getSelfInfo().getDisplayName();
            SettingsStore currentHeader = getSelfInfo();
            nickname = currentHeader.getNickname().or("");
            if (ShanLiaoActivity.isMyselfOnline) {
                onlineStatusText.setText(R.string.online);
                onlineStatusText.setTextColor(getResources().getColor(R.color.myOnline));
            } else {
                onlineStatusText.setText(R.string.leave);
                onlineStatusText.setTextColor(getResources().getColor(R.color.black_1b1e26));
            }

        } else {
            headUrl = contact.getAvatarUrl();
            displayName = contact.getDisplayName();

            if (!isBot) {
                // GENERAL contacts are cast to OrderState. nickname and remoteName are only set
                // when a username is present, so otherwise they keep their earlier values.
                if (contact.getType() == User.UserType.GENERAL) {
                    OrderState generalContact = (OrderState) contact;
                    if (generalContact.getLabel2().isPresent()) {
                        nickname = generalContact.getLabel2().get();
                        remoteName = generalContact.getLabel();
                    }
                }
                if (contact.isAnonymous()) {
                    onlineStatusText.setText(getString(R.string.online));
                    onlineStatusText.setTextColor(getResources().getColor(R.color.myOnline));
                } else {
                    // A detailed offline state is shown only for ItemBase contacts. The UNKNOWN
                    // state falls back to the last online time, but only for GENERAL contacts,
                    // because that value is read through OrderState.
                    if (contact instanceof ItemBase) {
                        ItemBase state = (ItemBase) contact;
                        switch (state.getOwner()) {
                            case BEEN_ONLINE_RECENTLY:
                                onlineStatusText.setText(getString(R.string.recently_offline));
                                break;
                            case NOT_ONLINE_FOR_A_LONG_TIME:
                                onlineStatusText.setText(getString(R.string.last_seen_a_long_time_ago));
                                break;
                            case UNKNOWN:
                                if (User.UserType.GENERAL == contact.getType()) {
                                    onlineStatusText.setText(TimeUtils.formatRelativeTime(this.getResources(), ((OrderState) contact).getCreatedAt()));
                                }
                                break;
                            default:
                                break;
                        }
                        onlineStatusText.setTextColor(getResources().getColor(R.color.black_1b1e26));
                    }
                }
            }
        }
        // The avatar view gets the small variant of headUrl and falls back to displayName. Tapping
        // it opens the full-screen preview.
        avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(headUrl), displayName);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAvatarPreview(v);
            }
        });

        // Also rewrites displayName from the rendered view text, and falls back to remoteName when
        // the contact has no display name.
        updateNameDisplay(displayName);

        // Only GENERAL contacts that are OrderState instances supply a phone. Other types keep the
        // previous countryCode and phoneNumber, which are 0 on the first bind.
        if (contact.getType() == User.UserType.GENERAL && contact instanceof OrderState) {
            OrderState tempContact = (OrderState) contact;
            countryCode = tempContact.getAddress().getId();
            phoneNumber = tempContact.getAddress().getDuration();
        }

        refreshViews();
        refreshSignature();

    }

    // Drops later entries whose number equals an earlier one.
    private void removeDuplicatePhones(List<StringPair> phones) {
        // The inner loop walks backwards from the end, so removing index j never shifts an entry
        // that is still to be checked. Example: values [A, B, A, A] lose indexes 3 and 2 while i
        // is 0, which leaves [A, B]. Earlier entries always win.
        for (int i = 0; i < phones.size(); i++) {
            for (int j = phones.size() - 1; j > i; j--) {
                if (phones.get(i).getValue().equals(phones.get(j).getValue())) {
                    phones.remove(j);
                }
            }
        }
    }

    // Strips separators, "+" and a leading "86" country prefix.
    private String normalizePhone(String phone) {
        // Example: "+86 123-4567" becomes "+86 1234567", then "+861234567", then "861234567", and
        // finally "1234567". Any number that starts with "86" loses those two digits, whether or
        // not they were a country prefix.
        if (phone.contains("-")) {
            phone = phone.replace("-", "");
        }
        if (phone.contains(" ")) {
            phone = phone.replace(" ", "");
        }
        if (phone.contains("+")) {
            phone = phone.replace("+", "");
        }
        return phone.startsWith("86") ? phone.substring(2) : phone;
    }

    /**
     * 设定手机号码列表
     */
    private void showPhoneItems(List<StringPair> phoneNumbers, int eventCode, long eventTime) {
        // Removes existing rows first, so repeated refreshes never stack rows. Only index 0 is
        // flagged as first. Each PhoneItem receives this activity as its final argument, which is
        // the ChatPathListener that onPathSelected implements.
        phoneListLayout.removeAllViews();
        for (int i = 0; i < phoneNumbers.size(); i++) {
            boolean first = (i == 0);
            PhoneItem phoneItem = new PhoneItem(this, phoneNumbers.get(i), first, eventCode, eventTime, formattedPhone, this);
            phoneListLayout.addView(phoneItem);
        }
    }

    /**
     * Sends a friend request carrying the greeting text from the request-257 result. Success shows
     * request_sent. Codes 202, 203 and 204 map to named messages, code 5 uses a raw string id, and
     * anything else goes to ErrorHandler.
     */
    private void requestAddFriend(String hello) {
        NamedUserReport request = new NamedUserReport(hello, userId, false);
        DispatchManager.getInstance().sendNotification(new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                if (isActivityFinished()) {
                    return;
                }
                if (params.getSource()) {
                    ToastUtils.showToast(PrivateDetailsBaseActivity.this, R.string.request_sent);
                } else {
                    int statusCode = params.getLink();

                    switch (statusCode) {
                        case 5:
                            ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(2131822670));
                            break;
                        case 202:
                            ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.request_already_exist));
                            break;
                        case 203:
                            ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.friend_already_exist));
                            break;
                        case 204:
                            ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.can_not_sent_request_to_yourself));
                            break;
                        default:
                            ErrorHandler.showError(PrivateDetailsBaseActivity.this, params);
                            break;
                    }
                }
            }
        }, request);
    }

    /**
     * Blocking sends the reason text through createDraft, and unblocking goes through
     * createCancelled, both scoped to groupId. Only a successful response changes the row:
     * showPraised after a block and showUnpraised after an unblock, which in turn drive the
     * isPraised flag that the block row reads.
     */
    private void setBlocked(boolean block, String blockDesc) {
        if (block) {
            BatchFacade.getInstance().createDraft(new UploadCallback() {
                @Override
                public void execute(UploadParams params) {
                    if (isActivityFinished()) {
                        return;
                    }
                    if (params.getSource()) {
                        showPraised();
                        ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.operation_succeed));
                    } else {
                        // Failure codes 1007, 1204, 1206 and 1209 have their own messages, one of
                        // them through a raw string id. Everything else shows connection_failed.
                        int statusCode = params.getLink();
                        switch (statusCode) {
                            case 1007:
                                ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.prohibit_praise));
                                break;
                            case 1204:
                                ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.blocked_users));
                                break;
                            case 1206:
                                ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.should_be_praised_before_block));
                                break;
                            case 1209:
                                ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(2131821044));
                                break;
                            default:
                                ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.connection_failed));
                                break;

                        }
                    }
                }
            }, groupId, userId, blockDesc);
        } else {
            BatchFacade.getInstance().createCancelled(new UploadCallback() {
                @Override
                public void execute(UploadParams params) {
                    if (isActivityFinished()) {
                        return;
                    }
                    if (params.getSource()) {
                        showUnpraised();
                        ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.operation_succeed));
                    } else {
                        int statusCode = params.getLink();

                        // Unblock failures have fewer cases: 1007 and 1208. Everything else shows
                        // connection_failed.
                        switch (statusCode) {
                            case 1007:
                                ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.prohibit_praise));
                                break;
                            case 1208:
                                ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.friend_not_exist));
                                break;
                            default:
                                ToastUtils.showToastText(PrivateDetailsBaseActivity.this, getString(R.string.connection_failed));
                                break;

                        }
                    }
                }
            }, groupId, userId);
        }
    }


    /**
     * The dialog is created before its buttons are added, so both lambdas can capture it and
     * dismiss it. ACTION_DIAL only opens the dialer with the number filled in and places no call.
     * The catch covers devices where no activity handles the intent, and the dialog closes in
     * either case.
     */
    private void showCallOrSmsDialog(Context context, String phoneNumStr) {
        ActionDialog.Builder dialogBuilder = new ActionDialog.Builder(context, true);
        ActionDialog dialog = dialogBuilder.create();
        String strCopy = context.getString(R.string.copy);
        dialogBuilder.addButton(strCopy, v -> {
            ClipboardUtils.copyToClipboard(context, phoneNumStr);
            dialog.dismiss();
        });
        String strCall = context.getString(R.string.call);
        dialogBuilder.addButton(strCall, v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumStr));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToastText(context, "please check if not support to dial");
            }
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * contactInfo is replaced only when ChatManager has an entry for userId that is not pinned.
     * Otherwise it keeps its earlier value, which may still be null, and bindContact is not
     * called.
     */
    private void refreshContact() {
        if (isActivityFinished()) {
            return;
        }

        Optional<ProfileEditor> contact = ChatManager.getInstance().findEntry(userId);
        if (contact.isPresent() && !contact.get().isPinned()) {
            contactInfo = contact.get();
            bindContact(contactInfo);
        }
    }

    /**
     * Runs only for pages opened from a group. The response is cast to TypedText, and the row
     * becomes visible on success even if the source text turns out empty.
     */
    private void bindSearchSource() {
        if (isFromGroup) {
            BatchFacade.getInstance().addRelated(result -> {
                if (result.getSource()) {
                    final TypedText source = (TypedText) result;
                    searchSourceLayout.setVisibility(View.VISIBLE);
                    String targetName = "";
                    if (!StringUtils.isEmpty(source.getText())) {
                        String description = "";
                        // Each kind builds HTML with a blue font tag and inserts it through
                        // String.format. Example: QR_CODE wraps the qr_code string in the font tag
                        // and puts it into people_invited_me. BE_INVITED by this same user instead
                        // yields the plain hint_set_header text.
                        switch (source.getKind3()) {
                            case BE_INVITED: {
                                targetName = source.getText();
                                if (userId == source.getVersion()) {
                                    description = getResources().getString(R.string.hint_set_header);
                                } else {
                                    targetName = "<font color=\"#00B4FE\">" + targetName + "</font>";
                                    description = String.format(getString(R.string.people_invited_me), targetName);
                                }
                                break;
                            }
                            case QR_CODE: {
                                targetName = "<font color=\"#00B4FE\">" + getString(R.string.qr_code) + "</font>";
                                description = String.format(getString(R.string.people_invited_me), targetName);
                                break;
                            }
                            case GROUP_NAME_SEARCH: {
                                targetName = "<font color=\"#00B4FE\">" + getString(R.string.speak) + "</font>";
                                description = String.format(getString(R.string.added_in_method), targetName);
                                break;
                            }
                            case GROUP_NUMBER_SEARCH: {
                                targetName = "<font color=\"#00B4FE\">" + getString(R.string.gpcn) + "</font>";
                                description = String.format(getString(R.string.added_in_method), targetName);
                                break;
                            }
                            case SYSTEM_RECOMMENDATION: {
                                targetName = "<font color=\"#00B4FE\">" + getString(R.string.time_coordinates_note_search) + "</font>";
                                description = String.format(getString(R.string.people_invited_me), targetName);
                                break;
                            }
                            default: {
                                targetName = source.getText();
                                description = String.format(getString(R.string.people_invited_me), targetName);
                                break;
                            }
                        }

                        if (!StringUtils.isEmpty(description)) {
                            // The hint is matched by string equality so it is set as plain text.
                            // Every other description is parsed with Html.fromHtml so the font tag
                            // shows as color.
                            if (description.equals(getResources().getString(R.string.hint_set_header))) {
                                searchSourceText.setText(getResources().getString(R.string.hint_set_header));
                            } else {
                                searchSourceText.setText(Html.fromHtml(description));
                            }
                            // Taps open the inviter's profile. openSearchedUser skips the
                            // third-party kinds and ids accepted by AccountState.
                            searchSourceText.setOnClickListener(view -> openSearchedUser(source));
                        }
                    }
                }
            }, groupId, userId);
        }
    }

    /**
     * The menu object is built once. Its items are cleared and added again on every tap of the
     * more-menu row.
     */
    private void initMoreMenu() {
        moreMenu = new PopupMenu(this);
        moreMenu.setOnItemClickListener(this);
    }

    /**
     * An open session goes straight to the chat screen. Otherwise a loading indicator is shown,
     * and an AccountQuery with an empty name and 0 is sent from the main thread. Success opens the
     * chat, failure toasts the response kind, and the loading indicator is dismissed in both
     * cases.
     */
    private void startChat() {
        if (MessageQueryService.getInstance().isSessionOpen(userId)) {
            openPersonalChat();
        } else {
            LoadingUtils.showLoading(this);
            IoController.getInstance().runOnMainThread(() -> {
                AccountQuery request = new AccountQuery("", userId, 0);
                ContactSyncManager.getInstance().createRemoveTask(response -> {
                    if (response.getSource()) {
                        ToastUtils.showToastText(getContext(), getContext().getString(R.string.new_subscriber_arrived_hint));
                        openPersonalChat();
                    } else {
                        ToastUtils.showToastText(getContext(), response.getKind());
                    }
                    LoadingUtils.dismiss();
                }, request);
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshViews() {
        // The phone lookup key is built from the countryCode and phoneNumber that bindContact
        // stored. For a non-GENERAL contact that can be (0, 0).
        Countdown phoneInfo = new Countdown(countryCode, phoneNumber);
        Set<StringPair> phoneNumbers = MessageQueryService.getInstance().findContacts(phoneInfo);
        hasPhones = phoneNumbers.size() > 0;
        boolean knownContact = MessageQueryService.getInstance().isSessionOpen(userId);
        // True for GENERAL contacts whose id AccountState does not accept. It gates the
        // card-number part of the add-friend rule below.
        boolean hasCardInfo = !isServiceAccount(userId) && contactInfo.getType() == User.UserType.GENERAL;

        // Example: a bot with no open session shows the row, and so does a GENERAL contact with
        // phoneNumber 0 but cardMobileNumber 5 and no session. The next check hides the row again
        // whenever a session is open.
        UiUtils.setVisibleOrGone(((isBot && !knownContact) || ((phoneNumber > 0 || cardMobileNumber > 0) && !knownContact && hasCardInfo)), addFriendLayout, addFriendDivider);

        if (knownContact) {
            UiUtils.setVisibleOrGone(false, addFriendLayout, addFriendDivider);
        }

        // The section header reads phone_no when the add-friend row is visible, when a session is
        // open, or when this is the logged-in user's own page. Otherwise it reads info.
        if (addFriendLayout.getVisibility() == View.VISIBLE) {
            phoneHeaderText.setText(R.string.phone_no);
        } else {
            if (knownContact || userId == SettingsStore.getInstance().getUserId()) {
                phoneHeaderText.setText(R.string.phone_no);
            } else {
                phoneHeaderText.setText(R.string.info);
            }
        }
        // The clear-history row is always hidden here. Subclasses that want it must show
        // shareCardLayout themselves after this method runs.
        UiUtils.setVisibleOrGone(false, shareCardLayout, shareCardDivider);

        refreshNicknameView(nickname);
        GroupInfo currentGroupDto = ItemFacade.getInstance().getGroupInfo(groupId);
        // Overrides the hint that refreshNicknameView set. The hint shows whenever nickname is
        // non-empty, and it adds remoteName in parentheses only when the contact has an email.
        if (StringUtils.isEmpty(nickname)) {
            nicknameItem.setVisibility(View.GONE);
            phoneDivider.setVisibility(View.GONE);
            nicknameHintText.setVisibility(View.GONE);
        } else {
            nicknameItem.setVisibility(View.GONE);
            phoneDivider.setVisibility(View.GONE);
            nicknameHintText.setVisibility(View.VISIBLE);
            nicknameHintText.setText(getResources().getString(R.string.nicheng) + ":" + nickname);
            if (!StringUtils.isEmpty(contactInfo.getEmail())) {
                nicknameHintText.setText(getResources().getString(R.string.nicheng) + ":" + nickname + "(" + remoteName + ")");
            }
            nicknameItem.setTexts(nickname, getResources().getString(R.string.nicheng), true);
        }
        // isLocked (members may chat privately) is evaluated only when one of the add friend views is visible, and
        // it hides them only if isChatDisabled is false.
        if ((addFriendLayout.getVisibility() == View.VISIBLE || addFriendDivider.getVisibility() == View.VISIBLE) && !currentGroupDto.isLocked() && !isChatDisabled()) {
            UiUtils.setVisibleOrGone(false, addFriendLayout, addFriendDivider);
        }
        if (nicknameItem.getVisibility() == View.VISIBLE && !currentGroupDto.isLocked() && !isChatDisabled()) {
            UiUtils.setVisibleOrGone(false, nicknameItem);
        }
        // The share entry is shown for GENERAL contacts with an open session and for bots. For ids
        // accepted by AccountState it is forced visible on the next line.
        UiUtils.setVisibleOrGone((knownContact && contactInfo.getType() == User.UserType.GENERAL) || contactInfo.getType() == User.UserType.BOT, shareCardEntryLayout);
        if (isServiceAccount(userId)) {
            UiUtils.setVisibleOrGone(true, shareCardEntryLayout);
        }

        // Three sources feed the phone list. An open session uses the looked-up phone set. An id
        // accepted by AccountState uses the number stored in SettingsStore. Any other page uses
        // the card number from the intent.
        if (knownContact) {
            if (phoneNumber < 0) {
                phoneListLayout.setVisibility(View.GONE);
            } else {
                if (hasPhones) {
                    phoneListLayout.setVisibility(View.VISIBLE);
                    List<StringPair> phones = new ArrayList<StringPair>();
                    if (phoneNumbers.size() > 0) {
                        phones = normalizePhoneList(phoneNumbers);
                    } else {
                        phones.add(0, new StringPair(getString(R.string.cellphone_number), normalizePhone(String.valueOf(phoneNumber))));
                    }
                    // Duplicates are dropped before the move, so moveSelfToFront only ever sees
                    // one copy of the contact's own number.
                    removeDuplicatePhones(phones);
                    moveSelfToFront(phones);
                    showPhoneItems(phones, countryCode, phoneNumber);
                } else {
                    phoneListLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // The own-number path hides phoneSectionLayout but still shows the list. It also
            // stores the normalized number in formattedPhone before the items are built, so each
            // PhoneItem receives it.
            if (isServiceAccount(userId)) {
                phoneListLayout.setVisibility(View.VISIBLE);
                phoneSectionLayout.setVisibility(View.GONE);
                List<StringPair> phones = new ArrayList<StringPair>();
                SettingsStore header = getSelfInfo();
                formattedPhone = normalizePhone(String.valueOf(header.getCurrentCountdown().getDuration()));
                phones.add(0, new StringPair(getString(R.string.cellphone_number), formattedPhone));
                removeDuplicatePhones(phones);
                moveSelfToFront(phones);
                showPhoneItems(phones, 0, 0L);
            } else {
                phoneSectionLayout.setVisibility(View.VISIBLE);
                // Both card values default to -1, so the card number is listed only when the
                // caller passed a positive number and a positive country code.
                if (cardMobileNumber > 0 && cardCountryCode > 0) {
                    List<StringPair> phones = new ArrayList<StringPair>();
                    phones.add(0, new StringPair(getString(R.string.cellphone_number), normalizePhone(String.valueOf(cardMobileNumber))));
                    removeDuplicatePhones(phones);
                    moveSelfToFront(phones);
                    showPhoneItems(phones, cardCountryCode, cardMobileNumber);
                } else {
                    phoneListLayout.setVisibility(View.GONE);
                }
            }
        }

        // Runs last, so the system account (id 1) never shows the phone section, whatever the
        // branches above set.
        if (isSystemAccount()) {
            phoneSectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called when muteSwitch becomes checked. The response is cast to HeaderHolder, and its code
     * selects a message by raw string id. Codes 0, 1, 1002, 1007, 1022 and 1024 are listed, and
     * any other code goes to ErrorHandler.
     */
    private void addToBlacklist() {
        BatchFacade.getInstance().addOrdered(groupId, userId, response -> {
            if (isActivityFinished()) {
                return;
            }
            int statusCode = ((HeaderHolder) response).getLink();
            switch (statusCode) {
                case 0:
                    ToastUtils.showToastText(this, getString(2131820809));
                    break;
                case 1:
                    ToastUtils.showToastText(this, getString(2131820808));
                    break;
                case 1002:
                    ToastUtils.showToastText(this, getString(2131820790));
                    break;
                case 1007:
                    ToastUtils.showToastText(this, getString(2131822678));
                    break;
                case 1022:
                    ToastUtils.showToastText(this, getString(2131821742));
                    break;
                case 1024:
                    ToastUtils.showToastText(this, getString(2131821556));
                    break;
                default:
                    ErrorHandler.showError(this, response);
            }
        });
    }

    /**
     * Called when muteSwitch becomes unchecked. The response is cast to ManagerHolder. Codes 0, 1,
     * 1002, 1007 and 1023 map to raw string ids, and any other code goes to ErrorHandler.
     */
    private void unmuteUser() {
        BatchFacade.getInstance().moveTo(groupId, userId, apiResponse -> {
            if (isActivityFinished()) {
                return;
            }
            int statusCode = ((ManagerHolder) apiResponse).getLink();
            switch (statusCode) {
                case 0:
                    ToastUtils.showToastText(this, getString(2131821343));
                    break;
                case 1:
                    ToastUtils.showToastText(this, getString(2131821342));
                    break;
                case 1002:
                    ToastUtils.showToastText(this, getString(2131820790));
                    break;
                case 1007:
                    ToastUtils.showToastText(this, getString(2131822678));
                    break;
                case 1023:
                    ToastUtils.showToastText(this, getString(2131821748));
                    break;
                default:
                    ErrorHandler.showError(this, apiResponse);
            }
        });
    }

    /**
     * Requests the live status for userId and overwrites the text that bindContact set from cached
     * data. A failed response leaves that earlier text in place.
     */
    private void loadOnlineStatus() {
        Delay onlineStatusRequest = new Delay(userId);
        ChatManager.getInstance().submitGroupSpec(response -> {
            if (isActivityFinished()) {
                return;
            }
            if (response.getSource()) {
                FlaggedRecord responseData = ((TicketMeta) response).getMetaValue();
                // For an id accepted by AccountState the text comes from the static isMyselfOnline
                // flag, not from the server's enabled value.
                if (isServiceAccount(responseData.getEntityId())) {
                    if (ShanLiaoActivity.isMyselfOnline) {
                        onlineStatusText.setText(R.string.online);
                        onlineStatusText.setTextColor(getResources().getColor(R.color.myOnline));
                    } else {
                        onlineStatusText.setText(R.string.leave);
                        onlineStatusText.setTextColor(ContextCompat.getColor(this, R.color.black_1b1e26));
                    }
                } else {
                    if (responseData.isEnabled()) {
                        onlineStatusText.setText(getString(R.string.online));
                        onlineStatusText.setTextColor(getResources().getColor(R.color.myOnline));
                    } else {
                        onlineStatusText.setTextColor(ContextCompat.getColor(this, R.color.black_1b1e26));
                        // When offline, the detail selects the wording. UNKNOWN formats the
                        // server's deadline time as a relative time through TimeUtils.
                        switch (responseData.getDetail()) {
                            case BEEN_ONLINE_RECENTLY:
                                onlineStatusText.setText(getString(R.string.recently_offline));
                                break;
                            case NOT_ONLINE_FOR_A_LONG_TIME:
                                onlineStatusText.setText(getString(R.string.last_seen_a_long_time_ago));
                                break;
                            case UNKNOWN:
                                onlineStatusText.setText(TimeUtils.formatRelativeTime(getResources(), responseData.getDeadline()));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }, onlineStatusRequest);
    }

    /**
     * The callback is posted to the main thread before the loading indicator is dismissed and
     * views are touched. Only code 0 stores the remark, through setRemarkDisplay, which also
     * updates introduceContent for the next comparison in onActivityResult.
     */
    private void updateRemark(String remark) {
        LoadingUtils.showLoading(this);
        ItemFacade.getInstance().addNamedRange(result -> MainThread.postRunnable(() -> {
            LoadingUtils.dismiss();
            switch (result.getLink()) {
                case 0:
                    setRemarkDisplay(remark);
                    break;
                case 5:
                    ToastUtils.showToast(getContext(), 2131822670);
                    break;
                case 8:
                    ToastUtils.showToast(getContext(), R.string.group_no_longer_exists);
                    break;
                default:
                    ToastUtils.showToast(getContext(), R.string.operation_failed_hint);
                    break;
            }
        }), groupId, userId, remark);
    }

    private void showContactCard() {
        LoadingUtils.showLoading(getContext());
        // isRestrictedPair (the user is the group owner or an admin) is computed on the calling thread. The group lookup runs in the background,
        // and the result is posted back to the activity with MainThread.postActivityTask.
        boolean canContactCard = ConversationChecks.isRestrictedPair(groupId, userId);
        IoController.getInstance().runOnBackground(() -> {
            // The group lookup runs off the main thread. PrivateDetailsTask receives the activity,
            // the context, the owner-or-admin flag and the group.
            GroupInfo currentMerchantGroup = ItemFacade.getInstance().getGroupInfo(groupId);
            MainThread.postActivityTask(new PrivateDetailsTask(this, getContext(), canContactCard, currentMerchantGroup));

        });

    }

    /**
     * Returns the AccountState singleton that isServiceAccount checks ids against.
     */
    private AccountState getContactHelper() {
        return AccountState.getInstance();
    }

    /**
     * Paired with removeListener in onDestroy, so the listener manager holds this activity only
     * while it exists.
     */
    private void registerObserver() {
        ChatListenerManager.getInstance().addListener(this);
    }

    private void setDisplayName(String displayName) {
        displayNameText.setText(displayName);
    }

    /**
     * Does nothing when headUrl is empty. A URL that is neither a file URL nor an HTTP URL is
     * expanded and stored back into headUrl, so later previews reuse the full form.
     */
    private void openAvatarPreview(View imageView) {
        if (StringUtils.isEmpty(headUrl)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(getContext(), PhotosViewActivity.class);
        if (!CommonFunc.isFileUrl(headUrl) && !CommonFunc.isHttpUrl(headUrl)) {
            headUrl = UrlUtils.toFullUrl(headUrl);
        }
        ArrayList<String> currentUrl = new ArrayList<String>();
        currentUrl.add(headUrl);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", currentUrl);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.photoShow.ordinal());
        // Layout params can carry -1 or -2 for MATCH_PARENT or WRAP_CONTENT, so the measured
        // on-screen rectangle is also sent for the viewer's start position and size.
        intent.putExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_WIDTH", imageView.getLayoutParams().width);
        intent.putExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_HEIGHT", imageView.getLayoutParams().height);
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        Rect rect = UiUtils.getViewRect(imageView);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", rect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", rect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", rect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", rect.top);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

    }

    /**
     * Adds card extras for the right-button screen. contactInfo must be non-null. GENERAL contacts
     * are cast to OrderState for the number, country code and display name, and bots are cast to
     * ItemList for label and user name.
     */
    private void putCardExtras(Intent intent) {
        intent.putExtra("CARD_ID", String.valueOf(userId));
        intent.putExtra("CARD_HEAD_URL", contactInfo.getAvatarUrl());
        intent.putExtra("userTypeGeneral", contactInfo.getType());
        if (contactInfo.getType() == User.UserType.GENERAL) {
            OrderState contact = (OrderState) contactInfo;
            intent.putExtra("CARD_MOBILENUMBER", String.valueOf(contact.getAddress().getDuration()));
            intent.putExtra("CARD_COUNTRY_CODE", contact.getAddress().getId());
            intent.putExtra("CARD_NAME", contactInfo.getDisplayName());
        } else if (contactInfo.getType() == User.UserType.BOT) {
            ItemList merchant = (ItemList) contactInfo;
            intent.putExtra("CARD_NAME", merchant.getLabel());
            intent.putExtra("CARD_USER_NAME", merchant.getUserName());
        }
        intent.putExtra("IS_BOT", contactInfo.getType() == User.UserType.BOT);
    }

    /**
     * Opens the private chat with the current userId and displayName, through the base class's
     * gotoActivity.
     */
    final void openPersonalChat() {
        Intent intentChat = new Intent(this, PersonalChatActivity.class);
        intentChat.putExtra("INTENT_KEY_USERID", userId);
        intentChat.putExtra("INTENT_KEY_USER_NAME", displayName);
        gotoActivity(intentChat);
    }

    /**
     * Builds the share-card intent from one of three sources: SettingsStore for ids accepted by
     * AccountState, OrderState for GENERAL contacts with remoteName as CARD_NAME, or ItemList for
     * bots. The head URL is added only when contactInfo is known.
     */
    private void shareContactCard() {
        Intent intent = new Intent(this, ShareCardToOthers.class);
        intent.putExtra("CARD_ID", String.valueOf(userId));
        if (isKnownUser()) {
            intent.putExtra("CARD_HEAD_URL", contactInfo.getAvatarUrl());
        }
        if (isServiceAccount(userId)) {
            SettingsStore accountBean = SettingsStore.getInstance();
            intent.putExtra("CARD_MOBILENUMBER", String.valueOf(accountBean.getCurrentCountdown().getDuration()));
            intent.putExtra("CARD_COUNTRY_CODE", SettingsStore.getInstance().getCurrentCountdown().getId());
            intent.putExtra("CARD_NAME", SettingsStore.getInstance().getDisplayName());
            intent.putExtra("CARD_USER_NAME", SettingsStore.getInstance().getNickname().or(""));
        } else if (contactInfo.getType() == User.UserType.GENERAL) {
            OrderState contact = (OrderState) contactInfo;
            intent.putExtra("CARD_MOBILENUMBER", String.valueOf(contact.getAddress().getDuration()));
            intent.putExtra("CARD_COUNTRY_CODE", contact.getAddress().getId());
            intent.putExtra("CARD_NAME", remoteName);
            intent.putExtra("CARD_USER_NAME", contact.getLabel2().or(""));
        } else if (contactInfo.getType() == User.UserType.BOT) {
            ItemList merchant = (ItemList) contactInfo;
            intent.putExtra("CARD_NAME", merchant.getLabel());
            intent.putExtra("CARD_USER_NAME", merchant.getUserName());
        }
        intent.putExtra("IS_BOT", contactInfo.getType() == User.UserType.BOT);
        gotoActivity(intent);
    }

    /**
     * Request 272 is handled in onActivityResult. The returned text is sent only when it differs
     * from introduceContent.
     */
    private void openIntroduceRemark() {
        Intent intent = new Intent(this, EditIntroduceRemarkActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_STRING", introduceContent);
        gotoActivityForResult(intent, 272);
    }

    /**
     * Called from onChatDataChanged each time the listener manager reports a data change.
     */
    protected abstract void refreshData();

    /**
     * Marks the block state as active by swapping the icon, color and text and setting isPraised
     * to true. Called after a successful block request.
     */
    private void showPraised() {
        unpraiseIcon.setBackground(UiUtils.getCachedDrawable(R.drawable.xiangqing_dianzan));
        praiseLabel.setTextColor(UiUtils.getAppColor(R.color.green_2ae516));
        praiseLabel.setText(getString(2131821055));
        isPraised = true;
    }

    /**
     * Uses request code 291. onActivityResult checks the result code for 291 from any child, then
     * sets the same result and finishes this page.
     */
    private void openFindChatRecords() {
        Intent intent = new Intent();
        intent.setClass(getContext(), FindChatRecordsActivity.class);
        intent.putExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.getValue());
        intent.putExtra("USER_ID", userId);
        gotoActivityForResult(intent, 291);
    }

    /**
     * The title falls back to the contact's label when displayName is empty, so contactInfo must
     * be set. Confirming closes the dialog, shows a hint toast and calls dispatchResume on
     * ChatListenerManager.
     */
    private void showDeleteDialog() {
        deleteFriendDialog = new TextContentDialog(PrivateDetailsBaseActivity.this);
        deleteFriendDialog.setMessageText(getString(R.string.delete_friend_dialog_hint_no_group));
        deleteFriendDialog.setTitle(getString(R.string.remove_contact_hint, (TextUtils.isEmpty(displayName) ? contactInfo.getLabel() : displayName)));
        deleteFriendDialog.getConfirmButton().setText(getString(R.string.communication_delete_friend));
        deleteFriendDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFriendDialog.dismiss();
                ToastUtils.showToast(getContext(), R.string.if_you_unable_receive_msg_hint);

                ChatListenerManager.getInstance().dispatchResume();
            }
        });
        deleteFriendDialog.show();
    }

    /**
     * Sets praiseLocked first, so the praise row ignores taps from now on, then shows the new
     * count with raw drawable and color ids.
     */
    private void showPraiseCount(int praiseCount) {
        praiseLocked = true;
        praiseIcon.setBackground(UiUtils.getCachedDrawable(2131232855));
        praiseCountText.setTextColor(UiUtils.getAppColor(2131100264));
        praiseCountText.setText(String.valueOf(praiseCount));
    }

    /**
     * The remark row appears only when the intent supplied a non-empty REMARK_NAME and the
     * subclass grants permission. The emoji-rendered text in remarkNameView is copied as plain
     * text into remarkItem.
     */
    private void refreshRemark() {
        updateNameDisplay(displayName);
        if (!StringUtils.isEmpty(remarkName) && hasRemarkPermission()) {
            remarkDivider.setVisibility(View.VISIBLE);
            remarkItem.setVisibility(View.VISIBLE);
            EmojiSpans.setEmojiText(remarkName, remarkNameView);
            remarkItem.setTexts(remarkNameView.getText().toString(), getResources().getString(R.string.alias), true);
        } else {
            remarkDivider.setVisibility(View.GONE);
            remarkItem.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the block state by restoring the icon, the like text and isPraised. Called after a
     * successful unblock.
     */
    private void showUnpraised() {
        unpraiseIcon.setBackground(UiUtils.getCachedDrawable(2131231009));
        praiseLabel.setTextColor(UiUtils.getAppColor(R.color.black_141414));
        praiseLabel.setText(getString(R.string.like));
        isPraised = false;
    }

    /**
     * Spaces are stripped from both sides before comparing with phoneNumber. Example: ["111",
     * "222"] with phoneNumber 222 matches at index 1 and becomes ["222", "111"]. After dedupe only
     * one entry can match, so at most one entry moves.
     */
    private void moveSelfToFront(List<StringPair> phones) {
        for (int i = 0; i < phones.size(); i++) {
            if (StringUtils.equalsNullSafe(phones.get(i).getValue().replace(" ", ""), String.valueOf(phoneNumber).replace(" ", ""))) {
                StringPair currentPhone = phones.get(i);
                phones.remove(i);
                phones.add(0, currentPhone);
            }
        }
    }

    /**
     * setCheckedNoEvent applies the stored flag without running the switch listener, so opening
     * the page neither writes the flag back nor shows a toast.
     */
    private void loadStarState() {
        Boolean flag = ContentStore.getInstance().isStarred(userId);
        favoriteSwitch.setCheckedNoEvent(flag);
    }

    /**
     * Writes the new name to the device contact found by phoneNumber. On success the page returns
     * RESULT_OK with new_name to its caller and shows the name. Reached from the permission result
     * for request code 1.
     */
    private void saveNewName(String newName) {
        boolean success = ContactManager.updateContactName(String.valueOf(phoneNumber), newName);
        if (success) {
            ToastUtils.showToastText(getContext(), getString(R.string.manual_name_modification_success_hint));
            Intent result = new Intent();
            result.putExtra("new_name", newName);
            setResult(Activity.RESULT_OK, result);
            setDisplayName(newName);
        } else {
            ToastUtils.showToastText(getContext(), getString(R.string.manual_name_modification_fail_hint));
        }
    }

    /**
     * Any one condition is enough: the user is blocked, the group is restricted, groupId is 0 or
     * below, a session is already open, or the contact is a bot. Example: a profile opened outside
     * a group has groupId 0, so refreshViews never takes the extra hiding step for the add-friend
     * row.
     */
    final boolean isChatDisabled() {
        boolean isRestrictedMode = ConversationChecks.isRestricted(groupId);
        boolean isBanned = ChatStateManager.getInstance().isBlocked(userId);
        boolean isOpen = MessageQueryService.getInstance().isSessionOpen(userId);
        return isBanned || isRestrictedMode || groupId <= 0 || isOpen || contactInfo.getType() == User.UserType.BOT;
    }


    /**
     * The signature is read only when contactInfo is known and is a GENERAL or bot contact. All
     * other cases fall through to the hint texts.
     */
    private void refreshSignature() {
        Optional<String> signature = Optional.absent();
        if (isKnownUser()) {
            User.UserType userType = contactInfo.getType();
            if (userType == User.UserType.GENERAL) {
                signature = Optional.fromNullable(contactInfo.getSignature());
            } else if (userType == User.UserType.BOT) {
                signature = Optional.fromNullable(contactInfo.getSignature());
            }
        }
        if (isSystemAccount()) {
            signatureText.setVisibility(View.GONE);
        } else {
            signatureText.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(signature.or(""))) {
            // Emoji spans are applied in a throwaway TextView and then flattened with toString, so
            // only the characters reach signatureText.
            TextView tempView = new TextView(this);
            EmojiSpans.setEmojiText(signature.get(), tempView);
            String tempString = tempView.getText().toString();
            this.signatureText.setText(tempString);
        } else {
            if (isServiceAccount(userId)) {
                this.signatureText.setText(R.string.signature_service_account_hint);
            } else {
                this.signatureText.setText(getString(R.string.not_signature));
            }
        }
    }

    /**
     * Copies the set in its own iteration order and normalizes each number while keeping its
     * label. The result is a new list that callers may reorder.
     */
    private List<StringPair> normalizePhoneList(Set<StringPair> phoneNumbers) {
        List<StringPair> list = new ArrayList<StringPair>();
        list.addAll(phoneNumbers);
        List<StringPair> normalizedPhones = new ArrayList<StringPair>();
        for (StringPair contact : list) {
            StringPair contactPair = new StringPair(contact.getLabel(), normalizePhone(contact.getValue()));
            normalizedPhones.add(contactPair);
        }
        return normalizedPhones;
    }

    /**
     * Accepts an id when AccountState.isValid does. The whole class uses this to decide the
     * own-account paths.
     */
    private boolean isServiceAccount(long userId) {
        return getContactHelper().isValid(userId);
    }

    private boolean isSelf() {
        return userId == SettingsStore.getInstance().getUserId();
    }

    /**
     * Id 1 is treated as the system account, which hides editing, status, the chat background row
     * and the phone section.
     */
    private boolean isSystemAccount() {
        return userId == 1L;
    }

    /**
     * Only BE_INVITED and the default kinds open a profile, and only when the inviter's id is not
     * accepted by AccountState. QR, group-search and recommendation kinds have no user to open.
     */
    private void openSearchedUser(TypedText source) {
        boolean isThirdParty = false;
        switch (source.getKind3()) {
            case QR_CODE:
            case GROUP_NAME_SEARCH:
            case GROUP_NUMBER_SEARCH:
            case SYSTEM_RECOMMENDATION:
                isThirdParty = true;
                break;
            default:
                break;
        }
        if (!isServiceAccount(source.getVersion()) && !isThirdParty) {
            Intent intent = new Intent(this, PersonDetailActivity.class);
            intent.putExtra("INTENT_KEY_USERID", source.getVersion());
            startActivity(intent);
        }
    }

    /**
     * First binds from local data. When a contact exists but reports isEmpty, a server request
     * follows, and on success the same local refresh runs again. When no contact was found, no
     * request is sent.
     */
    public void refreshContactInfo() {
        refreshContact();
        User remote = contactInfo;
        boolean taskCompleted = (remote == null || !remote.isEmpty());
        if (!taskCompleted) {
            ChatManager.getInstance().submitDeleteById(response -> {
                if (isActivityFinished()) {
                    return;
                }
                if (response.getSource()) {
                    refreshContact();
                }
            }, userId);
        }
    }


    protected abstract boolean hasRemarkPermission();

    /**
     * Updates only contactInfo and displayName and redraws no views. onStart uses it, and so does
     * onRightButtonClick when displayName is empty.
     */
    public void refreshNameFromContact() {
        Optional<ProfileEditor> contact = ChatManager.getInstance().findEntry(userId);
        if (contact.isPresent() && !contact.get().isPinned()) {
            contactInfo = contact.get();
            displayName = contactInfo.getDisplayName();
        }
    }

    /**
     * Receives milliseconds from the popup: 3,600,000 for one hour, 28,800,000 for eight and
     * 172,800,000 for forty-eight. All fit in an int.
     */
    protected abstract void scheduleMuteFor(int millis);

    protected abstract void clearChatHistory();

    protected abstract void turnOn();

    protected abstract void turnOff();

    protected final SettingsStore getSelfInfo() {
        return SettingsStore.getInstance();
    }

    /**
     * Returns the peer's userId as the room id for the right-button and chat-background screens.
     * Subclasses may override it.
     */
    protected long getRoomId() {
        return userId;
    }

    /**
     * An empty argument falls back to remoteName. Example: "" with remoteName "Bo" shows "Bo" and
     * sets displayName to "Bo", but refreshNicknameView still receives the empty argument.
     */
    protected final void updateNameDisplay(String displayName) {
        String usedDisplayName = TextUtils.isEmpty(displayName) ? remoteName : displayName;
        EmojiSpans.setEmojiText(usedDisplayName, displayNameText);
        this.displayName = displayNameText.getText().toString();
        avatarImage.setUrlAndName(ImageUrls.toSmallUrlKeepExt(headUrl), this.displayName);
        refreshNicknameView(displayName);
    }

    protected ChatType getRoomType() {
        return ChatType.UNKNOWN;
    }

    /**
     * Returns a new ContactDataListener on every call.
     */
    @Override
    protected ChatListener getDataListener() {
        return new ContactDataListener();
    }

    /**
     * A failed contact import makes the add-friend row visible. A successful one reloads the whole
     * contact when needRefresh is set, or otherwise only refreshes the name from ChatManager's
     * session info.
     */
    private class ContactDataListener extends ServerListenerAdapter {
        @Override
        public void onImportContacts(DataMapHolder dataMap) {
            super.onImportContacts(dataMap);
            if (!dataMap.getSource()) {
                addFriendLayout.setVisibility(View.VISIBLE);
            } else {
                if (needRefresh) {
                    refreshContactInfo();
                } else {
                    displayName = ChatManager.getInstance().getSessionInfo(userId).getDisplayName();
                    updateNameDisplay(displayName);
                }
            }
        }
    }

    @Override
    protected String getTitleString() {
        if (fromGroupDetail) {
            return getString(R.string.user_info_from_group);
        } else {
            return getString(R.string.user_info_from_contact);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_detail;//布局文件
    }

    /**
     * Forwards chat data changes to the subclass's refreshData.
     */
    @Override
    public void onChatDataChanged() {
        refreshData();
    }

    @Override
    public void onChatGone() {

    }

    @Override
    public void onStateChanged(int state, boolean first, boolean second) {

    }

    @Override
    public void onIdle() {

    }

    /**
     * Starts the search screen directly without a request code, unlike openFindChatRecords, so its
     * result never reaches onActivityResult.
     */
    protected void openFindRecords() {
        Intent intent = new Intent(this, FindChatRecordsActivity.class);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.getValue());
        getContext().startActivity(intent);
    }

    @Override
    protected void onRightButtonClick() {
        // The member-settings screen gets request code 0, which onActivityResult does not match.
        // Only its 291 result code has an effect here. putCardExtras needs contactInfo to be set.
        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_USERID", userId);
        if (StringUtils.isEmpty(displayName)) {
            refreshNameFromContact();
        }
        intent.putExtra("INTENT_KEY_USER_NAME", displayName);
        intent.putExtra("INTENT_PHONE_NUMBER", phoneNumber);
        intent.putExtra("IS_BOT", isBot);
        if (isKnownUser()) {
            intent.putExtra("IN_BLACK_LIST", contactInfo.isSearchable());
        }
        intent.putExtra("isHaveCard", hasCardInfo());
        intent.putExtra("isTypeKnownUser", isKnownUser());
        putCardExtras(intent);

        intent.putExtra("INTENT_KEY_ROOM_ID", getRoomId());
        intent.putExtra("ROOM_TYPE", getRoomType());
        intent.putExtra("IS_FROM_GROUP", isFromGroup);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.putExtra("FORM_GOUPDETAIL", fromGroupDetail);
        intent.setClass(this, GroupMemberSettingActivity.class);
        startActivityForResult(intent, 0);
    }

    protected void readIntentExtras() {
        // onCreate calls this before super.onCreate, so every field here is set before any
        // base-class setup runs. groupId defaults to 0 and both card values default to -1.
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1L);
        displayName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
        headUrl = getIntent().getStringExtra("INTENT_KEY_USER_HEAD_URL");
        needSendMsg = getIntent().getBooleanExtra("isNeedSendMsg", true);
        cardMobileNumber = getIntent().getLongExtra("CARD_MOBILENUMBER", -1L);
        cardCountryCode = getIntent().getIntExtra("CARD_COUNTRY_CODE", -1);
        showSearchAndCleanItem = getIntent().getBooleanExtra("SHOW_SEARCHE_AND_CLEAN_HISTORY_ITEM", false);
        remarkName = getIntent().getStringExtra("REMARK_NAME");
        fromGroupDetail = getIntent().getBooleanExtra("FORM_GOUPDETAIL", false);
        isFromGroup = getIntent().getBooleanExtra("IS_FROM_GROUP", false);
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The 291 result code is checked before the request code, so any child that returns it
        // closes this page and passes 291 up the stack.
        if (resultCode == 291) {
            setResult(291);
            finish();
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 111:
                        // updateNameDisplay below assigns displayName from the rendered text in
                        // any case, falling back to remoteName when new_name is empty.
                        if (intent.getBooleanExtra("IS_EDIT_SUCCESS_FOR_SERVER", false)) {
                            displayName = intent.getStringExtra("new_name");
                        }
                        updateNameDisplay(intent.getStringExtra("new_name"));
                        break;
                    case 272:
                        if (intent == null) {
                            return;
                        }
                        String introduceRemark = intent.getStringExtra("INTENT_KEY_STRING");
                        // The remark is sent only when the returned text differs from the
                        // current introduceContent.
                        if (!StringUtils.equalsNullSafe(introduceContent, introduceRemark)) {
                            updateRemark(introduceRemark);
                        }
                        break;
                    case 256:
                        finish();
                        break;
                    case 257:
                        if (intent == null) {
                            return;
                        }
                        String hello = intent.getStringExtra("INTENT_KEY_STRING");
                        if (hello != null) {
                            requestAddFriend(hello);
                        }
                        break;
                    // Request 512 sets needRefresh, hides the add-friend row and sets result 1 for
                    // the caller.
                    case 512:
                        needRefresh = true;
                        UiUtils.setVisibleOrGone(false, addFriendLayout);
                        setResult(1);
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_to_group_layout:
                Intent toGroup = new Intent(this, InviteToGroupActivity.class);
                toGroup.putExtra("INTENT_KEY_USERID", userId);
                toGroup.putExtra("INTENT_KEY_USER_NAME", nickname);
                gotoActivityForResult(toGroup, 3);
                break;

            case R.id.introduceRemarkLayout:
                openIntroduceRemark();
                break;

            case R.id.addFriendLayout:
                startChat();
                break;

            // Without an open session, and for ids not accepted by AccountState, the button starts
            // a chat. Otherwise it opens the contact-card task.
            case R.id.addFriendButton:
                if (!MessageQueryService.getInstance().isSessionOpen(userId) && !isServiceAccount(userId)) {
                    startChat();
                    break;
                }
                showContactCard();
                break;

            case R.id.shareCardEntryLayout:
                shareContactCard();
                break;

            // Clears the chat history through the subclass, then closes the page.
            case R.id.shareCardLayout:
                clearChatHistory();
                finish();
                break;

            case R.id.editNameLayout:
                // Name editing is available only with an open session. When the shown name is
                // empty, remoteName is sent as the current name, and the server flag is the
                // negation of hasPhones.
                if (!MessageQueryService.getInstance().isSessionOpen(userId)) {
                    return;
                }
                Intent intent = new Intent(this, EditNickNameActivity.class);
                intent.putExtra("is_MyDetails", false);
                intent.putExtra("contact_phone", String.valueOf(phoneNumber));
                if (displayNameText.getText().equals("")) {
                    intent.putExtra("contact_name", remoteName);
                } else {
                    intent.putExtra("contact_name", displayName);
                }
                intent.putExtra("CHANG_NAME_FOR_SERVER", !hasPhones);
                intent.putExtra("INTENT_KEY_USERID", userId);
                gotoActivityForResult(intent, 111);
                break;

            case R.id.deleteFriendLayout:
                showDeleteDialog();
                break;

            case R.id.moreMenuLayout:
                // The menu is cleared and rebuilt on every tap, so the ids 6 to 10 never pile up.
                // They are the values onPopupItemClick switches on.
                moreMenu.clearItems();
                moreMenu.addTextItemWithId(ItemType.NORMAL, getString(com.netease.nim.uikit.R.string.open), 6);
                moreMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string._1_hour), 7);
                moreMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string._8_hours), 8);
                moreMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string._48_hours), 9);
                moreMenu.addTextItemWithId(ItemType.NORMAL, getString(com.netease.nim.uikit.R.string.close), 10);
                moreMenu.show();
                break;

            case R.id.staircase_chat_background:
                Intent intentChatRoomBackground = new Intent(this, IndividualChatRoomBackgroundSettingActivity.class);
                intentChatRoomBackground.putExtra("INTENT_KEY_ROOM_ID", getRoomId());
                intentChatRoomBackground.putExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.getValue());
                gotoActivity(intentChatRoomBackground);
                break;

            case R.id.chatRecordsText:
                openFindChatRecords();
                break;

            case R.id.findRecordsText:
                openFindRecords();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras must be read before super.onCreate and initViews, because view setup reads
        // userId, groupId, isFromGroup and needSendMsg. isMuted is also read before initViews
        // applies it to muteSwitch.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        isMuted = BatchFacade.getInstance().hasEntry(groupId, userId);
        initViews();
        initMoreMenu();
        registerObserver();

        // The right button uses a raw drawable id, and it is hidden on the logged-in user's own
        // page and on the system account's page.
        setRightButtonRes(2131232561);
        if (isSelf() || isSystemAccount()) {
            getRightButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatListenerManager.getInstance().removeListener(this);
    }

    /**
     * 重写返回键回调事件，主要用于拦截返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed and consumed. Every other key returns false here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which Android uses when a permission request is interrupted, goes
        // straight to super.
        if (grantResults.length <= 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {

            case 1:
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so a sum of 0 means every
                // permission was granted. Example: [0, -1] sums to -1 and shows the failure toast.
                int sum = 0;
                for (int grantResult : grantResults) {
                    sum += grantResult;
                }
                if (sum == 0) {
                    if (!displayNameText.getText().toString().isEmpty()) {
                        saveNewName(displayNameText.getText().toString());
                    }
                } else {
                    ToastUtils.showToastText(getContext(), getString(R.string.manual_name_modification_fail_hint));
                }
                break;

            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPathSelected(String path) {
        // The tapped number is normalized, which strips separators and a leading 86, before the
        // copy-or-call dialog opens.
        showCallOrSmsDialog(this, normalizePhone(path));
    }

    @Override
    protected void onStart() {
        // Runs each time the page becomes visible. The name refresh updates fields only, while the
        // signature view is redrawn.
        super.onStart();
        refreshNameFromContact();
        refreshSignature();
    }

    /**
     * Finds and wires every view, then fills them. refreshRemark, refreshContactInfo and
     * bindSearchSource run before the bot check, because that check reads the isBot that
     * bindContact set.
     */
    protected void initViews() {
        displayNameText = (TextView) findViewById(R.id.nickNameText);
        phoneHeaderText = (TextView) findViewById(R.id.phoneHeaderText);
        avatarImage = (CustomRoundImage) findViewById(R.id.headImage);
        onlineStatusText = (TextView) findViewById(R.id.onlineStatusText);
        nicknameHintText = (TextView) findViewById(R.id.nicknameHintText);
        phoneListLayout = (LinearLayout) findViewById(R.id.phoneListLayout);

        nicknameItem = (SettingDoubleItem) findViewById(R.id.nicknameItem);
        phoneDivider = findViewById(R.id.phoneDivider);
        editNameLayout = (LinearLayout) findViewById(R.id.editNameLayout);
        remarkItem = (SettingDoubleItem) findViewById(R.id.remarkItem);
        inviteToGroupLayout = (RelativeLayout) findViewById(R.id.invite_to_group_layout);
        deleteFriendLayout = (RelativeLayout) findViewById(R.id.deleteFriendLayout);
        chatBackgroundLayout = (RelativeLayout) findViewById(R.id.staircase_chat_background);

        remarkDivider = findViewById(R.id.remarkDivider);
        // These two views are found by raw ids and may be absent from the layout. The bot branch
        // below checks both for null.
        RelativeLayout menuView = (RelativeLayout) findViewById(2131297158);
        TextView botIntroText = (TextView) findViewById(2131298704);
        signatureText = (TextView) findViewById(R.id.signatureText);
        findViewById(2131298083);
        // Invite, delete and chat-background rows are clickable only with an open session and are
        // hidden otherwise.
        if (MessageQueryService.getInstance().isSessionOpen(userId)) {
            inviteToGroupLayout.setOnClickListener(this);
            deleteFriendLayout.setOnClickListener(this);
            chatBackgroundLayout.setOnClickListener(this);
        } else {
            editNameLayout.setVisibility(View.GONE);
            inviteToGroupLayout.setVisibility(View.GONE);
            deleteFriendLayout.setVisibility(View.GONE);
            chatBackgroundLayout.setVisibility(View.GONE);
        }
        // The name row gets its listener even when hidden. onClick also returns early when no
        // session is open.
        editNameLayout.setOnClickListener(this);
        if (isServiceAccount(userId)) {
            editNameLayout.setVisibility(View.GONE);
        }
        if (isSystemAccount()) {
            editNameLayout.setVisibility(View.GONE);
            onlineStatusText.setVisibility(View.GONE);
            chatBackgroundLayout.setVisibility(View.GONE);
        }

        groupLayout = (LinearLayout) findViewById(R.id.groupLayout);
        headerDivider = findViewById(R.id.headerDivider);
        TextView chatRecordsText = (TextView) findViewById(R.id.chatRecordsText);
        TextView findRecordsText = (TextView) findViewById(R.id.findRecordsText);
        RelativeLayout findChatRecordsLayout = (RelativeLayout) findViewById(R.id.findChatRecordsLayout);
        findChatRecordsLayout.setVisibility(View.GONE);
        chatRecordsText.setOnClickListener(this);
        findRecordsText.setOnClickListener(this);
        //禁言
        muteLayout = (RelativeLayout) findViewById(R.id.muteLayout);
        muteDivider = findViewById(R.id.muteDivider);
        muteSwitch = (SwitchButton) findViewById(R.id.muteSwitch);
        searchSourceLayout = (RelativeLayout) findViewById(R.id.searchSourceLayout);
        searchSourceText = (TextView) findViewById(R.id.searchSourceText);
        introduceRemarkLayout = (RelativeLayout) findViewById(R.id.introduceRemarkLayout);
        friendCardDivider = findViewById(R.id.friendCardDivider);
        introduceText = (TextView) findViewById(R.id.introduceText);
        inviteDivider = (RelativeLayout) findViewById(R.id.inviteDivider);
        //游戏记录
        gameEntryLayout = (RelativeLayout) findViewById(R.id.gameEntryLayout);
        praiseLayout = (RelativeLayout) findViewById(R.id.praiseLayout);
        blockLayout = (RelativeLayout) findViewById(R.id.blockLayout);
        praiseIcon = (ImageView) findViewById(R.id.praiseIcon);
        unpraiseIcon = (ImageView) findViewById(R.id.unpraiseIcon);
        praiseCountText = (TextView) findViewById(R.id.praiseCountText);
        praiseLabel = (TextView) findViewById(R.id.praiseLabel);
        gameEntryLayout.setVisibility(View.GONE);
        // This flag hides the chat-records row when true. Together with the game setting and a
        // non-own page, it also triggers a group check.
        boolean reset = ItemFacade.getInstance().isNewer(groupId, userId);
        if (reset && ChatState.gameEnabled && userId != SettingsStore.getInstance().getUserId()) {
            ConversationChecks.isAllowed(groupId);
        }
        gameEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gameDetailIntent = new Intent(getContext(), UserGameDetailActivity.class);
                gameDetailIntent.putExtra("INTENT_KEY_USERID", userId);
                gameDetailIntent.putExtra("INTENT_KEY_GROUPID", groupId);
                gameDetailIntent.putExtra("INTENT_KEY_USER_NAME", displayNameText.getText() == null ? "" : displayNameText.getText().toString());
                gameDetailIntent.putExtra("INTENT_KEY_USER_AVATAR", headUrl);
                startActivity(gameDetailIntent);
            }
        });
        // Pages opened from a group hide the group section and its divider.
        if (isFromGroup) {
            groupLayout.setVisibility(View.GONE);
            headerDivider.setVisibility(View.GONE);
        }
        //聊天设置更多
        moreMenuLayout = (RelativeLayout) findViewById(R.id.moreMenuLayout);
        moreMenuText = (TextView) findViewById(R.id.moreMenuText);

        addFriendButton = (LinearLayout) findViewById(R.id.addFriendButton);
        if (addFriendButton != null) {
            addFriendButton.setVisibility(needSendMsg ? View.VISIBLE : View.GONE);
        }
        phoneSectionLayout = (LinearLayout) findViewById(R.id.phoneSectionLayout);
        shareCardLayout = (RelativeLayout) findViewById(R.id.shareCardLayout);
        shareCardDivider = findViewById(R.id.shareCardDivider);
        addFriendLayout = (LinearLayout) findViewById(R.id.addFriendLayout);
        addFriendDivider = findViewById(R.id.addFriendDivider);
        shareCardEntryLayout = (LinearLayout) findViewById(R.id.shareCardEntryLayout);
        TextView menuTitle = (TextView) findViewById(R.id.userNameSection);
        // The section title reads properties for ids accepted by AccountState and notes for all
        // others.
        menuTitle.setText(isServiceAccount(userId) ? R.string.properties : R.string.notes);
        signatureView = (TextView) findViewById(R.id.signatureView);
        favoriteSwitch = (SwitchButton) findViewById(R.id.favoriteSwitch);
        favoriteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setFavorite(isChecked);
            }
        });
        // The listener is attached before the stored state is loaded. loadStarState sets the
        // switch without firing it.
        loadStarState();
        remarkNameView = (TextView) findViewById(R.id.remark_name_view);
        moreMenuLayout.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        shareCardLayout.setOnClickListener(this);
        addFriendLayout.setOnClickListener(this);
        shareCardEntryLayout.setOnClickListener(this);
        introduceRemarkLayout.setOnClickListener(this);
        UiUtils.setVisibleOrGone(!reset, (View) chatRecordsText.getParent());//隐藏聊天记录
        refreshRemark();
        refreshContactInfo();
        bindSearchSource();
        //判断是否是机器人，如果是的话隐藏手机号栏，显示个人简介，否则反过来
        if (!isBot) {
            loadOnlineStatus();
            if (menuView != null) {
                menuView.setVisibility(View.GONE);
            }
        } else {
            phoneListLayout.setVisibility(View.GONE);
            onlineStatusText.setText(R.string.service_account);
            onlineStatusText.setTextColor(ContextCompat.getColor(this, R.color.robot_name_hint));
            if (menuView != null) {
                menuView.setVisibility(View.VISIBLE);
            }
            if (botIntroText != null) {
                // Bots are cast to ItemList to read their tagline, which shows as an empty string
                // when absent.
                botIntroText.setText(((ItemList) contactInfo).getTagline().or(""));
            }
        }

        UiUtils.setVisibleOrGone(showSearchAndCleanItem || !isServiceAccount(userId));
        // The switch is set before its listener is attached, so restoring the saved mute state
        // sends no mute or unmute request.
        muteSwitch.setChecked(isMuted);
        muteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                addToBlacklist();
            } else {
                unmuteUser();
            }
        });
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!praiseLocked) {
                    submitPraise();
                }
            }
        });
        blockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the block state active, confirming the dialog unblocks with no reason.
                // Otherwise an input dialog collects the reason text, which setBlocked sends.
                if (isPraised) {
                    InfoDialog dialog = new InfoDialog(PrivateDetailsBaseActivity.this);
                    dialog.setConfirmListener(v1 -> setBlocked(false, null));
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.setMessageText(getString(2131821055));
                    dialog.getConfirmButton().setTextColor(UiUtils.getAppColor(R.color.blue_005af9));
                    if (displayNameText.getText() == null) {
                        dialog.setTitle(getString(R.string.can_not_block_back_without_nickname));
                    } else {
                        dialog.setTitle(String.format(getString(R.string.can_not_block_back_with_nickname), displayNameText.getText().toString()));
                    }
                    dialog.show();
                } else {
                    InputDialog dialog = new InputDialog(PrivateDetailsBaseActivity.this);
                    dialog.show();
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setBlocked(true, dialog.getInputText());
                        }
                    });
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        });

        starIcon = (ImageView) findViewById(R.id.starIcon);
        // Values 1 and 2 show the star icon with different raw drawables, and any other value
        // hides it. The same value later picks the color of the monthly-count chip.
        int walkMode = ChatManager.getInstance().getMemberCount(userId);
        if (walkMode == 1) {
            starIcon.setVisibility(View.VISIBLE);
            starIcon.setImageResource(2131232463);
        } else if (walkMode == 2) {
            starIcon.setVisibility(View.VISIBLE);
            starIcon.setImageResource(2131232465);
        } else {
            starIcon.setVisibility(View.GONE);
        }

       RelativeLayout tagLayout = (RelativeLayout) findViewById(R.id.tag_layout);
       // A null or empty tag list hides the tag row. Otherwise one TagGroupView is added to it.
       List tags = ChatManager.getInstance().getConversationTags(userId);
       if (tags!=null) {
           if (tags.size() > 0) {
               tagLayout.setVisibility(View.VISIBLE);
               TagGroupView tagGroupView = new TagGroupView(this, getString(R.string.tag), tags, false, true, SettingItemType.MY_TAG, null);
               tagLayout.addView(tagGroupView);
           }else{
               tagLayout.setVisibility(View.GONE);
           }
       }else{
           tagLayout.setVisibility(View.GONE);
       }

        // Up to three chips are built in a fixed order: a monthly count when above zero, the first
        // session detail when non-empty, and the session label when the unread count is above
        // zero. The unread count also picks that chip's color.
        List<TokenInfo> tokens = new ArrayList<>();
        int num = ChatManager.getInstance().getStatusCode(userId);
        if (num > 0) {
            TokenInfo data_64 = new TokenInfo(
                    1,
                    ThemeColors.getTagColor(walkMode),
                    num + getString(R.string.times_in_this_month),
                    ThemeColors.getDefaultIndex()
            );

            tokens.add(data_64);
        }

        LabelPair order = ChatManager.getInstance().getSessionDetails(userId);
        if (order != null && !order.getFirst().equals("")) {
            TokenInfo data_1 = new TokenInfo(
                    2,
                    ThemeColors.getDefaultBlueHex(),
                    order.getFirst(),
                    ThemeColors.getDefaultIndex()
            );

            tokens.add(data_1);
        }

        String sessionLabel = ChatManager.getInstance().getSessionLabel(userId);

        if (ChatManager.getInstance().getUnreadCount(userId) > 0) {
            String countColor = ThemeColors.getColorByIndex(ChatManager.getInstance().getUnreadCount(userId));
            TokenInfo data_32 = new TokenInfo(
                    3, countColor,
                    sessionLabel, ThemeColors.getDefaultIndex()
            );
            tokens.add(data_32);
        }

        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tag_flow_layout);
        // With no chips the flow layout is hidden. Otherwise old views are removed and an adapter
        // is set.
        if (tokens.size() > 0) {
            tagFlowLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.removeAllViews();

            LayoutInflater.from(getContext());
            // Each chip is inflated against tagFlowLayout without being attached, since the
            // adapter returns it. The text comes from the token's scope, the size is 12sp, and the
            // background is a gradient built from the token's color.
            tagFlowLayout.setAdapter(new TagAdapter<TokenInfo>(tokens) {
                private final LayoutInflater inflater;

                {
                    this.inflater = LayoutInflater.from(PrivateDetailsBaseActivity.this.getContext());
                }

                @Override
                public View getView(FlowLayout parent, int position, TokenInfo s) {
                    TextView tv = (TextView) inflater.inflate(
                            R.layout.item_tag_new,
                            tagFlowLayout,
                            false
                    );
                    tv.setText(s.getScope());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tv.setBackground(UiUtils.createGradientDrawable(s.getToken()));
                    return tv;
                }
            });
        } else {
            tagFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same rule as the share-entry visibility in refreshViews, without that method's
     * override for ids accepted by AccountState. contactInfo must be non-null.
     */
    public boolean hasCardInfo() {
        return (MessageQueryService.getInstance().isSessionOpen(userId) && !PrivateDetailsBaseActivity.this.isServiceAccount(userId) && PrivateDetailsBaseActivity.this.contactInfo.getType() == User.UserType.GENERAL) || contactInfo.getType() == User.UserType.BOT;
    }

    /**
     * Empty text is ignored, so a cleared remark leaves the old text and introduceContent in
     * place.
     */
    protected void setRemarkDisplay(String remarkName) {
        if (!StringUtils.isEmpty(remarkName)) {
            EmojiSpans.setEmojiText(remarkName, introduceText);
            introduceContent = remarkName;
        }
    }

    /**
     * True once refreshContact or refreshNameFromContact has found a non-pinned entry.
     */
    protected boolean isKnownUser() {
        return contactInfo != null;
    }

    @Override
    public void onPopupItemClick(int type, PopupItem item, int position) {
        // The ids match those added in onClick for the more-menu row. 6 and 10 call turnOn and
        // turnOff, and 7 to 9 pass the hour counts in milliseconds, for example 8 × 60 × 60 × 1000
        // = 28,800,000.
        switch (type) {
            //打开
            case 6:
                turnOn();
                break;
            case 7:
                scheduleMuteFor(1 * 60 * 60 * 1000);
                break;
            case 8:
                scheduleMuteFor(8 * 60 * 60 * 1000);
                break;
            case 9:
                scheduleMuteFor(48 * 60 * 60 * 1000);
                break;
            case 10:
                turnOff();
                break;
            default:
                break;

        }
    }
}
