/*
 * Immutable item holding an author, a text and an optional source besides the name, which is the
 * third constructor argument.
 */
package app.report.model;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class Quote extends Item {
	private final String author;
	private final String text;
	private final String source;

	public Quote(String author, String text, String name, String source) {
		super(name);

		this.author = author;
		this.text = text;
		this.source = source;
	}

	public String getText() {
		return text;
	}

	/**
	 * Null and empty sources both come back absent.
	 */
	public Optional<String> getSource() {
		return Optional.fromNullable(Strings.emptyToNull(source));
	}

	public String getAuthor() {
		return author;
	}
}
