/*
 * Holds a section id and a category name set once at construction; toString returns only the
 * category name, which is what anything relying on toString will display.
 */
package ie.brisavia.model;

public class BookmarkFilter {

    private String sectionId;
    private String categoryName;

    public BookmarkFilter(String sectionId, String categoryName) {
        this.sectionId = sectionId;
        this.categoryName = categoryName;
    }
    public String getSectionId() {
        return sectionId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public String toString() {
        return categoryName;
    }
}
