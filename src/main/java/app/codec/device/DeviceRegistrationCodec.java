/*
 * Builds a nested device-registration Config from a PageResult in three stages. First each page
 * item becomes a preKeyId/preKeyPublic object in the temporalKeys array. Next the total, title,
 * offset and record fields fill a permanentKey object. Last, both are placed in an outer object
 * together with the cursor, limit and timestamp. Each getter is mapped to one fixed key, so the
 * data leaves through those key names and not through the getter names.
 */
package app.codec.device;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.config.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.user.page.PageResult;

public final class DeviceRegistrationCodec {
    public static Config toJson(PageResult deviceRegistration) {
        ConfigArray temporalKeys = ConfigRegistry.createArray();
        // This builder is scoped to one loop pass, so two items give two separate objects, each
        // with its own preKeyId and preKeyPublic.
        for (PageResult.PageItem item : deviceRegistration.getItems()) {
            ConfigBuilder builder = new ConfigBuilder();
            builder.putInt("preKeyId", item.getId());
            builder.putString("preKeyPublic", item.getName());
            temporalKeys.put(builder.build());
        }
        // getRecord supplies the id, name and label of the signed pre-key; it is called once for
        // each field.
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("deviceId", deviceRegistration.getTotal());
        builder.putString("identityKey", deviceRegistration.getTitle());
        builder.putInt("registrationId", deviceRegistration.getOffset());
        builder.putInt("signedPreKeyId", deviceRegistration.getRecord().getId());
        builder.putString("signedPreKeyPublic", deviceRegistration.getRecord().getName());
        builder.putString("signedPreKeySignature", deviceRegistration.getRecord().getLabel());
        Config permanentKey = builder.build();
        // A fresh builder is needed here; reusing the old one would mix the permanentKey fields
        // into the top-level object.
        builder = new ConfigBuilder();
        builder.putString("devuuid", deviceRegistration.getCursor());
        builder.putConfig("permanentKey", permanentKey);
        builder.putInt("platform", deviceRegistration.getLimit());
        builder.putArray("temporalKeys", temporalKeys);
        builder.putLong("userId", deviceRegistration.getTimestamp());
        return builder.build();
    }
}
