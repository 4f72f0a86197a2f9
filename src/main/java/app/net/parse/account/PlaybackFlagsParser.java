/*
 * Copies five integer counters from the parsed payload into a CounterHolder, one key per setter in
 * order from first to fifth. Each read goes through getIntOrZero.
 */
package app.net.parse.account;

import app.chat.settings.CounterHolder;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

public final class PlaybackFlagsParser {
    public static void parse(String payload, CounterHolder target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        target.setFirst(Settings.getIntOrZero(cfg, "lk"));
        target.setSecond(Settings.getIntOrZero(cfg, "rp"));
        target.setThird(Settings.getIntOrZero(cfg, "plygmdys"));
        target.setFourth(Settings.getIntOrZero(cfg, "plygm"));
        target.setFifth(Settings.getIntOrZero(cfg, "wnnr"));
    }
}
