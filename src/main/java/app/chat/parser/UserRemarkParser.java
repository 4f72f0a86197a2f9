/*
 * Builds a StaticOutcome from "uuid", "referuuid", the "r" status code and the "referid" number.
 * The status code is read as -1 when absent, before ResponseStatus.from maps it.
 */
package app.chat.parser;

import static app.settings3.Settings.getIntOrNegativeOne;
import static app.settings3.Settings.getLong;
import static app.settings3.Settings.getStringOrEmpty;

import app.im.response.ResponseStatus;
import app.model.response.Outcome;
import app.model.response.StaticOutcome;
import app.settings3.Config;

public final class UserRemarkParser {

  public static Outcome parse(Config data) {
    String userId = getStringOrEmpty(data, "uuid");
    String verifyData = getStringOrEmpty(data, "referuuid");
    int statusCode = getIntOrNegativeOne(data, "r");
    long timestamp = getLong(data, "referid");
    ResponseStatus status = ResponseStatus.from(statusCode);
    return new StaticOutcome(userId, verifyData, status, timestamp);
  }

}
