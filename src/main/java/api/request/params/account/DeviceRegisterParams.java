/*
 * Builds device registration params from register data: the source gives mid and cc, the remaining
 * string, int and optional fields map to their own keys, and di is written last through putText.
 */
package api.request.params.account;

import app.ads.RegisterData;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class DeviceRegisterParams {
    public static Config buildDeviceRegisterParams(RegisterData notification) {
        ConfigBuilder params = new ConfigBuilder();
        params.putLong("mid", notification.getSource().getDuration());
        params.putInt("cc", notification.getSource().getId());
        params.putString("unk", notification.getId());
        params.putString("c", notification.getTitle());
        params.putString("os", notification.getLink());
        params.putInt("cid", notification.getCount());
        // An absent description is passed on as null, leaving putNullableString to decide how pt
        // is written.
        params.putNullableString("pt", notification.getDescription().orNull());

        // dv is gated on hasKnownKind(), but Java evaluates getKind().getValue() before the call,
        // so the kind is read either way.
        params.putIntIf(notification.hasKnownKind(), "dv", notification.getKind().getValue());

        String os = notification.getSubtitle();
        params.putText("di", os);
        return params.build();
    }
}
