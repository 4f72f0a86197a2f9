/*
 * Contract for anything that reports a NotificationSound type.
 */
package app.session.model;

import app.notify.NotificationSound;

public interface Typed {
	NotificationSound getType();
}
