/*
 * Implements SessionApi as concrete chat session settings built on AbstractSettings. Plain fields
 * hold the values, and the getters turn null into Optional.absent(); name, key, email, tag and
 * nickname also treat the empty string as absent. Timestamp, label and deadline are stored as
 * Optionals and handed back exactly as given. Payloads live in a mutable map that is exposed and
 * replaced by reference. Provider and store are fixed at construction and cannot change.
 */
package app.chat.settings;

import app.geo.CountdownInfo;
import app.settings.empty.EmptyUserSettings;
import app.settings5.AbstractSettings;
import app.settings5.TimedToken;
import app.settings5.UserSettings;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

public final class SessionImpl extends AbstractSettings implements SessionApi {
	private String name;
	private Integer level;
	private Integer rank;
	private Integer score;
	private String email;
	private String tag;
	private TimedToken payload;
	/**
	 * Signature and description start empty and are returned raw rather than as Optional, so they
	 * read as null only if a setter stores null.
	 */
	private String signature = "";
	private String description = "";
	private Optional<Long> timestamp = Optional.absent();
	private Optional<String> label = Optional.absent();
	private Optional<Long> deadline = Optional.absent();
	private String nickname = null;
	/**
	 * Starts as a writable HashMap. setPayloads swaps in the caller's map itself, so later
	 * removals act on that map.
	 */
	private Map<Long, String> payloads = new HashMap<>();
	private final CountdownInfo provider;
	private final User.UserType store;
	private boolean enabled;
	private String key;

	/**
	 * Leaves payloads as the fresh empty HashMap, enabled false and key null, so getKey starts
	 * absent.
	 */
	public SessionImpl(long id, User.UserType store, CountdownInfo provider) {
		super(id);
		this.provider = provider;
		this.store = store;
	}

	@Override
	public void setLevel(Integer level) {
		this.level = level;
	}

	@Override
	public final void setPayloads(Map<Long, String> payloads) {
		this.payloads = payloads;
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public Optional<Integer> getLevel() {
		return Optional.fromNullable(level);
	}

	@Override
	public final void removePayload(long id) {
		payloads.remove(id);
	}

	@Override
	public final Optional<Long> getTimestamp() {
		return timestamp;
	}

	@Override
	public Optional<Integer> getScore() {
		return Optional.fromNullable(score);
	}

	@Override
	public final Optional<String> getName() {
		// emptyToNull treats "" and null alike: after setName(""), getName() gives absent.
		return Optional.fromNullable(Strings.emptyToNull(name));
	}

	@Override
	public final Optional<TimedToken> getPayload() {
		return Optional.fromNullable(payload);
	}

	@Override
	public final Optional<String> getPayloadById(long id) {
		// Checks containsKey first so a missing id gives absent; if the map holds null for the id,
		// Optional.of throws NullPointerException.
		Optional<String> result = Optional.absent();

		if (payloads.containsKey(id)) {
			result = Optional.of(payloads.get(id));
		}

		return result;
	}

	@Override
	public final Map<Long, String> getPayloads() {
		// Returns the live map, not a copy, so changes the caller makes show up in later lookups
		// and removals.
		return payloads;
	}

	@Override
	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public final Optional<Long> getDeadline() {
		return deadline;
	}

	@Override
	public final Optional<String> getKey() {
		return Optional.fromNullable(Strings.emptyToNull(key));
	}

	@Override
	public Optional<Integer> getRank() {
		return Optional.fromNullable(rank);
	}

	@Override
	protected EmptyUserSettings createDefaultSettings() {
		// Supplies the shared EmptyUserSettings singleton as this settings object's default.
		return EmptyUserSettings.getInstance();
	}

	@Override
	public void setRank(Integer rank) {
		this.rank = rank;
	}

	@Override
	public final Optional<String> getLabel() {
		return label;
	}

	@Override
	public Optional<String> getEmail() {
		return Optional.fromNullable(Strings.emptyToNull(email));
	}

	@Override
	public final void setDeadline(Optional<Long> deadline) {
		// Stores the Optional as given, as setLabel and setTimestamp also do; a null argument
		// makes the matching getter return null instead of absent.
		this.deadline = deadline;
	}

	@Override
	public final String getSignature() {
		return signature;
	}

	@Override
	public Optional<String> getTag() {
		return Optional.fromNullable(Strings.emptyToNull(tag));
	}

	@Override
	public CountdownInfo getProvider() {
		return provider;
	}

	@Override
	public final User.UserType getStore() {
		return store;
	}

	@Override
	public final void setKey(String key) {
		this.key = key;
	}

	@Override
	public final Optional<String> getNickname() {
		return Optional.fromNullable(Strings.emptyToNull(nickname));
	}

	@Override
	public final void setLabel(Optional<String> label) {
		this.label = label;
	}

	@Override
	public final String getDescription() {
		return description;
	}

	@Override
	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public final void setTimestamp(Optional<Long> timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public final void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public void setScore(Integer score) {
		this.score = score;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public final void setPayload(TimedToken challenge) {
		this.payload = challenge;
	}

	/**
	 * Builds a fully populated session. Id, name, nickname and base settings go to the
	 * AbstractSettings constructor, and the remaining values go into this object's fields, with
	 * the payload map kept by reference.
	 */
	public SessionImpl(long id, User.UserType store, CountdownInfo provider, String name, Map payloads, String nickname, boolean enabled, String signature, String description, String key,
			UserSettings basicSettings) {
		super(id, name, nickname, basicSettings);

		this.provider = provider;
		this.store = store;
		this.payloads = payloads;
		this.enabled = enabled;
		this.signature = signature;
		this.description = description;
		this.key = key;
	}
}
