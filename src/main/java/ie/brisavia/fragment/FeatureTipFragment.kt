/*
 * Displays one feature tip, made of an icon, a title, a description and an image. newInstance
 * packs these four values into the fragment's arguments. onCreate reads them back into fields, and
 * onCreateView binds them to the layout. Because the values live in the arguments, they also
 * survive when the system recreates the fragment.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

class FeatureTipFragment : Fragment() {

    /**
     * These keys link newInstance and onCreate; both read them from the same instance.
     */
    val KEY_ICON = "icon"
    val KEY_TITLE = "title"
    val KEY_DESCRIPTION = "description"
    val KEY_IMAGE = "image"

    var iconResId = 0
    lateinit var title: String
    lateinit var description: String
    var imageResId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if there are no arguments, so the fragment must be built through
        // newInstance.
        requireArguments().let {
            iconResId = it.getInt(KEY_ICON)
            // A missing string becomes empty, and a missing int resource id reads as 0.
            title = it.getString(KEY_TITLE) ?: ""
            description = it.getString(KEY_DESCRIPTION) ?: ""
            imageResId = it.getInt(KEY_IMAGE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val viewGroup = inflater.inflate(R.layout.fragment_feature_tip, container, false)
        viewGroup.findViewById<ImageView>(R.id.ivFeatureTipsIcon).setImageResource(iconResId)
        viewGroup.findViewById<TextView>(R.id.tvFeatureTipTitle).text = title
        viewGroup.findViewById<TextView>(R.id.tvFeatureTipDescription).text = description
        viewGroup.findViewById<ImageView>(R.id.ivFeatureTip).setImageResource(imageResId)
        return viewGroup
    }

    companion object {
        @JvmStatic
        fun newInstance(iconResId: Int, title: String, description: String, imageResId: Int) =
            FeatureTipFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_ICON, iconResId)
                    putString(KEY_TITLE, title)
                    putString(KEY_DESCRIPTION, description)
                    putInt(KEY_IMAGE, imageResId)
                }
            }
    }
}
