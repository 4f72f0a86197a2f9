/*
 * Publishes a received Position only when its timestamp equals the self timestamp in
 * SettingsStore; any other update is dropped.
 */
package app.chat.sync;

import app.events.audio.EventDispatcher;
import app.model.status.Position;
import app.state.SettingsStore;
import app.sync.value.TimedValue;

public final class UserStateListener {
    public void onSelfUpdate(TimedValue<Position> data) {
        if (data.getValue().getTimestamp() == SettingsStore.getInstance().getSelfTimestamp()) {
            EventDispatcher.getInstance().publish(data.getValue());
        }
    }
}
