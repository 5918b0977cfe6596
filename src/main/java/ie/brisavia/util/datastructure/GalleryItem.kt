package ie.brisavia.util.datastructure

// base interface to manage different gallery item types
interface GalleryItem {
    enum class ItemType {
        AD,
        MEDIA_IMAGE,
        NO_TYPE;

    }

    /**
     * Each implementation fixes its own type, as GalleryAd returns AD.
     */
    val itemType: ItemType
}
