/*
 * Contract for subscriptions: a priority, a group id and a NotifyState.
 */
package app.session.model;

import app.model.notify.NotifyState;

public interface Subscription {
	int getPriority();

	long getGroupId();

	NotifyState getStatus();
}
