// Stand-in for Kotlin Android Extensions' synthetic view properties (the compiler plugin is not
// available from a registry): the views of layout activity_look_support_bank_card_list that the
// app uses.
package kotlinx.android.synthetic.main.activity_look_support_bank_card_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.internal.viewByIdName

val Activity.rvSupportBankList: RecyclerView get() = viewByIdName("rvSupportBankList")
