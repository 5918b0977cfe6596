/*
 * Shows a swipeable series of feature tips, one fragment per page, with a tab indicator and a
 * toolbar title that tracks the page. onCreate links the ViewPager to the TabLayout and builds the
 * adapter from four parallel resource arrays. It then sets the title for page one and listens for
 * page changes to keep the title current. An optional intent extra picks the starting page.
 */
package ie.brisavia

import android.content.res.TypedArray
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galverex.newsapp.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityFeatureTipsBinding
import com.google.android.material.tabs.TabLayout
import ie.brisavia.abstractactivity.SecondLevelActivity
import ie.brisavia.fragment.FeatureTipFragment
import ie.brisavia.util.configureEdgeToEdge

class FeatureTipsActivity : SecondLevelActivity() {

    // region companion objects
    companion object {
        /**
         * Intent extra key for the zero-based page to open on; a missing or non-positive value
         * leaves the first page showing.
         */
        const val FIRST_ITEM = "start_item"
    }
    // endregion

    // region lateinit variables
    lateinit var tabLayout: TabLayout
    lateinit var pager: ViewPager
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFeatureTipsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureEdgeToEdge(binding.root)

        // setup pager
        pager = this.findViewById(R.id.vpPager)

        // setup tab layout indicator
        tabLayout = this.findViewById(R.id.tlFeatureTipsIndicator)
        // The adapter is attached only after this call, so true lets the indicator refresh when it
        // arrives.
        tabLayout.setupWithViewPager(pager, true)

        // Create an adapter that knows which fragment should be shown on each page
        pager.adapter = FeatureTipsPagerAdapter(
            supportFragmentManager,
            resources.obtainTypedArray(R.array.feature_tips_icons),
            resources.getStringArray(R.array.feature_tips_titles),
            resources.getStringArray(R.array.feature_tips_descriptions),
            resources.obtainTypedArray(R.array.feature_tips_images)
        )
        // Written here because onPageSelected does not fire for the initial page.
        setToolbarTitle("1 of ${pager.adapter?.count}")

        // update toolbar title when page is scrolled
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Positions are zero-based, so position 2 shows as "3 of N".
                val pageNumber = position + 1
                setToolbarTitle("$pageNumber of ${pager.adapter?.count}")
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The listener is registered before this jump, so moving to a later page also updates the
        // title; 0 is skipped because it is already the current page.
        intent.getIntExtra(FIRST_ITEM, -1).let {
            if (it > 0) {
                pager.currentItem = it
            }
        }
    }

    /**
     * Builds each page on demand from all four arrays at the same index, so every array needs at
     * least as many entries as descriptions, which sets the count.
     */
    class FeatureTipsPagerAdapter(
        fm: FragmentManager,
        val icons: TypedArray,
        val titles: Array<String>,
        val descriptions: Array<String>,
        val images: TypedArray
    ) :
        FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return FeatureTipFragment.newInstance(
                icons.getResourceId(position, 0),
                titles[position],
                descriptions[position],
                images.getResourceId(position, 0)
            )
        }

        override fun getCount() = descriptions.size
    }
}
