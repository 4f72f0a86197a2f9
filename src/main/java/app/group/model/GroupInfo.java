/*
 * Declares read accessors for group summary data on top of Emptiable; member count, create time
 * and version are returned as strings, the id as a long.
 */
package app.group.model;

import app.util.Emptiable;

public interface GroupInfo extends Emptiable {

    String getCoverUrl();
    String getDescription();
    String getAvatarUrl();
    boolean isJoined();

    String getOwnerName();
    String getCreateTime();
    String getVersion();
    String getNotice();
    String getMemberCount();

    long getId();
    String getName();

}
