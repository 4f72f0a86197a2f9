/*
 * Subtype of Executable that adds no members of its own.
 */
package app.util.collect;

public interface ExecutableTask extends Executable {
}
