/*
 * Exposes a long identifier through getId.
 */
package app.util;

public interface Identified {
    long getId();
}
