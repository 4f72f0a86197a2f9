/*
 * Contract for policies: a priority, a group id and a PushState mode.
 */
package app.session.model;

import app.model.push.PushState;

public interface Policy {
	int getPriority();

	long getGroupId();

	PushState getMode();
}
