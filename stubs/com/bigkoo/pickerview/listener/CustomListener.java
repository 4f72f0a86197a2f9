// Stand-in for Android-PickerView (com.contrarywind, not available from a registry): binds the caller's own picker
// layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View view);
}
