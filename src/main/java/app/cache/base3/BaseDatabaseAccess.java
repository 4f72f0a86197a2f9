package app.cache.base3;

import app.database.Database;
import app.provider.DatabaseProvider;

/** 数据表格储存的抽象父类 */
public abstract class BaseDatabaseAccess {
  /**
   * Always delegates to DatabaseProvider. Subclasses supply only the table name.
   */
  protected final Database getDatabase() {
    return DatabaseProvider.getDatabase();
  }

  protected abstract String getTableName();
}
