package app.cache.dao;

import app.cache.db.AbstractTypedCache;
import app.db.Database;
import app.helper.TextFormatter;
import im.chat.event.info.UserInfoEvent;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 联系人搜索索引 DAO（全文搜索索引表）。
 * 基于 FTS4 实现联系人名称和手机号的全文检索。
 *
 * <p>核心设计：
 * <ul>
 *     <li>按 UID 区分 FTS4 虚拟表</li>
 *     <li>支持按名称和手机号的增量更新</li>
 * </ul>
 */
public final class ContactSearchDao extends AbstractTypedCache {

  /**
   * 表名
   */
  private final String tableName;

  public ContactSearchDao(Database db, String name, String tableName) {
    super(db, name);
    this.tableName = tableName;
  }

  /**
   * 构建联系人搜索索引的批量插入/替换 SQL。
   *
   * @param uid    用户 uid
   * @param events 联系人列表
   */
  private String buildInsertSql(long uid, Long chatId, Collection<UserInfoEvent> events) {
    List<String> values = new ArrayList<>();
    for (UserInfoEvent event : events) {
      // name 和 mobileNumber 先经 TextFormatter 处理再拼入 SQL
      String name = TextFormatter.format(event.getName());
      String mobileNumber = TextFormatter.format(event.getAvatar());
      values.add("(" + event.getUserId() + ", '" + name + "', '" + mobileNumber + "')");
    }
    String tableName = getTableNameForKey(uid, chatId);
    return "INSERT OR REPLACE INTO `" + tableName + "` (`rowid`, `name`, `mobile_number`) VALUES " + Joiner.on(',').join(values);
  }

  /**
   * 批量构建多个表的联系人搜索索引插入 SQL。
   *
   * @param uid           用户 uid
   * @param contactsByKey 表键 -> 联系人列表
   */
  private List<String> buildInsertSqls(long uid, Map<Long, List<UserInfoEvent>> contactsByKey) {
    List<String> results = new ArrayList<>();
    for (Map.Entry<Long, List<UserInfoEvent>> entry : contactsByKey.entrySet()) {
      results.add(buildInsertSql(uid, entry.getKey(), entry.getValue()));
    }
    return results;
  }

  /**
   * 创建搜索索引表的 DDL（使用 FTS4 虚拟表）。
   */
  @Override
  protected ImmutableList<String> getCreateStatementsForKey(long uid, long chatId) {
    String tableName = getTableNameForKey(uid, chatId);
    return ImmutableList.of("CREATE VIRTUAL TABLE IF NOT EXISTS `" + tableName + "` USING FTS4(`name`, `mobile_number`)");
  }

  /**
   * 获取基础表名。
   */
  @Override
  protected String getTableName() {
    return this.tableName;
  }

  /**
   * 删除 rowid 不大于给定值的联系人搜索索引。
   *
   * @param uid       用户 uid
   * @param maxChatId 要删除到的最大 rowid
   */
  public void deleteUpToRowid(long uid, long chatId, long maxChatId) {
    String tableName = getTableNameForKey(uid, chatId);
    executeForKey(uid, chatId, "DELETE FROM `" + tableName + "` WHERE `rowid`<=" + maxChatId);
  }

  public void deleteRowid(long uid, long chatId, long rid) {
    String tableName = getTableNameForKey(uid, chatId);
    executeForKey(uid, chatId, "DELETE FROM `" + tableName + "` WHERE `rowid`=" + rid);
  }

  /**
   * 基于全文搜索索引的联系人搜索。
   * 使用 FTS MATCH 语法进行检索。
   *
   * @param uid           用户 uid
   * @param word          搜索关键词
   * @return 匹配的 rowid 集合
   */
  public ImmutableSet<Long> searchRowids(long uid, long chatId, String word) {
    String tableName = getTableNameForKey(uid, chatId);
    final List<String> rowids = queryStringListForKey(uid, chatId, "SELECT `rowid` FROM `" + tableName + "`" + " WHERE `" + tableName + "`" + " MATCH '\"" + TextFormatter.format(word) + "\"'");
    Set<Long> results = new HashSet<>();
    for (String str : rowids) {
      results.add(Long.parseLong(str));
    }
    return ImmutableSet.copyOf(results);
  }

  /**
   * 插入单个联系人到搜索索引。
   *
   * @param uid     用户 uid
   * @param userInfo 联系人信息
   */
  public void insertContact(long uid, long chatId, UserInfoEvent userInfo) {
    // 处理 name 和 mobileNumber
    String name = TextFormatter.format(userInfo.getName());
    String mobileNumber = TextFormatter.format(userInfo.getAvatar());
    String tableName = getTableNameForKey(uid, chatId);
    String sql = "INSERT OR REPLACE INTO `" + tableName + "` (`rowid`, `name`, `mobile_number`) VALUES (" + userInfo.getUserId() + ", '" + name + "', '" + mobileNumber + "')";
    executeForKey(uid, chatId, sql);
  }

  /**
   * 批量插入联系人到搜索索引。
   *
   * @param uid           用户 uid
   * @param contactsByKey 表键 -> 联系人列表
   */
  public void insertContacts(long uid, Map<Long, List<UserInfoEvent>> contactsByKey) {
    if (!contactsByKey.isEmpty()) {
      List<String> sqls = buildInsertSqls(uid, contactsByKey);
      executeBatchForKeys(uid, contactsByKey.keySet(), sqls);
    }
  }

  /**
   * 更新联系人搜索索引中的 rowid。
   *
   * @param uid    用户 uid
   * @param oldId 旧 rowid
   * @param newId 新 rowid
   */
  public void updateRowid(long uid, long chatId, long oldId, long newId) {
    String tableName = getTableNameForKey(uid, chatId);
    String sql = "UPDATE `" + tableName + "` SET `rowid`=" + newId + " WHERE `rowid`=" + oldId;
    executeForKey(uid, chatId, sql);
  }
}
