/*
 * Immutable session record with an id, an owner id, an optional name and a BonusAction kind. Only
 * the name is normalised on read.
 */
package app.session.record;

import app.model.bonus.BonusAction;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class Session {
	private final long id;

	private final long ownerId;

	private final String name;

	private final BonusAction kind;

	public Session(final long id, final long ownerId, final String name,
			final BonusAction kind) {
		super();

		this.id = id;
		this.ownerId = ownerId;
		this.name = name;
		this.kind = kind;
	}

	public long getId() {
		return this.id;
	}

	public Optional<String> getName() {
		// emptyToNull runs first, so a null name and an empty name both come back as absent, and
		// any other string comes back present.
		return Optional.fromNullable(Strings.emptyToNull(this.name));
	}

	public BonusAction getKind() {
		return this.kind;
	}

	public long getOwnerId() {
		return this.ownerId;
	}
}
