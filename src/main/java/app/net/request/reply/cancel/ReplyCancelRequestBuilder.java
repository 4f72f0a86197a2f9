package app.net.request.reply.cancel;

import app.model.toggle.ToggleAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.ticket.link.PrimaryBinding;
import app.ticket.link.SecondaryBinding;

public final class ReplyCancelRequestBuilder {

    /**
     * The cancel and set requests differ only in the "tp" action. "rtp" and "rid" come from the
     * binding's type and id.
     */
    public static Config buildCancel(final PrimaryBinding primary) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("rtp", primary.getTarget().getValue());
        builder.putLong("rid", primary.getId());
        builder.putInt("tp", ToggleAction.CANCEL.getValue());
        return builder.build();
    }

    /**
     * Uses the same keys as buildCancel. Keep both in step when the request shape changes.
     */
    public static Config buildSet(final SecondaryBinding secondary) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("rtp", secondary.getTarget().getValue());
        builder.putLong("rid", secondary.getId());
        builder.putInt("tp", ToggleAction.SET.getValue());
        return builder.build();
    }

}
