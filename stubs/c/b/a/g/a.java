// Stand-in for Android-PickerView (com.contrarywind, not available from a registry), under its shipped name:
// the options picker builder (OptionsPickerBuilder). The look settings are taken and not used,
// since no wheel is drawn; the layout, listeners and first selection are passed on (see b_2).
package c.b.a.g;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import c.b.a.k.b_2;

public class a {
    public final Context context;
    public final OnOptionsSelectListener selectListener;
    public OnOptionsSelectChangeListener changeListener;
    public int layoutRes;
    public CustomListener customListener;
    public int option1;
    public int option2;
    public String title;

    public a(Context context, OnOptionsSelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    /** Sets the title text. */
    public a q(String title) { this.title = title; return this; }
    /** Sets the first selected options. */
    public a k(int option1, int option2) { this.option1 = option1; this.option2 = option2; return this; }
    public a j(int option1) { this.option1 = option1; return this; }
    /** Sets the caller's own layout and its binder. */
    public a h(int layoutRes, CustomListener customListener) { this.layoutRes = layoutRes; this.customListener = customListener; return this; }
    public a i(OnOptionsSelectChangeListener changeListener) { this.changeListener = changeListener; return this; }
    /** Look settings: text size, colours, cyclic wheels, alpha gradient. */
    public a f(int size) { return this; }
    public a g(int color) { return this; }
    public a d(int color) { return this; }
    public a o(int color) { return this; }
    public a p(int color) { return this; }
    public a e(int color) { return this; }
    public a l(int color) { return this; }
    public a m(int color) { return this; }
    public a n(int color) { return this; }
    public a c(boolean cyclic) { return this; }
    public a b(boolean alphaGradient) { return this; }

    /** Builds the picker. */
    public b_2 a() {
        return new b_2(this);
    }
}
