/*
 * Base fragment that, once its view exists, wraps the layout's toolbar and sends its back button
 * to the host activity's back handling.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.dratarel.agno.agnoplayer.R
import ie.brisavia.widget.StandardToolbar

open class FragmentWithToolbar : Fragment() {
    lateinit var toolbar: StandardToolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain a view with id toolbar, and toolbar is unset until this runs.
        toolbar = StandardToolbar(view.findViewById(R.id.toolbar))
        toolbar.setBackClickListener { activity?.onBackPressed() }
    }
}
