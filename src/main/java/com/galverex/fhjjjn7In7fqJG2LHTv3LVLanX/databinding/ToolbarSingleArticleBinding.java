/*
 * Binds the single-article app bar: its toolbar, back arrow with title, and accessibility,
 * bookmark, share and subscribe buttons, all as typed fields. inflate builds the tree from
 * R.layout.toolbar_single_article and hands it to bind. bind must find all eight child views or it
 * throws, naming the first absent one. The AppBarLayout root is stored twice, as rootView and as
 * ablSingleArticle, so both fields refer to one object.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ToolbarSingleArticleBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  /**
   * Same object as rootView, because bind casts the root into both.
   */
  @NonNull
  public final AppBarLayout ablSingleArticle;

  @NonNull
  public final AppCompatImageButton btnAccessibility;

  @NonNull
  public final AppCompatImageButton btnBookmark;

  @NonNull
  public final AppCompatImageButton btnShare;

  /**
   * Declared as ImageButton, while the other three buttons are AppCompatImageButton. Each lookup
   * result is cast to its field's type, so a widget class changed in the layout must stay
   * assignable to it.
   */
  @NonNull
  public final ImageButton btnSingleArticleBackArrow;

  @NonNull
  public final Button btnSubscribe;

  @NonNull
  public final LinearLayout llBackParent;

  @NonNull
  public final Toolbar tbSingleArticle;

  @NonNull
  public final TextView tvSingleArticleTitle;

  public ToolbarSingleArticleBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout ablSingleArticle, @NonNull AppCompatImageButton btnAccessibility,
      @NonNull AppCompatImageButton btnBookmark, @NonNull AppCompatImageButton btnShare,
      @NonNull ImageButton btnSingleArticleBackArrow, @NonNull Button btnSubscribe,
      @NonNull LinearLayout llBackParent, @NonNull Toolbar tbSingleArticle,
      @NonNull TextView tvSingleArticleTitle) {
    this.rootView = rootView;
    this.ablSingleArticle = ablSingleArticle;
    this.btnAccessibility = btnAccessibility;
    this.btnBookmark = btnBookmark;
    this.btnShare = btnShare;
    this.btnSingleArticleBackArrow = btnSingleArticleBackArrow;
    this.btnSubscribe = btnSubscribe;
    this.llBackParent = llBackParent;
    this.tbSingleArticle = tbSingleArticle;
    this.tvSingleArticleTitle = tvSingleArticleTitle;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSingleArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSingleArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.toolbar_single_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSingleArticleBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // Lookups follow field order, so when several views are absent the error names the earliest
    // one. For example, if both btnShare and btnSubscribe are missing, id is R.id.btnShare at the
    // break.
    missingId: {
      // The cast comes before any lookup, so a root that is not an AppBarLayout fails with
      // ClassCastException rather than a missing-view error.
      AppBarLayout ablSingleArticle = (AppBarLayout) rootView;

      id = R.id.btnAccessibility;
      // findChildViewById searches beneath the root, not the root itself. Because each result is
      // assigned to a typed local, a view of an unrelated class under this id causes
      // ClassCastException.
      AppCompatImageButton btnAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (btnAccessibility == null) {
        break missingId;
      }

      id = R.id.btnBookmark;
      AppCompatImageButton btnBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmark == null) {
        break missingId;
      }

      id = R.id.btnShare;
      AppCompatImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_single_article_back_arrow;
      ImageButton btnSingleArticleBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnSingleArticleBackArrow == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.llBackParent;
      LinearLayout llBackParent = ViewBindings.findChildViewById(rootView, id);
      if (llBackParent == null) {
        break missingId;
      }

      // Searched from the root like the others, so the toolbar may sit at any depth below the
      // AppBarLayout.
      id = R.id.tb_single_article;
      Toolbar tbSingleArticle = ViewBindings.findChildViewById(rootView, id);
      if (tbSingleArticle == null) {
        break missingId;
      }

      id = R.id.tv_single_article_title;
      TextView tvSingleArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSingleArticleTitle == null) {
        break missingId;
      }

      return new ToolbarSingleArticleBinding((AppBarLayout) rootView, ablSingleArticle,
          btnAccessibility, btnBookmark, btnShare, btnSingleArticleBackArrow, btnSubscribe,
          llBackParent, tbSingleArticle, tvSingleArticleTitle);
    }
    // Only a break reaches here. The message then carries the resource name of the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
