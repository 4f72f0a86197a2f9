package app.settings3;

/**
 * ConfigParser under the name the profile and friend decoders extend.
 */
public class BaseDecoder extends ConfigParser {

    protected BaseDecoder() {
    }
}
