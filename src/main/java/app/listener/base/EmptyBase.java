/*
 * Abstract class with no members; it contributes only a common supertype.
 */
package app.listener.base;

public abstract class EmptyBase {

}
