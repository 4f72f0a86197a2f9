/*
 * Pairs coordinates with an optional named place. The one-argument constructor leaves the place
 * null, and getPlace reports that as absent. LocationInfo compares by name and address, so two
 * places built from the same strings are equal and hash alike.
 */
package app.message.model;

import app.geo.Coordinates;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class LocationMessage extends MessageBase {

    private final Coordinates location;
    private final LocationInfo place;

    public LocationMessage(Coordinates location) {
        this(location, null);
    }

    public Coordinates getLocation() {
        return location;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.LOCATION;
    }

    public Optional<LocationInfo> getPlace() {
        return Optional.fromNullable(place);
    }

    public LocationMessage(Coordinates location, LocationInfo place) {

        this.location = location;
        this.place = place;
    }

    public static class LocationInfo {
        private final String name;
        private final String address;

        public LocationInfo(String name, String address) {

            this.name = name;
            this.address = address;
        }

        public Optional<String> getAddress() {
            return Optional.fromNullable(Strings.emptyToNull(address));
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            // Matches only objects of exactly the LocationInfo class, so a subclass instance never
            // compares equal; Objects.equal treats two nulls as equal.
            return this == o || o != null && LocationInfo.class == o.getClass() &&
                    Objects.equal(name, ((LocationInfo) o).name) &&
                    Objects.equal(address, ((LocationInfo) o).address);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal objects get equal hashes.
            return Objects.hashCode(name, address);
        }
    }

}
