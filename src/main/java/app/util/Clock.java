/*
 * Source of the current time as a long, read through now.
 */
package app.util;

public interface Clock {
    long now();
}
