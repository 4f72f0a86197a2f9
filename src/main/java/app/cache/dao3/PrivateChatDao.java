/*
 * Maintains a per-account SQL table of private conversations keyed by id. replaceAll writes
 * FlaggedTimedRecord batches as one INSERT OR REPLACE. markRemoved hides a row by setting remove
 * to 1, and deleteById drops it. queryConvos reads back only the rows with remove equal to 0,
 * through StrangerParser.
 */
package app.cache.dao3;

import app.cache.db.AbstractSqlCache;
import app.db.Database;
import app.model.timed.FlaggedTimedRecord;
import app.parse.StrangerParser;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class PrivateChatDao
  extends AbstractSqlCache
{
  public PrivateChatDao(Database database, String tag)
  {
    super(database, tag);
  }
  
  /**
   * Tuple order is millis to id, timestamp to timestamp, cs to create_time, and the flag to
   * is_stranger as 1 or 0.
   */
  private String formatRow(FlaggedTimedRecord record)
  {
    return "(" + record.getMillis() + ", " + record.getTimestamp() + ", " + record.getCs() + ", " + (record.isFlagged() ? 1 : 0) + ")";
  }
  
  private String buildReplaceSql(long accountHash, Collection<FlaggedTimedRecord> records)
  {
    String valuesStr = FluentIterable.from(records).transform(new Function<FlaggedTimedRecord, String>()
    {
      public String apply(FlaggedTimedRecord input)
      {
        return formatRow(input);
      }
    }).join(Joiner.on(", "));
    // remove is left out of the column list. Replacing a row that markRemoved had hidden therefore
    // brings it back with remove equal to 0.
    return "INSERT OR REPLACE INTO `" + getTableNameFor(accountHash) + "` (`id`, `timestamp`, `create_time`, `is_stranger`) VALUES " + valuesStr;
  }
  
  @Override
  protected ImmutableList<String> getCreateTableSql(long accountHash)
  {
    return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(accountHash) + "` (`id` INTEGER PRIMARY KEY, `timestamp` INTEGER NOT NULL DEFAULT -1, `remove` INTEGER NOT NULL DEFAULT 0," + "`create_time` INTEGER NOT NULL DEFAULT -1, `is_stranger` INTEGER NOT NULL DEFAULT 0)");
  }
  
  public void deleteById(long accountHash, long id)
  {
    executeSql(accountHash, "DELETE FROM `" + getTableNameFor(accountHash) + "` WHERE `id`=" + id);
  }
  
  public List<FlaggedTimedRecord> queryConvos(long accountHash)
  {
    // A zero or negative account hash, such as 0 or -5, returns a new empty list without any
    // query.
    if (accountHash <= 0L) {
      return new ArrayList<FlaggedTimedRecord>();
    }
    String sql = "SELECT `id`, `timestamp`, `create_time`, `is_stranger` FROM `" + getTableNameFor(accountHash) + "` WHERE `remove`=0";
    return StrangerParser.parseList(queryRows(accountHash, sql));
  }
  
  /**
   * Includes removed rows. Each id string must parse as a long, or Long.parseLong throws.
   */
  public ImmutableSet<Long> queryIds(long accountHash)
  {
    ImmutableSet.Builder<Long> set = new ImmutableSet.Builder();
    String sql = "SELECT `id` FROM `" + getTableNameFor(accountHash) + "`";
    Iterator iterator = queryStrings(accountHash, sql).iterator();
    while (iterator.hasNext())
    {
      String str = (String)iterator.next();
      set.add(Long.valueOf(Long.parseLong(str)));
    }
    return set.build();
  }
  
  /**
   * The row stays in the table, and queryIds still reports its id; only queryConvos skips it.
   */
  public void markRemoved(long accountHash, long id)
  {
    executeSql(accountHash, "UPDATE `" + getTableNameFor(accountHash) + "` SET `remove`=1 WHERE `id`=" + id);
  }
  
  public void replaceAll(long accountHash, Collection<FlaggedTimedRecord> records)
  {
    if (!records.isEmpty()) {
      executeSql(accountHash, buildReplaceSql(accountHash, records));
    }
  }
  
  @Override
  protected String getTableName()
  {
    return "private_chat_convo";
  }
}
