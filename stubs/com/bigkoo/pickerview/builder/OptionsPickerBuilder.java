// Stand-in for Android-PickerView (com.contrarywind, not available from a registry): the options picker builder
// (OptionsPickerBuilder). The look settings are taken and not used, since no wheel is drawn; the layout, listeners
// and first selection are passed on (see OptionsPickerView).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener selectListener;
    public OnOptionsSelectChangeListener changeListener;
    public int layoutRes;
    public CustomListener customListener;
    public int option1;
    public int option2;
    public String title;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    /** Sets the title text. */
    public OptionsPickerBuilder setTitleText(String title) { this.title = title; return this; }
    /** Sets the first selected options. */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) { this.option1 = option1; this.option2 = option2; return this; }
    public OptionsPickerBuilder setSelectOptions(int option1) { this.option1 = option1; return this; }
    /** Sets the caller's own layout and its binder. */
    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) { this.layoutRes = layoutRes; this.customListener = customListener; return this; }
    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener changeListener) { this.changeListener = changeListener; return this; }
    /** Look settings: text size, colours, cyclic wheels, alpha gradient. */
    public OptionsPickerBuilder setContentTextSize(int size) { return this; }
    public OptionsPickerBuilder setDividerColor(int color) { return this; }
    public OptionsPickerBuilder setBgColor(int color) { return this; }
    public OptionsPickerBuilder setTitleBgColor(int color) { return this; }
    public OptionsPickerBuilder setTitleColor(int color) { return this; }
    public OptionsPickerBuilder setCancelColor(int color) { return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { return this; }
    public OptionsPickerBuilder setTextColorCenter(int color) { return this; }
    public OptionsPickerBuilder setTextColorOut(int color) { return this; }
    public OptionsPickerBuilder setCyclic(boolean cyclic) { return this; }
    public OptionsPickerBuilder isAlphaGradient(boolean alphaGradient) { return this; }

    /** Builds the picker. */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
