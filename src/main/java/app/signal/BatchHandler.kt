/*
 * Contract for adding, removing and suspend-processing batches of items of type T.
 */
package app.signal

interface BatchHandler<T> {
    fun add(vararg items: T)
    fun addAll(items: List<T>)
    fun remove(vararg items: T)
    suspend fun process(items: Array<T>)
}
