/*
 * Reads up to four optional banner sections from a parsed payload into a PageBundle, mapping
 * "open" to the body, "bb" to the footer, "ui" to the sidebar and "top" to the header. Each child
 * that is present is turned into a Section by the same buildBanner routine. An absent key skips
 * its setter, so that part of the bundle keeps its earlier value.
 */
package app.net.parse.home;

import app.model.base.PageBundle;
import app.model.base.PageBundle.Section;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

public final class BannerParser {
    public static void parse(String payload, PageBundle target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        if (cfg.containsKey("open")) {
            target.setBody(buildBanner(cfg.getChild("open")));
        }
        if (cfg.containsKey("bb")) {
            target.setFooter(buildBanner(cfg.getChild("bb")));
        }
        if (cfg.containsKey("ui")) {
            target.setSidebar(buildBanner(cfg.getChild("ui")));
        }
        if (cfg.containsKey("top")) {
            target.setHeader(buildBanner(cfg.getChild("top")));
        }
    }

    private static Section buildBanner(Config cfg) {
        String url = Settings.getStringOrEmpty(cfg, "url");
        String destination = Settings.getStringOrEmpty(cfg, "toUrl");
        // The three numeric fields are read with getIntOrNegativeOne, while the strings use
        // getStringOrEmpty and the two flags use getBoolean.
        int daysBeforeShow = Settings.getIntOrNegativeOne(cfg, "dt");
        int slotType = Settings.getIntOrNegativeOne(cfg, "st");
        int adId = Settings.getIntOrNegativeOne(cfg, "advId");
        String adUnit = Settings.getStringOrEmpty(cfg, "advTp");
        boolean trackByLink = Settings.getBoolean(cfg, "fc");
        boolean trackByLoad = Settings.getBoolean(cfg, "fdb");
        return new Section(url, destination, daysBeforeShow, slotType, adId, adUnit, trackByLink, trackByLoad);
    }
}
