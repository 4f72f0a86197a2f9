/*
 * Parses a JSON payload whose "i" child object holds header fields and a "tul" user array. It
 * fills a SectionState with the header values and an immutable list of sections. populate parses
 * the text; fill reads the header and calls parseUserList, which walks the array and calls
 * parseUser for each entry.
 */
package app.net.parse;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

import app.response.model.SectionState;
import app.group.request.JoinMethodHolder;
import app.user.model.User;

public final class UserListParser {

  public static void populate(String jsonString, SectionState targetState)
      throws ConfigException {
    Config config = ConfigParser.parseConfig(jsonString);

    fill(config, targetState);
  }

  private static void fill(Config config, SectionState state) {
    // Every later read, including the user array, uses this child object rather than the root.
    Config thisConfig = Settings.getChildConfig(config, "i");

    long timestamp = Settings.getLong(thisConfig, "uid");
    state.setTimestamp(timestamp);

    String unk = Settings.getStringOrEmpty(thisConfig, "unk");
    state.setKey(unk);

    String rs = Settings.getStringOrEmpty(thisConfig, "rs");
    state.setSubtitle(rs);

    boolean sts = Settings.getBoolean(thisConfig, "sts");
    state.setLoaded(sts);

    String pt = Settings.getStringOrEmpty(thisConfig, "pt");
    state.setTitle(pt);

    // RequestType.UNKNOWN's value is passed as the default for tp, and RequestType.from then
    // converts the number read into the status.
    int tp = Settings.getIntOrDefault(thisConfig, "tp",
        JoinMethodHolder.RequestType.UNKNOWN.getValue());
    state.setStatus(JoinMethodHolder.RequestType.from(tp));

    state.setSections(parseUserList(thisConfig));
  }

  private static SectionState.Section parseUser(Config config) {
    long uid = Settings.getLong(config, "uid");
    String unk = Settings.getStringOrEmpty(config, "unk");
    String ptv = Settings.getStringOrEmpty(config, "pt");
    String sig = Settings.getStringOrEmpty(config, "sig");
    boolean iq = Settings.getBoolean(config, "iq");
    // At this level the same key "tp" is read as a User.UserType, not a RequestType.
    int tp = Settings.getIntOrDefault(config, "tp", User.UserType.UNKNOWN.getValue());

    // Section takes the type as its second argument although it is read last, so the argument
    // order differs from the read order.
    return new SectionState.Section(uid, User.UserType.from(tp), unk, ptv, sig, iq);
  }

  private static ImmutableList<SectionState.Section> parseUserList(Config config) {
    ImmutableList.Builder<SectionState.Section> results = new ImmutableList.Builder<>();

    ConfigArray nestedArray = Settings.getConfigArray(config, "tul");

    // Sections keep the array's order, and an empty array yields an empty list.
    for (int i = 0; i < nestedArray.length(); i++) {
      Config nestedConfig = Settings.getConfig(nestedArray, i);

      SectionState.Section independentState = parseUser(nestedConfig);

      results.add(independentState);
    }

    return results.build();
  }

}
