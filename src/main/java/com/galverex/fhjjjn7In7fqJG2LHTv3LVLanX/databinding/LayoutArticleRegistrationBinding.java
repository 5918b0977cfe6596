/*
 * Binds the article registration layout, rooted in a ConstraintLayout, to a register button and
 * three text views. Both inflate overloads lead to bind, which looks up the four children by id in
 * a fixed order. The binding is built only when all four are present.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class LayoutArticleRegistrationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnGigyaRegister;

  @NonNull
  public final TextView tvAlreadyLoggedIn;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvTitle;

  public LayoutArticleRegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnGigyaRegister, @NonNull TextView tvAlreadyLoggedIn,
      @NonNull TextView tvLogin, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGigyaRegister = btnGigyaRegister;
    this.tvAlreadyLoggedIn = tvAlreadyLoggedIn;
    this.tvLogin = tvLogin;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutArticleRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view without a parent, so it is neither attached nor given container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArticleRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attachment under the attachToParent check below. A non-null parent only
    // shapes layout parameters, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_article_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArticleRegistrationBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.btn_gigya_register;
      AppCompatButton btnGigyaRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnGigyaRegister == null) {
        break missingId;
      }

      id = R.id.tv_already_logged_in;
      TextView tvAlreadyLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (tvAlreadyLoggedIn == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all four
      // lookups succeeded.
      return new LayoutArticleRegistrationBinding((ConstraintLayout) rootView, btnGigyaRegister,
          tvAlreadyLoggedIn, tvLogin, tvTitle);
    }
    // id holds the first failed lookup. If the register button is present but tv_already_logged_in
    // is not, the message names tv_already_logged_in even when tv_login and tv_title are missing
    // too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
