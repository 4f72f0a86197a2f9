/*
 * Base for group actions; because isEmpty is final and returns false, no subclass can report
 * itself empty.
 */
package app.group.event;

abstract class AbstractGroupAction implements GroupAction {
    @Override
    public final boolean isEmpty() {
        return false;
    }
}
