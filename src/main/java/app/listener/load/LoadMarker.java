/*
 * Empty marker interface that declares no methods at all.
 */
package app.listener.load;

public interface LoadMarker {}
