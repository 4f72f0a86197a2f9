package app.settings3;

/**
 * A record that writes itself to a config and reads itself back from one, under the same keys.
 */
public interface Payloadable {

    Config toPayload() throws Exception;

    void fromPayload(Config config) throws Exception;
}
