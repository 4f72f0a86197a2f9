/*
 * Maps one already-parsed Config object into a SessionInfo from its user, room and member fields;
 * it parses no text itself, so the caller supplies the Config.
 */
package app.net.parse;

import app.settings3.Config;
import app.settings3.Settings;

import com.google.common.base.Optional;

import app.model.conversation.MemberLists;
import app.conversation.model2.Conversation;
import app.response.model.SessionInfo;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageFactory extends Settings {

  public static SessionInfo parse(Config config) {
    long uid = Settings.getLong(config, "uid");
    String unk = Settings.getStringOrEmpty(config, "unk");
    // rnb is read as a long and turned into its decimal text, so 1024 becomes "1024"; it is passed
    // last to SessionInfo.
    String rnb = String.valueOf(Settings.getLong(config, "rnb"));
    Optional<String> rn = Settings.getStringOptional(config, "rn");
    long rid = Settings.getLong(config, "rid");
    boolean ij = Settings.getBoolean(config, "ij");
    String hash = Settings.getStringOrEmpty(config, "hash");
    int jmt = Settings.getIntOrNegativeOne(config, "jmt");

    // When fetchMembers returns an absent Optional, Guava's or supplies a new empty list, so
    // SessionInfo still receives a list.
    List<Conversation> members =
        MemberLists.fetchMembers("jml", config).or(new ArrayList());

    return new SessionInfo(uid, unk, rn, rid, ij, hash, jmt, members, rnb);
  }
}
