/*
 * Builds device login params: cc and mid come from the source's id and duration, di from the link,
 * dv from the kind's int value and os from the body.
 */
package api.request.params.account;

import app.ads.LoginData;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class DeviceParams {
    public static Config buildDeviceParams(LoginData message2) {
        ConfigBuilder params = new ConfigBuilder();
        params.putInt("cc", message2.getSource().getId());
        params.putLong("mid", message2.getSource().getDuration());
        params.putString("di", message2.getLink());
        params.putInt("dv", message2.getKind().getValue());
        params.putString("os", message2.getBody());
        // c and psw are conditional: c carries the title under hasBody(), and psw carries the
        // footer under hasFooter().
        params.putStringIf(message2.hasBody(), "c", message2.getTitle());
        params.putStringIf(message2.hasFooter(), "psw", message2.getFooter());
        return params.build();
    }
}
