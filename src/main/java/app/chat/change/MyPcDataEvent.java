/*
 * Typed event wrapping a TimedValue of Position, stored and returned unchanged; getType yields
 * MY_PC_DATA_CHANGED whatever the wrapped value is, null included.
 */
package app.chat.change;

import app.im.code.DataChangeType;
import app.model.request.type.Typed;
import app.model.status.Position;
import app.sync.value.TimedValue;

public final class MyPcDataEvent implements Typed {
    private final TimedValue<Position> pcData;

    public MyPcDataEvent(TimedValue<Position> pcData) {
        this.pcData = pcData;
    }

    public TimedValue<Position> getPcData() {
        return this.pcData;
    }

    @Override
    public DataChangeType getType() {
        return DataChangeType.MY_PC_DATA_CHANGED;
    }
}
