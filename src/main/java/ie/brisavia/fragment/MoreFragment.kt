/*
 * Renders one level of the slide-out "more" menu: a list of sections, plus, at the root level
 * only, account, e-paper, archives, bookmarks and app extras. onCreate passes the level and
 * section id from the arguments to MoreFragmentViewModel, whose ViewState is pushed through
 * updateFromViewState into each part of the layout. A section with children opens a new
 * MoreFragment at level + 1 through navigation. Choosing a section, bookmarks or search updates
 * AppStateManager, returns the activity to its main navigation and hides the menu. The rows in
 * llSectionHierarchy and the cached currentSectionsHierarchy must stay in step, because selection
 * is highlighted by row position.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentMoreBinding
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutMoreSectionItemBinding

import ie.brisavia.BrisaViaActivity
import ie.brisavia.fragment.MoreFragmentViewModel.ArchivesButtonState
import ie.brisavia.fragment.MoreFragmentViewModel.EpaperButtonState
import ie.brisavia.fragment.MoreFragmentViewModel.ViewState
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.usecase.UserClickedManagePlaySubscriptionUseCase
import ie.brisavia.usecase.apptheme.SetPreferredAppThemeUseCase
import ie.brisavia.util.IntentBuilder

/**
 * Every menu level is a separate instance of this class; only the one at LEVEL_ROOT shows the
 * account, extras, e-paper and archives areas.
 */
class MoreFragment : Fragment() {
    /**
     * Scoped to this fragment, so each menu level has its own view model, set up with that level's
     * section id.
     */
    private val viewModel: MoreFragmentViewModel by viewModels()

    lateinit var binding: FragmentMoreBinding
    /**
     * Stays LEVEL_ROOT unless the arguments carry a level; nested levels are created through
     * getBundle(level + 1, ...).
     */
    private var level = MoreFragmentViewModel.LEVEL_ROOT

    /**
     * The last section array drawn into llSectionHierarchy, used to skip rebuilding the rows when
     * the state repeats. It is cleared with the view so that a new view always rebuilds.
     */
    private var currentSectionsHierarchy: Array<Section>? = null

    companion object {
        private const val ARG_LEVEL = "level"
        private const val ARG_SECTION_ID = "section_id"

        @JvmStatic
        fun getBundle(level: Int, sectionId: String): Bundle {
            val args = Bundle()
            args.putInt(ARG_LEVEL, level)
            args.putString(ARG_SECTION_ID, sectionId)
            return args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the view model is never given a level or section id, and level stays
        // at root.
        arguments?.let {
            level = it.getInt(ARG_LEVEL, MoreFragmentViewModel.LEVEL_ROOT)
            // A missing section id is passed on as an empty string, not null.
            val sectionId = it.getString(ARG_SECTION_ID, "")

            viewModel.setLevelAndSectionId(level, sectionId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button stores the chosen night mode and then re-highlights the matching button.
        binding.extras.layoutColourScheme.btnDarkMode.setOnClickListener { updateTheme(AppCompatDelegate.MODE_NIGHT_YES) }
        binding.extras.layoutColourScheme.btnLightMode.setOnClickListener { updateTheme(AppCompatDelegate.MODE_NIGHT_NO) }
        binding.extras.layoutColourScheme.btnSystemTheme.setOnClickListener { updateTheme(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) }

        highlightCorrectColourSchemeView()

        // Register and login both pass the URL of the currently selected section, or an empty
        // string when none is selected.
        with(binding.layoutNotLoggedIn) {
            btnRegister.setOnClickListener {
                FirebaseAnalyticsManager.getInstance()
                    .trackSignUpClick(null, getString(R.string.register_an_account), null, "ham")
                GigyaManager.getInstance()
                    .showRegistrationDialog(getCurrentSectionUrl(), null, "ham")
            }
            btnLogIn.setOnClickListener {
                FirebaseAnalyticsManager.getInstance()
                    .trackLoginClick(null, getString(R.string.log_in_to_your_account), null, "ham")
                GigyaManager.getInstance()
                    .showLoginDialog(getCurrentSectionUrl(), null, "ham")
            }
        }

        with(binding.layoutLoggedIn) {
            btnMyAccount.setOnClickListener {
                requireActivity().startActivity(
                    IntentBuilder.createMyAccountIntent(
                        activity,
                        AppStateManager.getInstance().appConfig.value
                    )
                )
            }
            btnLogOut.setOnClickListener {
                GigyaManager.getInstance().logout("ham", null)
            }
        }


        // Bookmarks is selected through its "bookmarks/" service name, the same value the section
        // list filters out and updateSelectedSection checks for.
        binding.extras.btnBookmarks.setOnClickListener {
            val title = getString(R.string.label_bookmarks)
            FirebaseAnalyticsManager.getInstance()
                .trackNavigationClick(title, null, "ham")
            AppStateManager.getInstance().setSelectedSection("bookmarks/", "ham")
            indoActivity()?.returnToMainNav()
            hideSelf()
        }

        binding.toolbar.btnClose.setOnClickListener { hideSelf() }

        AppStateManager.getInstance().navSubscribeVisible.observe(viewLifecycleOwner) {
            binding.toolbar.btnSubscribe.visibility = if (it) View.VISIBLE else View.GONE
        }

        // A null state hides the whole menu; any non-null state makes it visible again in
        // updateFromViewState.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state != null) {
                updateFromViewState(state)
            } else {
                binding.root.visibility = View.GONE
            }
        }

        binding.btnEpaper.setOnClickListener { viewModel.ePaperClicked(requireActivity()) }

        binding.extras.tvAppVersion.text = "Version: 7.9.0(3872)"

        binding.extras.btnSettings.setOnClickListener {
            val title = getString(R.string.label_settings)
            FirebaseAnalyticsManager.getInstance()
                .trackNavigationClick(title, null, "ham")

            findNavController().navigate(R.id.action_global_to_moreSettingsFragment)
        }

        binding.extras.btnFeatureTips.setOnClickListener {
            val title = getString(R.string.label_feature_tips)
            FirebaseAnalyticsManager.getInstance()
                .trackNavigationClick(title, null, "ham")

            startActivity(IntentBuilder.createFeatureTipsIntent(requireContext(), 0))
        }

        binding.extras.btnAboutUs.setOnClickListener {
            val title = getString(R.string.label_about_us)
            FirebaseAnalyticsManager.getInstance()
                .trackNavigationClick(title, null, "ham")

            findNavController().navigate(R.id.action_global_to_moreAboutusFragment)
        }

        // Any exception thrown while tracking, building or starting the email intent is turned
        // into a toast, such as when no app can handle the intent.
        binding.extras.btnGetInTouch.setOnClickListener {
            try {
                val title = getString(R.string.label_get_in_touch)
                FirebaseAnalyticsManager.getInstance()
                    .trackClickService(title, null, "ham")
                startActivity(IntentBuilder.createEmailFeedbackIntent(requireContext()))
            } catch (e: java.lang.Exception) {
                Toast.makeText(requireContext(), getString(R.string.message_no_mail_client_found), Toast.LENGTH_SHORT).show()
            }
        }

        // With no stored subscription, the tap does nothing and records no event.
        binding.extras.btnManagePlayStoreSub.setOnClickListener {
            SubscriptionRepository.getInstance().getSubscription()?.let {
                UserClickedManagePlaySubscriptionUseCase(it).invoke(requireActivity())

                val title = getString(R.string.label_manage_play_subscription)
                FirebaseAnalyticsManager.getInstance()
                    .trackClickAppStore(title, null, "ham")
            }
        }

        binding.btnArchives.setOnClickListener {
            handleArchivesClick()
        }

        binding.toolbar.btnSectionTitle.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.btnSearch.setOnClickListener {
            FirebaseAnalyticsManager.getInstance()
                .trackNavigationClick(resources.getString(R.string.label_search), null, "ham")

            indoActivity()?.openSearch()
            hideSelf()
        }
    }

    private fun getCurrentSectionUrl() : String {
        // Falls back to an empty string when no section is selected or it has no content URL.
        return AppStateManager.getInstance().selectedSection.value?.contentURL ?: ""
    }

    private fun onDebugOptionsClick(view: View?) {
        requireActivity().startActivity(IntentBuilder.createDebugOptionsIntent(requireContext()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        currentSectionsHierarchy = null
    }

    /**
     * Order matters here: the section rows are rebuilt before updateSelectedSection runs, because
     * that method highlights rows by their index.
     */
    private fun updateFromViewState(newState: ViewState) {
        binding.root.visibility = View.VISIBLE
        binding.extras.root.visibility = if (level == MoreFragmentViewModel.LEVEL_ROOT) View.VISIBLE else View.GONE

        updateToolbar(newState.sectionTitleVisible, newState.sectionTitle)

        // contentEquals compares element by element. A null cache against a real array counts as
        // different, so the first state always builds the rows.
        if (!currentSectionsHierarchy.contentEquals(newState.sections)) {
            currentSectionsHierarchy = newState.sections
            updateSectionHierarchy(newState.sections)
        }

        updateSelectedSection(newState.selectedSection)
        updateAccountViewVisibility(newState.userLoggedIn)
        updateBookmarksCount(newState.bookmarksCount)
        updateEpaper(newState.ePaperState)
        updateArchivesButton(newState.archivesButtonState)

        updateAboutUs(newState.aboutUsVisible)
        updatePlayStoreSub(newState.showManagePlayStoreSub)

        binding.extras.btnPuzzles.visibility = View.GONE

        binding.btnSearch.visibility = if(newState.searchVisible) View.VISIBLE else View.GONE
    }

    private fun updateToolbar(sectionTitleVisible: Boolean, sectionTitle: String?) {
        if (sectionTitleVisible) {
            binding.toolbar.ivLogo.visibility = View.GONE
            binding.toolbar.btnSectionTitle.visibility = View.VISIBLE
            binding.toolbar.tvSectionTitle.text = sectionTitle
        } else {
            binding.toolbar.ivLogo.visibility = View.VISIBLE
            binding.toolbar.btnSectionTitle.visibility = View.GONE
        }
    }

    /**
     * Sections named "bookmarks/" get no row. Because of this, row index n matches index n of the
     * filtered list used in updateSelectedSection.
     */
    private fun updateSectionHierarchy(sections: Array<Section>) {
        binding.llSectionHierarchy.removeAllViews()
        for (section in sections) {
            if (section.serviceName != "bookmarks/") {
                val itemContentBinding = LayoutMoreSectionItemBinding.inflate(
                    LayoutInflater.from(requireContext()),
                    binding.llSectionHierarchy,
                    false)

                itemContentBinding.tvSectionName.text = section.categoryName
                val sectionTitle = itemContentBinding.tvSectionName.text.toString()

                // Only sections with children get the forward arrow; it pushes another
                // MoreFragment one level deeper, for that section's serviceName.
                if (!section.sections.isNullOrEmpty()) {
                    itemContentBinding.btnForwardArrow.apply {
                        visibility = View.VISIBLE
                        (this).setOnClickListener {
                            // We only want to show the fragment at the next level when has sub-sections/children
                            FirebaseAnalyticsManager.getInstance()
                                .trackNavigationClick(
                                    "$sectionTitle >",
                                    section.contentURL,
                                    "ham"
                                )
                            findNavController().navigate(
                                R.id.action_global_to_moreFragment,
                                getBundle(level + 1, section.serviceName)
                            )
                        }
                    }

                    itemContentBinding.vArrowDivider.visibility = View.VISIBLE
                } else {
                    itemContentBinding.btnForwardArrow.visibility = View.GONE
                    itemContentBinding.vArrowDivider.visibility = View.GONE
                }

                // Tapping the row itself selects the section, even if it has children, and then
                // closes the menu.
                itemContentBinding.root.setOnClickListener {
                    FirebaseAnalyticsManager.getInstance()
                        .trackNavigationClick(sectionTitle, section.contentURL, "ham")
                    AppStateManager.getInstance().setSelectedSection(section, "ham")
                    indoActivity()?.returnToMainNav()
                    hideSelf()
                }
                binding.llSectionHierarchy.addView(itemContentBinding.root)
            }
        }
    }

    /**
     * Starts at the selected section and climbs parentSection until some ancestor appears among
     * the listed, non-bookmark sections. For example, if a grandchild is selected and its
     * grandparent is at filtered index 2, row 2 is highlighted. If no ancestor is listed, the
     * index stays -1 and no row is highlighted. indexOf relies on Section equality.
     */
    private fun updateSelectedSection(selectedSection: Section?) {
        var selectedSectionIndex = -1
        if (selectedSection?.serviceName == "bookmarks/") {
            binding.extras.btnBookmarks.isSelected = true;
        } else {
            var currentSection = selectedSection
            while (currentSection != null && selectedSectionIndex == -1) {
                selectedSectionIndex = currentSectionsHierarchy?.filter { it.serviceName != "bookmarks/" }?.indexOf(currentSection) ?: -1
                currentSection = currentSection.parentSection
            }

            binding.extras.btnBookmarks.isSelected = false;
        }

        // Each row's child position is compared with the index found among the listed sections.
        binding.llSectionHierarchy.children.forEachIndexed { index, view ->
            view.isSelected = index == selectedSectionIndex
        }
    }

    /**
     * All three buttons are cleared first, so exactly one ends up selected. Any mode other than NO
     * or YES marks the system button. The subscribe listener is set again on each call, from
     * onViewCreated and from updateTheme.
     */
    private fun highlightCorrectColourSchemeView() {
        with(binding.extras.layoutColourScheme) {
            btnDarkMode.isSelected = false
            btnLightMode.isSelected = false
            btnSystemTheme.isSelected = false

            when (AppCompatDelegate.getDefaultNightMode()) {
                AppCompatDelegate.MODE_NIGHT_NO -> btnLightMode.isSelected = true
                AppCompatDelegate.MODE_NIGHT_YES -> btnDarkMode.isSelected = true
                else -> btnSystemTheme.isSelected = true
            }
        }

        binding.toolbar.btnSubscribe.setOnClickListener {
            val act = activity;
            if (act is BrisaViaActivity) {
                act.navigateToSubscriptions()
            }
        }
    }

    /**
     * Both account layouts are hidden first, so below root neither shows; at root, exactly one of
     * them is shown, based on login state.
     */
    private fun updateAccountViewVisibility(userLoggedIn: Boolean) {
        binding.layoutLoggedIn.root.visibility = View.GONE
        binding.layoutNotLoggedIn.root.visibility = View.GONE
        if (level == MoreFragmentViewModel.LEVEL_ROOT) { // top level only
            if (userLoggedIn) {
                binding.layoutLoggedIn.root.visibility = View.VISIBLE
            } else {
                binding.layoutNotLoggedIn.root.visibility = View.VISIBLE
            }
        }
    }

    private fun hideSelf() {
        indoActivity()?.hideMoreMenu()
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity; callers then skip
     * their activity call.
     */
    private fun indoActivity() : BrisaViaActivity? {
        val act = activity
        return if (act is BrisaViaActivity) act else null
    }

    /**
     * The highlight reads AppCompatDelegate's default night mode, so it shows the new choice only
     * once the use case has applied that mode there.
     */
    private fun updateTheme(@AppCompatDelegate.NightMode newTheme: Int) {
        SetPreferredAppThemeUseCase().invoke(requireContext(), newTheme)
        highlightCorrectColourSchemeView()
    }

    private fun updateBookmarksCount(count: Int) {
        // A count of zero or less shows blank text instead of "0".
        binding.extras.tvBookmarksCount.text = if(count > 0) "$count" else ""
    }

    /**
     * Below root, the button is always hidden. Loading shows the spinner and leaves the previous
     * label in place; only NotLoading replaces the text.
     */
    private fun updateEpaper(ePaperState: EpaperButtonState) {
        if (level != MoreFragmentViewModel.LEVEL_ROOT) {
            binding.btnEpaper.visibility = View.GONE
            return
        }

        when (ePaperState) {
            is EpaperButtonState.Loading -> {
                binding.btnEpaper.visibility = View.VISIBLE
                binding.loadingSpinner.visibility = View.VISIBLE
            }
            is EpaperButtonState.NotLoading -> {
                binding.btnEpaper.visibility = View.VISIBLE
                binding.loadingSpinner.visibility = View.GONE
                binding.tvEpaperButtonText.text = ePaperState.text
            }
            is EpaperButtonState.Hidden -> {
                binding.btnEpaper.visibility = View.GONE
            }
        }
    }

    /**
     * Same root-only rule as the e-paper button; NotLoading only hides the spinner and sets no
     * text.
     */
    private fun updateArchivesButton(archivesState: ArchivesButtonState) {
        if (level != MoreFragmentViewModel.LEVEL_ROOT) {
            binding.btnArchives.visibility = View.GONE
            return
        }

        when (archivesState) {
            is ArchivesButtonState.Loading -> {
                binding.btnArchives.visibility = View.VISIBLE
                binding.archivesLoadingSpinner.visibility = View.VISIBLE
            }
            is ArchivesButtonState.NotLoading -> {
                binding.btnArchives.visibility = View.VISIBLE
                binding.archivesLoadingSpinner.visibility = View.GONE
            }
            is ArchivesButtonState.Hidden -> {
                binding.btnArchives.visibility = View.GONE
            }
        }
    }

    private fun updateAboutUs(visible: Boolean) {
        if (visible) {
            binding.extras.btnAboutUs.visibility = View.VISIBLE
        } else {
            binding.extras.btnAboutUs.visibility = View.GONE
        }
    }

    private fun updatePlayStoreSub(visible: Boolean) {
        binding.extras.btnManagePlayStoreSub.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Logged-out users get the login dialog. A signed-in user without a subscription is sent to
     * subscriptions with the archive explanation text. A subscriber who is not entitled gets an
     * alert, and only entitled users trigger loadArchives.
     */
    private fun handleArchivesClick() {
        if (!GigyaManager.getInstance().isLoggedIn) {
            GigyaManager.getInstance()
                .showLoginDialog("Newspaper Archives", null, "newspaper-archive-button")
            return
        }

        val appConfig = AppStateManager.getInstance().appConfig.value
        val subscription = SubscriptionRepository.getInstance().getSubscription()
        val badge = subscription?.badge

        // premiumPlus must be exactly true; a null flag counts as no badge.
        val hasPremiumPlusBadge = subscription != null && badge != null && badge.premiumPlus == true
        // The SKU codes are compared exactly, so case differences are not matched.
        val isWhitelistOrCorporate =  subscription != null && (subscription.skuCode == "Whitelist" || subscription.skuCode == "Corporate");

        val canViewArchives = hasPremiumPlusBadge || isWhitelistOrCorporate;

        if (!canViewArchives) {
            if (subscription == null) {
                (activity as? BrisaViaActivity)?.navigateToSubscriptions(
                    SubscriptionsFragment.getBundle(
                        null,
                        null,
                        true,
                        appConfig?.newspaperArchiveSubscriptionExplanationText
                    )
                )
            } else {
                val builder = AlertDialog.Builder(requireContext(), R.style.MaterialDialogs)
                builder.setTitle(R.string.message_sub_required)
                builder.setMessage(appConfig?.newspaperArchiveAlertMessageText)
                builder.setPositiveButton(R.string.message_ok, null)
                builder.show()
            }
        } else {
            viewModel.loadArchives(requireActivity())
        }
    }
}
