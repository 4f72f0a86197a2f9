/*
 * A TimestampValue with an optional caption; the parent stores the timestamp, and a null or empty
 * caption reads back as Optional.absent().
 */
package app.model3;

import app.user.model.TimestampValue;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class CaptionedTime extends TimestampValue {

    private final String caption;

    public CaptionedTime(long timestamp, String caption) {
        super(timestamp);
        this.caption = caption;
    }

    public Optional<String> getCaption() {
        return Optional.fromNullable(Strings.emptyToNull(caption));
    }

}
