/*
 * Builds a BatchResult of two Endpoint lists from the payload's "skt" and "ad" arrays and stores
 * it on the target, but only when the target's getSource check returns true. Both arrays go
 * through the same buildSkins routine, which reads an "h" string and a "p" int from each element
 * in order.
 */
package app.net.parse.home;

import app.batch.BatchResult;
import app.config2.Endpoint;
import app.model.base.ReferenceHolder;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public final class SkinAdParser extends BaseParser {
    /**
     * Nothing happens unless the answer is a success; otherwise the payload is not even parsed.
     */
    public static void parse(String payload, ReferenceHolder target) throws ConfigException {
        if (target.getSource()) {
            // Both arrays are fetched before either list is built, and the reference is set once
            // with both lists together.
            Config cfg = BaseParser.unwrapConfig(BaseParser.parseRoot(payload));
            ConfigArray skinArr = Settings.getConfigArray(cfg, "skt");
            ConfigArray adArr = Settings.getConfigArray(cfg, "ad");
            ImmutableList<Endpoint> skins = buildSkins(skinArr);
            ImmutableList<Endpoint> ads = buildSkins(adArr);
            target.setReference(new BatchResult(skins, ads));
        }
    }

    private static ImmutableList<Endpoint> buildSkins(ConfigArray arr) {
        ImmutableList.Builder<Endpoint> builder = ImmutableList.builder();
        for (int i = 0; i < arr.length(); i++) {
            Config obj = Settings.getConfig(arr, i);
            String hash = Settings.getStringOrEmpty(obj, "h");
            int page = Settings.getIntOrNegativeOne(obj, "p");
            builder.add(new Endpoint(hash, page));
        }
        return builder.build();
    }
}
