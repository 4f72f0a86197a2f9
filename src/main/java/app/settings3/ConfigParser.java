package app.settings3;

/**
 * Base of the response parsers: the Settings readers plus the step from response text to the
 * object the fields are read from. A response is an envelope whose payload is its "data" object;
 * an envelope without "data" carries its fields at the top level.
 */
public class ConfigParser extends Settings {

    private static final String DATA = "data";

    protected ConfigParser() {
    }

    /**
     * The whole response text as a config, envelope included.
     */
    public static Config parse(String json) throws ConfigException {
        return ConfigRegistry.parse(json);
    }

    public static Config parseRoot(String json) throws ConfigException {
        return parse(json);
    }

    public static Config toJson(String json) throws ConfigException {
        return parse(json);
    }

    public static Config parseWrapped(String json) throws ConfigException {
        return parse(json);
    }

    public static Config decodeEnvelope(String json) throws ConfigException {
        return parse(json);
    }

    /**
     * The payload of an envelope: its "data" object, or the envelope itself when it has none.
     * A "data" value that is not an object throws.
     */
    public static Config unwrap(Config envelope) throws ConfigException {
        if (envelope.hasKey(DATA)) {
            return envelope.getChild(DATA);
        }
        return envelope;
    }

    public static Config unwrapConfig(Config envelope) throws ConfigException {
        return unwrap(envelope);
    }

    public static Config toConfig(Config envelope) throws ConfigException {
        return unwrap(envelope);
    }

    /**
     * The payload of the response text: parse, then unwrap.
     */
    public static Config parseConfig(String json) throws ConfigException {
        return unwrap(parse(json));
    }
}
