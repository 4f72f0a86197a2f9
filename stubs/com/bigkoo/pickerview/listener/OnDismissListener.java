// Stand-in for Android-PickerView (com.contrarywind, not available from a registry): told when the picker closes.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
