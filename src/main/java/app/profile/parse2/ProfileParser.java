/*
 * Fills a TicketInfo from an enveloped profile payload, setting each field only when its key is
 * present, so absent keys keep the ticket's earlier values. Plain values are copied directly. "rg"
 * holds text keyed by language, which parseRegionInfo and parseLocalizedText resolve using the
 * session's language value. The "sex" and "csl" codes are stored along with names looked up for
 * that language, and the "tag" text is decoded into parts by parseTags.
 */
package app.profile.parse2;

import app.helper.GenderNames;
import app.locator.ServiceLocator;
import message.content.LabelPair;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.ticket.model.TicketInfo;
import app.upload2.Language;
import app.util.collect.StringUtils;
import app.util2.ZodiacResolver;

import com.google.common.collect.ImmutableList;

public final class ProfileParser extends ConfigParser {

        /**
         * Parses the payload as a map keyed by language value and returns the "ct" and "pv" pair
         * under the chosen key. The key is the region argument unless the region equals
         * Language.UNKNOW, in which case ENGLISH's value is used. A missing key or a parse failure
         * both yield a pair of empty strings.
         */
        private static LabelPair parseLocalizedText(int region, String payload) {
        try {
            final Config multi_language = ConfigRegistry.parseConfig(payload);
            String target_key = String.valueOf(Language.ENGLISH.getValue());
            if (region != Language.UNKNOW.getValue()) {
                target_key = String.valueOf(region);
            }
            if (multi_language.containsKey(target_key)) {
                final Config language_region = Settings.getChildConfig(multi_language, target_key);
                final String ct = Settings.getStringOrEmpty(language_region, "ct");
                final String pv = Settings.getStringOrEmpty(language_region, "pv");
                return new LabelPair(ct, pv);
            }
        } catch (ConfigException exception) {
            // ignored
        }
        return new LabelPair("", "");
    }

    public static void parseProfile(String payload, TicketInfo ticket) throws ConfigException {
        final var envelope = ConfigParser.decodeEnvelope(payload);
        final var body = ConfigParser.unwrapConfig(envelope);
        if (body.containsKey("pt")) {
            ticket.setTitle(Settings.getStringOrEmpty(body, "pt"));
        }
        if (body.containsKey("uid")) {
            ticket.setTimestamp(Settings.getLong(body, "uid"));
        }
        if (body.containsKey("un")) {
            ticket.setHost(Settings.getStringOrEmpty(body, "un"));
        }
        if (body.containsKey("unk")) {
            ticket.setOwner(Settings.getStringOrEmpty(body, "unk"));
        }
        if (body.containsKey("rg")) {
            ticket.setStatus(parseRegionInfo(Settings.getStringOrEmpty(body, "rg")));
        }
        if (body.containsKey("sex")) {
            // The session language is fetched per field. The raw "sex" code is stored in version
            // and its localized name goes to setDescription.
            int local_language = ServiceLocator.getSessionState().getCacheType().getValue();
            ticket.setVersion(Settings.getIntOrZero(body, "sex"));
            ticket.setDescription(GenderNames.getGenderName(Settings.getIntOrZero(body, "sex"), local_language));
        }
        if (body.containsKey("csl")) {
            // "csl" is handled like "sex": the raw code goes to setPageCount and the name resolved
            // for the session language goes to setNote.
            int local_language = ServiceLocator.getSessionState().getCacheType().getValue();
            ticket.setPageCount(Settings.getIntOrZero(body, "csl"));
            ticket.setNote(ZodiacResolver.getZodiacName(Settings.getIntOrZero(body, "csl"), local_language));
        }
        if (body.containsKey("age")) {
            ticket.setPageSize(Settings.getIntOrZero(body, "age"));
        }
        if (body.containsKey("des")) {
            ticket.setSubtitle(Settings.getStringOrEmpty(body, "des"));
        }
        if (body.containsKey("tag")) {
            // A present but empty "tag" string replaces the parts with an empty list.
            ticket.setParts(parseTags(Settings.getStringOrEmpty(body, "tag")));
        }
    }

    private static LabelPair parseRegionInfo(String region_info) {
        return parseLocalizedText(ServiceLocator.getSessionState().getCacheType().getValue(), region_info);
    }

    /**
     * Decodes the tag text as an array and builds one part per element, with a missing utid or
     * reverse becoming 0 and a missing clr taking the fixed default below. On a ConfigException
     * the stack trace is printed and the parts built before the failure are still returned, so a
     * bad element shortens the list instead of failing the profile.
     */
    private static ImmutableList<TicketInfo.TicketPart> parseTags(String tags_info) {
        ImmutableList.Builder<TicketInfo.TicketPart> builder = new ImmutableList.Builder<>();
        final ConfigArray config;
        try {
            if (!StringUtils.isEmpty(tags_info)) {
                config = ConfigRegistry.parseArray(tags_info);
                for (int i = 0; i < config.length(); i++) {
                    Config tag = Settings.getConfig(config, i);
                    int utid = Settings.getIntOrDefault(tag, "utid", 0);
                    String clr = Settings.getStringOrDefault(tag, "clr", "6699FF");
                    String tit = Settings.getStringOrEmpty(tag, "tit");
                    String tp = Settings.getStringOrEmpty(tag, "tp");
                    int reverse = Settings.getIntOrZero(tag, "reverse");
                    builder.add(new TicketInfo.TicketPart(utid, clr, tit, tp, reverse));
                }
            }
        } catch (ConfigException exception) {
            exception.printStackTrace();
        }
        return builder.build();
    }
}
