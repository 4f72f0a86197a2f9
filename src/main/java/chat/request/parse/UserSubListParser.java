/*
 * Wraps the optional "usl" array of a config as Options. When the key exists, every element is
 * mapped by NearbyUserMapper, in array order, into a list; otherwise the Options holds
 * Optional.absent().
 */
package chat.request.parse;

import app.model.attempt.Options;
import app.net.decode.NearbyUserMapper;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public final class UserSubListParser extends Settings {

    public static Options parse(Config conf) {
        Optional optInfo = Optional.absent();
        if (conf.has("usl")) {
            ConfigArray array = getConfigArray(conf, "usl");
            List infoList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Config childConf = getConfig(array, i);
                infoList.add(NearbyUserMapper.mapNearbyUser(childConf));
            }
            // An existing but empty array gives a present, empty list, not absent.
            optInfo = Optional.of(infoList);
        }
        return new Options(optInfo);
    }
}
