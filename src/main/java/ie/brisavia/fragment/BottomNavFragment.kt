/*
 * Builds and drives a bottom navigation bar from the app config and keeps its highlight in step
 * with the selected section. An appConfig observer rebuilds the menu each time a non-null config
 * arrives, storing a wrapper list whose indices are the menu item ids. The click listener maps a
 * tapped id back to its wrapper and either opens the Sections menu, opens search, scrolls the
 * current section to the top, or selects a new section through AppStateManager. A selectedSection
 * observer and selectSearch move the highlight back to match.
 */
package ie.brisavia.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData

import coil3.ImageLoader
import coil3.asDrawable
import coil3.executeBlocking
import coil3.request.ImageRequest
import coil3.size.Size
import coil3.svg.SvgDecoder

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentBottomNavBinding

import ie.brisavia.BrisaViaActivity
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.BottomNavItem
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.findSectionById

class BottomNavFragment : Fragment() {
    /**
     * Checked with isInitialized in ensureCorrectNavItemSelected, since that public method can be
     * called before onCreateView has run.
     */
    lateinit var binding: FragmentBottomNavBinding
    /**
     * Built on first use, so it needs the fragment attached; the SVG decoder lets it render icon
     * text supplied by the config.
     */
    private val imageLoader by lazy {
        ImageLoader
            .Builder(requireContext())
            .components {
                add(SvgDecoder.Factory())
            }.build()
    }
    /**
     * Position in this list equals the menu item id, which is how clicks and highlights find their
     * wrapper.
     */
    private var bottomNavItems: List<BottomNavItemWrapper> = listOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBottomNavBinding.inflate(inflater)
        // Null configs are skipped; every non-null emission rebuilds the whole menu.
        AppStateManager.getInstance().appConfig.asLiveData()
            .observe(viewLifecycleOwner
            ) { config ->
                if (config != null) {
                    generateBottomNavItemsAndUpdateView(config)
                }
            }
        AppStateManager.getInstance().selectedSection.observe(viewLifecycleOwner) { section: Section ->
            ensureCorrectNavItemSelected(section)
        }
        // Starts with an empty menu; the config observer fills it.
        binding.bottomNavigationView.menu.clear()
        return binding.root
    }

    private fun generateBottomNavItemsAndUpdateView(config: AppConfig) {
        val configSections = config.bottomNavItems
        val wrappers: MutableList<BottomNavItemWrapper> = if (configSections.isNullOrEmpty()) {
            // With no configured items the three defaults are used, giving four items without
            // Search or five with it.
            getDefaultBottomNavItemWrappers()
        } else {
            // At most four configured items, or three when Search is shown, plus the fixed
            // Sections item, so five at most.
            configSections.take(if (config.searchApiUrl.isNullOrBlank()) 4 else 3).map { item ->
                // Prefer a bundled drawable named by iconPath, else render the item's SVG icon
                val icon = (if (item.iconPath.isNotBlank()) {
                    try {
                        // getIdentifier returns 0 for an unknown name, and getDrawable then
                        // throws, so the catch turns that into null and the SVG icon is used
                        // instead.
                        val resId = resources.getIdentifier(item.iconPath, "drawable", requireContext().packageName)
                        getDrawableIcon(resId)
                    } catch (_: Throwable) {
                        null
                    }
                } else null) ?: getDrawableIcon(item)
                BottomNavItemWrapper(
                    item.title,
                    icon,
                    item.serviceName
                )
            }.toMutableList()
        }
        if (!config.searchApiUrl.isNullOrBlank()) {
            wrappers.add(
                BottomNavItemWrapper(
                    getString(R.string.label_search),
                    getDrawableIcon(R.drawable.ic_search),
                    "search/",
                ),
            )
        }
        wrappers.add(
            BottomNavItemWrapper(
                "Sections",
                getDrawableIcon(R.drawable.ic_more),
                ""
            ),
        )
        // Stored before the menu is rebuilt so item ids added below resolve to these wrappers.
        bottomNavItems = wrappers
        binding.bottomNavigationView.menu.clear()
        // Each item's id is its index in wrappers.
        wrappers.forEachIndexed { index, item ->
            binding.bottomNavigationView.menu.add(
                Menu.NONE, index, Menu.NONE, item.title
            ).apply {
                item.icon?.let {
                    setIcon(item.icon)
                }
            }
        }
        // Attached only after the menu exists, so clicks always map to the current wrappers.
        setBottomNavClickListener()
    }

    /**
     * Highlights the item whose serviceName matches the search section, or the last item if none
     * matches; does nothing when there is no search section.
     */
    fun selectSearch() {
        val selectedSection = SearchFragment.getSearchSection() ?: return
        ensureCorrectNavItemSelected(selectedSection)
    }

    fun ensureCorrectNavItemSelected(selectedSection: Section) {
        if (!this::binding.isInitialized) return
        // If no item matches, the last item is highlighted, which is always Sections; for example
        // three defaults plus Search plus Sections give size 5 and index 4.
        var selectedItemIndex = bottomNavItems.indexOfFirst { it.serviceName == selectedSection.serviceName }
        if (selectedItemIndex < 0) {
            selectedItemIndex = binding.bottomNavigationView.menu.size() - 1
        }
        // The listener is detached so setting selectedItemId does not run the click handling,
        // which would log analytics and change sections, then it is reattached.
        binding.bottomNavigationView.setOnItemSelectedListener(null)
        binding.bottomNavigationView.selectedItemId = selectedItemIndex
        setBottomNavClickListener()
    }

    private fun setBottomNavClickListener() {
        binding.bottomNavigationView.setOnItemSelectedListener { item ->
            val navName = item.title.toString()

            // Returning false keeps the previous item highlighted while the Sections menu is
            // shown.
            if ("Sections".equals(item.title.toString(), ignoreCase = true)) {
                FirebaseAnalyticsManager.getInstance().trackNavigationClick(navName, null, "footer")
                indoActivity().showMoreMenu()
                return@setOnItemSelectedListener false
            }

            if (getString(R.string.label_search).equals(item.title.toString(), ignoreCase = true)) {
                FirebaseAnalyticsManager.getInstance().trackNavigationClick(navName, null, "footer")
                indoActivity().openSearch()
                return@setOnItemSelectedListener true
            }

            // getOrNull ignores ids with no wrapper.
            bottomNavItems.getOrNull(item.itemId)?.let { itemWrapper ->
                itemWrapper.serviceName?.let { serviceName ->
                    if (indoActivity().getCurrentBackStackCount() > 0) {
                        val section = findSectionById(serviceName, AppStateManager.getInstance().appConfig.value?.sections, true)
                        if (section != null) {
                            indoActivity().resetMoreMenu()
                            FirebaseAnalyticsManager.getInstance().trackNavigationClick(navName, section.contentURL, "footer")
                            AppStateManager.getInstance().setSelectedSection(section, "footer")
                            FirebaseAnalyticsManager.getInstance().lastUiAction = "footer"
                            indoActivity().returnToMainNav()
                        }
                    } else {
                        // On the main screen, tapping the already selected section scrolls it to
                        // the top instead of reselecting it.
                        if (serviceName == AppStateManager.getInstance().selectedSection.value?.serviceName) {
                            indoActivity().scrollCurrentSectionToTop()
                        } else {
                            val section = findSectionById(serviceName, AppStateManager.getInstance().appConfig.value?.sections, true)
                            if (section != null) {
                                indoActivity().resetMoreMenu()
                                FirebaseAnalyticsManager.getInstance().trackNavigationClick(navName, section.contentURL, "footer")
                                AppStateManager.getInstance().setSelectedSection(section, "footer")
                            }
                        }
                    }
                }
            }
            return@setOnItemSelectedListener true
        }
    }

    /**
     * Assumes the host activity is BrisaViaActivity; the cast throws otherwise.
     */
    private fun indoActivity(): BrisaViaActivity = activity as BrisaViaActivity

    private fun getDefaultBottomNavItemWrappers(): MutableList<BottomNavItemWrapper> {
        return mutableListOf(
            BottomNavItemWrapper("Top Stories", getDrawableIcon(R.drawable.ic_home), "/"),
            BottomNavItemWrapper("Latest", getDrawableIcon(R.drawable.ic_latest), "latest-updates/"),
            BottomNavItemWrapper("Video", getDrawableIcon(R.drawable.ic_video), "videos/"),
        )
    }

    /**
     * Loads the item's icon text as bytes on the calling thread, since executeBlocking waits for
     * the result, at 500 by 500; a failed load yields null and the item shows no icon.
     */
    private fun getDrawableIcon(item: BottomNavItem): Drawable? {
        val request = ImageRequest.Builder(requireContext())
            .data(item.icon.toByteArray())
            .size(Size(500, 500))
            .build()

        val result: Drawable? = imageLoader.executeBlocking(request).image?.asDrawable(resources)
        return result
    }

    private fun getDrawableIcon(resInt: Int) : Drawable? {
        return ResourcesCompat.getDrawable(resources, resInt, null)
    }

    /**
     * serviceName is compared with Section.serviceName; the Sections item uses an empty one.
     */
    class BottomNavItemWrapper(val title: String, val icon: Drawable?, val serviceName: String)
}
