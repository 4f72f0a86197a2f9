/*
 * Typed event wrapping a TimedValue of AccountSnapshot; it does no validation, keeps the reference
 * it is given and always reports MY_USER_DATA_CHANGED as its type.
 */
package app.chat.change;

import app.account.snapshot.AccountSnapshot;
import app.im.code.DataChangeType;
import app.model.request.type.Typed;
import app.sync.value.TimedValue;

public final class MyUserDataEvent implements Typed {
    private final TimedValue<AccountSnapshot> userData;

    public MyUserDataEvent(TimedValue<AccountSnapshot> userData) {
        this.userData = userData;
    }

    public TimedValue<AccountSnapshot> getUserData() {
        return this.userData;
    }

    @Override
    public DataChangeType getType() {
        return DataChangeType.MY_USER_DATA_CHANGED;
    }
}
