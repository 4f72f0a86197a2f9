/*
 * Parses a JSON payload's "actvtylst" array into an immutable list of EventLog.Event, each pairing
 * a date with a count, and stores that list in an EventLog. populate parses the text and fetches
 * the array; parseEvents converts each entry in array order.
 */
package app.net.parse.activity;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

import java.util.Date;

import d.a.a.b.b.a.g.p0.events.EventLog;
import app.util2.BirthdayParser;

public final class ActivityListParser {

  public static void populate(String inputString, EventLog activityLog)
      throws ConfigException {
    Config sourceConfig = ConfigParser.parseConfig(inputString);
    ConfigArray eventsArray = Settings.getConfigArray(sourceConfig, "actvtylst");

    ImmutableList<EventLog.Event> events = parseEvents(eventsArray);

    activityLog.setEvents(events);
  }

  private static ImmutableList<EventLog.Event> parseEvents(ConfigArray eventsArray) {

    ImmutableList.Builder<EventLog.Event> eventBuilder = new ImmutableList.Builder<>();

    for (int i = 0; i < eventsArray.length(); i++) {
      Config eventConfig = Settings.getConfig(eventsArray, i);

      String dts = Settings.getStringOrEmpty(eventConfig, "dt");
      // The "dt" string is converted by BirthdayParser.parseBirthday, so the accepted date format
      // is whatever that parser handles.
      Date date = BirthdayParser.parseBirthday(dts);

      // The count comes from "actvtynmbr" through getIntOrZero and is paired with the date in the
      // Event.
      int max = Settings.getIntOrZero(eventConfig, "actvtynmbr");

      eventBuilder.add(new EventLog.Event(date, max));
    }

    return eventBuilder.build();
  }

}
