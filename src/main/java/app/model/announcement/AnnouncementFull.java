/*
 * Immutable announcement variant carrying a sender id, a title, an end time and a deadline
 * alongside the inherited type. Every value is set once in the constructor.
 */
package app.model.announcement;

public final class AnnouncementFull
  extends AnnouncementBase
{
  private final long senderId;
  private final long endTime;
  private final String title;
  private final long deadline;
  
  public AnnouncementFull(int announcementType, long senderId, long endTime, String title, long deadline)
  {
    super(announcementType);
    this.senderId = senderId;
    this.endTime = endTime;
    this.title = title;
    this.deadline = deadline;
  }
  
  public long getEndTime()
  {
    return this.endTime;
  }
  
  public long getDeadline()
  {
    return this.deadline;
  }
  
  public long getSenderId()
  {
    return this.senderId;
  }
  
  public String getTitle()
  {
    return this.title;
  }
}
