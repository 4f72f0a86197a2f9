package app.api.parse;

import app.model.listing.ThreadSummary;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings2;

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
            Config item = Settings2.getConfig(array, i);
            builder.add(new ThreadSummary(Settings2.getStringOrEmpty(item, "txt"), Settings2.getLong(item, "time"),
                    Settings2.getStringOrEmpty(item, "refernickname"), Settings2.getLong(item, "referid"),
                    Settings2.getStringOrEmpty(item, "photo"), Settings2.getLong(item, "id"),
                    Settings2.getLong(item, "rid"), Settings2.getIntOrZero(item, "ep")));
        }
        return builder.build();
    }
}
