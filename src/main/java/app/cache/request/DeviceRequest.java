package app.cache.request;

import app.core.client.feature.data.model.stamp.record.MediaRecord;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * An inline query, "@bot text" typed in a chat (ChatStore requestChatUpdate): the account, the
 * device, the bot and its signature, the text, the chat's type and the offset of the page asked
 * for (the record's kind). The server answers under the same tag (InboxQueryHandler).
 */
@Code("IBQ")
public final class DeviceRequest extends SocketProtocol {
    private final MediaRecord record;

    public DeviceRequest(MediaRecord record) {
        this.record = record;
    }

    @Override
    protected Config buildPayload() {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", record.getTimestamp());
        builder.putString("did", record.getUrl());
        builder.putLong("buid", record.getSize());
        builder.putString("sig", record.getTitle());
        builder.putString("q", record.getSubtitle());
        builder.putInt("rmtp", record.getRating());
        builder.putString("offset", record.getInfo().getKind());
        return builder.build();
    }
}
