/*
 * Extends Typed with a group id for entries tied to a group.
 */
package app.session.model;

public interface TypedGroup extends Typed {
	long getGroupId();
}
