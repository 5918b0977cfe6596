/*
 * Reports, by position, gallery item type and caption, plus whether immersive mode is on.
 */
package ie.brisavia.adapter;

import ie.brisavia.util.datastructure.GalleryItem;

public interface ImmersiveModeAdapter {
    GalleryItem.ItemType getItemType(int position);
    String getItemCaption(int position);
    boolean isInImmersiveMode();
}
