// Stand-in for Android-PickerView (com.contrarywind, not available from a registry): the options picker builder,
// under its own name; it is the shipped-name builder c.b.a.g.a.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder extends c.b.a.g.a {
    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        super(context, listener);
    }

    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        h(layoutRes, listener);
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
