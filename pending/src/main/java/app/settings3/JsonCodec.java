package app.settings3;

import app.net.codec.CodecProvider;
import app.net.codec.Decoder;
import app.net.codec.Encoder;

/**
 * Socket messages as JSON text: a message is written as its toString() (a Config gives its JSON)
 * and a packet is read into a Config. A packet that is not a JSON object throws
 * IllegalArgumentException.
 */
public final class JsonCodec implements CodecProvider {

    private static final Encoder ENCODER = (session, json) -> json.toString();

    private static final Decoder DECODER = (session, json) -> {
        try {
            return ConfigRegistry.parse(json);
        } catch (ConfigException e) {
            throw new IllegalArgumentException(e);
        }
    };

    @Override
    public Encoder getEncoder() {
        return ENCODER;
    }

    @Override
    public Decoder getDecoder() {
        return DECODER;
    }
}
