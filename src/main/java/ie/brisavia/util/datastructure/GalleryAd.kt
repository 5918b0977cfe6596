package ie.brisavia.util.datastructure

// Types of ads allowed in this Gallery article
class GalleryAd(val adUnitId: String, val adNumber: Int) : GalleryItem {
    /**
     * Always AD, whatever the ad unit or number.
     */
    override val itemType: GalleryItem.ItemType
        get() = GalleryItem.ItemType.AD
}
