/*
 * UploadParams subclass whose constructor takes a ContactSummary but keeps no state from it.
 */
package app.net.model;

import app.net.dto.ContactSummary;
import app.upload2.UploadParams;

public final class LegacyAdapter extends UploadParams {

    public LegacyAdapter(ContactSummary contactSummary) {
       super();
    }
}
