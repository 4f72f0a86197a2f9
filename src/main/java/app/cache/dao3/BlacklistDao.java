/*
 * Keeps a per-account SQL table of blacklist entries. Each call passes an account hash, which
 * picks the table through getTableNameFor. replaceEntries writes a whole batch as one INSERT OR
 * REPLACE statement built from formatRow. deleteByUserIds removes rows by user id in a single
 * statement.
 */
package app.cache.dao3;

import app.cache.db.AbstractSqlCache;
import app.db.Database;
import app.model.member.BlacklistEntry;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Set;

public final class BlacklistDao
  extends AbstractSqlCache
{
  public BlacklistDao(Database database, String tag)
  {
    super(database, tag);
  }
  
  /**
   * Renders one VALUES tuple: the entry's id first, then its entity id. This matches the column
   * order `id`, `user_id` in buildReplaceSql.
   */
  private String formatRow(BlacklistEntry entry)
  {
    return "(" + entry.getId() + ", " + entry.getEntityId() + ")";
  }
  
  private String buildReplaceSql(long accountHash, Collection<BlacklistEntry> entries)
  {
    return "INSERT OR REPLACE INTO `" + getTableNameFor(accountHash) + "` (`id`, `user_id`) VALUES " + FluentIterable.from(entries).transform(new Function<BlacklistEntry, String>()
    {
      public String apply(BlacklistEntry input)
      {
        return formatRow(input);
      }
    }).join(Joiner.on(","));
  }
  
  @Override
  protected ImmutableList<String> getCreateTableSql(long accountHash)
  {
    // user_id is the primary key, so under INSERT OR REPLACE a later entry for the same user
    // replaces the earlier row; id falls back to -1 when not written.
    return ImmutableList.of("CREATE TABLE IF NOT EXISTS `" + getTableNameFor(accountHash) + "`(`user_id` INTEGER PRIMARY KEY, `id` INTEGER NOT NULL DEFAULT -1)");
  }
  
  public void deleteByUserIds(long accountHash, Set<Long> userIds)
  {
    // An empty set sends no statement; a set such as {3, 7} becomes "IN (3,7)".
    if (!userIds.isEmpty()) {
      executeSql(accountHash, "DELETE FROM `" + getTableNameFor(accountHash) + "` WHERE `user_id` IN (" + Joiner.on(',').join(userIds) + ")");
    }
  }
  
  public void replaceEntries(long accountHash, Collection<BlacklistEntry> entries)
  {
    if (!entries.isEmpty()) {
      executeSql(accountHash, buildReplaceSql(accountHash, entries));
    }
  }
  
  @Override
  protected String getTableName()
  {
    return "blacklist";
  }
}
