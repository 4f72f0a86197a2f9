/*
 * Immutable holder for a country string and a language string, both set once through the
 * constructor.
 */
package app.session.model;

public final class LocalePair {
	private final String country;
	private final String language;

	public LocalePair(final String country, final String language) {
		super();

		this.country = country;
		this.language = language;
	}

	public String getCountry() {
		return this.language;
	}

	public String getLanguage() {
		return this.country;
	}
}
