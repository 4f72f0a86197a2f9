/*
 * Lets the user pick two to eight members of a group and starts a group audio or video call with
 * them. The intent supplies the group id, the audio or video choice and the ids of members already
 * invited. onContactsChanged fills the list from the group's archived members and preselects those
 * ids. Pressing call runs startCall, which checks the limits and the login state; then
 * sendInitRequest stores the chosen members in ChatState.teamChatUser and posts the request. The
 * registered responseListener then gets init and start callbacks from the call service: init sends
 * a start request built from that shared state, and start opens the outgoing team call and closes
 * this screen.
 */
package com.melnorix.talkmessage.audio.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.model.message.media.call.CallPacketBase;
import app.model.message.media.call.CallPacketSimple;
import app.chat.event.sync.ChatSyncEvent;
import app.chat.type.ChatType;
import app.chat.type.CallMediaType;
import app.facade.BatchFacade;
import app.facade.ChatManager;
import app.facade.ItemFacade;
import app.facade.MessageRepository;
import app.log.AsyncLog;
import app.privacy.SortOrder;
import app.state.SettingsStore;
import group.roster.TypedMember;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.SystemUtils;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.record.TeamChatUser;
import com.netease.nim.avchatkit.teamavchat.NimAudioVideoResponseListener;
import com.netease.nim.avchatkit.teamavchat.TeamAVChatFromService;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatActivity;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.melnorix.talkmessage.account.NimManager;
import com.melnorix.talkmessage.group.chipsedit.BaseInviteChatActivity;
import com.melnorix.talkmessage.group.chipsedit.InviteMemberAdapter;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;
import com.melnorix.talkmessage.widget.dialog.InviteDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GroupMemberAudioActivity extends BaseInviteChatActivity implements InviteDialog.OnInputSubmitListener{
	
	protected TextView callButton;
	protected ActivityNumberTextView memberCountView;
	
	/**
	 * True for a video call. initSortMode sets it to the inverse of the isAudio extra, so a
	 * missing extra means audio.
	 */
	protected boolean videoMode = false;
	/**
	 * Time of the last accepted call press, shared by both call triggers for debouncing.
	 */
	private long lastClickTime;
	
	/**
	 * Member ids from the INVITE extra, as strings. onContactsChanged preselects them, and
	 * onItemSelected keeps them from being toggled.
	 */
	protected HashSet<String> invitedIds = new HashSet<>();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_chat_invite_multi;
	}
	
	/**
	 * Callbacks from the call service while this screen is registered. After sendInitRequest, init
	 * and start are the next two steps.
	 */
	protected NimAudioVideoResponseListener responseListener = new NimAudioVideoResponseListener()
	{
		@Override
		public void init(ChatSyncEvent chatSyncEvent)
		{
			// A nonzero room id means the service answered with a message instead of going ahead,
			// and its label is shown as a toast.
			if(chatSyncEvent.getRoomId() != 0)
			{
				AsyncLog.debug(TAG + " onAudioVideoNimInitRequestReceived " + chatSyncEvent.getRoomId() + " " + chatSyncEvent.getLabel());
				ToastUtils.showToastText(GroupMemberAudioActivity.this,chatSyncEvent.getLabel());
			}
			else
			{
				// Rebuilds the member id list from ChatState.teamChatUser, the shared state that
				// sendInitRequest filled. Each account string must parse as a long, or
				// Long.valueOf throws.
				List<Long> ids = new ArrayList<>();
				ArrayList<String> ids_bak = new ArrayList<>();
				for(TeamChatUser.TeamUser user : ChatState.teamChatUser.getTeamUsers())
				{
					ids.add(Long.valueOf(user.getAccount()));
					ids_bak.add("" + Long.valueOf(user.getAccount()));
				}

				// The device field of the start request carries text looked up by message sid and
				// current user id.
				String signature = ItemFacade.getInstance().findText(chatSyncEvent.getMsgSid(), SettingsStore.getInstance().getUserId());

				CallPacketBase callPacketBase = new CallPacketSimple(SettingsStore.getInstance().getUserId());

				callPacketBase.setSenderType(ChatState.teamChatUser.isVideoMode() ? CallMediaType.PERSONAL_VIDEO : CallMediaType.PERSONAL_AUDIO);
				callPacketBase.setReceiverType(ChatType.GROUP_CHAT);
				callPacketBase.setVersion(SystemUtils.getAppVersionName(getContext()));
				callPacketBase.setMemberIds(ids);
				callPacketBase.setMsgSid(chatSyncEvent.getMsgSid());
				callPacketBase.setAvrId(chatSyncEvent.getAvrId());
				callPacketBase.setDeviceUuid(signature);
				MessageRepository.getInstance().sendStartRequest(callPacketBase);
			}
		}
		
		@Override
		public void start(final CallPacketBase callPacketBase)
		{
			// Room id 0 means the call can go ahead; any other value only shows the label.
			if(callPacketBase.getRoomId() == 0)
			{
				List<Long> ids = new ArrayList<>();
				ArrayList<String> ids_bak = new ArrayList<>();
				for(TeamChatUser.TeamUser user : ChatState.teamChatUser.getTeamUsers())
				{
					ids.add(Long.valueOf(user.getAccount()));
					ids_bak.add("" + Long.valueOf(user.getAccount()));
				}
				
				ChatState.teamChatUser.setStart(false);
				
				// The first argument is the inverse of the shared video flag, and the account list
				// holds the members as strings. The activity finishes right after, leaving the
				// call screen in its place.
				AVChatKit.outgoingTeamCall(!ChatState.teamChatUser.isVideoMode(), GroupMemberAudioActivity.this, false, callPacketBase.getMsgSid() + "", callPacketBase.getAvrId(), ids_bak, callPacketBase.getLabel());
				
				GroupMemberAudioActivity.this.finish();
			}
			else
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupMemberAudioActivity.this,"start:" + callPacketBase.getLabel(),Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	};

	@Override
	protected void onViewReady() {
		// The base right button is hidden and replaced by a call button and a member counter
		// inflated into the navigation bar's right menu.
		getRightButton().setVisibility(View.GONE);
		RelativeLayout rightMenu = getNavigationBar().getRightMenuBar();
		getLayoutInflater().inflate(R.layout.title_call_audio_dail, rightMenu);
		memberCountView = (ActivityNumberTextView) rightMenu.findViewById(R.id.tv_member_count);
		callButton = (TextView) rightMenu.findViewById(R.id.btn_call);
		callButton.setText(R.string.call);//拨号
		callButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		rightMenu.setVisibility(View.VISIBLE);
		callButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Presses within 2000 ms of the last accepted one are dropped, and Math.abs also
				// drops them if the clock went back by less than that. For example, a press at
				// 10500 after one at 9000 is ignored, while one at 11000 is accepted.
				long time = System.currentTimeMillis();
				long timeD = time - lastClickTime;
				if (Math.abs(timeD) < 2000) {
					return;
				} else {
					lastClickTime = time;
				}
				startCall();
			}
		});
	}
	
	/**
	 * Adds or removes responseListener with the call service. onCreate and onDestroy call this as
	 * a pair, and a subclass can override it to use another listener.
	 */
	protected void registerResponseListener(boolean register)
	{
		if(register)
		{
			TeamAVChatFromService.get(this).registNimAudioVideoResponseListener(responseListener);
		}
		else
		{
			TeamAVChatFromService.get(this).unregistNimAudioVideoResponseListener(responseListener);
		}
	}

	@Override
	protected void initSortMode() {
		super.initSortMode();
		// groupId defaults to 0 and videoMode to false when the extras are absent, and a null
		// INVITE list leaves invitedIds empty.
		this.groupId = getIntent().getLongExtra("groupId", 0L);
		this.videoMode = !getIntent().getBooleanExtra("isAudio", true);
		ArrayList<String> memberIds = getIntent().getStringArrayListExtra("INVITE");
		if(memberIds != null)
		{
			this.invitedIds.addAll(memberIds);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen as well when the call activity reports that the user went on to the
		// group chat room. data is read only when the result code matches.
		if(resultCode== TeamAVChatActivity.TEAMA_AVCHAT_CTIVITY_RESULT && data.getBooleanExtra("bGotoGroupChatRoom", false))
		{
			finish(); // 关闭此页面
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void setupAdapter() {
		adapter = new InviteMemberAdapter(this, allMembers, true);
		adapter.setGroupMode(videoMode);
		// When sorting by last active time, the alphabetic side bar and the section headers are
		// hidden.
		sideBar.setVisibility(sortMode == SortOrder.LAST_ACTIVE_TIME ? View.GONE
				: View.VISIBLE);
		adapter.setHeadersHidden(sortMode == SortOrder.LAST_ACTIVE_TIME);
		listView.setAdapter(adapter);
		adapter.setSelectionListener(this);
	}
	
	@Override
	public void onContactsChanged(List<ContactWrapper> contacts)
	{
		// The list is built from the group's archived members, leaving out any id for which
		// ChatManager already has a session.
		ImmutableList<TypedMember> archivedList = BatchFacade.getInstance().listArchived(groupId);
		List<ContactWrapper> contacts2 = new ArrayList<>();
		for (TypedMember friend : archivedList)
		{
			if(!ChatManager.getInstance().hasSession(friend.getId()))
				contacts2.add(new ContactWrapper(friend));
		}
		allMembers = contacts2;
		// Invited ids are parsed to longs for preselection. A non-numeric id is logged and skipped
		// rather than failing the whole list.
		ArrayList<Long> previous = new ArrayList<>(9);
		if(invitedIds != null && !invitedIds.isEmpty())
		{
			for(String old : invitedIds)
			{
				try {
					previous.add(Long.valueOf(old));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		adapter.setItemsAndSelection(allMembers,previous);
	}

	@Override
	protected void updateEmptyState() {
		// The counter shows the selected count, capped at 9999, and is hidden at zero.
		if (selectedMembers.isEmpty()) {
			memberCountView.setVisibility(View.GONE);
		} else {
			memberCountView.setVisibility(View.VISIBLE);
			memberCountView.setNumberCapped(selectedMembers.size(), 9999L);
		}
		
		// The activated color marks the 2 to 8 range that startCall accepts. For example, 1 or 9
		// selected members give the other color.
		if(selectedMembers.size() >= 2 && selectedMembers.size() <= 8)
			callButton.setTextColor(ContextCompat.getColor(this, R.color.colorControlActivated));
		else
			callButton.setTextColor(ContextCompat.getColor(this, 2131100049));
	}

	@Override
	protected void onRightButtonClick() {
		// Same debounce as the call button, but with a 1000 ms window, and it shares lastClickTime
		// with it.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (Math.abs(timeD) < 1000) {
			return;
		} else {
			lastClickTime = time;
		}
		startCall();
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.one_on_one);
	}
	
	/**
	 * Builds a new list of ids in the order of selectedMembers, so the caller may change it
	 * without touching the selection.
	 */
	public ArrayList<Long> getMemberIds()
	{
		ArrayList<Long> uidList = new ArrayList<>();
		for(ContactWrapper contact : selectedMembers)
		{
			uidList.add(contact.getId());
		}
		return uidList;
	}
	
	public void startCall()
	{
		// Checks run in this order: no call already active, at least 2 members, at most 8 members.
		// Each failure shows a toast and stops.
		if(AVChatKit.isIsChatting()) {
			ToastUtils.showToastText(this,getString(R.string.cannot_operate_callin_progress));
			return;
		}
		if(selectedMembers.size() < 2)
		{
			ToastUtils.showToast(this,R.string.ActivityGroupVideo_nominlimit);
			return;
		}
		if(selectedMembers.size() > 8)
		{
			ToastUtils.showToast(this, R.string.reach_capacity);
			return;
		}
		
		// The loading text is shown before the login check. When already logged in it is dismissed
		// at once; otherwise it is dismissed when manual login succeeds or fails.
		LoadingUtils.showLoadingText(getContext(), getString(R.string.waiting), true);
		if(NIMClient.getStatus() == StatusCode.LOGINED)
		{
			LoadingUtils.dismiss();
			// The init request is sent only when at most one id was passed in as already invited.
			if(null ==invitedIds || invitedIds.size() <= 1) {
				sendInitRequest();
			}
		} 
		else
		{
			NimManager nimManager = new NimManager();
			nimManager.manualLogin(new NimManager.LoginCallback() {
				
				@Override
				public void onSuccess() {
					LoadingUtils.dismiss();
					if(null ==invitedIds || invitedIds.size() <= 1) {
						sendInitRequest();
					}
				}
				
				@Override
				public void onFailed() {
					LoadingUtils.dismiss();
					// The failure toast goes to the activity that ActivityHelper reports as
					// current, not necessarily this one.
					ToastUtils.showToastText(ActivityHelper.getInstance().getActivity(),
							GroupMemberAudioActivity.this.getString(R.string.Login_failed));
				}
			});
		}
	}
	
	/**
	 * Replaces the shared ChatState.teamChatUser with one entry per selected member, each carrying
	 * videoMode, and then posts the request. The init callback later reads this state, so it has
	 * to be set first.
	 */
	public void sendInitRequest()
	{
		ArrayList<Long> ids = getMemberIds();
		ChatState.teamChatUser = new TeamChatUser(videoMode, videoMode, true, true,false);

		for(int i = 0; i < ids.size(); i++)
		{
			String signature = ids.get(i) + "";
			TeamChatUser.TeamUser user = new TeamChatUser.TeamUser(signature, videoMode, videoMode, 0);
			ChatState.teamChatUser.getTeamUsers().add(user);
		}

		AsyncLog.info(TAG + " sendNimAudioVideoChatInitRequest init  ==> ");

		long uid = SettingsStore.getInstance().getUserId();
		CallPacketSimple callPacketBase = new CallPacketSimple(uid);

		callPacketBase.setSenderType(videoMode ? CallMediaType.PERSONAL_VIDEO : CallMediaType.PERSONAL_AUDIO);
		callPacketBase.setReceiverType(ChatType.GROUP_CHAT);
		callPacketBase.setVersion(SystemUtils.getAppVersionName(getContext()));
		callPacketBase.setMemberIds(ids);
		// The group id travels in the message sid field of the packet.
		callPacketBase.setMsgSid(groupId);
		MessageRepository.getInstance().postFriendEvent(callPacketBase);
	}

	@Override
	public void onItemSelected(ContactWrapper item, List<ContactWrapper> selectedItems) {
		// Taps on members in invitedIds are only logged and not passed to the base class, so their
		// preselected state stays.
		if(invitedIds!=null && invitedIds.contains(item.getId()+""))
		{
			AsyncLog.info(TAG + " invite.contains(friend.getId()) ");
		}
		else
		{
			super.onItemSelected(item, selectedItems);
		}

	}
	
	@Override
	public void styleRightButton(){
		// Sizes are converted from dp: 85 by 32, with 13 and 5 padding, and margins of 6 at the
		// top and 15 on the right.
		callButton.setBackground(getResources().getDrawable(R.drawable.audio_call_btn));
		callButton.setPadding(UiUtils.dpToPx(13.0f),UiUtils.dpToPx(5.0f),UiUtils.dpToPx(13.0f),UiUtils.dpToPx(5.0f));
		callButton.getLayoutParams().width = UiUtils.dpToPx(85.0f);
		callButton.setTypeface(Typeface.DEFAULT_BOLD);
		callButton.getLayoutParams().height = UiUtils.dpToPx(32.0f);
		callButton.setTextColor(getResources().getColor(R.color.white));
		callButton.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams relayoutparams = (RelativeLayout.LayoutParams)callButton.getLayoutParams();
		relayoutparams.setMargins(0,UiUtils.dpToPx(6.0f),UiUtils.dpToPx(15.0f),0);
		callButton.setLayoutParams(relayoutparams);
	}

	@Override
	public void onSubmit(String text) {

	}

	@Override
	public void onSelectionChanged() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers responseListener for the life of this screen, and onDestroy removes it.
		setShanliaoTitle(R.string.video_call);
		setThemeStyle(R.color.color_background_avchat_aty);

		sideBar.setVisibility(View.GONE);
		registerResponseListener(true);

		// Expects groupId to already hold the value that initSortMode reads from the intent.
		BatchFacade.getInstance().addDefault(groupId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		registerResponseListener(false);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}
}
