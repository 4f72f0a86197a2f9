// Stand-in for Android-PickerView (com.contrarywind, not available from a registry): an option that
// names itself (IPickerViewData; getPickerViewText = the text shown).
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
