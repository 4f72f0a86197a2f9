/*
 * Shared holder for a NotificationSound, set once in the constructor and returned by getType.
 */
package app.session.model;

import app.notify.NotificationSound;

class BaseTyped implements Typed {
	private final NotificationSound type;

	BaseTyped(final NotificationSound type) {
		super();

		this.type = type;
	}

	@Override
	public NotificationSound getType() {
		return this.type;
	}
}
