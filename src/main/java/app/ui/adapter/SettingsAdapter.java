/*
 * Parameter type constructed from a ReportTarget, holding no fields of its own.
 */
package app.ui.adapter;

import app.upload2.UploadParams;
import app.user.report.ReportTarget;

public final class SettingsAdapter extends UploadParams {
    
    public SettingsAdapter(ReportTarget listener) {
    
    }
}
