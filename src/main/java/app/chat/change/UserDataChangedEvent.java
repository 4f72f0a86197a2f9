/*
 * Typed event wrapping a TimedValue over a list of ExtendedConversation entries, reported as
 * USER_DATA_CHANGED.
 */
package app.chat.change;

import app.event2.ExtendedConversation;
import app.im.code.DataChangeType;
import app.model.request.type.Typed;
import app.sync.value.TimedValue;

import com.google.common.collect.ImmutableList;

public final class UserDataChangedEvent implements Typed {
    private final TimedValue<ImmutableList<ExtendedConversation>> userDataList;

    /**
     * Stores the wrapper as passed; null is accepted, and getUserDataList would then return null.
     */
    public UserDataChangedEvent(TimedValue<ImmutableList<ExtendedConversation>> userDataList) {
        this.userDataList = userDataList;
    }

    public TimedValue<ImmutableList<ExtendedConversation>> getUserDataList() {
        return this.userDataList;
    }

    @Override
    public DataChangeType getType() {
        return DataChangeType.USER_DATA_CHANGED;
    }
}
