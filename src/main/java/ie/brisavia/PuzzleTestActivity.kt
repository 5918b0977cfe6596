/*
 * Lists named puzzles in a spinner and loads the chosen one into a full-screen WebView. onCreate
 * configures the WebView first, then fills the spinner from the map's keys. Each selection looks
 * up the URL at the same position among the map's values, loads it, and hides the system bars,
 * which onResume hides again. The map is the only state the spinner and the loader share.
 */
package ie.brisavia

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityPuzzleTestBinding

class PuzzleTestActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "PuzzleTestActivity"

        /**
         * The spinner shows the keys and the loader reads the values, both by index. This works
         * because mapOf keeps insertion order, so the Nth key and Nth value belong together:
         * position 0 gives "Word Wheel" and its URL. Reordering or removing an entry changes both
         * lists together.
         */
        private val puzzles = mapOf(
            "Word Wheel" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=253&cs=70",
            "Farming Crossword" to "https://www.pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=276&cs=26",
            "Weekend Gazette Weekly Cryptic Crossword" to "https://www.pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=47&cs=26",
            "Weekend Gazette Weekly Quizword" to "https://www.pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=48&cs=26",
            "Simple Crossword" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=41&cs=26",
            "Cryptic Crossword" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=38&cs=26",
            "Sudoku Easy" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=42&cs=26",
            "Sudoku Medium" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=43&cs=26",
            "Sudoku Hard" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=44&cs=26",
        )
    }


    private lateinit var binding: ActivityPuzzleTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPuzzleTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The settings are applied before the spinner gets its listener, so the first URL loaded
        // by a selection already uses them.
        setupWebView()

        binding.spinnerPuzzles.apply {
            adapter = ArrayAdapter(
                context,
                android.R.layout.simple_spinner_item,
                puzzles.keys.toTypedArray()
            )
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Logs the URL for the callback's position. updateWebView reads the spinner's
                    // selectedItemPosition instead, which is the same value inside this callback.
                    Log.i(TAG, "onItemSelected: item=${puzzles.values.toTypedArray()[position]}")
                    updateWebView()
                    hideSystemBars()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
    }

    /**
     * Only onItemSelected calls this, with a valid selection. If it were called with nothing
     * selected, the position would be -1 and the array lookup would throw.
     */
    private fun updateWebView() {
        val puzzleUrl = puzzles.values.toTypedArray()[binding.spinnerPuzzles.selectedItemPosition]
        Log.i(TAG, "updateWebView: puzzleUrl=${puzzleUrl}")
        binding.webviewPuzzle.loadUrl(puzzleUrl)
    }

    /**
     * Hides the system bars again each time the activity comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        hideSystemBars()
    }

    private fun hideSystemBars() {
        val insetsController = WindowCompat.getInsetsController(window, binding.root)
        // With this behavior, a swipe shows the bars only for a short time before they hide again.
        insetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * These settings apply to every URL loaded into this view afterwards, including each puzzle
     * picked from the spinner.
     */
    private fun setupWebView() {
        binding.webviewPuzzle.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowUniversalAccessFromFileURLs = true
            settings.allowFileAccessFromFileURLs = true
            settings.mediaPlaybackRequiresUserGesture = false
            settings.setSupportMultipleWindows(true)
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowContentAccess = true
            settings.allowFileAccess = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
        }
    }

}
