// Stand-in for EasyFloat (com.lzf.easyfloat, not available from a registry): binds the float's view.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
