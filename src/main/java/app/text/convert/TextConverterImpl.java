/*
 * Contract for the two case conversions a string converter provides.
 */
package app.text.convert;

public interface TextConverterImpl {
    String toUpper(String str);

    String toLower(String str);
}
