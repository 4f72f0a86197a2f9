/*
 * Open helper with entry points for a RecyclerView and a BaseViewHolder; each call throws
 * NullPointerException and does nothing else.
 */
package app.loadmore.module

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class LoadMoreHelper {

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        throw NullPointerException()
    }

    fun bindViewHolder(holder: BaseViewHolder) {
        throw NullPointerException()
    }
}
