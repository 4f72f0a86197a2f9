/*
 * Declares group detail accessors on top of Identified; setExpireTime is the only mutator, paired
 * with getExpireTime.
 */
package app.group.model;

import app.util.Identified;

public interface GroupDetail extends Identified {

    String getAddress();
    String getCreatorName();

    String getIntro();
    String getCategory();
    String getTag();

    void setExpireTime(long time);
    String getName();
    long getExpireTime();
    String getPhone();

}
