/*
 * Parses a config string and picks the entry for a language code, returning its country and
 * province labels as a pair. Both lookups follow the same steps and never throw on a parse
 * failure, returning an empty pair instead.
 */
package app.sync;

import message.content.LabelPair;
import app.cache.base2.LoggerSupport;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.upload2.Language;

/**
 * 本地化构建
 */
public final class LocaleLookup extends LoggerSupport {

    public static LocaleLookup getInstance() {
        return LocaleLookupHolder.INSTANCE;
    }

    private LocaleLookup() {
    }

    public final LabelPair getLocaleInfo(int language, String content) {
        try {
            Config config = ConfigRegistry.parse(content);
            // English is the key only when language equals the unknown code; any other code is
            // used as is, so a code absent from the config gets no English fallback.
            String key = String.valueOf(Language.ENGLISH.getValue());
            if (language != Language.UNKNOW.getValue()) {
                // The key is the decimal text of the code, so language 5 looks up key "5".
                key = String.valueOf(language);
            }
            if (config.containsKey(key)) {
                Config subConfig = Settings.getChildConfig(config, key);
                // Missing ct or pv fields come back as empty strings rather than failing the
                // lookup.
                String country = Settings.getStringOrEmpty(subConfig, "ct");
                String province = Settings.getStringOrEmpty(subConfig, "pv");
                return new LabelPair(country, province);
            }
            return new LabelPair("", "");
        } catch (ConfigException e) {
            // A malformed content string yields the same empty pair as a missing key.
            return new LabelPair("", "");
        }
    }

    /**
     * This repeats the getLocaleInfo lookup but returns LabelPair, so changes to one method must
     * be made to the other.
     */
    public final LabelPair getLocaleMeta(int language, String content) {
        try {
            Config config = ConfigRegistry.parse(content);
            String key = String.valueOf(Language.ENGLISH.getValue());
            if (language != Language.UNKNOW.getValue()) {
                key = String.valueOf(language);
            }
            if (config.containsKey(key)) {
                Config subConfig = Settings.getChildConfig(config, key);
                String country = Settings.getStringOrEmpty(subConfig, "ct");
                String province = Settings.getStringOrEmpty(subConfig, "pv");
                return new LabelPair(country, province);
            }
            return new LabelPair("", "");
        } catch (ConfigException e) {
            return new LabelPair("", "");
        }
    }

    private static class LocaleLookupHolder {
        private static final LocaleLookup INSTANCE = new LocaleLookup();
    }
}
