package app.bank.request;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.user.report.NamedReport;
import app.user.report.ReportTarget;

/**
 * A report on a user: the report type ("rt"), the user ("tuid") and the report's flag ("ie"),
 * with the reason's code ("rsn") or, for a reason the reporter wrote, its text ("rsnt").
 */
public final class BankParams {

    public static Config toBankRequest(ReportTarget report) {
        return base(report.getReportType().getValue(), report.getTargetId(), report.isEnabled())
                .putInt("rsn", report.getReason().getValue()).build();
    }

    public static Config toCardRequest(NamedReport report) {
        return base(report.getReportType().getValue(), report.getTargetId(), report.isEnabled())
                .putString("rsnt", report.getTitle()).build();
    }

    private static ConfigBuilder base(int type, long targetId, boolean enabled) {
        return new ConfigBuilder().putInt("rt", type).putLong("tuid", targetId).putBoolean("ie", enabled);
    }
}
