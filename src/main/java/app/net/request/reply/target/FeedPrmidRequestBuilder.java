package app.net.request.reply.target;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.ticket.link.TimeRange;

public final class FeedPrmidRequestBuilder {

    public static Config build(final TimeRange input) {
        final ConfigBuilder builder = new ConfigBuilder();
        // "fuid" is the range start and "pn" its level. An end without a value reaches
        // putLongOrNull as null.
        builder.putLong("fuid", input.getStart());
        builder.putInt("pn", input.getLevel());
        builder.putLongOrNull("prmid", input.getEnd().orNull());
        return builder.build();
    }

}
