/*
 * Converts database rows, given as maps from column name to string, into AnnouncementDialogData
 * using MapValueReader. The txt column is passed through normalizeText before use.
 */
package app.parse;

import app.cache.util.MapValueReader;
import app.model.group.AnnouncementDialogData;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.Map;

public final class AnnouncementDialogParser
{
  /**
   * Each column feeds one constructor argument: txt to text, time to timestamp, refernickname to
   * sender name, referid to sender id, photo, id to announcement id, rid to group id, and ep to
   * the enable flag.
   */
  private static AnnouncementDialogData parseRow(Map<String, String> row)
  {
    String text = MapValueReader.normalizeText(MapValueReader.getStringValue(row, "txt"));
    long timestamp = MapValueReader.getLongValue(row, "time");
    String senderName = MapValueReader.getStringValue(row, "refernickname");
    long senderId = MapValueReader.getLongValue(row, "referid");
    String photo = MapValueReader.getStringValue(row, "photo");
    long announcementId = MapValueReader.getLongValue(row, "id");
    long groupId = MapValueReader.getLongValue(row, "rid");
    int enableDialog = MapValueReader.getIntValue(row, "ep");
    return new AnnouncementDialogData(text, timestamp, senderName, senderId, photo, announcementId, groupId, enableDialog);
  }
  
  /**
   * Parses every row, then returns the record only when exactly one row was read. Zero rows, or
   * two or more, give a placeholder with empty strings and zero numbers.
   */
  public static AnnouncementDialogData parseSingle(Iterable<Map<String, String>> rows)
  {
    Object builder = new ImmutableList.Builder();
    Iterator iterator = rows.iterator();
    while (iterator.hasNext())
    {
      Map<String, String> row = (Map)iterator.next();
      ((ImmutableList.Builder)builder).add(parseRow(row));
    }
    ((ImmutableList.Builder)builder).build();
    if (((ImmutableList.Builder)builder).build().size() == 1) {
      return (AnnouncementDialogData)((ImmutableList.Builder)builder).build().get(0);
    }
    return new AnnouncementDialogData("", 0L, "", 0L, "", 0L, 0L, 0);
  }
}
