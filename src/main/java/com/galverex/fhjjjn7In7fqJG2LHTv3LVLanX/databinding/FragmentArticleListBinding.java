/*
 * Binds the fragment_article_list layout: a FrameLayout root with a recycler view, a swipe-refresh
 * layout, a loading panel and an included empty-feed section that gets its own nested binding.
 * bind resolves the included view first and wraps it, then takes the root itself as layoutRoot,
 * then finds the remaining three children, throwing on the first absent id. Views inside the
 * empty-feed section are reached through lEmptyFeed rather than through fields of this class.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.widget.EmptySwipeRefreshLayout;

public final class FragmentArticleListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding, not a View. Its root is the child found under R.id.lEmptyFeed, and its inner
   * views come from LayoutFeedEmptyBinding.
   */
  @NonNull
  public final LayoutFeedEmptyBinding lEmptyFeed;

  /**
   * The root itself under a second name, the same object getRoot returns. It is never looked up,
   * so it can never be reported missing.
   */
  @NonNull
  public final FrameLayout layoutRoot;

  @NonNull
  public final RecyclerView recyclerViewArticles;

  @NonNull
  public final EmptySwipeRefreshLayout swipeLayoutArticlesRefresh;

  @NonNull
  public final LinearLayout vArticleListLoading;

  private FragmentArticleListBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutFeedEmptyBinding lEmptyFeed, @NonNull FrameLayout layoutRoot,
      @NonNull RecyclerView recyclerViewArticles,
      @NonNull EmptySwipeRefreshLayout swipeLayoutArticlesRefresh,
      @NonNull LinearLayout vArticleListLoading) {
    this.rootView = rootView;
    this.lEmptyFeed = lEmptyFeed;
    this.layoutRoot = layoutRoot;
    this.recyclerViewArticles = recyclerViewArticles;
    this.swipeLayoutArticlesRefresh = swipeLayoutArticlesRefresh;
    this.vArticleListLoading = vArticleListLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root without container layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. If attachToParent is true with a null parent,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_article_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleListBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is then reported below.
    int id;
    missingId: {
      // Only the include's root is checked here. Its inner children are resolved by
      // LayoutFeedEmptyBinding.bind, which runs before any later lookup.
      id = R.id.lEmptyFeed;
      View lEmptyFeed = ViewBindings.findChildViewById(rootView, id);
      if (lEmptyFeed == null) {
        break missingId;
      }
      LayoutFeedEmptyBinding binding_lEmptyFeed = LayoutFeedEmptyBinding.bind(lEmptyFeed);

      // This cast runs before the remaining lookups, so a root that is not a FrameLayout throws
      // ClassCastException even if later children are also missing.
      FrameLayout layoutRoot = (FrameLayout) rootView;

      id = R.id.recyclerView_articles;
      RecyclerView recyclerViewArticles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewArticles == null) {
        break missingId;
      }

      id = R.id.swipeLayout_articlesRefresh;
      // The assignment casts to EmptySwipeRefreshLayout, so a view of another class under this id
      // fails with ClassCastException.
      EmptySwipeRefreshLayout swipeLayoutArticlesRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayoutArticlesRefresh == null) {
        break missingId;
      }

      id = R.id.vArticleListLoading;
      LinearLayout vArticleListLoading = ViewBindings.findChildViewById(rootView, id);
      if (vArticleListLoading == null) {
        break missingId;
      }

      // All four found children plus the root go in. The root appears twice: as rootView and again
      // as layoutRoot.
      return new FragmentArticleListBinding((FrameLayout) rootView, binding_lEmptyFeed, layoutRoot,
          recyclerViewArticles, swipeLayoutArticlesRefresh, vArticleListLoading);
    }
    // Example: if recyclerView_articles is absent, lEmptyFeed has already been found and bound, id
    // holds R.id.recyclerView_articles, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
