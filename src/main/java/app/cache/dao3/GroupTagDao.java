/*
 * Stores group tags in a per-account SQL table keyed by tag_id. insertOrReplace writes a batch as
 * one INSERT OR REPLACE built from formatRow. queryAll reads every row back through GroupTagParser
 * into an immutable list.
 */
package app.cache.dao3;

import app.cache.db.AbstractSqlCache;
import app.db.Database;
import app.model.group.GroupTag;
import app.parse.GroupTagParser;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public final class GroupTagDao
  extends AbstractSqlCache
{
  public GroupTagDao(Database database, String tag)
  {
    super(database, tag);
  }
  
  /**
   * Tuple order is tag id, color, title, reverse. The reverse value is quoted as text and lands in
   * an INTEGER column.
   */
  private String formatRow(GroupTag record)
  {
    // single quotes are doubled so color and title stay inside their SQL literals
    return "(" + record.getTagId() + ", '" + String.valueOf(record.getColor()).replace("'", "''") + "', '" + String.valueOf(record.getTitle()).replace("'", "''") + "', '" + record.getReverse() + "')";
  }
  
  private String buildReplaceSql(long accountHash, Collection<GroupTag> records)
  {
    return "INSERT OR REPLACE INTO `" + getTableNameFor(accountHash) + "` (`tag_id`, `tag_color`, `tag_title`, `tag_reverse`) VALUES " + FluentIterable.from(records).transform(new Function<GroupTag, String>()
    {
      public String apply(GroupTag input)
      {
        return formatRow(input);
      }
    }).join(Joiner.on(","));
  }
  
  @Override
  protected ImmutableList<String> getCreateTableSql(long accountHash)
  {
    // tag_id is the primary key, so writing a tag with an id already present replaces that row.
    return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(accountHash) + "` (`tag_id` INTEGER PRIMARY KEY, `tag_color` TEXT NOT NULL DEFAULT '', `tag_title` TEXT NOT NULL DEFAULT '', `tag_reverse` INTEGER NOT NULL DEFAULT 0)");
  }
  
  /**
   * Prints the query to standard output before running it. The query has no filter, so every
   * stored tag is returned.
   */
  public ImmutableList<GroupTag> queryAll(long accountHash)
  {
    String sql = "SELECT `tag_id`, `tag_color`, `tag_title`, `tag_reverse` FROM `" + getTableNameFor(accountHash) + "` ";
    System.out.println(sql);
    return GroupTagParser.parseAll(queryRows(accountHash, sql));
  }
  
  public void insertOrReplace(long accountHash, Collection<GroupTag> records)
  {
    // Empty input sends no statement.
    if (!records.isEmpty()) {
      executeSql(accountHash, buildReplaceSql(accountHash, records));
    }
  }
  
  @Override
  protected String getTableName()
  {
    return "group_tag_list";
  }
}
