/*
 * Turns an ItemRef into request parameters: its name goes under "un" and its type's integer code
 * under "tp", in a new Config on each call.
 */
package app.client.messenger.net.request.params;

import app.model3.ItemRef;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class ItemRefParams {

    public static Config toParams(ItemRef itemRef) {
        final ConfigBuilder params = new ConfigBuilder();
        params.putValue("un", itemRef.getName());
        params.putInt("tp", itemRef.getType().getValue());

        return params.build();
    }
}
