/*
 * Contract for two mappings, each taking two strings and returning one.
 */
package app.text.mapper;

public interface TextMapper {
    String mapFirst(String str, String str2);

    String mapSecond(String str, String str2);
}
