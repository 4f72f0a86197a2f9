/*
 * Fills a SessionState from a JSON profile payload. fillProfile first sets the title, subtitle and
 * three long timestamps. It then builds a SessionImpl from profile fields plus the CountdownInfo
 * already held by the state, adjusts it with setters, and stores it with setSettings. After that
 * it fills the relation and peer-update maps, threads, security status, badges and groups, each
 * from its own key. The state must already carry its getSource2() value, because the countdown
 * info is taken from there rather than from the payload.
 */
package app.user.codec;

import app.api.convert.GroupParser;
import app.chat.settings.SessionApi;
import app.chat.settings.SessionImpl;
import app.chat.settings.SessionState;
import app.geo.CountdownInfo;
import app.keyboard.codec.ReadStateListCodec;
import app.model.text.ChatMember;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.settings5.UserSettings;
import app.sync.remark.RemarkMapCodec;
import app.sync.request.RequestBuilder;
import app.user.model.User;
import c.h.b.n.parse.NotificationSettingsParser;
import thread.parse.ThreadParser;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

public final class UserProfileParser extends ConfigParser {
    public static void loadUserProfile(String json, SessionState state) throws ConfigException {
        Config config = toConfig(toJson(json));
        fillProfile(config, state);
    }

    private static ImmutableList<ChatMember> readBadges(Config config) {
        ImmutableList<ChatMember> ud;
        if (config.hasKey("bs"))
            ud = ReadStateListCodec.fromJsonArray(
                Settings.getConfigArray(config, "bs"));
        else
            ud = ImmutableList.of();
        return ud;
    }

    private static void fillProfile(Config data, SessionState state) {
        state.setTitle(Settings.getStringOrEmpty(data, "tk"));
        state.setSubtitle(Settings.getStringOrEmpty(data, "rtk"));
        state.setUpdatedAt(Settings.getLong(data, "trt"));
        state.setCreatedAt(Settings.getLong(data, "ct"));
        state.setEndedAt(Settings.getLong(data, "cs"));

        CountdownInfo countdownInfo = state.getSource2().getSource();

        final long id = Settings.getLong(data, "uid");
        // A missing "tp" falls back to GENERAL's int value before conversion, so the type is
        // GENERAL when the payload omits it.
        final User.UserType type = User.UserType.from(Settings.getIntOrDefault(data, "tp", User.UserType.GENERAL.getValue()));
        final String username = Settings.getStringOrEmpty(data, "unk");
        final Map<Long, String> parsedRemarks = RemarkMapCodec.decodeRemarks(
            Settings.getConfigArray(data, "rrmk"));
        final String profileThumbnail = Settings.getStringOrEmpty(data, "pt");
        final String signature = Settings.getStringOrEmpty(data, "sig");
        final boolean allowInvites = Settings.getBoolean(data, "hp");
        final String email = Settings.getStringOrEmpty(data, "eml");
        // This NotificationSettingsParser is the single-type import from c.h.b.n.parse, which
        // shadows the class of the same name in this package. It returns a UserSettings built from
        // the whole Config rather than filling a ChatSettings.
        final UserSettings userSettings = NotificationSettingsParser.parseNotificationSettings(data);
        final String phone = Settings.getStringOrEmpty(data, "peml");
        // emptyToNull makes an empty "un" value a null nickname.
        final Optional<String> firstName = Optional.fromNullable(Strings.emptyToNull(Settings.getStringOrEmpty(data, "un")));

        final String lastName = Settings.getStringOrEmpty(data, "des");
        final Integer categoryId = Settings.getIntOrZero(data, "age");
        final Integer promotion = Settings.getIntOrZero(data, "sex");
        final Integer deactivated = Settings.getIntOrZero(data, "csl");
        final String mask = Settings.getStringOrEmpty(data, "rg");
        final String caption = Settings.getStringOrEmpty(data, "tag");

        // The constructor takes allowInvites before signature and phone before email, an order
        // that differs from the order of the reads above; keep the constructor's order when adding
        // arguments.
        SessionApi ud = new SessionImpl(
            id,
            type,
            countdownInfo,
            username,
            parsedRemarks,
            profileThumbnail,
            allowInvites,
            signature,
            phone,
            email,
            userSettings);
        ud.setNickname(firstName.orNull());
        ud.setName(lastName);
        ud.setLevel(categoryId);
        ud.setRank(promotion);
        ud.setScore(deactivated);
        ud.setEmail(mask);
        ud.setTag(caption);

        state.setSettings(ud);

        fillRemoteRelations(state, data);
        fillPeerUpdates(state, data);
        fillExtras(state, data);
        fillSecurityConfig(state, data);

        // Badges from "bs", or an empty list when that key is absent, replace the state's entries
        // on every load.
        ImmutableList<ChatMember> badges = readBadges(data);
        state.setEntries(badges);

        state.setLinks(GroupParser.parseGroups(data));
    }

    private static void fillRemoteRelations(SessionState ud, Config data) {
        // Builds a map from "rid" to "dn" over the "urs" array; with no "urs" key the state's
        // counts stay as they were. A repeated rid keeps the last entry:
        // [{rid:5,dn:2},{rid:5,dn:7}] gives {5=7}.
        if (data != null && data.hasKey("urs")) {
            Map<Long, Long> config = new HashMap<>();
            ConfigArray urs = Settings.getConfigArray(data, "urs");
            for (int i = 0; i < urs.length(); i++) {
                Config c = Settings.getConfig(urs, i);
                final long rid = Settings.getLong(c, "rid");
                final long dn = Settings.getLong(c, "dn");
                config.put(rid, dn);
            }
            ud.setCountsById(config);
        }
    }

    private static void fillPeerUpdates(SessionState ud, Config data) {
        // Same shape as fillRemoteRelations, but each entry is keyed by "fuid" and the map is
        // stored with setTotalsById; an absent "ups" key leaves the totals unchanged.
        if (data != null && data.hasKey("ups")) {
            Map<Long, Long> config = new HashMap<>();
            ConfigArray urs = Settings.getConfigArray(data, "ups");
            for (int i = 0; i < urs.length(); i++) {
                Config c = Settings.getConfig(urs, i);
                final long rid = Settings.getLong(c, "fuid");
                final long dn = Settings.getLong(c, "dn");
                config.put(rid, dn);
            }
            ud.setTotalsById(config);
        }
    }

    private static void fillExtras(SessionState ud, Config data) {
        ud.setTags(ThreadParser.parseThreads(data));
    }

    /**
     * The status is written only for a non-empty "scfg" child, so a payload without it leaves the
     * previous status in place.
     */
    private static void fillSecurityConfig(SessionState ud, Config data) {
        Config scfg = Settings.getChildConfig(data, "scfg");
        if (!scfg.isEmpty()) {
            ud.setStatus(RequestBuilder.buildRequest(scfg));
        }
    }
}
