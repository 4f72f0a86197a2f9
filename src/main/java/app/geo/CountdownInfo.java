/*
 * Read-only view of a countdown's id, duration and sign, and whether it is empty.
 */
package app.geo;

import app.util.Emptiable;

public interface CountdownInfo extends Emptiable
{
    boolean isPositive();

    long getDuration();

    int getId();
}
