/*
 * Rebuilds GroupTag objects from rows of the group tag table and keeps them in row order in an
 * immutable list. No rows give an empty list.
 */
package app.parse;

import app.cache.util.MapValueReader;
import app.model.group.GroupTag;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.Map;

public final class GroupTagParser
{
  public static ImmutableList<GroupTag> parseAll(Iterable<Map<String, String>> rows)
  {
    ImmutableList.Builder<GroupTag> builder = new ImmutableList.Builder();
    Iterator iterator = rows.iterator();
    while (iterator.hasNext())
    {
      Map<String, String> row = (Map)iterator.next();
      builder.add(parseRow(row));
    }
    return builder.build();
  }
  
  /**
   * The column names match those GroupTagDao creates. Id and reverse are read as ints, color and
   * title as strings.
   */
  private static GroupTag parseRow(Map<String, String> row)
  {
    int tagId = MapValueReader.getIntValue(row, "tag_id");
    String color = MapValueReader.getStringValue(row, "tag_color");
    String title = MapValueReader.getStringValue(row, "tag_title");
    int reverse = MapValueReader.getIntValue(row, "tag_reverse");
    return new GroupTag(tagId, color, title, reverse);
  }
}
