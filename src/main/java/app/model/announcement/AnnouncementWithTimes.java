/*
 * Immutable announcement variant adding a start time and an end time to the inherited type.
 */
package app.model.announcement;

public final class AnnouncementWithTimes
  extends AnnouncementBase
{
  private final long startTime;
  private final long endTime;
  
  public AnnouncementWithTimes(int announcementType, long startTime, long endTime)
  {
    super(announcementType);
    this.startTime = startTime;
    this.endTime = endTime;
  }
  
  public long getEndTime()
  {
    return this.endTime;
  }
  
  public long getStartTime()
  {
    return this.startTime;
  }
}
