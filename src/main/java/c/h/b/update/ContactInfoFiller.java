/*
 * Fills display fields in place on conversation and chat objects, picking the source by message
 * direction. Incoming items take name or title, body, avatar and type from the ContentStore
 * summary for the counterpart id, with room member names from GroupMemberStore where a room is
 * involved. Outgoing items take the user's own values from SettingsStore with
 * User.UserType.GENERAL. An incoming item with no summary is left unfilled, and the list methods
 * return the same list after changing its elements. Separate helpers fill personal-card notes and
 * set item nicknames from a room member name or a ContentStore title.
 */
package c.h.b.update;

import app.chat.list2.ConversationCache;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.chat.personal.PersonalCardChat;
import app.sync.ContentStore;
import app.sync.GroupMemberStore;
import app.sync.SyncHelper;
import app.model.message.MessageModel;
import app.user.model.User;
import chat.conversation.PrivateConversation;
import app.order.model.OrderState;
import app.privacy.ConversationKey;
import app.privacy.ProfileEditor;

import com.google.common.base.Optional;

import java.util.List;

public final class ContactInfoFiller {

	private static GroupMemberStore getChatRepository() {
		return GroupMemberStore.getInstance();
	}

	private static Optional<ProfileEditor> findContact(long id) {
		return getServices().getSummary(id);
	}

	private static ContentStore getServices() {
		return ContentStore.getInstance();
	}

	/**
	 * For an incoming conversation the sort timestamp becomes the found summary's entity id; for
	 * an outgoing one it is the user's own id. Returns the same instance it was given.
	 */
	public static PrivateConversation fillFromContact(PrivateConversation conversation) {
		MessageModel.Direction direction = conversation.getDirection();
		if (MessageModel.Direction.IN == direction) {
			Optional<ProfileEditor> summary = findContact(conversation.getChatId());
			if (summary.isPresent()) {
				conversation.setSortTimestamp(summary.get().getEntityId());
				conversation.setName(summary.get().getDisplayName());
				conversation.setBody(summary.get().getSignature());
				conversation.setAvatarUrl(summary.get().getAvatar());
				conversation.setDeliveryState(summary.get().getType());
			}
		} else {
			SettingsStore settings = SettingsStore.getInstance();
			conversation.setSortTimestamp(settings.getUserId());
			conversation.setName(settings.getDisplayName());
			conversation.setBody(settings.getSignature());
			conversation.setAvatarUrl(settings.getAvatar());
			conversation.setDeliveryState(User.UserType.GENERAL);
		}
		return conversation;
	}

	/**
	 * Unlike the single-item fillers, neither branch sets the sort timestamp; outgoing chats are
	 * always filled, incoming ones only when a summary exists for the sender id.
	 */
	public static List<Chat> fillFromMessages(List<Chat> conversations) {
		for (Chat temp : conversations) {
			long counterpartId = temp.getSenderId();
			SettingsStore settings = SettingsStore.getInstance();
			if (MessageModel.Direction.OUT == temp.getDirection()) {
				fillOutgoing(temp, settings);
			} else {// for incoming chat
				Optional<ProfileEditor> summary = getServices().getSummary(counterpartId);
				if (summary.isPresent()) {
					fillIncoming(temp, summary.get());
				}
			}
		}
		return conversations;
	}

	public static List<PrivateConversation> fillFromContacts(List<PrivateConversation> conversations, long contactId) {
		Optional<ProfileEditor> summary = findContact(contactId);
		// The lookup gates the whole loop: when contactId has no summary, outgoing items are not
		// filled either and the list comes back unchanged.
		if (summary.isPresent()) {
			for (PrivateConversation conversation : conversations) {
				if (MessageModel.Direction.IN == conversation.getDirection()) {
					conversation.setSortTimestamp(contactId);
					conversation.setName(summary.get().getDisplayName());
					conversation.setAvatarUrl(summary.get().getAvatar());
					conversation.setBody(summary.get().getSignature());
					conversation.setDeliveryState(summary.get().getType());
				} else {// outgoing chat
					SettingsStore settings = SettingsStore.getInstance();
					conversation.setSortTimestamp(settings.getUserId());
					conversation.setName(settings.getDisplayName());
					conversation.setAvatarUrl(settings.getAvatar());
					conversation.setBody(settings.getSignature());
					conversation.setDeliveryState(User.UserType.GENERAL);
				}
			}
		}
		return conversations;
	}

	public static void fillMessage(Chat conversation) {
		long roomId = conversation.getChatId();
		if (MessageModel.Direction.IN == conversation.getDirection()) {
			long senderId = conversation.getSenderId();
			// Incoming chats with a sender id of zero or below are skipped entirely. For a
			// positive id the sort timestamp is set even when no summary is found, while title,
			// avatar, body and type need one.
			if (0L < senderId) {
				Optional<ProfileEditor> summary = findContact(senderId);
				conversation.setSortTimestamp(senderId);
				if (summary.isPresent()) {
					conversation.setTitle(getChatRepository().getMemberName(roomId, senderId));
					conversation.setAvatarUrl(summary.get().getAvatar());
					conversation.setBody(summary.get().getSignature());
					conversation.setDeliveryState(summary.get().getType());
				}
			}
		} else {// for outgoing chat
			SettingsStore settings = SettingsStore.getInstance();
			// The room display name is used when present; otherwise Optional.or falls back to the
			// user's own display name, so an absent entry for room 42 gives the global name.
			Optional<String> byRoom = settings.findRoomDisplayName(roomId);
			conversation.setSortTimestamp(settings.getUserId());
			conversation.setTitle(byRoom.or(settings.getDisplayName()));
			conversation.setBody(settings.getSignature());
			conversation.setAvatarUrl(settings.getAvatar());
			conversation.setDeliveryState(User.UserType.GENERAL);
		}
	}

	private static void fillOutgoing(Chat conversation, SettingsStore settings) {
		long roomId = conversation.getChatId();
		conversation.setBody(settings.getSignature());
		conversation.setTitle(settings.getRoomDisplayName(roomId));
		conversation.setAvatarUrl(settings.getAvatar());
		conversation.setDeliveryState(User.UserType.GENERAL);
	}

	private static void fillIncoming(Chat chat, ProfileEditor summary) {
		long roomOrCid = chat.getChatId();
		// The title is the counterpart's member name in this room, keyed by the summary's entity
		// id rather than the chat's sender id.
		String contactNickname = getChatRepository().getMemberName(roomOrCid, summary.getEntityId());
		chat.setBody(summary.getSignature());
		chat.setTitle(contactNickname);
		chat.setAvatarUrl(summary.getAvatar());
		chat.setDeliveryState(summary.getType());
	}

	public static void fillCard(PersonalCardChat cardChat) {
		// Cards whose id matches in SyncHelper are skipped; others copy the note, and the carrier
		// as alias, from the cached general entry when one exists.
		if (!SyncHelper.getInstance().matchesId(cardChat.getId())) {
			Optional<OrderState> base = ConversationCache.getInstance().findGeneralEntry(cardChat.getId());
			if (base.isPresent()) {
				cardChat.setNote(base.get().getNote());
				cardChat.setAlias(base.get().getCarrier());
			}
		}
	}

	static void fillPrivateItem(ConversationKey privateConversationItem, long roomId) {
		// The nickname is the member name for this room id and the item's entity id.
		privateConversationItem.setNickname(getChatRepository().getMemberName(roomId, privateConversationItem.getEntityId()));
	}

	public static void fillPrivateItems(List<ConversationKey> privateItems, long roomId) {
		for (ConversationKey item : privateItems) {
			fillPrivateItem(item, roomId);
		}
	}

	public static void fillDefault(ConversationKey privateItem) {
		// No room is involved here, unlike fillPrivateItem: the nickname is ContentStore's title
		// for the entity id.
		privateItem.setNickname(getServices().getTitle(privateItem.getEntityId()));
	}

	public static void fillDefaults(List<ConversationKey> privateItems) {
		for (ConversationKey item : privateItems) {
			fillDefault(item);
		}
	}
}
