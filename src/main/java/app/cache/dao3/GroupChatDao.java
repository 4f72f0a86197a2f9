/*
 * Maintains a per-account SQL table of group conversation rows keyed by id, each holding a
 * timestamp and several counter columns. Bulk writes go through insertOrReplace, which formats
 * MultiTimestampRecord values into one INSERT OR REPLACE. Single columns change through the update
 * methods and upsertTimestamp. Reads return either the rows whose remove flag is 0, parsed by
 * ChatConvoParser, or the set of all ids.
 */
package app.cache.dao3;

import app.cache.db.AbstractSqlCache;
import app.db.Database;
import app.model.timed.MultiTimestampRecord;
import app.parse.ChatConvoParser;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

public final class GroupChatDao
  extends AbstractSqlCache
{
  public GroupChatDao(Database database, String tag)
  {
    super(database, tag);
  }
  
  /**
   * Values are written by position: millis to id, timestamp to timestamp, original to at, cc to
   * lrfmmc, urgent to lgoaamc, other to ljgrmc, and cs to Announcement.
   */
  private String formatRow(MultiTimestampRecord record)
  {
    return "(" + record.getMillis() + ", " + record.getTimestamp() + ", " + record.getOriginalCs() + ", " + record.getCcCs() + ", " + record.getUrgentCs() + ", " + record.getOtherCs() + ","+ record.getCs() + ")";
  }
  
  private String buildReplaceSql(long accountHash, Iterable<MultiTimestampRecord> records)
  {
    String valuesStr = FluentIterable.from(records).transform(new Function<MultiTimestampRecord, String>()
    {
      public String apply(MultiTimestampRecord input)
      {
        return formatRow(input);
      }
    }).join(Joiner.on(", "));
    // Columns left out of this list, such as remove, are not written. Because INSERT OR REPLACE
    // deletes the old row before inserting, a replaced row takes remove's default of 0.
    return "INSERT OR REPLACE INTO `" + getTableNameFor(accountHash) + "` (`id`, `timestamp`, `at`, `lrfmmc`, `lgoaamc`, `ljgrmc`,`Announcement`) VALUES " + valuesStr;
  }
  
  @Override
  protected ImmutableList<String> getCreateTableSql(long accountHash)
  {
    return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(accountHash) + "` (`id` INTEGER PRIMARY KEY, `timestamp` INTEGER" + "NOT NULL, `at` INTEGER NOT NULL DEFAULT 0, `remove` INTEGER NOT NULL DEFAULT 0, `lrfmmc` INTEGER NOT NULL DEFAULT 0, `lgoaamc` INTEGER NOT NULL DEFAULT 0, `ljgrmc` INTEGER NOT NULL DEFAULT 0,`Announcement` INTEGER NOT NULL DEFAULT 0)");
  }
  
  public void deleteById(long accountHash, long id)
  {
    executeSql(accountHash, "DELETE FROM `" + getTableNameFor(accountHash) + "` WHERE `id`=" + id);
  }
  
  public ImmutableList<MultiTimestampRecord> queryAll(long accountHash)
  {
    // Only rows with remove equal to 0 are returned, in whatever order the query yields them.
    String sql = "SELECT `id`, `timestamp`, `at`, `lrfmmc`, `lgoaamc`, `ljgrmc`, `Announcement` FROM `" + getTableNameFor(accountHash) + "` WHERE `remove`=0";
    return ImmutableList.copyOf(ChatConvoParser.parseList(queryRows(accountHash, sql)));
  }
  
  /**
   * Returns every id whatever its remove flag, and duplicate ids collapse into one. A value that
   * is not numeric makes Long.parseLong throw NumberFormatException.
   */
  public ImmutableSet<Long> queryIds(long accountHash)
  {
    String sql = "SELECT `id` FROM `" + getTableNameFor(accountHash) + "`";
    return FluentIterable.from(queryStrings(accountHash, sql)).transform(new Function<String, Long>()
    {
      public Long apply(String idStr)
      {
        return Long.valueOf(Long.parseLong(idStr));
      }
    }).toSet();
  }
  
  /**
   * SELECT EXISTS yields a single 0 or 1, which queryBoolean turns into the result.
   */
  public boolean existsById(long accountHash, long id)
  {
    String sql = "SELECT EXISTS (SELECT `id` FROM `" + getTableNameFor(accountHash) + "` WHERE `id`=" + id + ")";
    return queryBoolean(accountHash, sql);
  }
  
  /**
   * Chooses between two statements after an existence check. An existing id gets only its
   * timestamp updated, keeping its other columns. A new id is inserted with just id and timestamp,
   * so the rest take their column defaults.
   */
  public void upsertTimestamp(long accountHash, long id, long timestamp)
  {
    String table = getTableNameFor(accountHash);
    String sql = existsById(accountHash, id) ? "UPDATE `" + table + "` SET `timestamp`=" + timestamp + " WHERE `id`=" + id : "INSERT INTO `" + table + "` (`id`, `timestamp`) VALUES (" + id + ", " + timestamp + ")";
    executeSql(accountHash, sql);
  }
  
  public void insertOrReplace(long accountHash, Collection<MultiTimestampRecord> records)
  {
    if (!records.isEmpty()) {
      executeSql(accountHash, buildReplaceSql(accountHash, records));
    }
  }
  
  /**
   * Each update method here sets one column of the row with the given id; when no row has that id,
   * the statement changes nothing.
   */
  public void updateAnnouncement(long accountHash, long id, long Announcement)
  {
    executeSql(accountHash, "UPDATE `" + getTableNameFor(accountHash) + "` SET `Announcement`=" + Announcement + " WHERE `id`=" + id);
  }
  public void updateAt(long accountHash, long id, long at)
  {
    executeSql(accountHash, "UPDATE `" + getTableNameFor(accountHash) + "` SET `at`=" + at + " WHERE `id`=" + id);
  }
  
  public void updateLrfmmc(long accountHash, long id, long lrfmmc)
  {
    executeSql(accountHash, "UPDATE `" + getTableNameFor(accountHash) + "` SET `lrfmmc`=" + lrfmmc + " WHERE `id`=" + id);
  }
  
  public void updateLgoaamc(long accountHash, long id, long lgoaamc)
  {
    executeSql(accountHash, "UPDATE `" + getTableNameFor(accountHash) + "` SET `lgoaamc`=" + lgoaamc + " WHERE `id`=" + id);
  }
  
  public void updateLjgrmc(long accountHash, long id, long ljgrmc)
  {
    executeSql(accountHash, "UPDATE `" + getTableNameFor(accountHash) + "` SET `ljgrmc`=" + ljgrmc + " WHERE `id`=" + id);
  }
  
  public void updateTimestamp(long accountHash, long id, long timestamp)
  {
    executeSql(accountHash, "UPDATE `" + getTableNameFor(accountHash) + "` SET `timestamp`=" + timestamp + " WHERE `id`=" + id);
  }
  
  @Override
  protected String getTableName()
  {
    return "group_chat_convo";
  }
}
