package app.config;

import app.settings3.ConfigArray;
import app.settings3.ConfigRegistry;

import java.util.List;

public final class ConfigArrays {

    private ConfigArrays() {
    }

    /**
     * A JSON array of the numbers, in list order.
     */
    public static ConfigArray fromLongs(List<Long> values) {
        ConfigArray array = ConfigRegistry.createArray();
        for (Long value : values) {
            array.put(value);
        }
        return array;
    }

    /**
     * A JSON array of the texts, in list order.
     */
    public static ConfigArray fromItems(List<String> values) {
        ConfigArray array = ConfigRegistry.createArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }
}
