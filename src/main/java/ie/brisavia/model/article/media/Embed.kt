/*
 * A Parcelable media item holding an embed string, alignment and consent vendor id; its position
 * defaults to -1 and is passed to MediaItem.
 */
package ie.brisavia.model.article.media

import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
open class Embed(
  val embed: String = "",
  val alignment : String = "",
  override val position: Int = -1,
  val consentVendorId: String = ""
) : MediaItem(position), Parcelable
