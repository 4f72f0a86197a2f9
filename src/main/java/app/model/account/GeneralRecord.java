/*
 * Record for a general account that always reports GENERAL as its state. To the BaseRecord fields
 * it adds an image credential, a CountdownInfo source, three optional integers, a label, a tag and
 * a flagged bit, and its getters expose the nullable ones through Guava Optional.
 */
package app.model.account;

import app.geo.CountdownInfo;
import app.user.model.Credentials;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public class GeneralRecord extends BaseRecord {

    private final Credentials image;
    private final CountdownInfo source;
    /**
     * Boxed so null means no value; each getter turns null into Optional.absent() while zero stays
     * present.
     */
    private final Integer rank, level, count;
    private final String label, tag;
    private final boolean flagged;

    public GeneralRecord(long timestamp, Credentials credentials, String name, String signature,
                         boolean active, String extras, String owner, boolean flagged,
                         Credentials image, CountdownInfo source, boolean visible, Integer rank,
                         Integer level, Integer count, String label, String tag) {
        // Passes owner as BaseRecord's message and signature as its subtitle, so getSubtitle
        // returns the signature argument and getOwner returns the credentials, not this String
        // owner.
        super(timestamp, owner, credentials, name, signature, extras, active, visible);
        this.flagged = flagged;
        this.image = image;
        this.source = source;
        this.rank = rank;
        this.level = level;
        this.count = count;
        this.label = label;
        this.tag = tag;
    }

    public final Optional<Integer> getRank() {
        return Optional.fromNullable(rank);
    }

    public final Optional<Integer> getLevel() {
        return Optional.fromNullable(level);
    }

    /**
     * Label and tag map "" to absent as well as null, while the image and source getters check
     * only for null.
     */
    public final Optional<String> getLabel() {
        return Optional.fromNullable(Strings.emptyToNull(label));
    }

    public final Optional<Integer> getCount() {
        return Optional.fromNullable(count);
    }

    public Optional<CountdownInfo> getSource() {
        return Optional.fromNullable(source);
    }

    public final Optional<String> getTag() {
        return Optional.fromNullable(Strings.emptyToNull(tag));
    }

    @Override public final User.UserType getState() {
        return User.UserType.GENERAL;
    }

    public final Optional<Credentials> getImage() {
        return Optional.fromNullable(image);
    }

    public final boolean isFlagged() {
        return flagged;
    }
}
