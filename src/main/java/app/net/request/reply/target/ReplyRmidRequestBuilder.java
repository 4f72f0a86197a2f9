package app.net.request.reply.target;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.ticket.link.TimeRange;

public final class ReplyRmidRequestBuilder {

    public static Config build(final TimeRange input) {
        final ConfigBuilder builder = new ConfigBuilder();
        // "rid" is the range start and "pn" its level. An end without a value reaches
        // putLongOrNull as null.
        builder.putLong("rid", input.getStart());
        builder.putInt("pn", input.getLevel());
        builder.putLongOrNull("rmid", input.getEnd().orNull());
        return builder.build();
    }

}
