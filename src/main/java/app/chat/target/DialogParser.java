/*
 * Builds an optional change log from the "dlg" child config. Its "cs" value becomes the change-set
 * number, and ChatTargetParser turns each config in its "lst" array into a log entry. Entries with
 * an unknown chat type are logged and skipped, so one bad item does not drop the whole dialog.
 */
package app.chat.target;

import app.error.UnknownChatTypeException;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.sync3.ChangeLog;
import app.sync3.ChangeLog.LogEntry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import app.log.AsyncLog;

public final class DialogParser {
    public static Optional<ChangeLog> parseDialog(Config egg) {
        Optional<ChangeLog> dialog = Optional.absent();
        Config dlg = Settings.getChildConfig(egg, "dlg");
        // An empty "dlg" config gives an absent result rather than a change log with no entries.
        if (!dlg.isEmpty()) {
            long changeSet = Settings.getLong(dlg, "cs");
            ConfigArray lst = Settings.getConfigArray(dlg, "lst");
            ImmutableSet<LogEntry> target = parseMembers(lst);
            dialog = Optional.of(new ChangeLog(changeSet, target));
        }
        return dialog;
    }

    private static ImmutableSet<LogEntry> parseMembers(ConfigArray egg) {
        ImmutableSet.Builder<LogEntry> builder = new ImmutableSet.Builder<>();
        for (int i = 0; i < egg.length(); i++) {
            try {
                Config conf = Settings.getConfig(egg, i);
                LogEntry target = ChatTargetParser.parseChatTarget(conf);
                builder.add(target);
            } catch (UnknownChatTypeException e) {
                AsyncLog.exception(e);
            }
        }
        return builder.build();
    }
}
