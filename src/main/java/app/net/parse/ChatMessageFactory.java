package app.net.parse;

import app.settings3.Config;
import app.settings3.Settings2;

import com.google.common.base.Optional;

import app.model.conversation.MemberLists;
import app.conversation.model2.Conversation;
import app.response.model.SessionInfo;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageFactory extends Settings2 {

  /**
   * Builds a SessionInfo from an already parsed Config. "rnb" is read as a long and passed on as
   * its decimal string.
   */
  public static SessionInfo parse(Config config) {
    long uid = Settings2.getLong(config, "uid");
    String unk = Settings2.getStringOrEmpty(config, "unk");
    String rnb = String.valueOf(Settings2.getLong(config, "rnb"));
    Optional<String> rn = Settings2.getStringOptional(config, "rn");
    long rid = Settings2.getLong(config, "rid");
    boolean ij = Settings2.getBoolean(config, "ij");
    String hash = Settings2.getStringOrEmpty(config, "hash");
    int jmt = Settings2.getIntOrNegativeOne(config, "jmt");

    // An absent "jml" member list becomes a new empty ArrayList.
    List<Conversation> members =
        MemberLists.fetchMembers("jml", config).or(new ArrayList());

    return new SessionInfo(uid, unk, rn, rid, ij, hash, jmt, members, rnb);
  }
}
