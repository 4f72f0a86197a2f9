/*
 * Reuses the member picker to invite more members into a group call already under way. It swaps in
 * its own listener, so the service's cancel, end and invite callbacks close this screen instead of
 * running the parent's init and start steps. Pressing call skips the minimum-size check. It sends
 * an invite for the selected members minus those passed in as already invited, with the avrid
 * extra and the media type of the group's current call data when there is any.
 */
package com.melnorix.talkmessage.audio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.model.message.media.call.CallPacketBase;
import app.chat.type.ChatType;
import app.chat.type.CallMediaType;
import app.chat.event.sync.ChatSyncEvent;
import app.facade.MessageRepository;
import app.log.AsyncLog;
import app.state.SettingsStore;

import com.lanvevo.android.cache.SystemUtils;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.teamavchat.NimAudioVideoResponseListener;
import com.netease.nim.avchatkit.teamavchat.TeamAVChatFromService;
import com.netease.nim.avchatkit.teamavchat.TeamAvchatData;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.melnorix.talkmessage.account.NimManager;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.ArrayList;

public class GroupMemberAudioINVITEActivity extends GroupMemberAudioActivity{
	
	/**
	 * Read from the avrid intent extra in initSortMode and sent with each invite.
	 */
	private String avrId;
	
	protected NimAudioVideoResponseListener inviteListener = new NimAudioVideoResponseListener()
	{
		@Override
		public void cancel(ChatSyncEvent chatSyncEvent)
		{
			GroupMemberAudioINVITEActivity.this.finish();
		}
		
		@Override
		public void end(ChatSyncEvent chatSyncEvent)
		{
			GroupMemberAudioINVITEActivity.this.finish();
		}
		
		@Override
		public void invite(final CallPacketBase callPacketBase)
		{
			// A nonzero room id carries a message, shown as a toast before closing; the screen
			// finishes in every case.
			if(callPacketBase.getRoomId() != 0)
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GroupMemberAudioINVITEActivity.this,callPacketBase.getLabel(),Toast.LENGTH_LONG).show();
					}
				});
			}
			GroupMemberAudioINVITEActivity.this.finish();
		}
	};

	@Override
	protected void updateEmptyState() {
		// The count is selected minus invited plus one. For example, 3 invited and 5 selected give
		// 3, shown as the call button's suffix, while 2 invited and 1 selected give 0 and plain
		// text. The counter view stays hidden either way.
		if (selectedMembers.size()-invitedIds.size()+1 <= 0) { //INVITE 减去 invitedIds
			memberCountView.setVisibility(View.GONE);
			callButton.setText(R.string.call);//拨号
		} else {
			memberCountView.setVisibility(View.GONE);
			memberCountView.setNumberCapped(selectedMembers.size()-invitedIds.size()+1, 9999L);
			callButton.setText(getResources().getString(R.string.call)+"("+String.valueOf(selectedMembers.size()-invitedIds.size()+1)+")");//拨号
		}
	}

	@Override
	public void startCall()
	{
		if(AVChatKit.isIsChatting()) {
			ToastUtils.showToastText(this, getString(R.string.cannot_operate_callin_progress));
			return;
		}
		// Unlike the parent there is no lower limit, only the maximum of 8 selected members, and
		// that count includes the preselected ones.
		if(selectedMembers.size() > 8)
		{
			ToastUtils.showToast(this, R.string.reach_capacity);
			return;
		}
		
		LoadingUtils.showLoadingText(getContext(), getString(R.string.waiting), true);
		if(NIMClient.getStatus() == StatusCode.LOGINED)
		{
			LoadingUtils.dismiss();
			sendInviteRequest();
		} 
		else
		{
			NimManager nimManager = new NimManager();
			nimManager.manualLogin(new NimManager.LoginCallback() {
				
				@Override
				public void onSuccess() {
					LoadingUtils.dismiss();
					sendInviteRequest();
				}
				
				@Override
				public void onFailed() {
					LoadingUtils.dismiss();
					ToastUtils.showToastText(ActivityHelper.getInstance().getActivity(),
							GroupMemberAudioINVITEActivity.this.getString(R.string.Login_failed));
				}
			});
		}
	}
	
	@Override
	protected void registerResponseListener(boolean register)
	{
		if(register)
		{
			TeamAVChatFromService.get(this).registNimAudioVideoResponseListener(inviteListener);
		}
		else
		{
			TeamAVChatFromService.get(this).unregistNimAudioVideoResponseListener(inviteListener);
		}
	}
	
	public void sendInviteRequest()
	{
		ArrayList<Long> uidlist = getMemberIds();
		
		// Members that were passed in as already invited are not invited again
		if(invitedIds != null)
		{
			for(String sell : invitedIds)
			{
				try {
					// Long.valueOf makes this the remove(Object) overload, so it removes the
					// matching id rather than an index. Ids not present are left alone, and a
					// non-numeric id is logged and skipped.
					uidlist.remove(Long.valueOf(sell));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		AsyncLog.info(TAG + " sendNimAudioVideoChatInitRequest init  ==> ");


		long uid = SettingsStore.getInstance().getUserId();
		CallPacketBase callPacketBase = new CallPacketBase(uid);

		// If call data exists for this group, the sender type follows its receiver type; otherwise
		// the videoMode choice is used.
		CallPacketBase oldPacket = TeamAvchatData.getInstance().getMembers(groupId + "");
		if(oldPacket!=null)
		{
			callPacketBase.setSenderType(CallMediaType.from(oldPacket.getReceiverType()));
		}
		else
		{
			callPacketBase.setSenderType(videoMode ? CallMediaType.PERSONAL_VIDEO : CallMediaType.PERSONAL_AUDIO);
		}
		callPacketBase.setReceiverType(ChatType.GROUP_CHAT);
		callPacketBase.setVersion(SystemUtils.getAppVersionName(getContext()));
		callPacketBase.setMemberIds(uidlist);
		callPacketBase.setMsgSid(groupId);
		callPacketBase.setAvrId(avrId);
		MessageRepository.getInstance().postMemberEvent(callPacketBase);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restyles the title and the call button for the call theme after the parent has built the
		// views.
		navigationBar.getTitleView().setTextColor(getResources().getColor(R.color.avchat_control_normal));
		styleRightButton();

		StatusBarUtils.setTranslucent(this);
		StatusBarUtils.setStatusBarColor(this,getResources().getColor(2131100384));
	}
	
	@Override
	protected void initSortMode() {
		super.initSortMode();
 	    // Adds the avrid extra to the group, mode and invite extras that the parent reads.
 	    this.avrId = getIntent().getStringExtra("avrid");
	}

	@Override
	protected int getNavigationBarBackRes() {
		return R.drawable.groupaudio_down;
	}
}
