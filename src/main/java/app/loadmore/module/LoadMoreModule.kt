/*
 * Open class with load-more members for setting a preload count, triggering a load, reading the
 * LoadMoreStatus and LoadMoreView, checking whether it is enabled, resetting and binding a holder.
 * Every member, the status getter included, throws NullPointerException when called, so none
 * returns a value.
 */
package app.loadmore.module

import app.loadmore.view.LoadMoreStatus
import app.loadmore.view.LoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class LoadMoreModule {

    fun setPreLoadNumber(preLoadNumber: Int) {
        throw NullPointerException()
    }

    fun loadMore() {
        throw NullPointerException()
    }

    val loadMoreStatus: LoadMoreStatus
        get() = throw NullPointerException()

    fun getLoadMoreView() : LoadMoreView? {
        throw NullPointerException()
    }

    fun isLoadMoreEnabled(): Boolean = throw NullPointerException()

    fun resetLoadMore() {
        throw NullPointerException()
    }

    fun bindLoadMore(holder: BaseViewHolder) {
        throw NullPointerException()
    }
}
