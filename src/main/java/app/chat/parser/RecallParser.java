/*
 * Builds a ChatSignalEvent for the message named by "referid", with the "oprtcs" version and the
 * "rmtp" chat type (-1 when absent).
 */
package app.chat.parser;

import com.google.common.base.Optional;

import app.im.clear.MessageClearMode;
import app.chat.event3.ChatSignalEvent;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.Settings;

public final class RecallParser extends Settings {

  public static ChatSignalEvent parse(final Config data) {
    int typeCode = getIntOrNegativeOne(data, "rmtp");
    ChatType chatType = ChatType.from(typeCode);
    long targetId = getLong(data, "referid");
    long messageVersionId = getLong(data, "oprtcs");
    Optional<Integer> optionalMode=getIntOptional(data, "tp");
    // The clear mode comes from "tp" only when that key is present. Otherwise it is
    // REMOVE_MESSAGES directly, without going through MessageClearMode.from.
    MessageClearMode mode=optionalMode.isPresent()?MessageClearMode.from(optionalMode.get()):MessageClearMode.REMOVE_MESSAGES;
    return new ChatSignalEvent(messageVersionId, chatType, targetId,mode);
  }

}
