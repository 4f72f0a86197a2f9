/*
 * Holds the integer announcement type, which each subclass passes up once through the protected
 * constructor.
 */
package app.model.announcement;

public class AnnouncementBase
{
  private final int announcementType;
  
  protected AnnouncementBase(int announcementType)
  {
    this.announcementType = announcementType;
  }
  
  public final int getAnnouncementType()
  {
    return this.announcementType;
  }
}
