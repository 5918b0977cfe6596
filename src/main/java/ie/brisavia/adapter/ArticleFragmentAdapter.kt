/*
 * Pager adapter that creates one fragment per navigator item: an article page, a search-result
 * article page built from a bundle, or an ad page. instantiateItem records each live page by
 * position and destroyItem drops it, so getChild only answers for pages currently instantiated.
 * firstSelectedArticle separates the page the user opened from neighbours built in advance, which
 * start a "Preload" performance trace.
 */
package ie.brisavia.adapter

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import ie.brisavia.fragment.ArticleNavigatorAdFragment
import ie.brisavia.fragment.ArticleNavigatorItem
import ie.brisavia.fragment.NavigatorChildFragment
import ie.brisavia.fragment.SingleArticleFragment
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.tracking.performance.PerformanceManager
import ie.brisavia.util.PushAndDeepLinkUtils

import java.util.Locale

class ArticleFragmentAdapter(
    fragmentManager: FragmentManager,
    private val items: ArrayList<ArticleNavigatorItem>,
    private var firstSelectedArticle: Article?,
    val section: Section
) : FragmentPagerAdapter(fragmentManager) {
    /**
     * Position to live page; every instantiated fragment must implement NavigatorChildFragment or
     * the cast in instantiateItem throws.
     */
    private val activeFragments = SparseArray<NavigatorChildFragment>()

    companion object {
        val TAG: String = ArticleFragmentAdapter::class.java.simpleName
    }

    override fun getItem(position: Int): Fragment {
        val item = items[position]
        val fragment: Fragment? = when (item) {
            is ArticleNavigatorItem.ArticleItem -> {
                val readMoreArticles = getReadMoreArticles(position)
                // The second argument is true only when no page is instantiated yet, i.e. for the
                // first page built.
                val fragment: Fragment = SingleArticleFragment.newInstance(
                    item.article,
                    activeFragments.size() == 0,
                    readMoreArticles,
                    false,
                    PushAndDeepLinkUtils.OpenType.DEFAULT,
                    null,
                    null,
                    position,
                    section
                )
                // The first build of the selected article clears the field, so every later article
                // page, including a rebuild of that one, starts a Preload trace.
                if (item.article == firstSelectedArticle) {
                    firstSelectedArticle = null
                } else {
                    PerformanceManager.getInstance()
                        .startArticleLoadTrace(item.article.id, "Preload")
                }
                fragment
            }
            is ArticleNavigatorItem.SearchArticleItem -> {
                // Search results pass the lowercased webcmsId instead of an article and get no
                // read-more list, so navigator_index is added to the bundle by hand.
                val bundle: Bundle = SingleArticleFragment.getBundle(
                    null,
                    item.searchArticle.webcmsId.lowercase(Locale.ROOT),
                    null,
                    activeFragments.size() == 0,
                    emptyList<Article>(),
                    false,
                    PushAndDeepLinkUtils.OpenType.DEFAULT,
                    null,
                    null,
                    section,
                    item.searchArticle
                )
                bundle.putInt("navigator_index", position)
                val fragment: Fragment = SingleArticleFragment()
                fragment.arguments = bundle
                fragment
            }
            is ArticleNavigatorItem.AdItem -> {
                ArticleNavigatorAdFragment.newInstance(
                    section,
                    item.number
                )
            }
            else -> null
        }
        // An item of any other type leaves fragment null and this throws a NullPointerException.
        return fragment!!
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass reuses a fragment already registered for this position or calls getItem
        // to create one.
        val fragment: NavigatorChildFragment =
            super.instantiateItem(container, position) as NavigatorChildFragment
        activeFragments.put(position, fragment)
        return fragment
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The superclass is not called, so the fragment is removed from its manager rather than
        // only detached, allowing state loss.
        if (activeFragments[position] != null) {
            activeFragments.remove(position)
        }
        if (item is Fragment) {
            item.fragmentManager?.beginTransaction()?.remove(item)?.commitAllowingStateLoss()
        }
    }

    /*
    * Allows fragments to get navigation child fragments.
    * */
    fun getChild(position: Int): NavigatorChildFragment? {
        // Null for positions that are not instantiated at the moment.
        return activeFragments[position]
    }

    private fun getReadMoreArticles(index: Int): List<Article> {
        val result = ArrayList<Article>()

        val end = items.size

        // Collects the next article items after index, skipping ads, e.g. [A0, Ad, A2, A3, Ad, A5,
        // A6] from index 0 gives [A2, A3, A5].
        for (i in index + 1 until end) {
            val item = items[i]
            if (item is ArticleNavigatorItem.ArticleItem) {
                result.add(item.article)
            }
            // Checked after adding, so at most three articles are returned.
            if (result.size > 2) {
                break
            }
        }
        return result
    }

}
