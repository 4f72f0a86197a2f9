/*
 * Immutable holder for one title string fixed at construction.
 */
package app.session.model;

public final class TitleHolder {
	private final String title;

	public TitleHolder(final String title) {
		super();

		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}
}
