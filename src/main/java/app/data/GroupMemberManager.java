/*
 * Keeps per-chat member data in two tables: a StringValueTable mapping numbered keys to lists of
 * strings, and a ContactDao holding contact rows with a visibility flag. Several lookups chain
 * them: a string is resolved to its key in the string table, the other values under that key are
 * read back, and those values are then used against the contact rows. Both tables come from the
 * ConversationComponents singleton on each call.
 */
package app.data;

import app.cache.db.StringValueTable;
import app.cache.store.MemberStore;
import app.cache2.MemberSetStore;
import app.chat.conversation.ConversationComponents;
import app.db.dao.ContactDao;
import app.geo.CountdownInfo;
import app.model4.ProfileInfo;
import app.privacy.ContactInfo;
import app.state.StringPair;
import app.util.collect.StringUtils;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 跟踪群成员信息
 */
public final class GroupMemberManager extends MemberSetStore {

		private ContactDao getSessionStore() {
		return getRegistryAccessor().getGroupSource();
	}

	private long getVersion(long chatId, StringValueTable storage2) {
		return storage2.getMaxKey(chatId);
	}

	/**
	 * Each member is converted with toString, and the keys holding any of those strings are
	 * returned as a set.
	 */
	private Set<Long> resolveIds(long chatId, List<CountdownInfo> members) {
		List<String> strings = new ArrayList<>();
		for (CountdownInfo m : members) {
			strings.add(m.toString());
		}
		return getRemoteStore().getKeysByValues(chatId, strings);
	}

	private StringValueTable getRemoteStore() {
		return getRegistryAccessor().getChatPolicy();
	}

	private List<String> fetchNames(long chatId, Set<Long> ids) {
		return getRemoteStore().getValuesByKeys(chatId, ids);
	}

	@Override
	protected ConversationComponents getRegistryAccessor() {
		return ConversationComponents.getInstance();
	}

	/**
	 * Only when at least one key matches are the strings under those keys read back and passed on;
	 * no match writes nothing.
	 */
	public void addMembers(long chatId, List<CountdownInfo> members) {
		Set<Long> ids = resolveIds(chatId, members);
		if (!ids.isEmpty()) {
			List<String> names = fetchNames(chatId, ids);
			addMemberNames(chatId, names);
		}
	}

	/**
	 * Sets visible to false on the contact rows for names; an empty list skips the DAO call.
	 * removeMemberNames passes true instead.
	 */
	public void addMemberNames(long chatId, List<String> names) {
		if (!names.isEmpty()) {
			getSessionStore().setVisible(chatId, names, false);
		}
	}

	public void removeMembers(long chatId, Collection<ContactInfo> contactInfos) {
		getSessionStore().deleteContacts(chatId, contactInfos);
	}

	public void removeMemberNames(long chatId, Collection<String> mobiles) {
		getSessionStore().setVisible(chatId, mobiles, true);
	}

	public void setMembers(long chatId, ImmutableList<ProfileInfo> contactInfos, boolean hidden) {
		getSessionStore().insertContacts(chatId, contactInfos, hidden);
	}

	public void updateMember(long chatId, long targetId, String name) {
		getRemoteStore().putValue(chatId, targetId, name);
	}

	/**
	 * Clears chatId's table, then stores the i-th list under key i counting from 1. Example: [[a,
	 * b], [c]] gives key 1 holding a and b, and key 2 holding c. An empty outer list leaves the
	 * table empty.
	 */
	public void replaceAll(long chatId, List<List<String>> values) {
		StringValueTable remoteStore = getRemoteStore();

		long calculatedId = 1;
		remoteStore.resetTable(chatId);
		Multimap<Long, String> multimap = ArrayListMultimap.create();
		for (List<String> list : values) {
			multimap.putAll(calculatedId, list);
			calculatedId++;
		}
		remoteStore.putMultimap(chatId, multimap);
	}

	/**
	 * The new key is one past the table's current maximum key; a maximum of 4 gives 5.
	 */
	public void appendMember(long chatId, String member) {
		StringValueTable remoteStore = getRemoteStore();
		long version = getVersion(chatId, remoteStore);
		remoteStore.putValue(chatId, version + 1, member);
	}

	/**
	 * All members share one new key, whereas calling appendMember for each would give each member
	 * its own key.
	 */
	public void appendMembers(long chatId, List<String> members) {
		StringValueTable remoteStore = getRemoteStore();
		long version = getVersion(chatId, remoteStore);
		remoteStore.putValues(chatId, version + 1, members);
	}

	public List<ProfileInfo> getMembers(long chatId) {
		return getSessionStore().getContacts(chatId);
	}

	public List<ProfileInfo> getAdmins(long chatId) {
		return getSessionStore().getVisibleContacts(chatId);
	}

	@Override
	protected MemberStore getLocal() {
		return MemberStore.getInstance();
	}

	public Set<Integer> getMemberIds(long chatId, String mobile) {
		return getSessionStore().getContactIds(chatId, mobile);
	}

	/**
	 * Resolves the string form of countdownInfo to a key, then tries each value under that key as
	 * a mobile against the contact rows and returns the first non-empty name. If no key is found
	 * the result is "".
	 */
	public String getDisplayName(long chatId, CountdownInfo countdownInfo) {
		String instr = countdownInfo.toString();
		Optional<Long> result = findId(chatId, instr);
		String mobileName = "";
		if (result.isPresent()) {
			long id = result.get();
			List<String> names = getNames(chatId, id);
			for (String name : names) {
				mobileName = getNameOf(chatId, name);
				if (!StringUtils.isEmpty(mobileName)) {
					return mobileName;
				}
			}
		}
		// the last looked-up name when none was found
		return mobileName;
	}

	public String getNameOf(long chatId, String mobile) {
		return getSessionStore().getNameByMobile(chatId, mobile);
	}

	/**
	 * Returns the first value stored under the key that holds mobile, or "" when there is no such
	 * key or it holds no values.
	 */
	public String getFirstName(long chatId, String mobile) {
		Optional<Long> result = findId(chatId, mobile);
		if (result.isPresent()) {
			long id = result.get();
			List<String> names = getNames(chatId, id);
			if (!names.isEmpty()) {
				return names.get(0);
			}
		}
		return "";
	}

	public Set<StringPair> getContacts(long chatId, Set<Integer> ids) {
		return getSessionStore().getTypeMobilePairs(chatId, ids);
	}

	/**
	 * The key in chatId's table whose values include name; absent when no key holds it.
	 */
	public Optional<Long> findId(long chatId, String name) {
		return getRemoteStore().getKeyByValue(chatId, name);
	}

	/**
	 * The second parameter is used as the key inside table targetId; findId's result is passed
	 * here as that key.
	 */
	public List<String> getNames(long targetId, long chatId) {
		return getRemoteStore().getValuesByKey(targetId, chatId);
	}

}
