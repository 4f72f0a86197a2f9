// Stand-in for Android-PickerView (com.contrarywind, not available from a registry), under its shipped name:
// told when the picker closes (OnDismissListener).
package c.b.a.i;

public interface b_2 {
    void a(Object o);
}
