package app.net.decode;

import app.geo.Countdown;
import app.settings3.BaseDecoder;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.ticket.model.TicketDetails;

@SuppressWarnings("CheckReturnValue")
public final class ProfileDecoder extends BaseDecoder {

    /**
     * Reads one profile from the top-level config and replaces the target's details. The "uid" key
     * supplies the summary id, and "cc" and "mid" are paired into one Countdown.
     */
    public static void loadProfile(final String json, final TicketDetails profileInfo)
            throws ConfigException {
        final Config config = parseConfig(json);
        final long id = Settings.getLong(config, "uid");
        final String unk = Settings.getStringOrEmpty(config, "unk");
        final int countdownState = Settings.getIntOrNegativeOne(config, "cc");
        final long countdownValue = Settings.getLong(config, "mid");
        final String token = Settings.getStringOrEmpty(config, "pt");
        final Countdown countdown = new Countdown(countdownState, countdownValue);

        final String displayName = Settings.getStringOrEmpty(config, "des");
        final String platformName = Settings.getStringOrEmpty(config, "un");
        // The argument order must match TicketSummary. Four of these arguments are Strings, so
        // swapping two of them still compiles.
        final TicketDetails.TicketSummary details = new TicketDetails.TicketSummary(
                id, unk, countdown, token, displayName, platformName
        );
        profileInfo.setDetails(details);
    }

}
