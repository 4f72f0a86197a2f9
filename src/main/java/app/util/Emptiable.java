/*
 * Common isEmpty check that the tree node interfaces extend.
 */
package app.util;

public interface Emptiable {
    boolean isEmpty();
}
