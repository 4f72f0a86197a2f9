package app.service;

/**
 * Turns a name into the forms it is sorted and searched by.
 */
public interface StringFilter {
    String getUpperCaseValue(String str);

    String getTrimmedValue(String str);
}
