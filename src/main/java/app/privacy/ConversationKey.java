/*
 * A timestamped, labelled key whose identity rests on its label alone. Both equals and hashCode
 * ignore the timestamp and the mutable nickname, so setting a nickname on a key already in a hash
 * set does not move it to another bucket.
 */
package app.privacy;

import app.user.model.Labeled;
import app.user.model.TimestampValue;
import app.util.collect.StringUtils;

public final class ConversationKey extends TimestampValue implements Labeled {

  private String nickname = "";
  private final String label;

  public ConversationKey(long timestamp, String label) {
    super(timestamp);
    this.label = label;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getNickname() {
    return this.nickname;
  }

  @Override
  public boolean equals(Object object) {
    if (object != null && object instanceof ConversationKey) {
      return StringUtils.equalsCaseSensitive(((ConversationKey) object).getLabel(), this.getLabel());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return label == null ? 0 : label.hashCode();
  }

  @Override
  public String getLabel() {
    return label;
  }
}
