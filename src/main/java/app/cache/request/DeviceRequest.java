package app.cache.request;

import app.core.client.feature.data.model.stamp.record.MediaRecord;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * Tells the server from this device that a chat's title or kind changed (ChatStore
 * requestChatUpdate). The record holds the account, the device id, the chat id and signature, the
 * new title, the chat type and the kind of change with its optional label.
 */
@Code("UCI")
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
        builder.putLong("cid", record.getSize());
        builder.putString("sig", record.getTitle());
        builder.putString("tit", record.getSubtitle());
        builder.putInt("tp", record.getRating());
        builder.putString("knd", record.getInfo().getKind());
        builder.putStringOrNull("lbl", record.getInfo().getLabel().orNull());
        return builder.build();
    }
}
