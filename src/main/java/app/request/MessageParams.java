/*
 * Builds chat message parameters from a Report: op_token, title as app_id, score as amount, rank
 * as count, summary as message, and the detail's int value as type.
 */
package app.request;

import app.report.model.Report;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public class MessageParams {

    public static Config build(Report data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putString("app_id", data.getTitle());
        out.putDouble("amount", data.getScore());
        out.putInt("count", data.getRank());
        out.putString("message", data.getSummary());
        out.putInt("type", data.getDetail().getValue());
        out.putObject("room_id", data.getStart());
        out.putObject("user_id", data.getEnd());
        // start, end and duration are sent as objects under room_id, user_id and to_user_id.
        out.putObject("to_user_id", data.getDuration());
        return out.build();
    }
}
