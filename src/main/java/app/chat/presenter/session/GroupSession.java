/*
 * Holds one group's id, its TaskCallback, the latest GroupInfo and a SessionFlags object created
 * once in the constructor. getFlags returns that object by reference, so changes made through it
 * are seen by every holder of the session. isReady reports only the joined flag, and info stays
 * null until setInfo is called.
 */
package app.chat.presenter.session;

import app.base.util.TaskCallback;
import app.chat.model3.MessageHistory;
import app.group.detail.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupSession {
  private long groupId;
  private GroupInfo info;
  private TaskCallback listener;
  private SessionFlags flags;

  public GroupSession(long groupId, TaskCallback listener) {
    final MessageHistory messagesCache = new MessageHistory();
    final List<Long> memberCache = new ArrayList<>();

    this.groupId = groupId;
    this.listener = listener;
    this.flags = new SessionFlags();
  }

  /**
   * Getters.
   */
  public GroupInfo getInfo() {
    return info;
  }

  public long getGroupId() {
    return groupId;
  }

  public TaskCallback getListener() {
    return listener;
  }

  public SessionFlags getFlags() {
    return flags;
  }

  public boolean isReady() {
    return flags.isJoined();
  }

  /**
   * Setters.
   */
  public void setMemberIds(List<Long> ids) {
  }

  public void setInfo(GroupInfo info) {
    this.info = info;
  }
}
