/*
 * Shows the settings screen for one other user, opened from a group or from a one-to-one chat. It
 * offers blacklisting, reporting, group mute and timed mute, removal from the group, and deleting
 * the chat. initData loads ids and flags from the Intent, initView binds the six rows to one
 * shared click listener, and refreshUi reads the fields to decide which rows show and what they
 * say. Each action sends a request through a facade singleton with a callback. On success the
 * callback updates a field and calls refreshUi again; on failure it maps the result's link code to
 * a toast, falling back to ErrorHandler.
 */
package com.melnorix.talkmessage.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.ChatManager;
import app.facade.ConversationChecks;
import app.facade.DispatchManager;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.privacy.ProfileEditor;
import app.session.model.Filter;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.blacklist.BlacklistAction;
import app.report.model2.ReportReason;
import app.user.model.User;
import app.user.option.IdListEntry;
import app.user.option.TargetUserRecord;
import app.user.option.UserGroup;
import app.user.report.NamedUserReport;
import app.user.report.UserReport;
import app.user.selector.UserIdWrapper;
import chat.conversation.PrivateConversation;
import app.order.model.OrderState;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.personal.personalinfo.OtherReportActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GroupMemberSettingActivity extends ShanLiaoActivityWithBack {
	/**
	 * The six rows are bound in initView; refreshUi switches their visibility, and each is routed
	 * through itemClickListener.
	 */
	private RelativeLayout blacklistLayout;
	private RelativeLayout reportLayout;
	private RelativeLayout muteLayout;
	private RelativeLayout muteDurationLayout;
	private RelativeLayout removeMemberLayout;
	private RelativeLayout deleteFriendLayout;
	/**
	 * Read from the IS_BOT extra; it picks the wording in showDeleteFriendDialog and refreshUi,
	 * and the path taken in confirmDeleteFriend.
	 */
	private boolean isBot;
	/**
	 * Created on first use and reused; its title and confirm listener are set again every time it
	 * is shown.
	 */
	private TextContentDialog removeMemberDialog;
	/**
	 * When false, refreshUi hides the mute, mute-duration and remove-member rows whatever the
	 * group checks say.
	 */
	private boolean isFromGroup;
	private String userName;

	private TextView blacklistText;
	private SwitchButton blacklistSwitch;
	/**
	 * Starts from the IN_BLACK_LIST extra and changes only after a successful updateBlacklist; it
	 * decides which Filter mode the confirm dialog sends.
	 */
	private boolean isInBlackList;

	/**
	 * Epoch milliseconds at which the member's mute ends, loaded in initData and reset by muteFor;
	 * refreshUi and showMuteDurationDialog compare it with the current time.
	 */
	private long muteEndTime;
	private boolean isMuted;
	/**
	 * Both ids are -1 when the matching Intent extra is missing.
	 */
	private long groupId;
	public long userId;
	/**
	 * Created once and reused; showMuteDurationDialog clears and refills its items on every
	 * showing.
	 */
	private PopupMenu muteDurationDialog;
	private TextView muteTimeText;
	private TextView muteText;
	private TextView deleteFriendText;

	/**
	 * One listener serves all six rows and dispatches on the clicked view's id.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.settingBlacklistLayout:
					// Both branches open the same confirm dialog, each with its own words; the
					// actual add or remove is decided when the dialog is confirmed.
					if (isInBlackList) {
						showConfirmDialog(R.string.cancel_add_to_blacklist,
								R.string.remove_for_blacklist_tip, R.string.confirm, true, 24);
					} else {
						showConfirmDialog(R.string.add_to_blacklist,
								R.string.add_to_blacklist_tip, R.string.confirm_add, true, 24);
					}
					break;
				case R.id.settingReportLayout:
					showReportDialog();
					break;
				case R.id.settingMuteLayout:
					// The current flag is passed in so toggleMute can choose between the mute and
					// unmute requests.
					toggleMute(isMuted);
					break;
				case R.id.muteDurationLayout:
					showMuteDurationDialog(getContext());
					break;
				case R.id.removeMemberLayout:
					showRemoveMemberDialog();
					break;
				case R.id.deleteFriendLayout:
					showDeleteFriendDialog();
					break;

			}
		}
	};

	/**
	 * Sends the add-or-remove filter through submitNodeRequest. On success it sets isInBlackList
	 * from the filter's mode rather than flipping it, so the field matches the request that
	 * succeeded, then redraws. On failure link codes 5, 2010 and 2018 map to fixed strings, and
	 * any other code shows the result's kind text as the toast.
	 */
	private void updateBlacklist(final Filter filter) {
		ChatManager.getInstance().submitNodeRequest((cbResult) -> {
			cbResult.getSource();
			if (cbResult.getSource()) {
				if (filter.getMode() == BlacklistAction.ADD_INTO_BLACKLIST) {
					isInBlackList = true;
					ToastUtils.showToastText(getContext(), getContext().getString(R.string.add_to_blacklist_success));
				} else {
					isInBlackList = false;
					ToastUtils.showToastText(getContext(), getContext().getString(R.string.remove_to_blacklist_success));
				}
				refreshUi();
			} else {
				switch (cbResult.getLink()) {
					case 5:
						ToastUtils.showToastText(getContext(), getString(R.string.net_error));
						break;
					case 2010:
						ToastUtils.showToastText(getContext(), getString(R.string.server_error));
						break;
					case 2018:
						ToastUtils.showToastText(getContext(), getString(R.string.service_error));
						break;
					default:
						ToastUtils.showToastText(getContext(), cbResult.getKind());
				}
			}
		}, filter);
	}

	/**
	 * Without contacts permission this only asks for it and removes nothing, so it must be called
	 * again after the grant. With permission, each text listed for a GENERAL user's address is
	 * removed from the phone's contacts; an empty list changes nothing.
	 */
	final void showAliases() {
		if (PermissionUtil.getInstance().hasContactsPermission(getContext())) {
			// The session info is cast to ProfileEditor and, for GENERAL users, to OrderState.
			// Other user types remove nothing.
			ProfileEditor userInfoBean = (ProfileEditor) ChatManager.getInstance().getSessionInfo(userId);
			if (userInfoBean.getType() == User.UserType.GENERAL) {
				// Remove the user's numbers from the local contacts
				OrderState user = (OrderState) userInfoBean;
				List<String> identitys = MessageQueryService.getInstance().listTextsOf(user.getAddress());
				if (!identitys.isEmpty()) {
					for (String identity : identitys) {
						ContactManager.removeContactByPhone(String.valueOf(identity));
					}
				}
			}
		} else {
			PermissionUtil.getInstance().requestContactsPermission((Activity) getContext());
		}
	}

	/**
	 * Builds a new one-element set holding only userId, as the blacklist Filter expects a set.
	 */
	private HashSet<Long> buildUserIdSet() {
		HashSet<Long> userIds = new HashSet<>();
		userIds.add(userId);
		return userIds;
	}

	/**
	 * Derives the whole screen from the fields; it runs from onCreate and again after every
	 * successful blacklist, mute or timed-mute change.
	 */
	private void refreshUi() {

		blacklistSwitch.setChecked(isInBlackList);
		blacklistText.setText(isInBlackList ? R.string.remove_from_blacklist : R.string.add_to_blacklist);
		boolean isSelf = SettingsStore.getInstance().getCurrentUserId()
				== userId;

		// On one's own page only the blacklist switch and its text are set, and every row keeps
		// the visibility it already has.
		if (isSelf) {
			return;
		}
		// Only other users reach this point, so the row is shown here unless the group branch
		// below hides it.
		blacklistLayout
				.setVisibility(
						(SettingsStore.getInstance().getCurrentUserId() == userId) ? View.GONE : View.VISIBLE);
		if (isFromGroup) {
			blacklistLayout.setVisibility(View.GONE);
			// The mute row needs isPinned. The duration and remove rows need isProtected or
			// isPinned while isSessionFlagged is false for this member.
			boolean isChattingWithGroup = ConversationChecks.isPinned(groupId);
			boolean isChattingWithPerson = ConversationChecks.isSessionFlagged(groupId, userId);
			boolean isGroupHost = ConversationChecks.isProtected(groupId);

			if (isChattingWithGroup && !isSelf) {
				muteLayout.setVisibility(View.VISIBLE);
				if (isMuted) {
					muteText.setText(R.string.unmute);
				} else {
					muteText.setText(R.string.mute);
				}
			} else {
				muteLayout.setVisibility(View.GONE);
			}
			if (!isChattingWithPerson && (isGroupHost || isChattingWithGroup)) {
				muteDurationLayout.setVisibility(View.VISIBLE);
			} else {
				muteDurationLayout.setVisibility(View.GONE);
			}
			if (!isChattingWithPerson && (isGroupHost || isChattingWithGroup)) {
				removeMemberLayout.setVisibility(View.VISIBLE);
			} else {
				removeMemberLayout.setVisibility(View.GONE);
			}
			// Over an hour left shows whole hours after adding 5 s, so 7,199,000 ms gives
			// (7,199,000 + 5,000) / 3,600,000 = 2, not 1. Over zero shows whole minutes rounded
			// down, so 1,799,999 ms gives 29. Zero or less, whether expired or never muted, clears
			// the text.
			long remainduration = muteEndTime - System.currentTimeMillis();
			if (remainduration > 3600 * 1000) {
				int hour = (int) ((remainduration + 5 * 1000) / (3600 * 1000));
				muteTimeText.setText(String.format(getString(R.string.has_mute_time), hour + ""));
			} else if (remainduration > 0) {
				int minute = (int) (remainduration / (60 * 1000));
				muteTimeText.setText(String.format(getString(R.string.has_mute_time_minute), minute + ""));
			} else {
				long remainduration2 = remainduration / (60 * 1000);
				muteTimeText.setText("");
			}

		} else {
			muteLayout.setVisibility(View.GONE);
			muteDurationLayout.setVisibility(View.GONE);
			removeMemberLayout.setVisibility(View.GONE);
		}
		// The delete row's text changes only while a session with this user is open; otherwise
		// initView has already hidden the row.
		boolean isChatPerson = MessageQueryService.getInstance().isSessionOpen(userId);
		if (isChatPerson) {
			if (!isBot) {
				deleteFriendText.setText(R.string.remove_chat_person);
			} else {
				deleteFriendText.setText(R.string.delete_bot);
			}
		}
	}

	/**
	 * Sends the free text typed in OtherReportActivity as a NamedUserReport through
	 * sendNotification. Codes 202, 203, 204 and 5 get their own strings, and any other failure
	 * goes to ErrorHandler.
	 */
	private void sendReport(String content) {
		NamedUserReport report = new NamedUserReport(content, userId, false);
		DispatchManager.getInstance().sendNotification(new UploadCallback() {
			@Override
			public void execute(UploadParams resultInfo) {
				if (resultInfo.getSource()) {
					ToastUtils.showToast(getContext(), R.string.report_ok);
				} else {
					switch (resultInfo.getLink()) {
						case 202:
							ToastUtils.showToastText(getContext(), getString(R.string.user_not_exist));
							break;
						case 203:
							ToastUtils.showToastText(getContext(), getString(R.string.you_reported_too_fast_a_minute));
							break;
						case 204:
							ToastUtils.showToastText(getContext(), getString(R.string.this_message_has_sensitive_word));
							break;
						case 5:
							ToastUtils.showToastText(getContext(),
									getString(R.string.net_error));

							break;
						default:
							ErrorHandler.showError(getContext(), resultInfo);
							break;
					}
				}
			}
		}, report);
	}

	/**
	 * Builds a new dialog on each call. The pay_dialog_title format is filled twice with the robot
	 * or person word, and the cancel button's label changes to match; confirming runs
	 * confirmDeleteFriend.
	 */
	private void showDeleteFriendDialog() {
		TextContentDialog textContentDialog = new TextContentDialog(getContext());
		String chat = "";
		if (isBot) {
			textContentDialog.setMessageText(getString(R.string.shanliao));
			chat = String.format(getString(R.string.pay_dialog_title), getString(R.string.robot), getString(R.string.robot));
			textContentDialog.getCancelButton().setText(R.string.close);
		} else {
			textContentDialog.setMessageText(getString(R.string.im_personal_page_delete_tip));
			chat = String.format(getString(R.string.pay_dialog_title), getString(R.string.person), getString(R.string.person));
			textContentDialog.getCancelButton().setText(R.string.delete);
		}
		textContentDialog.setTitle(chat);
		textContentDialog.setConfirmListener((v) -> {

			confirmDeleteFriend();

		});
		textContentDialog.show();
	}

	/**
	 * The title embeds userName from the Intent. Confirming shows loading, sends
	 * TargetUserRecord(groupId, userId) through addStateItem and dismisses the dialog at once,
	 * without waiting for the reply.
	 */
	private void showRemoveMemberDialog() {
		if (removeMemberDialog == null) {
			removeMemberDialog = new TextContentDialog(this);
		}
		removeMemberDialog.setTitle(getResources().getString(R.string.remove_member_confirm_content, userName));
		removeMemberDialog.getCancelButton().setText(getString(R.string.determine));
		// Inside the anonymous listener below, this would mean the listener, so the activity is
		// held in a local for the callbacks.
		GroupMemberSettingActivity activity = this;
		removeMemberDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingUtils.showLoading(activity);
				final TargetUserRecord removeMemberBody = new TargetUserRecord(groupId, userId);
				ItemFacade.getInstance().addStateItem((cbResult) -> {
					LoadingUtils.dismiss();
					if (cbResult.getSource()) {
						// Result code 450 followed by finish lets the calling screen learn in
						// onActivityResult that the member was removed.
						activity.setResult(450);
						activity.finish();
					} else {
						switch (cbResult.getLink()) {
							case 1002:
								ToastUtils.showToast(activity, R.string.group_dismiss);
								break;
							case 1101:
								ToastUtils.showToast(activity, R.string.banned);
								break;
							case 1005:
								ToastUtils.showToast(activity, R.string.manager_only);
								break;
							case 5:
								ToastUtils.showToast(activity, R.string.net_error);
								break;
							case 1006:
								ToastUtils.showToast(activity, R.string.user_not_found);
								break;
							default:
								ErrorHandler.showError(activity, cbResult);
								break;
						}
					}
				}, removeMemberBody);
				removeMemberDialog.dismiss();
			}
		});
		removeMemberDialog.show();
	}

	/**
	 * A bot is handled locally: a text message is saved, loading is dismissed and MainTabActivity
	 * opens with IS_FROM_CHAT. Anyone else is handled by a member request submitted from a
	 * background task, and its result is posted back to the main thread.
	 */
	private void confirmDeleteFriend() {
		LoadingUtils.showLoading(getContext());
		if (isBot) {
			sendCardMessage(userId);
			LoadingUtils.dismiss();
			Intent intent = new Intent(getContext(), MainTabActivity.class);
			intent.putExtra("IS_FROM_CHAT", true);
			getContext().startActivity(intent);
		} else {
			final UserIdWrapper idBags = new UserIdWrapper(userId);
			LoadingUtils.showLoading(getContext());
			IoController.getInstance().runOnBackground(new ResultCallback(getContext()) {
				@Override
				public void run() {
					MessageQueryService.getInstance().submitMemberRequest((cresult) -> {
						// Inside run, this is the ResultCallback instance handed to
						// ChatJoinResultTask, so the activity context is taken through
						// GroupMemberSettingActivity.this.
						MainThread.postActivityTask(new ChatJoinResultTask(this, GroupMemberSettingActivity.this.getContext(), cresult));
					}, idBags);
				}
			});
		}
	}


	/**
	 * Seven fixed reasons carry ids 0 to 6, and the listener switches on the clicked position.
	 * Position 1 has no case, so it keeps the HARASSMENT default. Position 6 opens
	 * OtherReportActivity for request 257 and returns before anything is sent; its text comes back
	 * through onActivityResult to sendReport.
	 */
	private void showReportDialog() {
		PopupMenu menu = new PopupMenu(getContext());
		menu.addTextItemWithId(ItemType.NORMAL, getString(R.string.im_personal_report_sms_disturd), 0);
		menu.addTextItemWithId(ItemType.NORMAL, getString(R.string.im_personal_report_justofraud), 1);
		menu.addTextItemWithId(ItemType.NORMAL, getString(R.string.im_personal_report_advertise), 2);
		menu.addTextItemWithId(ItemType.NORMAL, getString(R.string.im_personal_report_pron), 3);
		menu.addTextItemWithId(ItemType.NORMAL, getString(R.string.im_personal_report_slander), 4);
		menu.addTextItemWithId(ItemType.NORMAL, getString(R.string.im_personal_report_illegal), 5);
		menu.addTextItemWithId(ItemType.NORMAL, getString(R.string.im_personal_report_others), 6);
		menu.show();
		menu.setOnItemClickListener((position, item, itemId) -> {
			ReportReason reportReason = ReportReason.HARASSMENT;
			switch (position) {

				case 0:
					reportReason = ReportReason.EROTIC;
					break;
				case 2:
					reportReason = ReportReason.SPAM;
					break;
				case 3:
					reportReason = ReportReason.SENSITIVE;
					break;
				case 4:
					reportReason = ReportReason.SLANDER;
					break;
				case 5:
					reportReason = ReportReason.ILLEGAL;
					break;
				case 6: {
					Intent intent = new Intent(getContext(), OtherReportActivity.class);
					((Activity) getContext()).startActivityForResult(intent, 257);
				}
				return;
			}
			// Loading is shown before the UserReport goes out, and the callback dismisses it on
			// both success and failure.
			LoadingUtils.showLoading(getContext());
			UserReport body = new UserReport(userId, reportReason,
					false);
			DispatchManager.getInstance().sendMessage(((cbResult) -> {
				LoadingUtils.dismiss();
				if (cbResult.getSource()) {
					ToastUtils.showToast(getContext(), R.string.report_ok);
				} else {
					switch (cbResult.getLink()) {
						case 202:
							ToastUtils.showToastText(getContext(), getString(R.string.user_not_exist));
							break;
						case 5:
							ToastUtils.showToastText(getContext(),
									getString(R.string.net_error));

							break;
						default:
							ErrorHandler.showError(getContext(), cbResult);
							break;
					}
				}
			}), body);


		});
	}

	/**
	 * Builds a TEXT item for conversation sessionId with the close string as both text and caption
	 * and status SENDING. It converts the item to an outgoing message and stores it through
	 * MessageRepository.
	 */
	private void sendCardMessage(long sessionId) {
		final ChatMessageItem chatMessage = new ChatMessageItem();
		chatMessage.setPredefineType(MessageContent.ContentType.TEXT);
		chatMessage.setConversationId(sessionId);

		String textContent = getString(R.string.close);
		chatMessage.setText(textContent);
		chatMessage.setCaption(textContent);
		chatMessage.setBubbleStyle(MessageModel.Status.SENDING);
		PrivateConversation outMessage = null;
		outMessage = MessageConverter.toOutgoingMessage(chatMessage);
		MessageRepository.getInstance().saveMessage(outMessage);

	}

	/**
	 * The parameter shadows the field, and this.isMuted changes only inside a successful callback.
	 * An unmuted member gets a UserGroup through addEntry, and a muted one gets an IdListEntry
	 * through addWidgetItem. Both share failure code 8 and have one specific code each, 1021 or
	 * 1020.
	 */
	private void toggleMute(final boolean isMuted) {
		final List<Long> userIds = new ArrayList<>();
		userIds.add(userId);

		if (!isMuted) {
			UserGroup requtstBean = new UserGroup(groupId, userIds);
			ItemFacade.getInstance().addEntry((cbResult) -> {
				if (cbResult.getSource()) {
					this.isMuted = true;
					refreshUi();
					ToastUtils.showToast(this, R.string.receive_all_message);
				} else {
					switch (cbResult.getLink()) {
						case 8:
							ToastUtils.showToastText(this, getResources().getString(R.string.group_count_full_tip));
							break;
						case 1021:
							ToastUtils.showToastText(this, getResources().getString(R.string.already_ban));
							break;
						default:
							ErrorHandler.showError(this, cbResult);
							break;
					}
				}
			}, requtstBean);
		} else {
			IdListEntry requtstBean = new IdListEntry(groupId, userIds);
			ItemFacade.getInstance().addWidgetItem((cbResult) -> {
				if (cbResult.getSource()) {
					this.isMuted = false;
					refreshUi();
					ToastUtils.showToast(this, R.string.recevie_no_message);
				} else {
					switch (cbResult.getLink()) {
						case 8:
							ToastUtils.showToastText(this, getResources().getString(R.string.group_count_full_tip));
							break;
						case 1020:
							ToastUtils.showToastText(this, getResources().getString(R.string.not_ban));
							break;
						default:
							ErrorHandler.showError(this, cbResult);
							break;
					}
				}
			}, requtstBean);
		}
	}

	/**
	 * Duration is in milliseconds, for example 30 * 60 * 1000 = 1,800,000. On success the end time
	 * is counted from when the callback runs, not from when the request was sent. A duration of 0
	 * puts the end at now, so refreshUi clears the remaining-time text.
	 */
	private void muteFor(long duration) {
		ItemFacade.getInstance().addTimedRange((cbResult) -> {
			if (cbResult.getSource()) {
				muteEndTime = duration + System.currentTimeMillis();
				refreshUi();
			} else {
				switch (cbResult.getLink()) {
					case 8:
						ToastUtils.showToast(this, R.string.group_count_full_tip);
						break;
					case 1002:
						ToastUtils.showToast(this, R.string.group_dismiss);
						break;
					case 1007:
						ToastUtils.showToast(this, R.string.member_cannot_be_muted);
						break;
					case 1104:
						ToastUtils.showToast(this, R.string.group_be_banned);
						break;
					default:
						ErrorHandler.showError(this, cbResult);
						break;
				}
			}
		}, groupId, userId, duration);
	}

	/**
	 * Only requestCode 24 acts on confirm, and the add or remove mode is read from isInBlackList
	 * at confirm time, not when the dialog opened. isShowInputDialog controls whether the dialog
	 * can be cancelled, and confirmId labels the cancel button.
	 */
	private void showConfirmDialog(int messageId, int titleId, int confirmId, boolean isShowInputDialog, int requestCode) {
		TextContentDialog interactiveDialog = new TextContentDialog(getContext());
		interactiveDialog.setMessageText(getString(messageId));
		interactiveDialog.setTitle(getString(titleId));
		interactiveDialog.getCancelButton().setText(getString(confirmId));
		interactiveDialog.setCancelable(isShowInputDialog);
		interactiveDialog.setConfirmListener((v) -> {
			if (requestCode == 24) {
				final Filter requestBean = !isInBlackList
						? new Filter(buildUserIdSet(), BlacklistAction.ADD_INTO_BLACKLIST) : new Filter(buildUserIdSet(),
						BlacklistAction.REMOVE_FROM_BLACKLIST);

				updateBlacklist(requestBean);
			}
		});
		interactiveDialog.show();
	}

	/**
	 * Each item's id is its string resource id. The durations passed to muteFor are 30 minutes, 1
	 * hour, 8 hours, 24 hours (86,400,000 ms) and 0.
	 */
	private void showMuteDurationDialog(Context context) {
		if (muteDurationDialog == null) {
			muteDurationDialog = new PopupMenu(context);
		}

		muteDurationDialog.setOnItemClickListener(new ItemClickListener() {
			@Override
			public void onPopupItemClick(int position, PopupItem item, int id) {
				switch (position) {
					case R.string.close:
						muteDurationDialog.dismiss();
						break;
					case R.string.group_list_setting_menu_time_day:
						muteFor(24 * 3600 * 1000);
						break;
					case R.string.one_hour:
						muteFor(1 * 3600 * 1000);
						break;
					case R.string.group_list_setting_menu_time_hour:
						muteFor(8 * 3600 * 1000);
						break;
					case R.string.group_list_setting_menu_time_zero:
						muteFor(0);
						break;
					case R.string.group_list_setting_menu_time_minute:
						muteFor(30 * 60 * 1000);
						break;
				}
			}
		});
		// The menu is reused, so without clearing, each showing would append another full set of
		// items.
		muteDurationDialog.clearItems();
		// The zero-duration item is offered only while a mute is still running; the other five are
		// always added after it.
		if (muteEndTime - System.currentTimeMillis() > 0) {
			muteDurationDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.group_list_setting_menu_time_zero), R.string.group_list_setting_menu_time_zero);
		}
		muteDurationDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.group_list_setting_menu_time_minute), R.string.group_list_setting_menu_time_minute);
		muteDurationDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.one_hour), R.string.one_hour);
		muteDurationDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.group_list_setting_menu_time_hour), R.string.group_list_setting_menu_time_hour);
		muteDurationDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.group_list_setting_menu_time_day), R.string.group_list_setting_menu_time_day);
		muteDurationDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.close), R.string.close);
		muteDurationDialog.show();
	}

	/**
	 * Must run before initView and refreshUi, which both read userId and the flags. isBot falls
	 * back to its current value, which is false on first creation. The mute state and end time
	 * come from ItemFacade for this group and member pair.
	 */
	private void initData() {
		userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1);
		isInBlackList = getIntent().getBooleanExtra("IN_BLACK_LIST", false);
		groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);
		isMuted = ItemFacade.getInstance().isAfter(groupId, userId);
		muteEndTime = ItemFacade.getInstance().countItems(groupId, userId);
		userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
		isBot = getIntent().getBooleanExtra("IS_BOT", isBot);
		isFromGroup = getIntent().getBooleanExtra("IS_FROM_GROUP", false);
	}

	private void initView() {
		blacklistLayout = (RelativeLayout) findViewById(R.id.settingBlacklistLayout);
		reportLayout = (RelativeLayout) findViewById(R.id.settingReportLayout);
		muteLayout = (RelativeLayout) findViewById(R.id.settingMuteLayout);
		muteDurationLayout = (RelativeLayout) findViewById(R.id.muteDurationLayout);
		removeMemberLayout = (RelativeLayout) findViewById(R.id.removeMemberLayout);
		deleteFriendLayout = (RelativeLayout) findViewById(R.id.deleteFriendLayout);

		// The switch is made unclickable so taps reach the row's listener, and the switch only
		// mirrors isInBlackList.
		blacklistSwitch = findViewById(R.id.btn_switchButton);
		blacklistSwitch.setClickable(false);

		blacklistLayout.setOnClickListener(itemClickListener);
		reportLayout.setOnClickListener(itemClickListener);
		muteLayout.setOnClickListener(itemClickListener);
		muteDurationLayout.setOnClickListener(itemClickListener);
		removeMemberLayout.setOnClickListener(itemClickListener);
		deleteFriendLayout.setOnClickListener(itemClickListener);

		muteTimeText = (TextView) findViewById(R.id.muteTime_text);
		muteText = (TextView) findViewById(R.id.mute_text);
		blacklistText = (TextView) findViewById(R.id.blacklist_text);
		deleteFriendText = (TextView) findViewById(R.id.conversation_friend_delete_text);

		// The delete row exists only while a session with this user is open.
		if (MessageQueryService.getInstance().isSessionOpen(userId)) {
			deleteFriendLayout.setVisibility(View.VISIBLE);
		} else {
			deleteFriendLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Only a RESULT_OK reply to request 257 that has data and a non-null INTENT_KEY_STRING sends a
	 * report; every other result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 257) {
			if (data == null) {
				return;
			}
			String content = data.getStringExtra("INTENT_KEY_STRING");
			if (content != null) {
				sendReport(content);
			}
		}
	}

	/**
	 * The order matters: the layout is set first, then initData fills the fields that initView and
	 * refreshUi read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_list_setting_new_scroll);
		setThemeStyle(R.color.white);
		setShanliaoTitle(getString(R.string.set_friend));
		setThemeStyle();
		initData();
		initView();
		refreshUi();

	}

	/**
	 * The background step of confirmDeleteFriend; ChatJoinResultTask reaches the screen through outer.
	 */
	abstract class ResultCallback extends ActivityRunnable {
		/**
		 * This is the enclosing activity, fixed when the task is constructed.
		 */
		final GroupMemberSettingActivity outer = GroupMemberSettingActivity.this;

		ResultCallback(Context context) {
			super(context);
		}
	}
}
