/*
 * Turns rows from the private chat table into FlaggedTimedRecord objects. It reads id, timestamp
 * and create_time as longs, and is_stranger through MapValueReader.hasFlag.
 */
package app.parse;

import app.cache.util.MapValueReader;
import app.model.timed.FlaggedTimedRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StrangerParser
{
  private static FlaggedTimedRecord parseRow(Map<String, String> row)
  {
    long id = MapValueReader.getLongValue(row, "id");
    long timestamp = MapValueReader.getLongValue(row, "timestamp");
    long createTime = MapValueReader.getLongValue(row, "create_time");
    boolean isStranger = MapValueReader.hasFlag(row, "is_stranger");
    return new FlaggedTimedRecord(id, timestamp, createTime, isStranger);
  }
  
  public static List<FlaggedTimedRecord> parseList(Iterable<Map<String, String>> rows)
  {
    // Returns a new mutable list in row order, empty when no rows are given.
    ArrayList<FlaggedTimedRecord> result = new ArrayList<FlaggedTimedRecord>();
    Iterator iterator = rows.iterator();
    while (iterator.hasNext())
    {
      Map<String, String> row = (Map)iterator.next();
      result.add(parseRow(row));
    }
    return result;
  }
}
