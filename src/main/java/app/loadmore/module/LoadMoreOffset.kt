/*
 * Open class whose single offset setter throws NullPointerException.
 */
package app.loadmore.module

open class LoadMoreOffset {

    fun setLoadMoreOffset(offset: Int) {
        throw NullPointerException()
    }
}
