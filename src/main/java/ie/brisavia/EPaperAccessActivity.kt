/*
 * Hosts the e-paper access screen. onCreate inflates the layout, applies edge-to-edge insets and
 * sets the toolbar title from a string resource. It then places a new EPaperAccessFragment in the
 * container, using the fragment's TAG so it can be looked up later.
 */
package ie.brisavia

import android.os.Bundle

import com.galverex.app.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityEpaperAccessBinding

import ie.brisavia.abstractactivity.SecondLevelActivity
import ie.brisavia.fragment.EPaperAccessFragment
import ie.brisavia.util.configureEdgeToEdge

class EPaperAccessActivity : SecondLevelActivity() {
    val TAG: String = EPaperAccessActivity::class.java.simpleName
    private val EPAPER_ACCESS_CONTAINER = R.id.epaper_access_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEpaperAccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.configureEdgeToEdge(binding.root)
        setToolbarTitle(getString(R.string.label_epaper_access))
        // replace removes whatever fragment is already in the container. commitAllowingStateLoss
        // lets the transaction go through even after state has been saved, in which case the
        // change may not be restored.
        supportFragmentManager.beginTransaction()
            .replace(
                EPAPER_ACCESS_CONTAINER,
                EPaperAccessFragment.newInstance(),
                EPaperAccessFragment.TAG
            )
            .commitAllowingStateLoss()
    }
}
