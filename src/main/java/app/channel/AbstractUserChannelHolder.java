/*
 * Owns a single StringMapCache that is built at construction and handed out unchanged.
 */
package app.channel;

import app.cache.base3.BaseDatabaseAccess;
import app.cache.db.StringMapCache;

public abstract class AbstractUserChannelHolder extends BaseDatabaseAccess {

   /**
    * Built while the constructor runs, so getDatabase() and getTableName() must work before
    * subclass fields are set.
    */
   private final StringMapCache userChannel = new StringMapCache(getDatabase(), getTableName(), "user");

   public final StringMapCache getUserChannel() {
      return this.userChannel;
   }

}
