/*
 * Serves a RecyclerView from a list of ListItemProvider rows, where each provider gives its view
 * type, stable id, ViewHolder builder and data binding, and the adapter adds click handling chosen
 * by holder or provider kind. Article clicks go through handleArticleClick, which rebuilds a flat
 * article list from the rows, tracks the choice and hands off to the Bridge. One repeating
 * ValueAnimator, tied to the RecyclerView's window attachment, is shared by all article holders
 * for their live icon. Providers request redraws or fallback swaps through one shared update
 * listener.
 */
package ie.brisavia.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.outbrain.OBSDK.R;

import ie.brisavia.billing.sdk.model.HomeDeliverySubscription;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.interfaze.MarketingTileManager;
import ie.brisavia.manager.NetlifySponsoredArticleManager;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.ArticleListUtils;
import ie.brisavia.util.OutbrainUtils;
import ie.brisavia.util.Prefs;
import ie.brisavia.widget.BaseArticleViewHolder;
import ie.brisavia.widget.BaseMultiArticleViewHolder;
import ie.brisavia.widget.OnSingleClickListener;
import ie.brisavia.widget.SponsoredArticleViewHolder;
import ie.brisavia.widget.listitemprovider.BannerProvider;
import ie.brisavia.widget.listitemprovider.HomeDeliverySubscribeProvider;
import ie.brisavia.widget.listitemprovider.LargeArticleProvider;
import ie.brisavia.widget.listitemprovider.ListItemProvider;
import ie.brisavia.widget.listitemprovider.OutbrainProvider;
import ie.brisavia.widget.listitemprovider.SingleArticleProvider;
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider;
import ie.brisavia.widget.listitemprovider.SubscriberOnBoardingProvider;
import ie.brisavia.widget.listitemprovider.WidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;

/**
 * The adapter used for the article list RecyclerView.
 * Each row is backed by a {@link ListItemProvider} that supplies its
 * {@link RecyclerView.ViewHolder} and binds its data.
 */
public abstract class AbstractArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = ArticleAdapter.class.getSimpleName();

    /**
     * Bound to the main looper so that fallback swaps requested from any thread touch the list and
     * notifications on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Generated once per adapter and given to every debug label, so findViewById on a row tells
     * whether a label was already added to it.
     */
    private final int DEBUG_ROW_NUMBER_ID = ViewCompat.generateViewId(); //Reuse this ID for all views

    private Context context;
    private Bridge bridge;

    /**
     * The caller's list is stored as given, not copied, so changes the caller makes and the
     * fallback swaps made here are seen by both sides.
     */
    private ArrayList<ListItemProvider<?>> items;

    private MarketingTileManager mMarketingTileManager;

    private ArrayList<Section> sections;

    //Current category info
    protected String sectionName;
    private String sectionAdUnitId;
    private int currentSectionColor;
    protected Section currentSection;

    private ValueAnimator valueAnimator;

    /**
     * Maps each view type to the builder of the first provider seen with that type; later
     * providers of the same type are not consulted.
     */
    HashMap<Integer, ListItemProvider.ViewHolderBuilder> mViewHolderBuilders = new HashMap<>();

    /**
     * Constructor to create a {@link AbstractArticleAdapter}.
     *
     * @param context           The base context
     * @param items             An arraylist of type {@link ListItemProvider}
     * @param bridge            The link to the parent navigator (used to open articles)
     * @param categoriesData    An arraylist of sections
     */
    AbstractArticleAdapter(Context context, ArrayList<ListItemProvider<?>> items, Bridge bridge, MarketingTileManager marketingTileManager, Sections config, ArrayList<Section> categoriesData, Section selectedSection) {
        // Runs first and dereferences selectedSection, so a null section fails here before
        // anything else is set.
        initSectionVariables(config, selectedSection);
        initMiscVariables(context, items, bridge, marketingTileManager, categoriesData);
        initLiveIconValueAnimator();
        // With stable ids on, getItemId must give the same id for a row across updates; providers
        // supply it.
        setHasStableIds(true);
    }

    /**
     * Fills the builder map from the current rows, skipping null entries; a type already present
     * keeps its earlier builder.
     */
    private void getAllUniqueViewHolderBuilders(ArrayList<ListItemProvider<?>> items) {
        for (ListItemProvider<?> item: items) {
            if (item == null) {
                continue;
            }
            if (!mViewHolderBuilders.containsKey(item.getItemViewType())) {
                mViewHolderBuilders.put(item.getItemViewType(), item.getViewHolderBuilder());
            }
        }
    }

    public ArrayList<ListItemProvider<?>> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }
    public Bridge getBridge() {
        return bridge;
    }
    public int getCurrentSectionColor() {
        return currentSectionColor;
    }

    private void initMiscVariables(Context context, ArrayList<ListItemProvider<?>> items, Bridge bridge, MarketingTileManager marketingTileManager, ArrayList<Section> categories) {
        this.bridge = bridge;
        this.mMarketingTileManager = marketingTileManager;
        this.sections = categories;
        this.items = items;
        this.context = context;
    }

    /**
     * Caches the section name, colour and ad unit from the selected section; the Sections config
     * argument is not read here.
     */
    private void initSectionVariables(Sections sectionsConfig, Section currentSection) {
        sectionName = currentSection.getCategoryName();
        currentSectionColor = currentSection.getCategoryHexColor();
        sectionAdUnitId = currentSection.getAdUnitName();
        this.currentSection = currentSection;
    }

    /**
     * The value runs 1 to 0 over 1000 ms and then back, without end, so one full pulse takes 2
     * seconds; it is started at once and restarted or cancelled by the attach listener below.
     */
    private void initLiveIconValueAnimator() {
        valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
    }

    private final View.OnAttachStateChangeListener liveIconAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // The isStarted check avoids restarting an animator that is already running, which
            // would make it jump back to its start value.
            if (!valueAnimator.isStarted()) {
                valueAnimator.start();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Cancelled while the list is off screen so the endless animation does not keep
            // running unseen.
            valueAnimator.cancel();
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(liveIconAttachListener);
        // Covers the case where the RecyclerView is already in a window when the adapter is set,
        // since no attach event will then arrive.
        if (ViewCompat.isAttachedToWindow(recyclerView) && !valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(liveIconAttachListener);
        valueAnimator.cancel();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Null rows get -99 as their id; more than one null row would share that id.
        long id = -99L;
        if (this.items.get(position) != null) {
            id = this.items.get(position).getItemId();
        }
        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Log.i(TAG, "onCreateViewHolder: viewType="+viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A view type not yet in the map triggers a rescan of all rows, which picks up providers
        // added since the last scan.
        if (!mViewHolderBuilders.containsKey(viewType)) {
            getAllUniqueViewHolderBuilders(items);
        }

        ListItemProvider.ViewHolderBuilder builder = mViewHolderBuilders.get(viewType);
        if (builder != null) {
            return builder.getViewHolder(inflater, parent);
        } else {
            // When no provider offers a builder for this type, an empty plain View holder is
            // returned, since RecyclerView requires a non-null holder.
            return new RecyclerView.ViewHolder(new View(inflater.getContext())) {};
        }
    }

    /**
     * Get invoked when an item of the adapter gets attached to a
     * {@link RecyclerView.ViewHolder} that has been created before.
     * It will call the {@link ListItemProvider#bind} method of
     * the provider that is attached to the position in the dataList.
     *
     * @param holder   The view to bind
     * @param position The position of the data in the ArrayList<>
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Runs before the null check, so even a null row can show its debug number.
        updateDebugRowNumberTextView(holder, position);

        if (this.items.get(position) != null) {
            ListItemProvider provider = this.items.get(position);
            provider.bind(holder, position, mItemUpdateListener);

            // The checks go by holder type first, then by provider type; each row gets at most one
            // branch, so a holder matching an earlier check never reaches the widget or banner
            // cases.
            if (holder instanceof BaseArticleViewHolder) { // Extract Article object from the provider and attach onClickListener. So we can track when they are clicked
                BaseArticleViewHolder articleViewHolder = (BaseArticleViewHolder) holder;
                setupArticleClickListener(articleViewHolder);
                articleViewHolder.setupLiveIconAnimatorListener(valueAnimator);
            } else if (holder instanceof BaseMultiArticleViewHolder) {
                ((BaseMultiArticleViewHolder) holder).setClickListener(article -> {
                    handleArticleClick(article);
                    return Unit.INSTANCE;
                });
            } else if (holder instanceof SponsoredArticleViewHolder) {
                SponsoredArticleViewHolder sponsoredArticleViewHolder = (SponsoredArticleViewHolder) holder;
                setupSponsoredArticleClickListener(sponsoredArticleViewHolder);
            } else if (holder instanceof OutbrainProvider.OutBrainArticleViewHolder
                    && provider instanceof OutbrainProvider) {
                setupOutbrainClickListener((OutbrainProvider.OutBrainArticleViewHolder) holder,
                        (OutbrainProvider) provider);
            } else if (provider instanceof WidgetProvider) {
                // HomeDeliverySubscribeProvider is checked inside the WidgetProvider branch, so it
                // gets its own handler in place of the general widget one.
                if (provider instanceof HomeDeliverySubscribeProvider) {
                    setupHomeDeliveryClickListener((HomeDeliverySubscribeProvider) provider);
                } else {
                    setupWidgetClickListener((WidgetProvider) provider);
                }
            } else if (provider instanceof BannerProvider) {
                if (holder instanceof BannerProvider.BannerViewHolder) {
                    setupBannerClickListener((BannerProvider.BannerViewHolder) holder);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Article holders are given the shared animator back so they can detach their live icon
        // from it when the row is reused.
        if (holder instanceof BaseArticleViewHolder) {
            BaseArticleViewHolder viewHolder = (BaseArticleViewHolder) holder;
            viewHolder.recycle(valueAnimator);
        }
    }

    /**
     * All three banner callbacks pass their arguments unchanged to the marketing tile manager.
     */
    private void setupBannerClickListener(BannerProvider.BannerViewHolder holder) {
        BannerProvider.BannerViewHolder.BannerClickHandler bannerClickHandler = new BannerProvider.BannerViewHolder.BannerClickHandler() {
            @Override
            public void onMarketingTileArticleClick(String jsonString, String articleId, int adapterPosition, String url) {
                mMarketingTileManager.onMarketingTileArticleClick(jsonString, articleId, adapterPosition, url);
            }

            @Override
            public void onMarketingTileSectionClick(String jsonString, String sectionUrl) {
                mMarketingTileManager.onMarketingTileSectionClick(jsonString, sectionUrl);
            }

            @Override
            public void onMarketingTileLinkClick(String url) {
                mMarketingTileManager.onMarketingTileLinkClick(url);
            }
        };
        holder.setBannerClickHandler(bannerClickHandler);
    }

    private void setupWidgetClickListener(WidgetProvider provider) {
        WidgetProvider.WidgetUrlHandler widgetUrlHandler = new WidgetProvider.WidgetUrlHandler() {
            @Override
            public void openRelatedArticle(String articleTitle, String articleUrl, int sectionId, Bridge.RelatedArticleType relatedArticleType, long articleId, String blockType) {
                // Tracked with a fixed position of 1 and the "section-widget" origin; the article
                // then opens as a deep link, whatever related-article type was passed.
                FirebaseAnalyticsManager.getInstance().trackSelectContent(1L, articleUrl, null, articleTitle, "section-widget");
                bridge.openArticleWithId(articleUrl, sectionId, Bridge.RelatedArticleType.DEEP_LINK);
            }

            @Override
            public void openExternalUrl(String url) {
                bridge.openExternalUrl(url);
            }

            @Override
            public boolean openSectionIfValidSectionUrl(String url) {
                return bridge.openSectionIfValidSectionUrl(url);
            }
        };
        provider.setWidgetUrlHandler(widgetUrlHandler);
    }

    private void setupHomeDeliveryClickListener(HomeDeliverySubscribeProvider provider) {
        HomeDeliverySubscribeProvider.HomeDeliveryClickHandler homeDeliveryClickHandler = new HomeDeliverySubscribeProvider.HomeDeliveryClickHandler() {
            @Override
            public void openHomeDelivery() {
                // Opens the home delivery screen for the section this list shows, with null as the
                // first argument.
                bridge.openHomeDelivery(null, currentSection);
            }

            @Override
            public void openUrl(String url) {
                // The outbound click is tracked after the URL is handed to the bridge.
                bridge.openExternalUrl(url);
                FirebaseAnalyticsManager.getInstance().trackClickOutbound(null, url, "home-delivery");
            }
        };
        provider.setHomeDeliveryClickHandler(homeDeliveryClickHandler);
    }

    @Override
    public int getItemViewType(int position) {
        // Null rows fall back to the default view type of RecyclerView.Adapter.
        if (this.items.get(position) == null) {
            return super.getItemViewType(position);
        }
        return this.items.get(position).getItemViewType();
    }

    private void setupArticleClickListener(BaseArticleViewHolder articleViewHolder){
        articleViewHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The article is read from the holder at click time, so a holder rebound to
                // another article opens the new one; a holder with no article ignores the tap.
                if (articleViewHolder.article != null) {
                    handleArticleClick(articleViewHolder.article);
                }
            }
        });
    }

    /**
     * Convenience method for {@link ie.brisavia.widget.SponsoredArticleViewHolder}
     * click listener setup.
     *
     * @param sponsoredArticleViewHolder SponsoredArticleViewHolder obj.
     */
    private void setupSponsoredArticleClickListener(SponsoredArticleViewHolder sponsoredArticleViewHolder) {
        sponsoredArticleViewHolder.getView().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The row is looked up at click time rather than captured at bind time, so a
                // swapped provider is honoured; NO_POSITION, for example while a layout is
                // pending, ignores the click.
                int position = sponsoredArticleViewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && items.get(position) instanceof SponsoredArticleProvider) {
                    SponsoredArticleProvider provider = (SponsoredArticleProvider) items.get(position);
                    Article article = provider.getArticle();
                    NetlifySponsoredArticleManager.NetlifyArticle netlifyArticle = provider.getNetlifyArticle();
                    // A regular article takes precedence; only without one does the Netlify
                    // article's URL open externally.
                    if (article != null) {
                        handleArticleClick(article);
                    } else if (netlifyArticle != null) {
                        bridge.openExternalUrl(netlifyArticle.getUrl());
                    }
                }
            }
        });
    }

    /**
     * Method to be called when article is clicked. This handles tracking too.
     *
     * Teaser articles open their external URL in a web view. Competition articles open their
     * URL in a web view; all other articles open the articles navigator.
     *
     * @param article clicked Article
     */
    private void handleArticleClick(Article article) {
        final ArrayList<Article> articleList = new ArrayList<>();
        // The flat list is rebuilt on every click from the current rows, so the position and the
        // list passed to the navigator match what is on screen now.
        ArticleListUtils.extractArticlesFromList(articleList, items, false);

        int articlePosition;
        // The index is into the flat article list, not the adapter, so rows that are not articles
        // do not count; for example, an article after a banner and one other article is at 1, not
        // 2.
        articlePosition = ArticleListUtils.findArticlePosition(articleList, article);

        if ("teaser".equals(article.getType())) {
            // A teaser without an external URL does nothing and is not tracked.
            if (!TextUtils.isEmpty(article.getExternalUrl())) {
                FirebaseAnalyticsManager.getInstance().trackSelectContent(articlePosition, article, null, article.getExternalUrl(), "section-list");
                bridge.openArticleUrlInWebView(article.getExternalUrl());
            }
        } else {
            FirebaseAnalyticsManager.getInstance().trackSelectContent(articlePosition, article, null, article.getUrl(), "section-list");
            if (article.isCompetitionArticle()) {
                bridge.openArticleUrlInWebView(article.getUrl());
            } else {
                // The navigator receives the full article list with the start index, so the reader
                // can move between the section's articles; the load trace starts right after.
                bridge.openArticlesNavigator(articleList, articlePosition, sectionName);
                PerformanceManager.getInstance().startArticleLoadTrace(article.getId(), "Section_List");
            }
        }
    }

    /**
     * Convenience method for {@link OutbrainProvider.OutBrainArticleViewHolder}
     * click listener setup.
     *
     * @param outBrainArticleViewHolder OutBrainArticleViewHolder obj.
     */
    private void setupOutbrainClickListener(OutbrainProvider.OutBrainArticleViewHolder outBrainArticleViewHolder, OutbrainProvider outbrainProvider) {
        // Each callback hands the view and the provider's current recommendation to OutbrainUtils,
        // tagged with the "outbrain" source.
        OutbrainProvider.OutBrainArticleViewHolder.OutbrainClickListener listener = new OutbrainProvider.OutBrainArticleViewHolder.OutbrainClickListener() {
            @Override
            public void onAdChoiceClick(View v) {
                OutbrainUtils.handleAdChoiceClick(v, outbrainProvider.getOutbrainRecommendation(), "outbrain");
            }

            @Override
            public void onLogoClick(View v) {
                OutbrainUtils.handleLogoClick(v, "outbrain");
            }

            @Override
            public void onArticleClick(View v) {
                OutbrainUtils.handleAdClick(v, outbrainProvider.getOutbrainRecommendation(), "outbrain");
            }
        };

        outBrainArticleViewHolder.setOutbrainClickListener(listener);
    }

    private ListItemProvider.UpdateListener mItemUpdateListener = new ListItemProvider.UpdateListener() {
        @Override
        public void onUpdate(final ListItemProvider item) {
            // indexOf compares with equals; a provider no longer in the list gives -1 and the
            // update is dropped.
            int position = items.indexOf(item);
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }

        @Override
        public void onReplaceWithFallback(ListItemProvider needUpdate, ListItemProvider fallback) {
            // Only replaces providers still in the list. The row keeps its position, so a change
            // notification is enough.
            // Posted to the main looper because the list and RecyclerView notifications must be
            // touched on the main thread, whatever thread requested the swap.
            mainHandler.post(() -> {
                int position = items.indexOf(needUpdate);
                if (position >= 0) {
                    items.set(position, fallback);
                    notifyItemChanged(position);
                }
            });
        }
    };

    private void updateDebugRowNumberTextView(RecyclerView.ViewHolder holder, int parentPosition) {
        // Returns at once for a null holder or the onboarding holder, which never get a number
        // label.
        if (holder == null || holder instanceof SubscriberOnBoardingProvider.SubscriberOnBoardingViewHolder) {
            // skip place holder View
            return;
        }
        insertDebugRowNumberIfValid(holder);
        View view = holder.itemView.findViewById(DEBUG_ROW_NUMBER_ID);
        if (view != null && view instanceof TextView) {
            // The setting is read on every bind, so turning it off hides labels already added to
            // recycled rows instead of removing them.
            if (!Prefs.debugSectionRowNumbersEnabled(view.getContext())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                // Only rows served by LargeArticleProvider can be marked metered.
                String postFix = isMeteredArticle(parentPosition) ? ", Metered" : "";
                ((TextView) view).setText(getPositionString(parentPosition) + postFix);
            }
        }
    }

    /**
     * Numbers are shown from 1 unless the first row is onboarding, which then takes number 0.
     * Single-article rows also get a count of single-article rows so far, itself included: with no
     * onboarding, and single articles at 0, 2 and 3, position 3 gives "4-3". It reads row 0, so it
     * expects a non-empty list, as any bound row implies.
     */
    private String getPositionString(int parentPosition) {
        int positionNumber;
        int offset = 0;
        boolean hasOnBoarding = items.get(0) instanceof SubscriberOnBoardingProvider;
        if (!hasOnBoarding) {
            offset = 1;
        }
        if (items.get(parentPosition) instanceof SingleArticleProvider) {
            int i = 0;
            int childCount = 1;
            while (i < parentPosition) {
                if (items.get(i) instanceof SingleArticleProvider) {
                    childCount++;
                }
                i++;
            }
            return "" + (parentPosition + offset) + "-" + childCount;
        } else {
            positionNumber = (parentPosition + offset);
            return "" + (positionNumber);
        }
    }

    private boolean isMeteredArticle(int parentPosition) {
        ListItemProvider<?> itemProvider = items.get(parentPosition);
        if (itemProvider instanceof LargeArticleProvider) {
            // Reads the article's metered flag; the provider is expected to hold an article here.
            return ((LargeArticleProvider) itemProvider).getArticle().isMetered();
        }
        return false;
    }

    private void insertDebugRowNumberIfValid(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            View itemView = holder.itemView;
            // The label is only created while the debug setting is on; item views that are not
            // ViewGroups cannot host it and are skipped.
            if (Prefs.debugSectionRowNumbersEnabled(itemView.getContext())) {
                if (itemView.findViewById(DEBUG_ROW_NUMBER_ID) == null &&
                        itemView instanceof ViewGroup) {
                    TextView textView = new TextView(itemView.getContext());
                    textView.setBackgroundColor(ContextCompat.getColor(textView.getContext(),
                            R.color.white));
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.black));
                    // Converts 5 dp to pixels using the screen density; at density 2.0 the padding
                    // is 10 px, and the cast drops any fraction.
                    int padding = (int) (5 * itemView.getContext().getResources()
                            .getDisplayMetrics().density);
                    textView.setPadding(padding, 0, padding, 0);
                    textView.setId(DEBUG_ROW_NUMBER_ID);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((ViewGroup) itemView).addView(textView);
                }
            }
        }
    }

    /**
     * Passes the subscription to each home delivery row; no change notification is sent here, so
     * any redraw depends on the provider.
     */
    public void updateHomeDeliverySubscription(HomeDeliverySubscription subscription) {
        for( ListItemProvider item: items) {
            if (item instanceof HomeDeliverySubscribeProvider) {
                ((HomeDeliverySubscribeProvider) item).updateHomeDeliverySubscription(subscription);
            }
        }
    }
}
