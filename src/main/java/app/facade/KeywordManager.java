/*
 * Singleton facade over ConversationManager. Every method builds a new ConversationManager and
 * forwards its arguments unchanged, so this class keeps no state between calls. The public names
 * differ from the delegate's, so the mapping in each method is what to follow when tracing a call.
 */
package app.facade;

import app.group.model.GroupDetail;
import app.group.model.GroupInfo;
import c.h.b.l.media.MediaItem;
import c.h.b.l.media.SelectableMedia;
import app.sync.ConversationManager;
import app.timing.TimeStamp;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class KeywordManager {
	public static KeywordManager getInstance() {
		return InstanceHolder.instance;
	}

	private ConversationManager getService() {
		return new ConversationManager();
	}

	public void addKeyword(String keyword) {
		getService().addConversation(keyword);
	}

	public void addItem(MediaItem item) {
		getService().updateConversation(item);
	}

	/**
	 * The answer comes from hasConversation for the given string, the same string form that
	 * addKeyword and removeKeyword pass on.
	 */
	public boolean containsKeyword(String keyword) {
		return (
				getService().hasConversation(keyword)
		);
	}

	public ImmutableList<MediaItem> getKeywords() {
		return (
				getService().listConversations()
		);
	}

	public List<GroupInfo> getAllTags() {
		return (
				getService().listConversationMembers()
		);
	}

	/**
	 * The id is passed to listRecordsByConversation unchanged; this method does no filtering of
	 * its own.
	 */
	public List<GroupDetail> getItemsSince(long id) {
		return (
				getService().listRecordsByConversation(id)
		);
	}

	public GroupInfo getItem(long id) {
		return (
				getService().findRecord(id)
		);
	}

	public List<SelectableMedia> getHistory() {
		return (
				getService().listContacts()
		);
	}

	/**
	 * The result comes from isMuted for the id; removeItem sends the same kind of id to
	 * removeMuted.
	 */
	public boolean hasItem(long id) {
		return (
				getService().isMuted(id)
		);
	}

	public void removeKeyword(String keyword) {
		getService().removeConversation(keyword);
	}

	public void removeItem(long id) {
		getService().removeMuted(id);
	}

	/**
	 * Both request methods return the delegate's Cancelable: submitReport forwards the TimeStamp
	 * to buildDetailRequest, while fetchAccount needs only the callback.
	 */
	public Cancelable submitReport(UploadCallback callback, TimeStamp timeStamp) {
		return (
				getService().buildDetailRequest(callback, timeStamp)
		);
	}

	public Cancelable fetchAccount(UploadCallback callback) {
		return (
				getService().buildSummaryRequest(callback)
		);
	}

	public void removeEntry(long id) {
		getService().removeEntry(id);
	}

	/**
	 * The whole id list goes to removeEntries in one call rather than through repeated removeEntry
	 * calls.
	 */
	public void removeAll(List<Long> ids) {
		getService().removeEntries(ids);
	}

	private KeywordManager() {}

	private static class InstanceHolder {
		private static final KeywordManager instance = new KeywordManager();
	}
}
