package app.settings3;

import app.net.codec.CodecProvider;
import app.net.codec.Decoder;
import app.net.codec.Encoder;

/**
 * The socket session's codec: a message goes as the JSON text of its Config, and comes back as
 * the Config of the JSON text. Text that is not a JSON object stays text.
 */
public final class JsonCodec implements CodecProvider {

    @Override
    public Encoder getEncoder() {
        return (session, json) -> json.toString();
    }

    @Override
    public Decoder getDecoder() {
        return (session, json) -> {
            try {
                return ConfigRegistry.parse(json);
            } catch (ConfigException e) {
                return json;
            }
        };
    }
}
