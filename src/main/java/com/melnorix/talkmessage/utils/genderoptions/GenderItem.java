/*
 * Picker row for a gender choice: the picker shows its name through getPickerViewText, and callers
 * read the code string separately from getValue.
 */
package com.melnorix.talkmessage.utils.genderoptions;

import com.contrarywind.interfaces.IPickerViewData;

public class GenderItem implements IPickerViewData {

    private String name;
    private String value;

    public GenderItem(long id, String name, String value, String remark) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
