// Stand-in for Kotlin Android Extensions' synthetic view properties (the compiler plugin is not
// available from a registry): the views of layout activity_chat_record_find_type that the app uses.
package kotlinx.android.synthetic.main.activity_chat_record_find_type

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.internal.viewByIdName

val Activity.flNavigationBar: View get() = viewByIdName("flNavigationBar")
val Activity.llSearchContainer: View get() = viewByIdName("llSearchContainer")
val Activity.etSearchContent: View get() = viewByIdName("etSearchContent")
val Activity.tvSearchCancel: View get() = viewByIdName("tvSearchCancel")
val Activity.rvChatRecordTag: RecyclerView get() = viewByIdName("rvChatRecordTag")
