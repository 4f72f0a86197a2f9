/*
 * Parses a JSON payload with room fields and a member list into a ResultRecord, calling each
 * setter straight after its value is read.
 */
package app.net.parse;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import app.model.conversation.MemberLists;
import app.response.model.ResultRecord;

import java.util.ArrayList;
import java.util.List;

public final class ReceiptParser extends ConfigParser {

  public static void populate(String jsonInput, ResultRecord resultContainer)
      throws ConfigException {
    Config rootConfig = parseConfig(jsonInput);

    long primaryTimestamp = Settings.getLong(rootConfig, "rid");

    resultContainer.setStartTime(primaryTimestamp);
    int jmtValue = Settings.getIntOrNegativeOne(rootConfig, "jmt");
    resultContainer.setCount(jmtValue);

    // Unlike ChatMessageFactory, this code keeps rnb as a long and stores it as the end time
    // without turning it into text.
    long rnbValue = Settings.getLong(rootConfig, "rnb");
    resultContainer.setEndTime(rnbValue);

    // An absent "jml" member list is replaced by a new empty list before setItems.
    List result = MemberLists.fetchMembers("jml", rootConfig).or(new ArrayList());

    resultContainer.setItems(result);

  }

}
