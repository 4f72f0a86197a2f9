/*
 * Turns one message block into a ChatEventBatch. FriendParser does all the per-entry work, so the
 * content and order of the immutable list are whatever it returns for the "msl" array.
 */
package app.chat.parser;

import com.google.common.collect.ImmutableList;

import app.chat.event.batch.ChatEventBatch;
import app.api.convert.FriendParser;
import app.group.detail.FlagProvider;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

public final class ImageMessageParser extends Settings {
  
  public static ChatEventBatch parse(Config data) {
    long imageBlockId = getLong(data,"msrid");
    // The block id comes from "msrid"; each "msl" entry becomes one FlagProvider.
    ConfigArray segments = getConfigArray(data, "msl");
    ImmutableList<FlagProvider> segInfoList = FriendParser.parseFriends(segments);
    return new ChatEventBatch(imageBlockId,segInfoList);
  }

}
