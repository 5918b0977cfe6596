/*
 * Holds the headline, thumbnail and sponsor-label views of a sponsored row, looked up once at
 * construction so callers can fill them without repeated findViewById calls.
 */
package ie.brisavia.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

/**
 * View holder for a sponsored article item
 */
class SponsoredArticleViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val headline: TextView = itemView.findViewById(R.id.tvHeadline)
    val imageView: ImageView = itemView.findViewById(R.id.ivThumbnail)
    val sponsoredBy: TextView = itemView.findViewById(R.id.tvSponsoredBy)
}
