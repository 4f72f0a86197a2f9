package app.settings3;

/**
 * ConfigParser under the name some response parsers extend.
 */
public class BaseParser extends ConfigParser {

    protected BaseParser() {
    }
}
