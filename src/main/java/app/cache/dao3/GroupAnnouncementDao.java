/*
 * Caches group announcement dialog records in a per-account SQL table keyed by rid.
 * insertOrReplace turns each AnnouncementDialogData into a tuple through formatRow and writes them
 * all as one multi-row INSERT OR REPLACE. queryByRid reads a row back through
 * AnnouncementDialogParser. The delete methods remove rows by rid alone, or by rid and id
 * together.
 */
package app.cache.dao3;

import app.cache.db.AbstractSqlCache;
import app.db.Database;
import app.model.group.AnnouncementDialogData;
import app.parse.AnnouncementDialogParser;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public final class GroupAnnouncementDao
  extends AbstractSqlCache
{
  public GroupAnnouncementDao(Database database, String tag)
  {
    super(database, tag);
  }
  
  /**
   * Tuple order follows buildReplaceSql: group id to rid, sender id to referid, photo, sender name
   * to refernickname, text to txt, announcement id to id, enable flag to ep, then timestamp to
   * time. The text goes through the inherited escapeString rather than the quote doubling used for
   * photo and name.
   */
  private String formatRow(AnnouncementDialogData record)
  {
    // single quotes are doubled so photo and nickname stay inside their SQL literals
    return "(" + record.getGroupId() + ", '" + record.getSenderId() + "', '" + String.valueOf(record.getPhoto()).replace("'", "''") + "', '" + String.valueOf(record.getSenderName()).replace("'", "''") + "', '" + escapeString(record.getText()) + "', '" + record.getAnnouncementId() + "', '" + record.getEnableDialog() + "', '" + record.getTimestamp() + "')";
  }
  
  private String buildReplaceSql(long accountHash, Collection<AnnouncementDialogData> records)
  {
    return "INSERT OR REPLACE INTO `" + getTableNameFor(accountHash) + "` (`rid`, `referid`, `photo`, `refernickname`, `txt`, `id`, `ep`, `time`) VALUES " + FluentIterable.from(records).transform(new Function<AnnouncementDialogData, String>()
    {
      public String apply(AnnouncementDialogData input)
      {
        return formatRow(input);
      }
    }).join(Joiner.on(","));
  }
  
  @Override
  protected ImmutableList<String> getCreateTableSql(long accountHash)
  {
    // rid is the only key, so the table holds at most one row per group; writing a second record
    // for the same group replaces the first.
    return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(accountHash) + "` (`rid` INTEGER PRIMARY KEY, `referid` INTEGER NOT NULL DEFAULT 0, `photo` TEXT NOT NULL DEFAULT '', `refernickname` TEXT NOT NULL DEFAULT '', `txt` TEXT NOT NULL DEFAULT '', `id` INTEGER NOT NULL DEFAULT 0, `ep` INTEGER NOT NULL DEFAULT 0, `time` INTEGER NOT NULL DEFAULT 0)");
  }
  
  /**
   * Prints the query to standard output, then hands all matching rows to parseSingle. parseSingle
   * returns a placeholder record with empty strings and zeros when no row matches.
   */
  public AnnouncementDialogData queryByRid(long accountHash, long rid)
  {
    String sql = "SELECT `rid`, `referid`, `photo`, `refernickname`, `txt`, `id`, `ep`, `time` FROM `" + getTableNameFor(accountHash) + "` WHERE `rid`=" + rid;
    System.out.println(sql);
    return AnnouncementDialogParser.parseSingle(queryRows(accountHash, sql));
  }
  
  /**
   * Removes the group's row only when its stored announcement id also matches. For example, rid 5
   * with id 9 leaves a row holding rid 5, id 8 in place.
   */
  public void deleteByRidAndId(long accountHash, long rid, long id)
  {
    executeSql(accountHash, "DELETE FROM `" + getTableNameFor(accountHash) + "` WHERE `rid`=" + rid + " AND `id`=" + id);
  }
  
  public void deleteByRid(long accountHash, long rid)
  {
    executeSql(accountHash, "DELETE FROM `" + getTableNameFor(accountHash) + "` WHERE `rid`=" + rid);
  }
  
  public void insertOrReplace(long accountHash, Collection<AnnouncementDialogData> records)
  {
    // An empty collection sends no statement.
    if (!records.isEmpty()) {
      executeSql(accountHash, buildReplaceSql(accountHash, records));
    }
  }
  
  @Override
  protected String getTableName()
  {
    return "group_announcement_dialog_list";
  }
}
