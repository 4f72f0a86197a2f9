/*
 * Immutable announcement variant adding a first time and a last time to the inherited type.
 */
package app.model.announcement;

public final class AnnouncementWithRange
  extends AnnouncementBase
{
  private final long firstTime;
  private final long lastTime;
  
  public AnnouncementWithRange(int announcementType, long firstTime, long lastTime)
  {
    super(announcementType);
    this.firstTime = firstTime;
    this.lastTime = lastTime;
  }
  
  public long getLastTime()
  {
    return this.lastTime;
  }
  
  public long getFirstTime()
  {
    return this.firstTime;
  }
}
