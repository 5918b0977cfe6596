/*
 * Triggers paging in a RecyclerView: after every scroll event it checks whether the last visible
 * item is within five positions of the final item and, if so, calls onLoadMore. Since the check
 * repeats per scroll, onLoadMore may fire many times while near the end.
 */
package ie.brisavia.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class InfiniteOnScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (shouldLoadMore(recyclerView)) {
            onLoadMore()
        }
    }

    fun shouldLoadMore(recyclerView: RecyclerView): Boolean {
        return recyclerView.layoutManager?.let {
            val itemCount = it.itemCount
            val lastVisibleItem =
                (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

            // With 20 items, loading starts once position 14 is visible, as 14 + 5 >= 19.
            lastVisibleItem + VISIBLE_THRESHOLD >= itemCount -1
        } ?: false
    }

    protected abstract fun onLoadMore()

    companion object {
        // number of items from the bottom that triggers loadMore
        private const val VISIBLE_THRESHOLD = 5
    }
}
