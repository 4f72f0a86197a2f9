/*
 * Turns the payload's optional "bg" array into a list of ImageFile entries on a ChunkList. parse
 * unwraps the parsed root, and addBackgrounds then builds one ImageFile per array element from its
 * "bgid", "pre" and "suf" values. The whole list is handed over in one setChunks call.
 */
package app.net.parse.home;

import app.media.image.ImageFile;
import app.model.base.ChunkList;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundParser extends BaseParser {
    public static void parse(String payload, ChunkList target) throws ConfigException {
        Config body = unwrapConfig(parseRoot(payload));
        addBackgrounds(body, target);
    }

    private static void addBackgrounds(Config config, ChunkList target) {
        // Without a "bg" key setChunks is not called, so the target's existing chunks remain.
        if (config.containsKey("bg")) {
            ConfigArray images = Settings.getConfigArray(config, "bg");
            List<ImageFile> list = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) {
                Config obj = Settings.getConfig(images, i);
                int imageId = Settings.getIntOrNegativeOne(obj, "bgid");
                String prefix = Settings.getStringOrEmpty(obj, "pre");
                String suffix = Settings.getStringOrEmpty(obj, "suf");
                list.add(new ImageFile(imageId, prefix, suffix));
            }
            target.setChunks(list);
        }
    }
}
