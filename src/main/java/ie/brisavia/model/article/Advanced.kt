package ie.brisavia.model.article

import android.os.Parcel
import android.os.Parcelable

/**
 * @param datawallProtected flag that indicates whether article is datawall-protected
 * @param showArticleDate flag that indicates whether date should be displayed or hidden
 * @param subscriptionProtected flag that indicates whether article is subscription-protected
 * @param meteredPaywallProtected flag that indicates whether article is metered paywall-protected
 */
class Advanced(

    val datawallProtected: Boolean = false,

    val showArticleDate: Boolean = false,

    val subscriptionProtected: Boolean = false,

    val meteredPaywallProtected: Boolean = false

) : Parcelable {

    /**
     * Bytes must be written in the same order that createFromParcel reads them. Reordering either
     * side silently swaps the flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (datawallProtected) 1 else 0)
        parcel.writeByte(if (showArticleDate) 1 else 0)
        parcel.writeByte(if (subscriptionProtected) 1 else 0)
        parcel.writeByte(if (meteredPaywallProtected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<Advanced> {
        override fun createFromParcel(parcel: Parcel): Advanced {
            // Any byte other than 1 reads back as false.
            return Advanced(
                parcel.readByte() == 1.toByte(),
                parcel.readByte() == 1.toByte(),
                parcel.readByte() == 1.toByte(),
                parcel.readByte() == 1.toByte())
        }

        override fun newArray(size: Int): Array<Advanced?> {
            return arrayOfNulls(size)
        }
    }
}
