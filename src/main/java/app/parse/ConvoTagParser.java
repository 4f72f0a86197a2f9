/*
 * Reads tag rows, using the same four columns GroupTagParser reads, into TokenInfo objects. It
 * collects them in row order into an immutable list.
 */
package app.parse;

import app.cache.util.MapValueReader;
import app.model4.TokenInfo;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.Map;

public final class ConvoTagParser
{
  public static ImmutableList<TokenInfo> parseAll(Iterable<Map<String, String>> rows)
  {
    ImmutableList.Builder<TokenInfo> builder = new ImmutableList.Builder();
    Iterator iterator = rows.iterator();
    while (iterator.hasNext())
    {
      Map<String, String> row = (Map)iterator.next();
      builder.add(parseRow(row));
    }
    return builder.build();
  }
  
  /**
   * tag_id and tag_reverse are read as ints and color and title as strings. All four are passed to
   * TokenInfo in that order.
   */
  private static TokenInfo parseRow(Map<String, String> row)
  {
    int tagId = MapValueReader.getIntValue(row, "tag_id");
    String color = MapValueReader.getStringValue(row, "tag_color");
    String title = MapValueReader.getStringValue(row, "tag_title");
    int reverse = MapValueReader.getIntValue(row, "tag_reverse");
    return new TokenInfo(tagId, color, title, reverse);
  }
}
