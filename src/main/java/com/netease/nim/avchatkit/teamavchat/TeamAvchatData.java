/*
 * Process-wide cache of call packets keyed by group id string, whose change listeners are notified
 * after every putTeam. TeamAVChatFromService writes to it from signalling events, readers use
 * getMembers, and serialize turns a packet into a Config.
 */
package com.netease.nim.avchatkit.teamavchat;

import android.util.Log;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;

import app.config4.SessionHolder;
import app.facade.ItemFacade;

import app.model.message.media.call.CallPacketBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamAvchatData {
	public static TeamAvchatData teamAvchatData = null;

	private HashMap<String, CallPacketBase> allTeamChat = new HashMap<>();
	private List<OnGroupChatChage> onGroupChatChages = new ArrayList<>();

	private TeamAvchatData() {
	}

	public static TeamAvchatData getInstance() {
		if (teamAvchatData == null) {
			teamAvchatData = new TeamAvchatData();
		}
		return teamAvchatData;
	}

	public void addOnGroupChatChageListener(OnGroupChatChage onGroupChatChage) {
		onGroupChatChages.add(onGroupChatChage);
	}

	public void removeOnGroupChatChageListener(OnGroupChatChage onGroupChatChage) {
		onGroupChatChages.remove(onGroupChatChage);
	}

	public interface OnGroupChatChage {
		public void groupchange();
	}

	;

	/**
	 * Returns a packet only when ItemFacade flags the parsed group id. Long.parseLong throws
	 * NumberFormatException for a non-numeric id, including the empty string.
	 */
	public CallPacketBase getMembers(String groupid) {
		if (!ItemFacade.getInstance().hasFlag(Long.parseLong(groupid))) {
			return null;
		} else {
			if (allTeamChat.containsKey(groupid)) {
				return allTeamChat.get(groupid);
			} else {
				return null;
			}
		}
	}

	/**
	 * A null packet clears every entry, not just groupId. Listeners are notified in list order in
	 * both cases.
	 */
	public void putTeam(String groupId, CallPacketBase allTeamChat) {
		if (allTeamChat == null) {
			this.allTeamChat.clear();
		} else {
			this.allTeamChat.put(groupId, allTeamChat);
		}
		for (int i = 0; i < onGroupChatChages.size(); i++) {
			onGroupChatChages.get(i).groupchange();
		}
	}

	/**
	 * Builds a Config whose keys hold the packet fields, plus the SessionHolder value under
	 * devuuid.
	 */
	public static Config serialize(CallPacketBase data) {
		ConfigArray allValues = ConfigRegistry.newArray();
		String rl = "";
		// Member ids are joined with commas, so [1, 2, 3] gives "1,2,3", and a null list leaves
		// the empty string.
		List<Long> rls = data.getMemberIds();
		if (rls != null) {
			for (Long rll : rls) {
				allValues.put(rll);
				if (rl.equals("")) {
					rl = "" + rll;
				} else {
					rl += "," + rll;
				}
			}
		}
		ConfigArray cal = ConfigRegistry.newArray();
		List<String> dt = data.getTags();
		// Tags and nicknames are copied in order into the cal and djt arrays.
		for (String s : dt) {
			cal.put(s);
		}
		ConfigArray djt = ConfigRegistry.newArray();
		List<String> dj = data.getNicknames();
		for (String s : dj) {
			djt.put(s);
		}
		ConfigBuilder obj = new ConfigBuilder();
		obj.putLong("msuid", data.getTimestamp());
		obj.putString("devuuid", SessionHolder.getInstance().getValue());
		obj.putLong("mstuid", data.getSequence());
		obj.putInt("tp", data.getReceiverType());
		obj.putInt("rmtp", data.getSenderType().getValue());
		obj.putString("ver", data.getVersion());
		obj.putLong("msrid", data.getMsgSid());
		obj.putString("rl", rl);
		obj.putString("avrid", data.getUuid());
		obj.putInt("r", data.getRoomId());
		obj.putString("unk", data.getLabel());
		obj.putArray("cal", cal);
		obj.putArray("djt", djt);

		Config config = obj.build();
		Log.i("TeamAvchatData", config.toString());
		return config;
	}
}
