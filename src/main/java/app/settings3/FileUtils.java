package app.settings3;

/**
 * ConfigBuilder under the name the socket message builders use.
 */
public class FileUtils extends ConfigBuilder {

    public FileUtils() {
    }

    public FileUtils(Config config) {
        super(config);
    }
}
