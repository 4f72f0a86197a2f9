/*
 * An immutable, timestamped entry that holds a signature, an owner and a user type, and is
 * compared by value. Because equals requires exactly the same class, a subclass instance never
 * equals a plain SignedEntry. It also compares getEntityId from TimestampValue alongside the three
 * fields declared here.
 */
package app.privacy;

import app.user.model.TimestampValue;
import app.user.model.User;
import com.google.common.base.Objects;

public class SignedEntry extends TimestampValue {
    private final String signature;
    private final String owner;

    private final User.UserType state;


    public SignedEntry(long timestamp, String signature,  String owner, User.UserType state) {
        super(timestamp);
        this.signature = signature;
        this.owner = owner;
        this.state = state;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SignedEntry that = (SignedEntry) object;
        return Objects.equal(getEntityId(), that.getEntityId()) && Objects
                .equal(getSignature(), that.getSignature()) &&
                Objects.equal(getOwner(), that.getOwner()) &&
                Objects.equal(getState(), that.getState());
    }

    public String getSignature() { return signature; }


    @Override
    public int hashCode() { return Objects.hashCode(getEntityId(), getSignature(), getOwner(), getState().getValue()); }

    public User.UserType getState() { return state; }


    public String getOwner() { return owner; }
}
