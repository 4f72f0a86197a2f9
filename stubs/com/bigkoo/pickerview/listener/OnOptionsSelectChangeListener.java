// Stand-in for Android-PickerView (com.contrarywind, not available from a registry): the listener told each change
// of the options.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
