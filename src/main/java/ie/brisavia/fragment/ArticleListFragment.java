/*
 * Shows a section's feed as a list of ListItemProvider rows, with swipe-to-refresh, paging, a
 * trailing progress row and an empty state. Once the view exists it asks for the general config.
 * The config callback sets the ad audio and the refresh control, hands the section to the view
 * model, restores stored providers or starts the first fetch, and then observes the view model's
 * LiveData. The feed status observer drives the list: RESET replaces the providers, FETCHING adds
 * a progress row, FETCH_COMPLETE removes it and appends the new page, and REACHED_END shows the
 * empty view if nothing loaded. mProviders is the list the adapter reads, and addProviders keeps
 * an onboarding row at index 0 and notifies the adapter of what changed.
 */
package ie.brisavia.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.gms.ads.MobileAds;

import ie.brisavia.adapter.ArticleAdapter;
import ie.brisavia.manager.config.GeneralConfigManager;
import ie.brisavia.model.generalconfig.GeneralConfig;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.viewmodel.ArticleListViewModel;
import ie.brisavia.widget.listitemprovider.ListItemProvider;
import ie.brisavia.widget.listitemprovider.ProgressProvider;
import ie.brisavia.widget.listitemprovider.SubscriberOnBoardingProvider;

import java.util.ArrayList;
import java.util.Arrays;

public class ArticleListFragment extends AbstractArticleListFragment {

    public static final String TAG = ArticleListFragment.class.getSimpleName();

    private SwipeRefreshLayout swipeLayoutArticlesRefresh;
    private View feedEmpty;
    private View loadingView;

    private Sections config;

    /**
     * The same list object is handed to the adapter, so every change must be followed by an
     * adapter notify call. Once anything has been added, index 0 holds a
     * SubscriberOnBoardingProvider.
     */
    private ArrayList<ListItemProvider<?>> mProviders = new ArrayList<>();

    /**
     * The progress row currently in mProviders, or null when there is none; it keeps a second one
     * from being added.
     */
    private ProgressProvider mProgressProvider = null;

    public static ArticleListFragment newInstance(Section section) {
        Bundle arguments = new Bundle();
        // Read back in the base class's onCreate under the same key.
        arguments.putParcelable(AbstractArticleListFragment.BUNDLE_KEY_SECTION, section);
        ArticleListFragment fragment = new ArticleListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View child = super.onCreateView(inflater, container, savedInstanceState);
        initViewReferences(child);
        // The fragment instance can outlive its view, so the list is emptied for each new view;
        // the config callback then fills it again.
        mProviders.clear();
        return child;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Drop references to the destroyed view hierarchy and its adapter
        articleAdapter = null;
        recyclerViewArticles = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getConfigAndProviders();

        // Runs next to the base class's load-more listener; this one only forwards scrolls to the
        // view model's scroll handler.
        recyclerViewArticles.addOnScrollListener(mTrackingScrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        mArticleListViewModel.checkIfRefreshNeeded();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the activity that setProvidersActivityContext gave to each provider.
        removeProvidersActivityContext();
        PerformanceManager.getInstance().removeSectionLoadTrace(section);
    }

    private void initViewReferences(View child) {

        swipeLayoutArticlesRefresh = (SwipeRefreshLayout) child.findViewById(R.id.swipeLayout_articlesRefresh);

        feedEmpty = child.findViewById(R.id.lEmptyFeed);

        loadingView = child.findViewById(R.id.vArticleListLoading);

    }

    private void getConfigAndProviders() {
        GeneralConfigManager.getInstance(getActivity().getApplicationContext()).
                getConfig(new GeneralConfigManager.ConfigListener() {

                    @Override
                    public void onConfigObtained(Sections config,
                                                 GeneralConfig.ArticleTemplates articleTemplates,
                                                 ArrayList<Snippet> articleSnippets) {

                        // Stored before the guard, so the adapter can still get the config even if
                        // this callback arrives after the view is gone.
                        ArticleListFragment.this.config = config;

                        // The callback can arrive after the fragment was detached or its view
                        // destroyed, and everything below touches views.
                        if (!ArticleListFragment.this.isAdded() || getView() == null) {
                            return;
                        }

                        // A missing flag counts as not muted; muted gives app volume 0.0,
                        // otherwise 1.0.
                        Boolean mute = section.getMuteAudioInAds();
                        if (mute == null) {
                            mute = false;
                        }
                        float vol = mute ? 0.0f : 1.0f;
                        MobileAds.setAppVolume(vol);
                        MobileAds.setAppMuted(mute);

                        setupSwipeRefreshLayout(section);

                        mArticleListViewModel.setCurrentSectionInfo(section, config);
                        trackShowSectionIfVisible(false);

                        ListItemProvider[] previousProviders =
                                mArticleListViewModel.getStoredProviders();

                        // addProviders does nothing for an empty array, so a non-empty mProviders
                        // below means stored providers were restored.
                        addProviders(previousProviders);

                        // Restored providers get their saved scroll back and only a refresh check;
                        // otherwise a load trace starts and the first page is requested.
                        if (mProviders.size() > 0) {
                            Log.i(TAG, "onConfigObtained: feedFetchers got previous providers");
                            scrollToLastSavedPosition();
                            updateRefreshingStatus();

                            mArticleListViewModel.checkIfRefreshNeeded();
                        } else {
                            PerformanceManager.getInstance().startSectionLoadTrace(section);
                            mArticleListViewModel.getMoreProvidersForCurrentSection();
                        }

                        // start observing -> this cause the lambda to occur if value changes
                        mArticleListViewModel
                                .getFeedStatus()
                                .observe(getViewLifecycleOwner(), mFeedStatusObserver);

                        mArticleListViewModel
                                .getRefreshStatus()
                                .observe(getViewLifecycleOwner(), mRefreshStatus);

                        mArticleListViewModel.getHomeDeliverySubscription().observe(getViewLifecycleOwner(), homeDeliverySubscription -> {
                            if (articleAdapter != null) {
                                articleAdapter.updateHomeDeliverySubscription(homeDeliverySubscription);
                            }
                        });

                        mArticleListViewModel.getShowSubscriberOnBoardingMutableLiveData().observe(getViewLifecycleOwner(), showSubscriberOnBoarding -> {
                            if (articleAdapter != null) {
                                // The onboarding row always sits at position 0, so only that item
                                // is redrawn.
                                articleAdapter.notifyItemChanged(0);
                            }
                        });
                    }

                    @Override
                    public void onConfigError(VolleyError error) {
                        if (!ArticleListFragment.this.isAdded() || getView() == null) {
                            return;
                        }
                        // Without a config no feed can load, so the empty view replaces the
                        // loading view.
                        loadingView.setVisibility(View.GONE);
                        recyclerViewArticles.setVisibility(View.GONE);
                        swipeLayoutArticlesRefresh.setVisibility(View.VISIBLE);
                        feedEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Each status is handled on the main thread and changes mProviders together with the matching
     * adapter notification.
     */
    private Observer<ArticleListViewModel.FeedStatus> mFeedStatusObserver =
            new Observer<ArticleListViewModel.FeedStatus>() {
                @Override
                public void onChanged(ArticleListViewModel.FeedStatus feedStatus) {
                    switch (feedStatus.getStatus()) {
                        case NONE:
                            Log.i(TAG, "mFeedStatusObserver: FeedStatus=NONE");

                            swipeLayoutArticlesRefresh.setRefreshing(false);

                            break;
                        case RESET:
                            Log.i(TAG, "mFeedStatusObserver: FeedStatus=RESET");

                            swipeLayoutArticlesRefresh.setRefreshing(false);

                            // The whole list is rebuilt from the stored providers; since prevSize
                            // is then 0, addProviders calls notifyDataSetChanged.
                            mProviders.clear();
                            addProviders(mArticleListViewModel.getStoredProviders());

                            recyclerViewArticles.scrollToPosition(0);

                            // Forced, so a reset feed is reported again even if this selection was
                            // already tracked.
                            trackShowSectionIfVisible(true);

                            PerformanceManager.getInstance().stopSectionLoadTrace(section);

                            // No scroll happens after jumping to the top, so the scroll handler is
                            // called here directly.
                            if (isFragmentVisible()) {
                                mArticleListViewModel.getScrollHandler().onScrollEvent(recyclerViewArticles, mProviders);
                            }

                            break;
                        case FETCHING:
                            Log.i(TAG, "mFeedStatusObserver: FeedStatus=FETCHING");

                            insertLoadingProgressBar();

                            break;
                        case FETCH_COMPLETE:
                            Log.i(TAG, "mFeedStatusObserver: FeedStatus=FETCH_COMPLETE");

                            // The progress row is removed first so the new page is appended after
                            // the real items and not after the spinner.
                            removeLoadingProgressBar();

                            ListItemProvider[] newProviders =
                                    mArticleListViewModel.getNewProviders();

                            // For example, with 11 rows (onboarding plus 10) and 5 new providers,
                            // addProviders calls notifyItemRangeInserted(11, 5).
                            addProviders(newProviders);

                            PerformanceManager.getInstance().stopTrace("App Start and Display Top Stories");

                            PerformanceManager.getInstance().stopSectionLoadTrace(section);

                            break;
                        case REACHED_END:
                            Log.i(TAG, "mFeedStatusObserver: FeedStatus=REACHED_END");

                            removeLoadingProgressBar();

                            if (mProviders.size() == 0) {
                                //If no providers, must be an empty feed
                                loadingView.setVisibility(View.GONE);
                                recyclerViewArticles.setVisibility(View.GONE);
                                swipeLayoutArticlesRefresh.setVisibility(View.VISIBLE);
                                feedEmpty.setVisibility(View.VISIBLE);
                            }

                            PerformanceManager.getInstance().removeSectionLoadTrace(section);

                            break;
                    }
                }


            };

    /**
     * The refresh spinner simply follows the view model's refreshing flag.
     */
    private Observer<ArticleListViewModel.RefreshStatus> mRefreshStatus =
            refreshStatus -> swipeLayoutArticlesRefresh.setRefreshing(refreshStatus.getRefreshing());

    private RecyclerView.OnScrollListener mTrackingScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (isFragmentVisible()) {
                mArticleListViewModel.getScrollHandler().onScrollEvent(recyclerView, mProviders);
            }
        }
    };

    /**
     * Appends providers and keeps the adapter in sync. On a first call with 10 providers and no
     * onboarding row, the list becomes 11 long with the onboarding row at 0. A later call with
     * prevSize above 0 only inserts the new range, because the onboarding row is already in place.
     */
    private void addProviders(ListItemProvider[] newProviders) {
        if (newProviders.length > 0) {

            setProvidersActivityContext(newProviders);

            int prevSize = mProviders.size();
            mProviders.addAll(Arrays.asList(newProviders));

            if (!(mProviders.get(0) instanceof SubscriberOnBoardingProvider)) {
                mProviders.add(0, new SubscriberOnBoardingProvider(getBridge(), section));
            }

            if (articleAdapter == null) {
                // Created on the first non-empty batch and given mProviders itself; config has
                // already been set by the callback before any call here.
                articleAdapter = new ArticleAdapter(getActivity(),
                        mProviders,
                        getBridge(),
                        getMarketingTileManager(),
                        config,
                        config.getSections(),
                        section);
                recyclerViewArticles.setAdapter(articleAdapter);
                updateRefreshingStatus();
            } else if (prevSize > 0) {
                articleAdapter.notifyItemRangeInserted(prevSize, newProviders.length);
            } else {
                articleAdapter.notifyDataSetChanged();
            }

            // Asks the load-more listener whether the current list already calls for another page,
            // and if so requests it now rather than waiting for a scroll.
            if (loadMoreScrollListener.shouldLoadMore(recyclerViewArticles)) {
                loadNextPage();
            }

            // In case the section has no articles, stop showing loading and no articles text
            loadingView.setVisibility(View.GONE);
            feedEmpty.setVisibility(View.GONE);

            // Undoes the empty state, which config errors or REACHED_END may have shown.
            swipeLayoutArticlesRefresh.setVisibility(View.VISIBLE);
            recyclerViewArticles.setVisibility(View.VISIBLE);

        }
    }

    private void setProvidersActivityContext(ListItemProvider[] newProviders) {
        for (ListItemProvider provider: newProviders) {
            // The activity reference is kept until onDestroy calls removeProvidersActivityContext.
            provider.setActivity(requireActivity());
        }
    }

    private void removeProvidersActivityContext() {
        for (ListItemProvider<?> provider : mProviders) {
            provider.removeActivity();
        }
    }

    private void setupSwipeRefreshLayout(Section section) {
        swipeLayoutArticlesRefresh.setColorSchemeColors(section.getCategoryHexColor(),
                section.getHighlightHexColor(),
                section.getCategoryHexColor(),
                section.getHighlightHexColor());

        swipeLayoutArticlesRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulls made while the fragment has no activity are ignored and start no refresh.
                if (getActivity() != null) {
                    mArticleListViewModel.refresh();
                }
            }
        });
    }

    private void hideRefreshLayoutIfValid() {
        if (swipeLayoutArticlesRefresh != null && swipeLayoutArticlesRefresh.isRefreshing()) {
            swipeLayoutArticlesRefresh.setRefreshing(false);
        }
    }

    /**
     * The only refresh update here is hiding the spinner if it is showing.
     */
    private void updateRefreshingStatus() {
        hideRefreshLayoutIfValid();
    }

    private void insertLoadingProgressBar() {
        // Posted so the insert runs on a later pass of the UI loop. The checks sit inside run
        // because the adapter or an earlier progress row may have changed by then, and with no
        // adapter no row is added.
        recyclerViewArticles.post(new Runnable() {
            @Override
            public void run() {
                if (articleAdapter != null && mProgressProvider == null) {
                    int insertPos = mProviders.size();
                    mProgressProvider = new ProgressProvider(section);
                    mProviders.add(mProgressProvider);
                    articleAdapter.notifyItemInserted(insertPos);
                }
            }
        });
    }

    private void removeLoadingProgressBar() {
        Log.i(TAG, "removeLoadingProgressBar: ");
        if (mProgressProvider != null) {
            Log.i(TAG, "removeLoadingProgressBar: removing");
            // The index is taken before removing so the adapter can be told which position went
            // away; -1 means the row was no longer in the list.
            int position = mProviders.indexOf(mProgressProvider);
            mProviders.remove(mProgressProvider);
            if (articleAdapter != null && position >= 0) {
                articleAdapter.notifyItemRemoved(position);
            }
            mProgressProvider = null;
        }
    }

    @Override
    protected void loadNextPage() {
        mArticleListViewModel.getMoreProvidersForCurrentSection();
    }

    @Override
    public String getLocalTag() {
        return TAG;
    }

    @Override
    protected void clearArticleList() {
        // Clears the provider rows and the inherited article list, then redraws everything if an
        // adapter exists.
        if (mProviders != null) mProviders.clear();
        if (articles != null) articles.clear();
        notifyArticleAdapterDataChanged();
    }

    private void notifyArticleAdapterDataChanged() {
        if (articleAdapter != null) articleAdapter.notifyDataSetChanged();
    }

    @Override
    void pageSelected() {
        super.pageSelected();

        if (mArticleListViewModel != null) {
            mArticleListViewModel.checkIfRefreshNeeded();
            if (isFragmentVisible()) {
                mArticleListViewModel.getScrollHandler().onScrollEvent(recyclerViewArticles, mProviders);
            }
        }

    }

}
