package app.device.request;

import app.ads.TaskDetail;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The failed connection report: the address "id", the time "ts", the error "ct", where it
 * happened "src", and when known the details "desc", the network "nt" and a note "note".
 */
public final class DeviceParams {

    private DeviceParams() {
    }

    public static Config toRequest(TaskDetail report) {
        ConfigBuilder builder = new ConfigBuilder()
                .putString("id", report.getId())
                .putLong("ts", report.getTimestamp())
                .putString("ct", report.getContent())
                .putInt("src", report.getSource().getValue());
        if (report.getDescription().isPresent()) {
            builder.putString("desc", report.getDescription().get());
        }
        if (report.getState().isPresent()) {
            builder.putInt("nt", report.getState().get().getValue());
        }
        if (report.getNote().isPresent()) {
            builder.putString("note", report.getNote().get());
        }
        return builder.build();
    }
}
