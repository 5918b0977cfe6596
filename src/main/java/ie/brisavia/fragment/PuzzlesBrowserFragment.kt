/*
 * Shows puzzles from the view model's state as tappable items, shows or hides the subscribe and
 * login prompts based on subscription and login state, and opens a chosen puzzle. Each state
 * emission updates the prompts. When the config's puzzle array differs from the one last drawn,
 * the items are rebuilt, the screen view is tracked once, and any deep link in the arguments is
 * resolved. Navigation hands the puzzle and its config to the next screen through the static
 * PuzzleStore, which is written just before navigating.
 */
package ie.brisavia.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentPuzzleBrowserBinding
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutPuzzleItemBinding
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.squareup.picasso.Picasso
import ie.brisavia.model.generalconfig.PuzzlesConfig
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import kotlin.jvm.JvmStatic

class PuzzlesBrowserFragment : FragmentWithToolbar() {

    /**
     * A process-wide singleton, so its values outlive this fragment and stay set until the next
     * navigateToPuzzle overwrites them.
     */
    object PuzzleStore {
        var selectedPuzzle: PuzzlesConfig.Puzzle? = null
        var puzzleConfig: PuzzlesConfig? = null
    }

    private lateinit var binding: FragmentPuzzleBrowserBinding
    private lateinit var viewModel: PuzzlesBrowserViewModel
    /**
     * Belongs to the fragment instance rather than the view, so recreating the view does not send
     * the analytics event again.
     */
    private var tracked = false
    /**
     * Holds the last array drawn, so emissions that only change login or subscription do not
     * rebuild the items.
     */
    private var puzzles = arrayOf<PuzzlesConfig.Puzzle>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPuzzleBrowserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        viewModel = ViewModelProvider(this)[PuzzlesBrowserViewModel::class.java]
        super.onViewCreated(view, savedInstanceState)
        viewModel.state.observe(viewLifecycleOwner, { state ->
            if (state.subscription == null) {
                binding.tvPuzzlesLogIn.visibility = if (!state.loggedIn) View.VISIBLE else View.GONE
                binding.tvPuzzlesSubscribeHere.visibility = View.VISIBLE
                binding.tvPuzzlesSubscribersOnly.visibility = View.VISIBLE
            } else {
                binding.tvPuzzlesLogIn.visibility = View.GONE
                binding.tvPuzzlesSubscribeHere.visibility = View.GONE
                binding.tvPuzzlesSubscribersOnly.visibility = View.GONE
            }
            state.config?.let { config ->
                if (!puzzles.contentEquals(config.puzzles)) {
                    puzzles = config.puzzles
                    binding.fblPuzzles.removeAllViews()
                    config.puzzles.forEach { puzzle ->
                        binding.fblPuzzles.addView(getPuzzleView(puzzle, config))
                    }
                    if (!tracked) {
                        tracked = true
                        val sectionName = getString(R.string.puzzles)
                        val subscription = SubscriptionRepository.getInstance().getSubscription()
                        FirebaseAnalyticsManager.getInstance().trackPuzzlesView(sectionName.lowercase(), subscription == null)
                    }
                    // Runs only inside the changed-puzzles branch, after the items are built, so
                    // it can look the link up in the freshly stored puzzles.
                    handleDeeplinkToPuzzle(config)
                }
            }
        })
    }

    private fun handleDeeplinkToPuzzle(config: PuzzlesConfig) {
        arguments?.let {
            val deeplinkUrl = it.getString(EXTRA_DEEPLINK_URL)
            if (deeplinkUrl != null) {
                // Clearing the arguments consumes the link, so later emissions or a recreated view
                // do not navigate to it again.
                arguments = null
                // Any exception from parsing, lookup or navigation is discarded, and the user
                // stays on this screen.
                runCatching {
                    // Trailing slashes are stripped from both sides, so "/puzzles/crossword/"
                    // matches a configured "/puzzles/crossword". If nothing matches, no navigation
                    // happens.
                    val parsedDeeplinkPath =
                        Uri.parse(deeplinkUrl).path?.removeSuffix("/")
                    puzzles
                        .find { puzzle -> puzzle.deeplinkPath.removeSuffix("/") == parsedDeeplinkPath }
                        ?.let { puzzle: PuzzlesConfig.Puzzle ->
                            navigateToPuzzle(puzzle, config)
                        }
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting this makes the first emission after the view is recreated fail the
        // contentEquals check, so items are added to the new, empty layout.
        puzzles = arrayOf()
    }

    override fun onResume() {
        super.onResume()
        toolbar.titleView.text = "Puzzles"
    }


    private fun setupViews() {
        FlexboxLayoutManager(binding.root.context).apply {
            flexWrap = FlexWrap.WRAP
            justifyContent = (JustifyContent.CENTER)
        }

        binding.tvPuzzlesSubscribeHere.setOnClickListener {
            findNavController().navigate(R.id.action_global_subscriptionsFragment)
        }

        binding.tvPuzzlesLogIn.setOnClickListener {
            FirebaseAnalyticsManager.getInstance()
                .trackLoginClick(null, "Already a subscriber? Log in", null, "puzzles-screen")
            GigyaManager.getInstance().showLoginDialog("puzzles", null, "puzzles-screen")
        }
    }

    private fun getPuzzleView(
        puzzle: PuzzlesConfig.Puzzle,
        config: PuzzlesConfig
    ): View {
        val inflater = LayoutInflater.from(context)
        // The item is inflated against the container to get its layout params but is not attached.
        // The observer adds it.
        val binding = LayoutPuzzleItemBinding.inflate(inflater, binding.fblPuzzles, false)
        Picasso.get().load(puzzle.imageUrl).into(binding.ivPuzzleImage)
        binding.tvPuzzle.text = puzzle.title
        binding.tvPuzzleSection.text = puzzle.section
        binding.root.setOnClickListener {

            navigateToPuzzle(puzzle, config)
        }
        return binding.root
    }

    private fun navigateToPuzzle(
        puzzle: PuzzlesConfig.Puzzle,
        config: PuzzlesConfig
    ) {
        // The store must be filled before navigate, because the destination reads the puzzle and
        // config from PuzzleStore, not from arguments.
        PuzzleStore.selectedPuzzle = puzzle
        PuzzleStore.puzzleConfig = config
        findNavController().navigate(R.id.action_puzzlesBrowserFragment_to_puzzleFragment)
    }

    companion object {
        private const val EXTRA_DEEPLINK_URL = "extra_deeplink_url"

        @JvmStatic
        fun getBundle(deeplinkUrl: String? = null): Bundle {
            val bundle = Bundle()
            deeplinkUrl?.let {
                bundle.putString(EXTRA_DEEPLINK_URL, deeplinkUrl)
            }
            return bundle
        }
    }
}
