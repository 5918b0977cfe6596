/*
 * Lets navigator items report whether they are articles, transitional entries or other.
 */
package ie.brisavia.util.datastructure;

public interface ArticleNavigatorTypedItem {
    enum ItemType {
        ARTICLE, TRANSITIONAL, OTHER
    }

    ItemType getNavigatorItemType();
}
