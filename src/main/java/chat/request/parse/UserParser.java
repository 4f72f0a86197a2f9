/*
 * Wraps the optional "us" child of a config as an Option. The child is mapped by NearbyUserMapper
 * when the key exists; otherwise the Option holds Optional.absent().
 */
package chat.request.parse;

import app.model.attempt.Option;
import app.net.decode.NearbyUserMapper;
import app.settings3.Config;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

import com.google.common.base.Optional;

public final class UserParser extends ConfigLoader {

    public static Option parse(Config conf) {
        Optional optInfo = Optional.absent();
        if (conf.has("us")) {
            optInfo = Optional.of(NearbyUserMapper.mapNearbyUser(Settings.getChildConfig(conf, "us")));
        }
        return new Option(optInfo);
    }
}
