/*
 * Final class with no declared members; the implicit default constructor is its only one.
 */
package app.model.marker;

public final class NoOpMarker {

}
