/*
 * Builds a settings screen for one target user: it reads the user id, group id, name and flags
 * from the launching intent, asks ItemFacade and BatchFacade for the current mute and notify
 * state, and lays out rows for blacklist, report, delete conversation, mute, mute duration, kick
 * and a notify switch. refreshUi decides which rows show, from whether the user is the current
 * account, whether the screen was opened from a group, and the group checks in ConversationChecks.
 * Each row click opens a dialog or popup menu. Its confirmation sends an asynchronous request, and
 * the callback either updates a state field (inBlacklist, muted, muteEndTime) and calls refreshUi
 * again, or shows a toast chosen by the result code. onCreate must call initData before initView
 * and refreshUi, because both read the ids and flags it sets.
 */
package com.melnorix.talkmessage.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.state.SettingsStore;
import app.facade.AccountState;
import app.facade.BatchFacade;
import app.facade.ChatManager;
import app.facade.ConversationChecks;
import app.facade.DispatchManager;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.model.message.MessageModel;
import app.user.model.User;
import chat.conversation.PrivateConversation;
import app.message.model.MessageContent.ContentType;
import app.report.model2.ReportReason;
import app.order.model.OrderState;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.personal.personalinfo.OtherReportActivity;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import app.blacklist.BlacklistAction;
import app.user.selector.UserIdWrapper;
import app.session.model.Filter;
import app.user.option.IdListEntry;
import app.user.option.TargetUserRecord;
import app.user.option.UserGroup;
import app.user.report.NamedUserReport;
import app.user.report.UserReport;
import app.response.model.HeaderHolder;
import app.response.model.ManagerHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GroupMenberDetialSettingActivity extends ShanLiaoActivityWithBack {
    private RelativeLayout blacklistLayout;
    private RelativeLayout reportLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout muteLayout;
    private RelativeLayout muteTimeLayout;
    private RelativeLayout kickLayout;
    private RelativeLayout notifySettingLayout;
    private TextView muteTimeText;
    private View notifySettingDivider;
    /**
     * Target user's id from INTENT_KEY_USERID, -1 when the extra is absent; refreshUi compares it
     * with SettingsStore's current user id to hide rows a user cannot apply to themselves.
     */
    public long userId;
    private long groupId;
    private String userName;
    private PopupMenu muteTimeDialog;

    /**
     * Absolute end of the mute in epoch milliseconds, compared against System.currentTimeMillis;
     * seeded from ItemFacade.countItems in initData and replaced by setMuteDuration after a
     * successful request.
     */
    private long muteEndTime;
    private boolean isFromGroup;
    /**
     * Changed only inside toggleMute's success callbacks, so it follows the server's answer rather
     * than the tap.
     */
    private boolean muted;
    private boolean isBot;
    /**
     * Mirrors the notify switch; the switch listener in refreshUi writes it before sending the on
     * or off request.
     */
    private boolean notifyEnabled;


    /**
     * Created on the first kick tap and reused, so showKickDialog resets its text and listener on
     * every call.
     */
    private TextContentDialog kickDialog;
    /**
     * Starts from the IN_BLACK_LIST intent extra and changes only after updateBlacklist succeeds;
     * it picks both the dialog wording and which Filter mode the confirm button sends.
     */
    private boolean inBlacklist;
    private SwitchButton notifySwitch;
    private SwitchButton blacklistSwitch;
    private TextView blacklistText;
    private TextView contactText;

    /**
     * One listener shared by all six clickable rows; it dispatches on the view id assigned in
     * initView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_delete:
                    showDeleteDialog();
                    break;
                case R.id.menu_blacklist:
                    if (inBlacklist) {
                        // Both branches pass operate code 24, the only code showConfirmDialog acts
                        // on; only the message and confirm label change with the current blacklist
                        // state.
                        showConfirmDialog(2131821384, 2131821382, 2131821061, true, 24);
                    } else {
                        showConfirmDialog(2131821384, 2131821383, 2131821105, true, 24);
                    }
                    break;
                case R.id.menu_report:
                    showReportDialog();
                    break;
                case R.id.menu_mute_time:
                    showMuteMenu(getContext());
                    break;
                case R.id.menu_mute:
                    // Passes the current state, so true sends an unmute request and false sends a
                    // mute request.
                    toggleMute(muted);
                    break;
                case R.id.menu_kick:
                    showKickDialog();
                    break;
                default:
            }
        }
    };
    private TextView muteStateText;


    /**
     * Sends the turn-on notify request for this user in this group and reports the outcome by
     * toast; the response is cast to ManagerHolder to read its result code. Codes 0, 1, 1002,
     * 1007, 1022 and 1024 each get their own message, and any other code goes to ErrorHandler.
     */
    private void setNotifyOn() {
        BatchFacade.getInstance().moveTo(groupId, userId, response -> {
            // The callback can arrive after the screen has closed; returning early keeps it from
            // showing toasts or reading strings on a finished activity.
            if (isActivityFinished()) {
                return;
            }

            switch (((ManagerHolder) response).getLink()) {
                case 0:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131820809));
                    break;
                case 1:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131820808));
                    break;
                case 1002:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131820790));
                    break;
                case 1007:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131822678));
                    break;
                case 1022:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131821742));
                    break;
                case 1024:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131821556));
                    break;
                default:
                    ErrorHandler.handleErrorCode(GroupMenberDetialSettingActivity.this, response);
                    break;
            }
        });
    }


    /**
     * Sends the blacklist Filter through ChatManager. On success it sets inBlacklist from the
     * filter's mode, not from the reply, and redraws. On failure, codes 5, 2010 and 2018 map to
     * fixed strings.
     */
    private void updateBlacklist(final Filter filter) {
        ChatManager.getInstance().submitNodeRequest(result -> {
            result.getSource();
            if (result.getSource()) {
                if (filter.getMode() == BlacklistAction.ADD_INTO_BLACKLIST) {
                    inBlacklist = true;
                    ToastUtils.showToastText(getContext(), getContext().getString(2131820793));
                } else {
                    inBlacklist = false;
                    ToastUtils.showToastText(getContext(), getContext().getString(2131821068));
                }
                refreshUi();
            } else {
                int error = result.getLink();
                switch (error) {
                    case 5:
                        ToastUtils.showToastText(getContext(), getString(2131822670));
                        break;
                    case 2010:
                        ToastUtils.showToastText(getContext(), getString(2131820789));
                        break;
                    case 2018:
                        ToastUtils.showToastText(getContext(), getString(2131821051));
                        break;
                    default:
                        // Unlisted error codes show the reply's own getKind text directly rather
                        // than going through ErrorHandler.
                        ToastUtils.showToastText(getContext(), result.getKind());
                }
            }
        }, filter);
    }

    /**
     * Counterpart of setNotifyOn using BatchFacade.addOrdered; the response is read as a
     * HeaderHolder, and code 1023 replaces the 1022 and 1024 cases of the turn-on path.
     */
    private void setNotifyOff() {
        BatchFacade.getInstance().addOrdered(groupId, userId, response -> {
            if (isActivityFinished()) {
                return;
            }

            switch (((HeaderHolder) response).getLink()) {
                case 0:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131821343));
                    break;
                case 1:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131821342));
                    break;
                case 1002:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131820790));
                    break;
                case 1007:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131822678));
                    break;
                case 1023:
                    ToastUtils.showToastText(GroupMenberDetialSettingActivity.this, getString(2131821748));
                    break;
                default:
                    ErrorHandler.handleErrorCode(GroupMenberDetialSettingActivity.this, response);
                    break;
            }
        });
    }

    /**
     * Called only after a non-bot conversation was deleted. With contacts permission, it fetches
     * the target's session info and, for general-type users, removes from the device contacts
     * every phone entry that MessageQueryService lists for that address.
     */
    private void sendPendingTips() {
        PermissionUtil permissionUtil = PermissionUtil.getInstance();
        if (permissionUtil.hasContactsPermission(getContext())) {
            // The session info is cast to OrderState, so it must be one or the cast throws; its
            // address is the phone number.
            User orderState = (OrderState) ChatManager.getInstance().getSessionInfo(userId);
            // Only users of type GENERAL have their entries looked up; other types leave contacts
            // untouched.
            if(orderState.getType() == User.UserType.GENERAL) {
                List<String> tips = MessageQueryService.getInstance().listTextsOf(((OrderState) orderState).getAddress());
                if(!tips.isEmpty()) {
                    for(String phoneNumber : tips) {
                        ContactManager.removeContactByPhone(String.valueOf(phoneNumber));
                    }
                }
            }
        } else {
            // Without permission it only asks for it; nothing is removed on this call and there is
            // no retry here. getContext() must be an Activity or the cast throws.
            permissionUtil.requestContactsPermission((Activity) getContext());
        }
    }

    private AccountState accountState() {
        return AccountState.getInstance();
    }

    /**
     * A fresh one-element set holding userId, built anew for each Filter so no set is shared
     * between requests.
     */
    private HashSet<Long> singleUserSet() {
        HashSet<Long> item = new HashSet<>();
        item.add(userId);
        return item;
    }

    private boolean isInWhitelist(long accountId) {
        return accountState().isValid(accountId);
    }

    /**
     * Redraws every row from the state fields, and runs again after each successful blacklist,
     * mute or mute-duration change. The blacklist switch and label are set for every user. The
     * remaining rows are adjusted only when the target is someone else.
     */
    private void refreshUi() {
        boolean isMe = SettingsStore.getInstance().getCurrentUserId() == userId;
        blacklistSwitch.setChecked(inBlacklist);
        blacklistText.setText(inBlacklist ? 2131822427 : 2131822484);
        // For the current account the method stops here, so the mute, kick, contact-text and
        // notify rows keep whatever state the layout gave them.
        if (isMe) {
            return;
        }
        // Past the early return the target is never the current user, so this always resolves to
        // VISIBLE.
        blacklistLayout.setVisibility(SettingsStore.getInstance().getCurrentUserId() == userId ? View.GONE : View.VISIBLE);
        // Mute, mute-duration and kick apply only to a group context; outside it all three are
        // hidden in the else branch.
        if (isFromGroup) {
            boolean isManager = ConversationChecks.isProtected(groupId);
            boolean isMyself = ConversationChecks.isRestrictedPair(groupId, userId);
            boolean isOwner = ConversationChecks.isPinned(groupId);

            if (isManager && !isMe) {
                muteLayout.setVisibility(View.VISIBLE);
                if (muted) {
                    muteStateText.setText(2131822631);
                } else {
                    muteStateText.setText(2131822812);
                }
            } else {
                muteLayout.setVisibility(View.GONE);
            }
            // The mute-duration and kick rows share one rule: hidden for a restricted pair,
            // otherwise shown if the group is pinned or protected.
            if (!isMyself && (isOwner || isManager)) {
                muteTimeLayout.setVisibility(View.VISIBLE);
            } else {
                muteTimeLayout.setVisibility(View.GONE);
            }
            if (!isMyself && (isOwner || isManager)) {
                kickLayout.setVisibility(View.VISIBLE);
            } else {
                kickLayout.setVisibility(View.GONE);
            }
            // Remaining mute time picks the label: more than an hour shows hours, any positive
            // rest shows minutes, and zero or negative shows nothing.
            long time = muteEndTime - System.currentTimeMillis();
            if (time > 60 * 60 * 1000) {
                // The extra 5000 ms absorbs the delay between setting and drawing. A 2-hour mute
                // read 10 ms later gives 7,199,990 ms; (7,199,990 + 5,000) / 3,600,000 = 2, where
                // plain division would give 1.
                int hour = (int) ((time + 5000) / (60 * 60 * 1000));
                muteTimeText.setText(String.format(getString(2131822471), "" + hour));
            } else if (time > 0) {
                // Minutes are floored. 1,799,000 ms remaining gives 29, so a fresh 30-minute mute
                // shows 30 only if no millisecond has passed since muteEndTime was set.
                int minute = (int) (time / (60 * 1000));
                muteTimeText.setText(String.format(getString(2131822472), "" + minute));
            } else {
                long day = time / (60 * 1000);
                muteTimeText.setText("");
            }
        } else {
            muteLayout.setVisibility(View.GONE);
            muteTimeLayout.setVisibility(View.GONE);
            kickLayout.setVisibility(View.GONE);
        }

        // The delete row's label depends on whether the target is a bot, matching the
        // close-versus-delete wording in showDeleteDialog.
        if (MessageQueryService.getInstance().isSessionOpen(userId)) {
            if (!isBot) {
                contactText.setText(2131822355);
            } else {
                contactText.setText(2131822816);
            }
        }
        boolean inWhitelist = isInWhitelist(userId);
        // Removing the old listener first matters because refreshUi runs many times; without it,
        // the setChecked calls below would fire the previous listener and resend a notify request.
        notifySwitch.setOnCheckedChangeListener(null);
        // The notify row is hidden outside group context, for bots, and for ids that
        // AccountState.isValid accepts.
        if (!isFromGroup || isBot || inWhitelist) {
            notifySettingLayout.setVisibility(View.GONE);
            notifySettingDivider.setVisibility(View.GONE);
        } else {
            notifySettingDivider.setVisibility(View.VISIBLE);
            notifySwitch.setChecked(notifyEnabled);
        }
        // The listener is attached after setChecked, so setting the state does not send a notify
        // request.
        notifySwitch.setChecked(notifyEnabled);
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                notifyEnabled = isChecked;
                if (isChecked) {
                    setNotifyOn();
                } else {
                    setNotifyOff();
                }
            }
        });
    }

    /**
     * Sends a free-text report (text from OtherReportActivity) for userId through
     * DispatchManager.sendNotification. Codes 5, 202, 203 and 204 have dedicated toasts; the rest
     * go to ErrorHandler.
     */
    private void sendReport(String content) {
        NamedUserReport report = new NamedUserReport(content, userId, false);
        DispatchManager.getInstance().sendNotification(new UploadCallback() {
            @Override
            public void execute(UploadParams result) {
                if (result.getSource()) {
                    ToastUtils.showToast(getContext(), 2131822651);
                } else {
                    int error = result.getLink();
                    switch (error) {
                        case 5:
                            ToastUtils.showToastText(getContext(), getString(2131822670));
                            break;
                        case 202:
                            ToastUtils.showToastText(getContext(), getString(2131823331));
                            break;
                        case 203:
                            ToastUtils.showToastText(getContext(), getString(2131822650));
                            break;
                        case 204:
                            ToastUtils.showToastText(getContext(), getString(2131822649));
                            break;
                        default:
                            ErrorHandler.showError(getContext(), result);
                            break;
                    }
                }
            }
        },report);
    }

    /**
     * Builds a new dialog on each tap, with title, message and confirm label chosen by isBot.
     * Confirming runs deleteAndChat.
     */
    private void showDeleteDialog() {
        TextContentDialog dialog = new TextContentDialog(getContext());
        String content ;
        if (isBot) {
            dialog.setTitle(getString(2131821401));
            // The same format string is filled with one string passed twice, so both placeholders
            // show the same word.
            content = String.format(getString(2131821336), getString(2131821020), getString(2131821020));
            dialog.getConfirmButton().setText(R.string.close);
        } else {
            dialog.setTitle(getString(2131821402));
            content =  String.format(getString(2131821336), getString(2131821272), getString(2131821272));
            dialog.getConfirmButton().setText(R.string.delete);
        }
        dialog.setMessageText(content);
        dialog.setConfirmButtonListener(v -> deleteAndChat());
        dialog.show();
    }

    private void showKickDialog() {
        if (kickDialog == null) {
            kickDialog = new TextContentDialog(this);
        }
        // The message is rebuilt on every show so that the reused dialog names the current
        // userName.
        kickDialog.setMessageText(getResources().getString(2131821255, userName));
        kickDialog.getConfirmButton().setText(getString(2131822262));
        final GroupMenberDetialSettingActivity activity = this;
        kickDialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading overlay stays up until the ItemFacade callback dismisses it, whether
                // the kick succeeds or fails.
                LoadingUtils.showLoading(activity);
                TargetUserRecord record = new TargetUserRecord(groupId, userId);
                ItemFacade.getInstance().addStateItem(res -> {
                    LoadingUtils.dismiss();
                    if (res.getSource()) {
                        // result code telling the caller that the member was removed
                        activity.setResult(450);
                        activity.finish();
                    } else {
                        int error =  res.getLink();
                        switch (error) {
                            case 5:
                                ToastUtils.showToast(activity, 2131822670);
                                break;
                            case 1002:
                                ToastUtils.showToast(activity, 2131821699);
                                break;
                            case 1101:
                                ToastUtils.showToast(activity, 2131820840);
                                break;
                            case 1005:
                                ToastUtils.showToast(activity, 2131822185);
                                break;
                            case 1006:
                                ToastUtils.showToast(activity, 2131821078);
                                break;
                            default:
                                ErrorHandler.showError(activity, res);
                                break;
                        }
                    }
                }, record);
                // The dialog closes as soon as the request is sent, without waiting for the reply;
                // the outcome appears as a toast or as this screen finishing.
                kickDialog.dismiss();
            }
        });
        kickDialog.show();
    }

    // Bots get a close message; other conversations are deleted. Both then return to the main tab.
    private void deleteAndChat() {
        // Both branches end on MainTabActivity with IS_FROM_CHAT set.
        LoadingUtils.showLoading(getContext());
        if (isBot) {
            // The bot path is synchronous: the close message is only stored locally, so loading is
            // dismissed and navigation starts at once, without waiting for any server reply.
            sendCardMessage(userId);
            LoadingUtils.dismiss();
            Intent intent = new Intent(getContext(), MainTabActivity.class);
            intent.putExtra("IS_FROM_CHAT", true);
            getContext().startActivity(intent);
        } else {
            UserIdWrapper wrapper = new UserIdWrapper(userId);
            MessageQueryService.getInstance().submitMemberRequest(result -> {
                if(result.getSource()) {
                    // On success, contact cleanup runs before leaving, and
                    // ShanLiaoActivity.showMap is flagged for this user before the main tab opens.
                    // On failure the loading is cleared and ErrorHandler reports it.
                    sendPendingTips();
                    LoadingUtils.dismiss();
                    ShanLiaoActivity.showMap.put(userId,true);
                    Intent mainTabIntent = new Intent(getContext(), MainTabActivity.class);
                    mainTabIntent.putExtra("IS_FROM_CHAT", true);
                    getContext().startActivity(mainTabIntent);
                } else {
                    int error1 =  result.getLink();
                    LoadingUtils.dismiss();
                    ErrorHandler.showError(getContext(), result);
                }
            }, wrapper);
        }
    }

    /**
     * Offers seven report reasons. Positions 0 to 5 map to fixed ReportReason values and send a
     * UserReport through DispatchManager.sendMessage. Position 6 opens OtherReportActivity for
     * free text instead, and that text is sent later from onActivityResult.
     */
    private void showReportDialog() {
        PopupMenu popupMenu = new PopupMenu(getContext());
        // The id passed with each item equals its position, which is what the click switch below
        // reads.
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(2131822438), 0);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(2131822436), 1);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(2131822442), 2);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(2131822440), 3);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(2131822441), 4);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(2131822437), 5);
        popupMenu.addTextItemWithId(ItemType.NORMAL, getString(2131822439), 6);
        popupMenu.show();
        popupMenu.setOnItemClickListener((position, item, tag) -> {
            // Any position outside 0 to 6 falls back to HARASSMENT.
            ReportReason reasonId = ReportReason.HARASSMENT;
            switch (position) {
                case 0:
                    reasonId = ReportReason.EROTIC;
                    break;
                case 1:
                    reasonId = ReportReason.HARASSMENT;
                    break;
                case 2:
                    reasonId = ReportReason.SPAM;
                    break;
                case 3:
                    reasonId = ReportReason.SENSITIVE;
                    break;
                case 4:
                    reasonId = ReportReason.SLANDER;
                    break;
                case 5:
                    reasonId = ReportReason.ILLEGAL;
                    break;
                case 6:
                    // Returns before the loading overlay and the report request, so nothing is
                    // sent until the free-text screen comes back.
                    Intent intent = new Intent(getContext(), OtherReportActivity.class);
                    ((Activity)getContext()).startActivityForResult(intent, 0x101);
                    return;
                default:
                    break;
            }
            LoadingUtils.showLoading(getContext());
            UserReport report = new UserReport(userId, reasonId, false);
            DispatchManager.getInstance().sendMessage(result -> {
                LoadingUtils.dismiss();
                if (result.getSource()) {
                    ToastUtils.showToast(getContext(), 2131822651);
                } else {
                    int error = result.getLink();
                    switch (error) {
                        case 5:
                            ToastUtils.showToastText(getContext(), getString(2131822670));
                            break;
                        case 202:
                            ToastUtils.showToastText(getContext(), getString(2131823331));
                            break;
                        default:
                            ErrorHandler.showError(getContext(), result);
                            break;
                    }
                }
            }, report);
        });
    }

    /**
     * Writes a text message with both content and caption set to the close string into the local
     * MessageRepository, marked SENDING. The userId parameter shadows the field and is used as the
     * conversation id.
     */
    private void sendCardMessage(long userId) {
        ChatMessageItem chatMessage = new ChatMessageItem();
        chatMessage.setPredefineType(ContentType.TEXT);
        chatMessage.setConversationId(userId);
        chatMessage.setContent(getString(R.string.close));
        chatMessage.setCaption(getString(R.string.close));
        chatMessage.setBubbleStyle(MessageModel.Status.SENDING);
        PrivateConversation conversation = MessageConverter.toOutgoingMessage(chatMessage);
        MessageRepository.getInstance().saveMessage(conversation);
    }

    /**
     * The parameter shadows the field. The request type follows its value, and the field is then
     * written through this.muted only on success. A mute sends a UserGroup via addEntry and an
     * unmute sends an IdListEntry via addWidgetItem; both carry a one-element id list.
     */
    private void toggleMute(boolean muted) {
        List<Long> ids = new ArrayList<>();
        ids.add(userId);
        if (!muted) {
            UserGroup item = new UserGroup(groupId, ids);
            ItemFacade.getInstance().addEntry(res -> {
                if (res.getSource()) {
                    this.muted = true;
                    refreshUi();
                    ToastUtils.showToast(this, 2131822813);
                } else {
                    int error = res.getLink();
                    switch (error) {
                        case 8:
                            ToastUtils.showToastText(this, getResources().getString(2131821751));
                            break;
                        case 1021:
                            ToastUtils.showToastText(this, getResources().getString(2131820887));
                            break;
                            default:
                            ErrorHandler.showError(this, res);
                            break;
                    }
                }
            }, item);
        } else {
            IdListEntry item = new IdListEntry(groupId, ids);
            ItemFacade.getInstance().addWidgetItem(res -> {
                if (res.getSource()) {
                    this.muted = false;
                    refreshUi();
                    ToastUtils.showToast(this, 2131822632);
                } else {
                    int error = res.getLink();
                    switch (error) {
                        case 8:
                            ToastUtils.showToastText(this, getResources().getString(2131821751));
                            break;
                        case 1020:
                            ToastUtils.showToastText(this, getResources().getString(2131821064));
                            break;
                        default:
                            ErrorHandler.showError(this, res);
                    }
            }
            }, item);
        }
    }

    /**
     * Asks ItemFacade for a timed mute of duration milliseconds. On success it sets the local end
     * time and redraws; failure codes 8, 1002, 1007 and 1104 have their own toasts.
     */
    private void setMuteDuration(long duration) {
        ItemFacade.getInstance().addTimedRange(res -> {
            if (res.getSource()) {
                // The end time comes from the device clock when the reply arrives. A duration of 0
                // sets it to now, so refreshUi then shows an empty label.
                muteEndTime = duration + System.currentTimeMillis();
                refreshUi();
            } else {
                int error = res.getLink();
                switch (error) {
                    case 8:
                        ToastUtils.showToast(GroupMenberDetialSettingActivity.this, 2131821751);
                        break;
                    case 1002:
                        ToastUtils.showToast(GroupMenberDetialSettingActivity.this, 2131821699);
                        break;
                    case 1007:
                        ToastUtils.showToast(GroupMenberDetialSettingActivity.this, 2131822192);
                        break;
                    case 1104:
                        ToastUtils.showToast(GroupMenberDetialSettingActivity.this, 2131821750);
                        break;
                    default:
                        ErrorHandler.showError(GroupMenberDetialSettingActivity.this, res);
                        break;
                }
            }
        }, groupId, userId, duration);
    }

    /**
     * Generic confirm dialog taking string resource ids. Only operateCode 24 does anything on
     * confirm; any other code just closes the dialog through the dialog's own handling.
     */
    private void showConfirmDialog(int title, int message, int rightBtn, boolean cancelable, final int operateCode) {
        TextContentDialog temp = new TextContentDialog(getContext());
        temp.setTitle(getString(title));
        temp.setMessageText(getString(message));
        temp.getConfirmButton().setText(getString(rightBtn));
        temp.setCancelable(cancelable);
        temp.setConfirmButtonListener(v -> {
            switch (operateCode) {
                // toggle the blacklist state of this user
                case 24:
                    // inBlacklist is read when the button is pressed, so the filter always asks
                    // for the opposite of the current state.
                    Filter filter = !inBlacklist ? new Filter(singleUserSet(), BlacklistAction.ADD_INTO_BLACKLIST)
                            : new Filter(singleUserSet(), BlacklistAction.REMOVE_FROM_BLACKLIST);
                    updateBlacklist(filter);
                    break;
                default:
                    break;
            }

        });
        temp.show();
    }

    /**
     * The popup is created once and reused. Its listener is reassigned and its items rebuilt on
     * every call, so items never pile up across opens.
     */
    private void showMuteMenu(Context context) {
        if (muteTimeDialog == null) {
            muteTimeDialog = new PopupMenu(context);
        }
        muteTimeDialog.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onPopupItemClick(int id, PopupItem item, int index) {
                long duration = 0;
                switch (id) {
                    case R.string.close:
                        muteTimeDialog.dismiss();
                        break;
                    // Zero duration ends the current mute; this item is offered only while a mute
                    // is still running.
                    case 2131822470:
                        duration = 0;
                        setMuteDuration(duration);
                        break;
                    case 2131822475:
                        duration = 30 * 60 * 1000;
                        setMuteDuration(duration);
                        break;
                    case 2131822466:
                        // 24 * 60 * 60 * 1000 = 86,400,000, which still fits in int before the
                        // widening to long.
                        duration = 24 * 60 * 60 * 1000;
                        setMuteDuration(duration);
                        break;
                    case 2131822467:
                        duration = 2 * 60 * 60 * 1000;
                        setMuteDuration(duration);
                        break;
                    case 2131822468:
                        duration = 8 * 60 * 60 * 1000;
                        setMuteDuration(duration);
                        break;
                    default:
                }
            }
        });
        muteTimeDialog.clearItems();
        long time = muteEndTime - System.currentTimeMillis();
        // The end-mute item is added only when muteEndTime is still ahead of the clock.
        if (time > 0) {
            muteTimeDialog.addTextItemWithId(ItemType.NORMAL, getString(2131822470), 2131822470);
        }
        muteTimeDialog.addTextItemWithId(ItemType.NORMAL, getString(2131822475), 2131822475);
        muteTimeDialog.addTextItemWithId(ItemType.NORMAL, getString(2131822467), 2131822467);
        muteTimeDialog.addTextItemWithId(ItemType.NORMAL, getString(2131822468), 2131822468);
        muteTimeDialog.addTextItemWithId(ItemType.NORMAL, getString(2131822466), 2131822466);
        muteTimeDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.close), R.string.close);
        muteTimeDialog.show();
    }

    /**
     * Reads the launch extras and current server-side state. userId and groupId are read before
     * the ItemFacade and BatchFacade lookups, which take them as arguments.
     */
    private void initData() {
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1);
        inBlacklist = getIntent().getBooleanExtra("IN_BLACK_LIST", false);
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);
        muted = ItemFacade.getInstance().isAfter(groupId, userId);
        muteEndTime = ItemFacade.getInstance().countItems(groupId, userId);
        userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
        // With no IS_BOT extra, isBot keeps its current field value, which is false on a fresh
        // activity.
        isBot = getIntent().getBooleanExtra("IS_BOT", isBot);
        isFromGroup = getIntent().getBooleanExtra("IS_FROM_GROUP", false);
        notifyEnabled = BatchFacade.getInstance().hasEntry(groupId, userId);
    }

    /**
     * Binds views and listeners. It runs after initData because the delete row's visibility
     * depends on userId.
     */
    private void initView() {
        blacklistLayout = (RelativeLayout) findViewById(R.id.menu_blacklist);
        reportLayout = (RelativeLayout) findViewById(R.id.menu_report);
        muteLayout = (RelativeLayout) findViewById(R.id.menu_mute);
        muteTimeLayout = (RelativeLayout) findViewById(R.id.menu_mute_time);
        kickLayout = (RelativeLayout) findViewById(R.id.menu_kick);
        deleteLayout = (RelativeLayout) findViewById(R.id.menu_delete);
        blacklistSwitch = (SwitchButton) findViewById(R.id.blacklist_switch);
        notifySettingLayout = findViewById(R.id.notify_layout);
        notifySettingDivider = findViewById(R.id.notify_divider);
        notifySwitch = findViewById(R.id.notify_switch);
        // The blacklist switch ignores direct taps; the state changes only through the row click,
        // the confirm dialog and updateBlacklist.
        blacklistSwitch.setClickable(false);
        blacklistLayout.setOnClickListener(clickListener);
        reportLayout.setOnClickListener(clickListener);
        muteLayout.setOnClickListener(clickListener);
        muteTimeLayout.setOnClickListener(clickListener);
        kickLayout.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        muteTimeText = (TextView) findViewById(R.id.menu_mute_time_text);
        muteStateText = (TextView) findViewById(R.id.menu_mute_text);
        blacklistText = (TextView) findViewById(R.id.blacklist_text);
        contactText = (TextView) findViewById(R.id.delete_text);
        if (MessageQueryService.getInstance().isSessionOpen(userId)) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            case Activity.RESULT_CANCELED:
            default:
                return;
        }
        // 257 is the 0x101 request code that showReportDialog uses to start OtherReportActivity.
        switch (requestCode) {
            // text entered in OtherReportActivity
            case 257: {
                if (data == null) {
                    return;
                }
                String content = data.getStringExtra("INTENT_KEY_STRING");
                if (content != null) {
                    sendReport(content);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493285);
        setShanliaoTitle(getString(2131821794));
        setThemeStyle();
        // Order matters: initData fills ids and flags, initView binds views, and refreshUi needs
        // both.
        initData();
        initView();
        refreshUi();
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131100107));
        StatusBarUtils.setLightStatusBar(this);
    }

}
