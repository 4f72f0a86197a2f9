package app.core.format;

/**
 * Spells names for sorting and search: the full form and the initials (ValueFormatter, over
 * pinyin).
 */
public interface Formatter {

    String getUpperCaseValue(String str);

    String getTrimmedValue(String str);
}
