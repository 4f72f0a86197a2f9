/*
 * Reads a list of device records from a text payload into a KeyList. parse builds the Config and
 * parseDeviceList checks for the "dl" array. fillDevices then walks that array, and buildDevice
 * turns each element into a MediaResource. The collected list is handed to the target in a single
 * setKeys call.
 */
package app.net.parse.account;

import app.model.base.KeyList;
import app.model.base.MediaResource;
import app.session.state.Platform;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.List;

public final class DeviceListParser {
    public static void parse(String payload, KeyList target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        parseDeviceList(cfg, target);
    }

    private static MediaResource buildDevice(Config cfg) {
        String uuid = Settings.getStringOrEmpty(cfg, "uuid");
        int platformCode = Settings.getIntOrNegativeOne(cfg, "dv");
        String deviceId = Settings.getStringOrEmpty(cfg, "di");
        String ipAddress = Settings.getStringOrEmpty(cfg, "ip");
        String location = Settings.getStringOrEmpty(cfg, "os");
        String model = Settings.getStringOrEmpty(cfg, "ver");
        boolean connected = Settings.getBoolean(cfg, "c");
        String serialAddr = Settings.getStringOrEmpty(cfg, "sa");
        Platform platform = Platform.from(platformCode);
        long lastSeen = Settings.getLong(cfg, "lat");
        return new MediaResource(uuid, platform, deviceId, ipAddress, location, model, connected, serialAddr, lastSeen);
    }

    private static void fillDevices(ConfigArray array, KeyList target) {
        List<MediaResource> devices = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            devices.add(buildDevice(Settings.getConfig(array, i)));
        }
        // setKeys receives the whole list at once, so an empty "dl" array sets an empty list
        // instead of leaving the previous keys.
        target.setKeys(devices);
    }

    private static void parseDeviceList(Config cfg, KeyList target) {
        // When "dl" is absent nothing is set, and the target keeps whatever keys it held before.
        if (Settings.hasKey(cfg, "dl")) {
            fillDevices(Settings.getConfigArray(cfg, "dl"), target);
        }
    }
}
