// Stand-in for Android-PickerView (com.contrarywind, not available from a registry), under its shipped name:
// binds the caller's own picker layout (CustomListener).
package c.b.a.i;

import android.view.View;

public interface a {
    void a(View view);
}
