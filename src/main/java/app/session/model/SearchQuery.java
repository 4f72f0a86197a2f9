/*
 * Immutable search request made of a Kind, a text string and an int priority. Kind gives each
 * constant a fixed int code.
 */
package app.session.model;

public final class SearchQuery {
	public enum Kind {
		/**
		 * Codes are set per constant rather than taken from ordinal(): UNKNOWN is -1 and the rest
		 * run from 1 to 5, so NICKNAME reports 3.
		 */
		UNKNOWN(-1),
		MOBILE_PHONE(1),
		TALK_TALK_NUMBER(2),
		NICKNAME(3),
		ROOM_NUMBER(4),
		ROOM_NAME(5);

		private final int value;

		Kind(final int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Fields are package-private and final, so same-package classes may read them directly but
	 * nothing can reassign them.
	 */
	final Kind kind;
	final String text;
	final int priority;

	public SearchQuery(final Kind kind, final String text, final int priority) {
		super();

		this.kind = kind;
		this.text = text;
		this.priority = priority;
	}

	public int getPriority() {
		return this.priority;
	}

	public Kind getKind() {
		return this.kind;
	}

	public String getText() {
		return this.text;
	}
}
