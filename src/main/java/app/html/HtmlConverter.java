package app.html;

/**
 * Turns HTML into the plain text it shows.
 */
public interface HtmlConverter {
    String convert(String source);
}
