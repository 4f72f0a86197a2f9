/*
 * Read-only view of a conversation: id, data string, status, type, uuid and sort time, plus
 * whatever Emptiable requires.
 */
package app.model.convo;

import app.util.Emptiable;

public abstract interface ChatConvo
  extends Emptiable
{
  public abstract long getConvoId();
  
  public abstract String getData();
  
  public abstract int getStatus();
  
  public abstract int getType();
  
  public abstract String getUuid();
  
  public abstract long getSortTime();
}
