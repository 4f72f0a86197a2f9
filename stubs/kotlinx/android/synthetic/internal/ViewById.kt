// Stand-in for Kotlin Android Extensions' synthetic view properties (the compiler plugin is not
// available from a registry): finds an activity's view by the id name the property carries.
package kotlinx.android.synthetic.internal

import android.app.Activity
import android.view.View

@Suppress("UNCHECKED_CAST")
fun <T : View> Activity.viewByIdName(name: String): T =
    findViewById<View>(resources.getIdentifier(name, "id", packageName)) as T
