/*
 * Mutable latitude/longitude pair that treats the default values as a marker for unset
 * coordinates. Setters chain, and toString prints only valid pairs.
 */
package app.geo;

public final class MutableCoordinates implements Coordinates
{
    /**
     * Both parts must differ from their defaults. Latitude -90.0 is invalid with any longitude,
     * and longitude 179.0 is invalid with any latitude. The doubles are boxed and compared with
     * Double.equals.
     */
    public static boolean areCoordinatesValid(final double latitude, final double longitude)
    {
        return !Coordinates.DEFAULT_LATITUDE.equals(latitude)
                && !Coordinates.DEFAULT_LONGITUDE.equals(longitude);
    }

    /**
     * Starts at the default pair, which isValid reports as invalid.
     */
    private double latitude = DEFAULT_LATITUDE, longitude = DEFAULT_LONGITUDE;

    public boolean isValid()
    {
        return areCoordinatesValid(getLatitude(), getLongitude());
    }

    @Override
    public final double getLongitude()
    {
        return longitude;
    }

    @Override
    public Coordinates setLatitude(final double latitude)
    {
        this.latitude = latitude;
        return this;
    }

    @Override
    public double getLatitude()
    {
        return latitude;
    }

    @Override
    public Coordinates setLongitude(final double longitude)
    {
        this.longitude = longitude;
        return this;
    }

    @Override
    public final String toString()
    {
        // Prints longitude before latitude: latitude 52.1 and longitude 10.5 give "10.5,52.1". An
        // invalid pair prints an empty string.
        return isValid() ? (getLongitude()
                + "," + getLatitude()) : "";
    }

    public MutableCoordinates()
    {
        latitude = DEFAULT_LATITUDE;
        longitude = DEFAULT_LONGITUDE;
    }

    public MutableCoordinates(final double latitude, final double longitude)
    {
        setLatitude(latitude);
        setLongitude(longitude);
    }

    @Override
    public boolean isEmpty()
    {
        // Never empty, even when the coordinates are invalid.
        return false;
    }

}
