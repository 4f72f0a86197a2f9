/*
 * Converts between an array text of url extension entries and a list of ImageFile objects, one
 * element per entry, each entry holding the keys "id", "url_ex_pfx" and "ext". parseUrlExtensions
 * and toUrlExtensionsJson use the same three keys, so a list written by one can be read back by
 * the other.
 */
package app.chat.extension;

import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Config;
import app.settings3.Settings;
import app.settings3.ConfigLoader;
import app.log.AsyncLog;
import app.media.image.ImageFile;

import java.util.ArrayList;
import java.util.List;

public final class UrlExtensionCodec extends ConfigLoader {
    public static List<ImageFile> parseUrlExtensions(String str) {
        ArrayList arrayList = new ArrayList();
        // A ConfigException thrown anywhere in this block stops the loop. The entries added before
        // it stay in the returned list, so bad input yields a partial or empty list rather than an
        // exception.
        try {
            ConfigArray parseArray = ConfigRegistry.parseArray(str);
            for (int i = 0; i < parseArray.length(); i++) {
                Config config = Settings.getConfig(parseArray, i);
                arrayList.add(new ImageFile(Settings.getIntSwapped("id", config), Settings.getStringOrEmpty(config, "url_ex_pfx"), Settings.getStringOrEmpty(config, "ext")));
            }
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
        return arrayList;
    }

    public static String toUrlExtensionsJson(List<ImageFile> list) {
        ConfigArray createArray = ConfigLoader.createArray();
        // Each ImageFile becomes one array element, in list order: getNumber goes under "id",
        // getName under "url_ex_pfx" and getExtension under "ext".
        for (ImageFile imageFile : list) {
            ConfigBuilder configBuilder = new ConfigBuilder();
            configBuilder.put("id", imageFile.getNumber());
            configBuilder.putString("url_ex_pfx", imageFile.getName());
            configBuilder.putString("ext", imageFile.getExtension());
            createArray.put(configBuilder.build());
        }
        return createArray.toString();
    }
}
