/*
 * Holds a group type and an optional session info as upload parameters.
 */
package app.chat.settings;

import app.chat.type.GroupType;
import app.response.model.SessionInfo;
import app.upload2.UploadParams;
import app.user.option.TagEntry;

import com.google.common.base.Optional;

public class StatusHolder extends UploadParams {
    /**
     * Defaults are GroupType.UNKNOWN and Optional.absent(), so neither getter returns null before
     * a setter stores null.
     */
    private GroupType status = GroupType.UNKNOWN;
    private Optional<SessionInfo> extra = Optional.absent();

    public StatusHolder(TagEntry measure) {
    }

    public GroupType getStatus() {
        return this.status;
    }

    public Optional<SessionInfo> getExtra() {
        return this.extra;
    }

    public void setStatus(GroupType status) {
        this.status = status;
    }

    public void setExtra(Optional<SessionInfo> extra) {
        this.extra = extra;
    }
}
