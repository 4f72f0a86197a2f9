// Stand-in for Android-PickerView (com.contrarywind, not available from a registry): the listener told the chosen
// options.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View view);
}
