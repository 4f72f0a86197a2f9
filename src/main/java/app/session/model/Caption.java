/*
 * Immutable title with an optional note, where a missing note is given as null or as an empty
 * string.
 */
package app.session.model;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class Caption {
	private final String title;
	private final String note;

	public Caption(final String title) {
		super();

		this.title = title;
		// The one-argument form leaves the note null, so getNote reports absent.
		this.note = null;
	}

	public Caption(final String title, final String note) {
		super();

		this.title = title;
		this.note = note;
	}

	public Optional<String> getNote() {
		// emptyToNull maps an empty note to null first, so both null and "" give absent.
		return Optional.fromNullable(Strings.emptyToNull(this.note));
	}

	public String getTitle() {
		return this.title;
	}
}
