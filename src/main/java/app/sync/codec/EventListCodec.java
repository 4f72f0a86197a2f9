/*
 * Round-trips a BatchResult through a config text that holds two arrays, skt and ad, each a list
 * of Endpoint configs. deserialize loads the text, reads both arrays and converts each element
 * with EndpointCodec.fromMap. serialize does the reverse with EndpointCodec.toMap and renders the
 * result through toString. The class extends ConfigLoader, from which it inherits the unqualified
 * calls loadConfig, createArray, createDefaultConfig and putArray.
 */
package app.sync.codec;

import app.batch.BatchResult;
import app.config2.Endpoint;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;
import app.stats.codec.EndpointCodec;

import com.google.common.collect.ImmutableList;

public final class EventListCodec extends ConfigLoader {

    // Deserialize BatchResult

    public static BatchResult deserialize(String s) throws ConfigException {
        Config config = loadConfig(s);
        ConfigArray sktArray = Settings.getConfigArray(config, "skt");
        ConfigArray adArray = Settings.getConfigArray(config, "ad");
        // The skt array is converted before ad, and the two lists become the first and second
        // BatchResult arguments in that order.
        ImmutableList<Endpoint> skt = fromJsonArray(sktArray);
        ImmutableList<Endpoint> ad = fromJsonArray(adArray);

        return new BatchResult(skt, ad);
    }

    // fromJsonArray<Endpoint>

    private static ImmutableList<Endpoint> fromJsonArray(ConfigArray array) {
        ImmutableList.Builder<Endpoint> builder = ImmutableList.builder();
        // Elements are converted in index order, so the list keeps the order of the array, and an
        // empty array gives an empty list.
        for (int i = 0; i < array.length(); ++i) {
            Config config = Settings.getConfig(array, i);
            Endpoint endpoint = EndpointCodec.fromMap(config);

            builder.add(endpoint);
        }
        return builder.build();
    }

    // toJsonArray<Endpoint>

    private static ConfigArray toJsonArray(ImmutableList<Endpoint> list) {
        ConfigArray result = createArray();
        for (Endpoint endpoint : list) {
            Config config = EndpointCodec.toMap(endpoint);
            result.put(config);
        }
        return result;
    }

    // Serialize BatchResult

    public static String serialize(BatchResult batchResult) {
        ImmutableList<Endpoint> skt = batchResult.getSkt();
        // The ad array is filled from getItems, the list that deserialize passes as the second
        // BatchResult argument.
        ImmutableList<Endpoint> ad = batchResult.getItems();

        Config config = createDefaultConfig();
        ConfigArray sktArray = toJsonArray(skt);
        ConfigArray adArray = toJsonArray(ad);

        // These key names must match the ones deserialize reads, skt and ad, or the text will not
        // load back.
        putArray(config, "skt", sktArray);
        putArray(config, "ad", adArray);

        return config.toString();
    }

}
