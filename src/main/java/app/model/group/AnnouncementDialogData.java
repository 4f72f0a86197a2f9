/*
 * Immutable value object for one group announcement dialog row. GroupAnnouncementDao writes its
 * fields to table columns, and AnnouncementDialogParser rebuilds it from them. All eight values
 * are fixed at construction.
 */
package app.model.group;

public final class AnnouncementDialogData
{
  private final String text;
  private final long timestamp;
  private final String senderName;
  private final long senderId;
  private final String photo;
  private final long announcementId;
  private final long groupId;
  private final int enableDialog;
  
  public AnnouncementDialogData(String text, long timestamp, String senderName, long senderId, String photo, long announcementId, long groupId, int enableDialog)
  {
    this.text = text;
    this.timestamp = timestamp;
    this.senderName = senderName;
    this.senderId = senderId;
    this.photo = photo;
    this.announcementId = announcementId;
    this.groupId = groupId;
    this.enableDialog = enableDialog;
  }
  
  public long getAnnouncementId()
  {
    return this.announcementId;
  }
  
  public int getEnableDialog()
  {
    return this.enableDialog;
  }
  
  public long getGroupId()
  {
    return this.groupId;
  }
  
  public String getPhoto()
  {
    return this.photo;
  }
  
  public long getSenderId()
  {
    return this.senderId;
  }
  
  public String getSenderName()
  {
    return this.senderName;
  }
  
  public String getText()
  {
    return this.text;
  }
  
  public long getTimestamp()
  {
    return this.timestamp;
  }
  
  @Override
  public String toString()
  {
    // Lists every field by name. String fields are wrapped in single quotes and numbers are
    // written bare, so a null string shows as 'null'.
    return "CtGroupAnnouncementDialogCacheData{text='" + this.text + '\'' + ", timestamp=" + this.timestamp + ", senderName='" + this.senderName + '\'' + ", senderId=" + this.senderId + ", photo='" + this.photo + '\'' + ", announcementId=" + this.announcementId + ", groupId=" + this.groupId + ", enableDialog=" + this.enableDialog + '}';
  }
}
