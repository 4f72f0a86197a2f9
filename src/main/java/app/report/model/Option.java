/*
 * Immutable item holding name4, hint and extra besides the name, taken as the third constructor
 * argument.
 */
package app.report.model;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class Option extends Item {
	private final String name4;
	private final String hint;
	private final String extra;

	public Option(String name4, String hint, String name, String extra) {
		super(name);

		this.name4 = name4;
		this.hint = hint;
		this.extra = extra;
	}

	public String getHint() {
		return hint;
	}

	/**
	 * Null and empty extras both come back absent, while getHint returns its value raw.
	 */
	public Optional<String> getExtra() {
		return Optional.fromNullable(Strings.emptyToNull(extra));
	}

	public String getName4() {
		return name4;
	}
}
