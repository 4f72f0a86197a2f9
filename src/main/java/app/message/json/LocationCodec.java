/*
 * Encodes a location message as longitude and latitude numbers plus an optional place block. parse
 * reads the coordinates with defaults from Coordinates, and readTitle builds place info only when
 * "tit" exists. toJson writes the place keys only when the message has a place, so a message
 * without one is written with no "tit" or "desc".
 */
package app.message.json;

import app.geo.Coordinates;
import app.geo.MutableCoordinates;
import app.message.model.LocationMessage;
import app.message.model.LocationMessage.LocationInfo;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.FileUtils;
import app.settings3.Settings;

import com.google.common.base.Optional;

public final class LocationCodec extends ConfigLoader {

  // ==== parse ==== //

  public static LocationMessage parse(String json)
      throws ConfigException {
    Config config = ConfigLoader.loadConfig(json);
    // Missing coordinates fall back to the Coordinates defaults instead of failing.
    double lon = Settings.getDouble(config, "longitude", Coordinates.DEFAULT_LONGITUDE);
    double lat = Settings.getDouble(config, "latitude", Coordinates.DEFAULT_LATITUDE);
    Optional<LocationInfo> title = readTitle(config);
    // The coordinates constructor takes latitude first, although longitude is read first.
    return new LocationMessage(new MutableCoordinates(lat, lon), title.orNull());
  }

  private static Optional<LocationInfo> readTitle(Config config) {
    Optional<LocationInfo> result = Optional.absent();

    // "tit" controls the whole place: a "desc" without a "tit" is ignored.
    Optional<String> title = Settings.getStringOptional(config, "tit");
    if (title.isPresent()) {
      Optional<String> description = Settings
          .getStringOptional(config, "desc");
      // The description is null when "desc" is absent.
      result = Optional
          .of(new LocationInfo(title.get(), description.orNull()));
    }

    return result;
  }

  // ==== toJson ==== //

  public static Config toJson(LocationMessage message) {
    FileUtils builder = new FileUtils();

    builder.putDouble("longitude", message.getLocation().getLongitude());
    builder.putDouble("latitude", message.getLocation().getLatitude());

    if (message.getPlace().isPresent()) {
      LocationInfo title = message.getPlace().get();
      builder.putString("tit", title.getName());
      // A place with no address passes null to the nullable put.
      builder.putNullableString("desc", title.getAddress().orNull());
    }

    return builder.build();
  }
}
