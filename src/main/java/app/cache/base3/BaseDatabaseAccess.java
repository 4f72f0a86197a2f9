package app.cache.base3;

import app.db.Database;
import com.lanvevo.android.cache.CacheDatabases;

/** 数据表格储存的抽象父类 */
public abstract class BaseDatabaseAccess {
  /**
   * Always delegates to CacheDatabases. Subclasses supply only the table name.
   */
  protected final Database getDatabase() {
    return CacheDatabases.getDatabase();
  }

  protected abstract String getTableName();
}
