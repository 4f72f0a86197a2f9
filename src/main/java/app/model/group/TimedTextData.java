/*
 * Immutable TimedText implementation keeping the five values handed to its constructor in final
 * fields. The getters only read those fields; nothing is computed or changed afterwards.
 */
package app.model.group;

public final class TimedTextData
  implements TimedText
{
  private final long referId;
  private final String senderName;
  private final long id;
  private final String text;
  private final long timestampValue;
  
  public TimedTextData(long referId, String senderName, long id, String text, long timestampValue)
  {
    this.referId = referId;
    this.senderName = senderName;
    this.id = id;
    this.text = text;
    this.timestampValue = timestampValue;
  }
  
  @Override
  public long getId()
  {
    return this.referId;
  }
  
  @Override
  public long getReferId()
  {
    return this.timestampValue;
  }
  
  @Override
  public String getSenderName()
  {
    return this.text;
  }
  
  @Override
  public String getText()
  {
    return this.senderName;
  }
  
  @Override
  public long getTimestamp()
  {
    return this.id;
  }
}
