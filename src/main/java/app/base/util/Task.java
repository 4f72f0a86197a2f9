/*
 * Single-method interface for a unit of work that a caller runs.
 */
package app.base.util;

public interface Task {
    void run();
}
