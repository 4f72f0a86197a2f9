/*
 * Defines the settings of a user's chat session on top of Preferences. Most values come in getter
 * and setter pairs. Optional values are read back as Guava Optional, but some setters take the raw
 * value and others take an Optional. Payload strings are kept in a map keyed by long id, which can
 * be replaced whole, read by id or have one id removed.
 */
package app.chat.settings;

import app.geo.CountdownInfo;
import app.settings5.Preferences;
import app.settings5.TimedToken;
import app.user.model.User;

import com.google.common.base.Optional;

import java.util.Map;

public interface SessionApi extends Preferences {
    void setLevel(Integer level);

    void setPayloads(Map<Long, String> payloads);

    void setTag(String tag);

    Optional<Integer> getLevel();

    void removePayload(long id);

    Optional<Long> getTimestamp();

    Optional<Integer> getScore();

    Optional<String> getName();

    Optional<TimedToken> getPayload();

    Optional<String> getPayloadById(long id);

    Map<Long, String> getPayloads();

    void setDescription(String description);

    Optional<Long> getDeadline();

    Optional<String> getKey();

    Optional<Integer> getRank();

    Optional<String> getEmail();

    void setRank(Integer rank);

    Optional<String> getLabel();

    void setDeadline(Optional<Long> deadline);

    String getSignature();

    Optional<String> getTag();

    CountdownInfo getProvider();

    User.UserType getStore();

    void setKey(String key);

    Optional<String> getNickname();

    void setLabel(Optional<String> label);

    String getDescription();

    void setNickname(String nickname);

    void setTimestamp(Optional<Long> timestamp);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void setSignature(String signature);

    void setName(String name);

    void setScore(Integer score);

    void setEmail(String email);

    void setPayload(TimedToken timedToken);

    /**
     * The name shown for the user where no per-chat name is set: the nickname, else the account
     * name.
     */
    default String getDefaultName() {
        // Guava's or(T) evaluates getTitle() even when a nickname is present, and it throws
        // NullPointerException if getTitle() returns null.
        return getNickname().or(getTitle());
    }
}
