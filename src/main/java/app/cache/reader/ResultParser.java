package app.cache.reader;

import app.media.link.MediaLinks;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices an answer carries for later ("pdmsg"): each entry, in order, keyed by its kind.
 */
public final class ResultParser {
    public static MediaLinks parseResults(ConfigArray array) {
        List<Config> links = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            links.add(Settings.getConfig(array, i));
        }
        return new MediaLinks(links);
    }
}
