/*
 * Singleton entity cache over the mirror string map, serialized with an EntitySerializer and
 * scoped to the current session owner id. Its three readers fetch the stored entities for a set of
 * ids and filter them: by user type for bots and general users, or by the verified mark. Each call
 * returns a new map, and ids with no stored entity are simply absent from it.
 */
package app.data;

import app.cache.db.StringMapCache;
import app.cache2.EntityCache;
import app.chat.conversation.ConversationComponents;
import app.model.json.EntitySerializer;
import app.order.model.ItemList;
import app.order.model.OrderState;
import app.privacy.ProfileEditor;
import app.user.model.UserProfile;
import app.privacy.ProfileInfo;
import app.state.SessionState;
import app.sync.lookup.NameLookup;
import app.user.model.User;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class ValueRepository extends EntityCache {
	public static ValueRepository getInstance() {
		return Holder.INSTANCE;
	}
	
	/**
	 * One serializer instance per repository, handed out by getCodec.
	 */
	private final NameLookup cache2 = new EntitySerializer();
	
	public Map<Long, ItemList> getBotValues(Set<Long> ids) {
		final Map<Long, ItemList> profiles = new HashMap<>();
		
		final Map<Long, ProfileInfo> u = getEntities(getOwnerId(), ids);
		
		for (final Entry<Long, ProfileInfo> entry : u.entrySet()) {
			// Keeps only requested ids whose type is BOT, each cast to ItemList.
			if (ids.contains(entry.getKey()) && entry.getValue().getType() == User.UserType.BOT) {
				profiles.put(entry.getKey(), (ItemList) entry.getValue());
			}
		}
		
		return profiles;
	}
	
	public Map<Long, OrderState> getGeneralValues(Set<Long> ids) {
		final Map<Long, OrderState> profiles = new HashMap<>();
		
		final Map<Long, ProfileInfo> u = getEntities(getOwnerId(), ids);
		
		for (final Entry<Long, ProfileInfo> entry : u.entrySet()) {
			// The same filter as getBotValues, but for GENERAL users cast to OrderState.
			if (ids.contains(entry.getKey()) && entry.getValue().getType() == User.UserType.GENERAL) {
				profiles.put(entry.getKey(), (OrderState) entry.getValue());
			}
		}
		
		return profiles;
	}
	
	@Override
	protected long getOwnerId() {
		// Read on each call, so a change of session owner changes whose entities are read.
		return SessionState.getInstance().getOwnerId();
	}
	
	public ImmutableMap<Long, ProfileEditor> getVerifiedValues(Set<Long> ids) {
		final ImmutableMap.Builder<Long, ProfileEditor> builder = new ImmutableMap.Builder<>();
		
		final Map<Long, ProfileInfo> u = getEntities(getOwnerId(), ids);
		
		for (final Entry<Long, ProfileInfo> entry : u.entrySet()) {
			// Unlike the typed getters, there is no ids.contains check here. Any verified entity
			// is kept, cast to ProfileEditor; only entities with a user profile (bots) carry the mark,
			// so contacts, which have none, are kept.
			if (!(entry.getValue() instanceof UserProfile) || ((UserProfile) entry.getValue()).isVerified())
				builder.put(entry.getKey(), (ProfileEditor) entry.getValue());
		}
		
		// ImmutableMap.Builder rejects duplicate keys when it builds; the keys come from a map, so
		// they are distinct.
		return builder.build();
	}

	@Override
	protected NameLookup getCodec() {
		return cache2;
	}

	@Override
	protected StringMapCache getRemote() {
		return ConversationComponents.getInstance().getMirror();
	}
	
	private static class Holder {
		private static final ValueRepository INSTANCE = new ValueRepository();
	}
}
