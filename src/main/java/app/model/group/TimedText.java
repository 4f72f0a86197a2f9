/*
 * Read access to an id, a refer id, a sender name, text and a timestamp.
 */
package app.model.group;

public abstract interface TimedText
{
  public abstract long getId();
  
  public abstract long getReferId();
  
  public abstract String getSenderName();
  
  public abstract String getText();
  
  public abstract long getTimestamp();
}
