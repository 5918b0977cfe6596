package ie.brisavia.adapter;

import android.content.Context;

import ie.brisavia.interfaze.Bridge;
import ie.brisavia.interfaze.MarketingTileManager;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.widget.listitemprovider.ListItemProvider;

import java.util.ArrayList;

/**
 * The adapter used for the article list RecyclerView.
 * Each row is backed by a {@link ListItemProvider} that supplies its
 * {@link androidx.recyclerview.widget.RecyclerView.ViewHolder}.
 */
public class ArticleAdapter extends AbstractArticleAdapter {
    /**
     * Hides the parent's TAG but has the same value.
     */
    public static final String TAG = ArticleAdapter.class.getSimpleName();

    /**
     * Constructor to create a {@link ArticleAdapter}.
     *
     * @param context           The base context
     * @param items             An arraylist of type {@link ListItemProvider}
     * @param bridge            The link to the parent navigator (used to open articles)
     * @param marketingTileManager Handles marketing tile clicks
     * @param sectionsConfig        {@link Sections} generalConfig
     * @param categoriesData    An arraylist of sections
     */
    public ArticleAdapter(Context context, ArrayList<ListItemProvider<?>> items, Bridge bridge, MarketingTileManager marketingTileManager, Sections sectionsConfig, ArrayList<Section> categoriesData, Section selectedSection) {
        // Everything is passed straight through. selectedSection must be non-null because the
        // parent constructor reads it immediately.
        super(context, items, bridge, marketingTileManager, sectionsConfig, categoriesData, selectedSection);
    }
}
