/*
 * Base fragment for a vertically scrolling article list of one Section, which it reads from the
 * fragment arguments in onCreate. onCreateView inflates the subclass layout and finds the root and
 * RecyclerView. onViewCreated then gets the view models and sets up the list, whose load-more
 * listener calls the subclass's loadNextPage. onStop stores the first visible position and its
 * pixel offset in the list view model, and scrollToLastSavedPosition puts them back. A flag that
 * is cleared when the view is destroyed or the page is deselected makes a section view report once
 * per selection unless forced.
 */
package ie.brisavia.fragment;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.adapter.ArticleAdapter;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.tracking.AnalyticsWrapper;
import ie.brisavia.viewmodel.ArticleListViewModel;
import ie.brisavia.viewmodel.BrisaViaViewModel;
import ie.brisavia.widget.InfiniteOnScrollListener;

import java.util.ArrayList;

public abstract class AbstractArticleListFragment extends BaseFragment {

    protected static final String BUNDLE_KEY_SECTION = "section";

    protected RecyclerView recyclerViewArticles;
    protected ArrayList<Article> articles = new ArrayList<>();
    protected Section section;
    protected ArticleAdapter articleAdapter;
    protected ViewGroup layoutRoot;

    protected InfiniteOnScrollListener loadMoreScrollListener;
    /**
     * True once the section view has been reported; it blocks repeats until onDestroyView or
     * pageNoLongerSelected resets it.
     */
    private boolean trackedSectionView = false;
    protected ArticleListViewModel mArticleListViewModel;
    protected AppStateManager mAppStateManager;

    /**
     * The layout must contain R.id.recyclerView_articles, because setupRecyclerViewArticlesBasics
     * calls methods on it with no null check.
     */
    protected abstract int getLayoutResource();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, section stays null and is passed on as null to tracking.
            section = (Section) args.get(BUNDLE_KEY_SECTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View child = inflater.inflate(getLayoutResource(), container, false);
        initUIReferences(child);
        if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            LayoutTransition viewLayoutTransition = vg.getLayoutTransition();
            if (viewLayoutTransition != null) {
                // The root's layout transition animates only its own children, not the ancestors
                // above it.
                viewLayoutTransition.setAnimateParentHierarchy(false);
            }
        }
        return child;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View models come first, so by the time a subclass's onViewCreated runs after super, the
        // view model and the list are both ready.
        setupViewModels();
        setupRecyclerViewArticlesBasics();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        trackedSectionView = false;
    }

    private void setupViewModels() {
        // The list view model is scoped to this fragment, while BrisaViaViewModel is shared
        // by the activity and every fragment in it.
        mArticleListViewModel = new ViewModelProvider(this).get(ArticleListViewModel.class);

        BrisaViaViewModel indApiViewModel = new ViewModelProvider(requireActivity())
                .get(BrisaViaViewModel.class);

        indApiViewModel.checkGracePeriodErrorNeedsShown();

        mAppStateManager = AppStateManager.getInstance();
    }

    private void initUIReferences(View child) {

        layoutRoot = (ViewGroup) child.findViewById(R.id.layout_root);

        recyclerViewArticles = (RecyclerView) child.findViewById(R.id.recyclerView_articles);
    }

    @Override
    public void onStop() {
        // Both values are read while the view is still attached, and each falls back to 0 when
        // there is no list or no child.
        mArticleListViewModel.saveProvidersPositionAndOffset(getArticleFirstVisibleItem(),
                calculateCurrentVerticalScroll());
        super.onStop();
    }

    protected void setupRecyclerViewArticlesBasics() {

        LinearLayoutManager llm = new ArticleListLinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView.ItemAnimator animator = recyclerViewArticles.getItemAnimator();
        // With change animations off, a notifyItemChanged rebinds the row in place and does not
        // cross-fade it.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerViewArticles.setLayoutManager(llm);
        recyclerViewArticles.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerViewArticles.setHasFixedSize(true);

        loadMoreScrollListener = new InfiniteOnScrollListener() {
            @Override
            protected void onLoadMore() {
                loadNextPage();
            }
        };
        recyclerViewArticles.addOnScrollListener(loadMoreScrollListener);
    }

    protected abstract void loadNextPage();


    @Override
    public void scrollToTop() {
        if (recyclerViewArticles != null) {
            this.recyclerViewArticles.scrollToPosition(0);
        }
    }

    protected abstract void clearArticleList();

    /**
     * Restores the pair saved in onStop; the cast holds because setupRecyclerViewArticlesBasics
     * installs a LinearLayoutManager.
     */
    protected void scrollToLastSavedPosition() {
        ((LinearLayoutManager) recyclerViewArticles.getLayoutManager())
                .scrollToPositionWithOffset(mArticleListViewModel.getFirstVisibleItem(),
                        mArticleListViewModel.getVerticalOffset());
    }

    /**
     * Returns 0 when there is no list or it has no children yet.
     */
    private int getArticleFirstVisibleItem() {
        int firstVisibleItem = 0;
        if (recyclerViewArticles != null && recyclerViewArticles.getChildCount() > 0) {
            firstVisibleItem = ((LinearLayoutManager)
                    recyclerViewArticles.getLayoutManager())
                    .findFirstVisibleItemPosition();
        }
        return firstVisibleItem;
    }

    /**
     * Offset of the first attached child from the padded top. With the child's top at 20 and top
     * padding of 50, the result is -30, meaning 30 px already scrolled past. Handing -30 to
     * scrollToPositionWithOffset restores the same spot.
     */
    private int calculateCurrentVerticalScroll() {
        int recyclerVerticalScroll = 0;
        if (recyclerViewArticles != null && recyclerViewArticles.getChildCount() > 0) {
            View topChild = recyclerViewArticles.getChildAt(0);
            if (topChild != null) {
                recyclerVerticalScroll = topChild.getTop() -
                        recyclerViewArticles.getPaddingTop();
            }
        }
        return recyclerVerticalScroll;
    }

    /**
     * A non-forced report, so it is sent only if this selection has not been tracked yet.
     */
    void pageSelected() {
        trackShowSectionIfVisible(false);
    }

    void pageNoLongerSelected() {
        trackedSectionView = false;
    }

    /**
     * Visible means the parent is a SectionViewPagerFragment that reports this page as selected;
     * under any other parent it is false and nothing is tracked.
     */
    protected boolean isFragmentVisible() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SectionViewPagerFragment) {
            SectionViewPagerFragment pager = (SectionViewPagerFragment) parentFragment;
            return pager.isFragmentSelected(this);
        }
        return false;
    }

    /**
     * force reports again even after a report was made; in both cases the fragment must be
     * visible.
     */
    protected void trackShowSectionIfVisible(boolean force) {
        if ((force || !trackedSectionView) && isFragmentVisible()) {
            trackedSectionView = true;
            AnalyticsWrapper.trackSectionView(section, requireContext());
        }
    }
}
