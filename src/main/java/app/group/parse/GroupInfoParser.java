package app.group.parse;

import app.response.model.PageState;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings2;
import message.content.LabelPair;

import com.google.common.collect.ImmutableList;

/**
 * Reads a group's profile page from the group record: name "rn", avatar "pt", number "rnb",
 * member count "jmt", notice "ntc", region "rg"/"tag" (province, city, as GroupRecordCodec writes
 * them), the group's own tag "gtag" and the member tags "tags", both in the tag records'
 * form (TagListParser: "utid", "clr", "tit", "reverse").
 */
public final class GroupInfoParser extends ConfigParser {

    public static void fillGroupInfo(String json, PageState page) throws ConfigException {
        Config data = ConfigParser.parseConfig(json);
        page.setKind(Settings2.getStringOrEmpty(data, "rn"));
        page.setTitle(Settings2.getStringOrEmpty(data, "pt"));
        page.setLabel(Settings2.getStringOrEmpty(data, "rnb"));
        page.setSubtitle(String.valueOf(Settings2.getIntOrZero(data, "jmt")));
        page.setFooter(Settings2.getStringOrEmpty(data, "ntc"));
        page.setStatus(new LabelPair(Settings2.getStringOrEmpty(data, "rg"), Settings2.getStringOrEmpty(data, "tag")));
        // The page reads the group tag without a check, so an absent one is an empty option.
        if (data.hasKey("gtag")) {
            Config tag = Settings2.getChildConfig(data, "gtag");
            page.setLayout(new PageState.Option(Settings2.getIntOrDefault(tag, "utid", -1),
                    Settings2.getStringOrEmpty(tag, "clr"), Settings2.getStringOrEmpty(tag, "tit"), "",
                    Settings2.getIntOrZero(tag, "reverse")));
        } else {
            page.setLayout(new PageState.Option(-1, "", "", "", 0));
        }
        ImmutableList.Builder<PageState.Badge> badges = ImmutableList.builder();
        if (data.hasKey("tags")) {
            ConfigArray tags = Settings2.getConfigArray(data, "tags");
            for (int i = 0; i < tags.length(); i++) {
                Config tag = Settings2.getConfig(tags, i);
                badges.add(new PageState.Badge(Settings2.getIntOrDefault(tag, "utid", -1),
                        Settings2.getStringOrEmpty(tag, "clr"), Settings2.getStringOrEmpty(tag, "tit"), "",
                        Settings2.getIntOrZero(tag, "reverse")));
            }
        }
        page.setItems(badges.build());
    }
}
