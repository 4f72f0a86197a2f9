/*
 * Parameter type constructed from a NamedReport, with no fields of its own.
 */
package app.ui.adapter;

import app.upload2.UploadParams;
import app.user.report.NamedReport;

public final class ItemAdapter extends UploadParams {
    
    public ItemAdapter(NamedReport namedReport) {
    
    }
}
