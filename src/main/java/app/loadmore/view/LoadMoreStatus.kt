/*
 * The four states that LoadMoreView.convert receives for drawing.
 */
package app.loadmore.view

enum class LoadMoreStatus {
    Complete,
    Loading,
    Fail,
    End
}
