/*
 * Contract for a latitude/longitude pair whose setters return the object for chaining. The default
 * constants mark an unset position.
 */
package app.geo;

import app.util.Emptiable;

public interface Coordinates extends Emptiable
{
    final Double DEFAULT_LATITUDE = -90.0;
    final Double DEFAULT_LONGITUDE = 179.0;

    double getLongitude();

    Coordinates setLatitude(double latitude);

    double getLatitude();

    Coordinates setLongitude(double longitude);
}
