/*
 * Writes the minimal form of an unknown profile: "id", "unk" and "sig", with no "tp" key, unlike
 * the other writers.
 */
package app.model.json;

import app.order.model.OrderBuilder;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;

final class UnknownCodec extends ConfigLoader {
    public static Config writeUnknown(OrderBuilder draft) {
        ConfigBuilder builder = new ConfigBuilder();
        
        builder.putLong("id", draft.getEntityId());
        builder.putStringOrNull("unk", draft.getLabel());
        builder.putStringOrNull("sig", draft.getSignature());
       
        return builder.build();
    }
}
