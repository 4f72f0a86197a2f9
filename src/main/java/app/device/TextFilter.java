package app.device;

/**
 * Cleans text the device's keyboard produced.
 */
public interface TextFilter {

    String removeEmoji(String text);
}
