// Stand-in for Android-PickerView (com.contrarywind, not available from a registry), under its shipped name:
// the listener told the chosen options (OnOptionsSelectListener).
package c.b.a.i;

import android.view.View;

public interface d_2 {
    void a(int options1, int options2, int options3, View view);
}
