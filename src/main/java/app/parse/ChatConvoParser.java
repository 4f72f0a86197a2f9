/*
 * Turns rows from the group chat table into MultiTimestampRecord objects, reading each column as a
 * long through MapValueReader.
 */
package app.parse;

import app.cache.util.MapValueReader;
import app.model.timed.MultiTimestampRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ChatConvoParser
{
  /**
   * The Announcement value is read out of column order but passed last, as the constructor's
   * seventh argument.
   */
  private static MultiTimestampRecord parseRow(Map<String, String> row)
  {
    long id = MapValueReader.getLongValue(row, "id");
    long timestamp = MapValueReader.getLongValue(row, "timestamp");
    long at = MapValueReader.getLongValue(row, "at");
    long lrfmmc = MapValueReader.getLongValue(row, "lrfmmc");
    long lgoaamc = MapValueReader.getLongValue(row, "lgoaamc");
	long Announcement = MapValueReader.getLongValue(row, "Announcement");
    long ljgrmc = MapValueReader.getLongValue(row, "ljgrmc");
    return new MultiTimestampRecord(id, timestamp, at, lrfmmc, lgoaamc, ljgrmc,Announcement);
  }
  
  public static List<MultiTimestampRecord> parseList(Iterable<Map<String, String>> rows)
  {
    // Returns a new mutable list in row order; no rows give an empty list.
    ArrayList<MultiTimestampRecord> result = new ArrayList<MultiTimestampRecord>();
    Iterator iterator = rows.iterator();
    while (iterator.hasNext())
    {
      Map<String, String> row = (Map)iterator.next();
      result.add(parseRow(row));
    }
    return result;
  }
}
