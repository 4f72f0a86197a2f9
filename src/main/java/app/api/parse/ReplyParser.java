package app.api.parse;

import app.model.listing.ThreadSummary;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

/**
 * Reads changed group announcements with the keys RpichParser reads from an announcement's
 * "data", in the field order ChatLogSync.onSyncResult reads them back: text, time, author name,
 * author id, photo, announcement id, group id and the dialog flag "ep".
 */
public final class ReplyParser {

    public static ImmutableList<ThreadSummary> parseReplies(ConfigArray array) {
        ImmutableList.Builder<ThreadSummary> builder = ImmutableList.builder();
        for (int i = 0; i < array.length(); i++) {
            Config item = Settings.getConfig(array, i);
            builder.add(new ThreadSummary(Settings.getStringOrEmpty(item, "txt"), Settings.getLong(item, "time"),
                    Settings.getStringOrEmpty(item, "refernickname"), Settings.getLong(item, "referid"),
                    Settings.getStringOrEmpty(item, "photo"), Settings.getLong(item, "id"),
                    Settings.getLong(item, "rid"), Settings.getIntOrZero(item, "ep")));
        }
        return builder.build();
    }
}
