/*
 * Declares a data class with no fields, constructors or methods.
 */
package app.base.data;

public class EmptyData {
}
