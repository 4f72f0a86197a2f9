/*
 * Group member value built on TimestampValue, adding a mutable join time, an extra id and a muted
 * flag.
 */
package app.model.group;

import app.user.model.TimestampValue;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;

public final class GroupMember
  extends TimestampValue
  implements Comparable<GroupMember>
{
  private long joinTime;
  private final long extraId;
  private final boolean muted;
  
  public GroupMember(long timestamp)
  {
    // The one-argument form sets join time and extra id to -1 and muted to false.
    this(timestamp, -1L, -1L, false);
  }
  
  public GroupMember(long timestamp, long joinTime, long extraId, boolean muted)
  {
    super(timestamp);
    this.joinTime = joinTime;
    this.extraId = extraId;
    this.muted = muted;
  }
  
  public long getExtraId()
  {
    return this.extraId;
  }
  
  @Override
  public int compareTo(GroupMember other)
  {
    // Orders by join time alone. For example, join time 5 sorts before 9 whatever the entity ids
    // are.
    return ComparisonChain.start().compare(getJoinTime(), other.getJoinTime()).result();
  }
  
  @Override
  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    // Requires an exact class match, after which two members are equal when both entity id and
    // join time match.
    if ((o == null) || (o.getClass() != GroupMember.class)) {
      return false;
    }
    o = (GroupMember)o;
    return (getEntityId() == ((GroupMember)o).getEntityId()) && (getJoinTime() == ((GroupMember)o).getJoinTime());
  }
  
  public long getJoinTime()
  {
    return this.joinTime;
  }
  
  @Override
  public int hashCode()
  {
    return Objects.hashCode(new Object[] { Long.valueOf(getEntityId()), Long.valueOf(getJoinTime()) });
  }
  
  public boolean isMuted()
  {
    return this.muted;
  }
  
  /**
   * Join time feeds equals and hashCode. Changing it while the member sits in a hash-based set or
   * map leaves the member filed under its old hash.
   */
  public void setJoinTime(long joinTime)
  {
    this.joinTime = joinTime;
  }
}
