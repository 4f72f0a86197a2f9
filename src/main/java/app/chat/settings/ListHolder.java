/*
 * Holds two replaceable lists, typed records and profile editors, as upload parameters.
 */
package app.chat.settings;

import app.event2.TypedRecord;
import app.privacy.ProfileEditor;
import app.session.model.Timing;
import app.upload2.UploadParams;

import java.util.Collections;
import java.util.List;

public final class ListHolder extends UploadParams {
    /**
     * Both lists default to Collections.emptyList(), which is immutable, so callers must swap in a
     * new list through the setter rather than add to the default.
     */
    private List<TypedRecord> items = Collections.emptyList();
    private List<ProfileEditor> extras = Collections.emptyList();

    public ListHolder(Timing originTime) {
    }

    public List<TypedRecord> getItems() {
        return this.items;
    }

    public List<ProfileEditor> getExtras() {
        return this.extras;
    }

    public void setItems(List<TypedRecord> items) {
        this.items = items;
    }

    public void setExtras(List<ProfileEditor> settings) {
        this.extras = settings;
    }

    public void setEnabled(boolean enabled) {

    }
}
