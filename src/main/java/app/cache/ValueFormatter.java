/*
 * Converts text through PinyinHelper and removes every space; getUpperCaseValue upper-cases the
 * full result, and getTrimmedValue keeps the initials; a null result is returned as null.
 */
package app.cache;

import app.core.format.Formatter;

public class ValueFormatter implements Formatter {

    private String stripSpaces(String val) {
        return val.replace(" ", "");
    }

    @Override
    public String getUpperCaseValue(String str) {
        PinyinHelper helper = PinyinHelper.getInstance();
        String value = helper.toPinyin(str);
        if (value != null) {
            value = stripSpaces(value);
            // The no-argument toUpperCase uses the default locale.
            value = value.toUpperCase();
        }
        return value;
    }

    @Override
    public String getTrimmedValue(String str) {
        PinyinHelper helper = PinyinHelper.getInstance();
        String value = helper.getInitials(str);
        if (value != null) {
            value = stripSpaces(value);
        }
        return value;
    }
}
