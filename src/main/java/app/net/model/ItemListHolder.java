/*
 * UploadParams carrying a list of DiagnosticRecord items. The list starts as an empty ArrayList,
 * getItems returns the live list, and setItems swaps in the caller's list as given.
 */
package app.net.model;

import app.session2.DiagnosticRecord;
import app.upload2.UploadParams;

import java.util.ArrayList;
import java.util.List;

public final class ItemListHolder extends UploadParams {

    private List<DiagnosticRecord> items;


    public ItemListHolder() {
        this.items = new ArrayList<>();
    }

    public List<DiagnosticRecord> getItems() {
        return items;
    }

    public void setItems(List<DiagnosticRecord> items) {
        this.items = items;
    }

}
