/*
 * Parses a JSON payload describing a room session and writes each field into a StateTracker
 * through its setters. populate parses the text and fill does the mapping.
 */
package app.net.parse;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import com.google.common.base.Optional;

import app.model.conversation.MemberLists;
import app.response.model.StateTracker;

import java.util.ArrayList;
import java.util.List;

public final class ConversationParser extends ConfigParser {

  public static void populate(String jsonPayload, StateTracker destinationState)
      throws ConfigException {
    Config configuration = parseConfig(jsonPayload);

    fill(configuration, destinationState);
  }

  private static void fill(Config config, StateTracker state) {

    // Each value goes to the setter paired with it here, whatever the key suggests: uid goes to
    // setDuration and rid to setTimeoutMillis. A change to StateTracker's setters must keep this
    // pairing.
    long userIdentifier = Settings.getLong(config, "uid");
    state.setDuration(userIdentifier);

    String userName = Settings.getStringOrEmpty(config, "unk");
    state.setOwner(userName);

    Optional<String> optionalRoomName = Settings.getStringOptional(config, "rn");
    state.setDescription(optionalRoomName);

    long roomId = Settings.getLong(config, "rid");
    state.setTimeoutMillis(roomId);

    boolean isInRoom = Settings.getBoolean(config, "ij");
    state.setVisible(isInRoom);

    // rnb is read as a long and stored as its decimal text, so 7 becomes "7".
    String roomInfo = String.valueOf(Settings.getLong(config, "rnb"));
    state.setName(roomInfo);

    int priority = Settings.getIntOrNegativeOne(config, "jmt");
    state.setPriority(priority);

    boolean isReadyFlag = Settings.getBoolean(config, "euijr");
    state.setReady(isReadyFlag);

    // An absent member list becomes a new empty list, so setTracks receives a list in every case.
    List tracks = MemberLists.fetchMembers("jml", config).or(new ArrayList());

    state.setTracks(tracks);
  }

}
