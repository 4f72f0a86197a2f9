// Stand-in for Android-PickerView (com.contrarywind, not available from a registry), under its shipped name:
// the listener told each change of the options (OnOptionsSelectChangeListener).
package c.b.a.i;

public interface c_2 {
    void a(int options1, int options2, int options3);
}
