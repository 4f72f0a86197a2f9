package app.settings3;

/**
 * ConfigBuilder under the name the media codecs use.
 */
public class JsonBuilder extends ConfigBuilder {
}
