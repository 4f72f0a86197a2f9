/*
 * Single-method contract for an action run with no arguments and no result.
 */
package app.util.collect;

public interface Executable {
    void execute();
}
