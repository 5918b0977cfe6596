/*
 * Callback contract for clicks on a marketing tile, covering an article, a plain link, or a whole
 * section.
 */
package ie.brisavia.interfaze;

public interface MarketingTileManager {
    void onMarketingTileArticleClick(String articleUrl, String Tag, int id, String category);

    void onMarketingTileLinkClick(String url);

    void onMarketingTileSectionClick(String title, String id);
}
