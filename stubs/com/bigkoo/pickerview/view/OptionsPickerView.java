// Stand-in for Android-PickerView (com.contrarywind, not available from a registry): the options picker, under its
// own name; it is the shipped-name picker c.b.a.k.b_2.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.List;

public class OptionsPickerView<T> extends c.b.a.k.b_2 {
    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) { B(options1, options2); }
    public void setOnDismissListener(OnDismissListener listener) { t(listener); }
    public void show() { v(); }
    public void dismiss() { f(); }
    public void returnData() { z(); }
}
