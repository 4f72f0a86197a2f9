/*
 * Immutable announcement variant carrying text content with creation and update times, plus the
 * inherited type; nothing changes after construction.
 */
package app.model.announcement;

public final class AnnouncementWithText
  extends AnnouncementBase
{
  private final String content;
  private final long createTime;
  private final long updateTime;
  
  public AnnouncementWithText(int announcementType, String content, long createTime, long updateTime)
  {
    super(announcementType);
    this.content = content;
    this.createTime = createTime;
    this.updateTime = updateTime;
  }
  
  public long getCreateTime()
  {
    return this.createTime;
  }
  
  public long getUpdateTime()
  {
    return this.updateTime;
  }
  
  public String getContent()
  {
    return this.content;
  }
}
