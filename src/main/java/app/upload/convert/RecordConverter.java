/*
 * Serialises a FileRecord into a Config by writing its uid under "fuid" and its enabled flag under
 * "esd" through a fresh FileUtils builder.
 */
package app.upload.convert;

import app.settings3.Config;
import app.settings3.FileUtils;
import app.upload.record.FileRecord;

public final class RecordConverter {

    public static Config toPayload(FileRecord record) {
        FileUtils fileUtils = new FileUtils();
        fileUtils.putLong("fuid", record.getFileUid());
        fileUtils.putBoolean("esd", record.isEnabled());
        return fileUtils.build();
    }
}
