/*
 * Holds typed references to the views of the activity_debug_options layout. inflate creates the
 * layout and hands its root to bind, which looks up each required child by id and builds the
 * binding through the constructor. The lookups run in field order. The first view that cannot be
 * found stops the search and raises a NullPointerException naming that id's resource, so a binding
 * is either complete or not created at all. The layout's root must be a ScrollView.
 */
package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

public final class ActivityDebugOptionsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, and the view that getRoot returns.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnGetAirshipPushDevInfo;

  @NonNull
  public final Button btnOpenPuzzles;

  @NonNull
  public final CheckBox cbConfigCachingToggle;

  @NonNull
  public final CheckBox cbDebugRowNumbersArticleToggle;

  @NonNull
  public final CheckBox cbDebugRowNumbersToggle;

  @NonNull
  public final CheckBox cbFirebaseLogProxyEnabled;

  @NonNull
  public final CheckBox cbTeadsValidationModeEnabled;

  @NonNull
  public final CheckBox cbWebViewAvoidProxy;

  @NonNull
  public final EditText etFirebaseProxyAddress;

  @NonNull
  public final ImageButton ibProxyWebViewDescription;

  @NonNull
  public final TextView tvAirshipPushDevInfo;

  /**
   * Stores the given views as they are; bind is the path that checks every one of them is present.
   */
  public ActivityDebugOptionsBinding(@NonNull ScrollView rootView,
      @NonNull Button btnGetAirshipPushDevInfo,
      @NonNull Button btnOpenPuzzles,
      @NonNull CheckBox cbConfigCachingToggle,
      @NonNull CheckBox cbDebugRowNumbersArticleToggle,
      @NonNull CheckBox cbDebugRowNumbersToggle,
      @NonNull CheckBox cbFirebaseLogProxyEnabled,
      @NonNull CheckBox cbTeadsValidationModeEnabled,
      @NonNull CheckBox cbWebViewAvoidProxy,
      @NonNull EditText etFirebaseProxyAddress,
      @NonNull ImageButton ibProxyWebViewDescription,
      @NonNull TextView tvAirshipPushDevInfo) {
    this.rootView = rootView;
    this.btnGetAirshipPushDevInfo = btnGetAirshipPushDevInfo;
    this.btnOpenPuzzles = btnOpenPuzzles;
    this.cbConfigCachingToggle = cbConfigCachingToggle;
    this.cbDebugRowNumbersArticleToggle = cbDebugRowNumbersArticleToggle;
    this.cbDebugRowNumbersToggle = cbDebugRowNumbersToggle;
    this.cbFirebaseLogProxyEnabled = cbFirebaseLogProxyEnabled;
    this.cbTeadsValidationModeEnabled = cbTeadsValidationModeEnabled;
    this.cbWebViewAvoidProxy = cbWebViewAvoidProxy;
    this.etFirebaseProxyAddress = etFirebaseProxyAddress;
    this.ibProxyWebViewDescription = ibProxyWebViewDescription;
    this.tvAirshipPushDevInfo = tvAirshipPushDevInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is always off here. When attachToParent is
    // true, the root is added with addView after inflation and before bind.
    View root = inflater.inflate(R.layout.activity_debug_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugOptionsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the missing view.
    int id;
    // Each break leaves this labelled block and skips the constructor call, going straight to the
    // throw below.
    missingId: {
      id = R.id.btnGetAirshipPushDevInfo;
      // findChildViewById searches the children of rootView and does not match rootView itself.
      Button btnGetAirshipPushDevInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnGetAirshipPushDevInfo == null) {
        break missingId;
      }

      id = R.id.btnOpenPuzzles;
      Button btnOpenPuzzles = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPuzzles == null) {
        break missingId;
      }

      id = R.id.cbConfigCachingToggle;
      CheckBox cbConfigCachingToggle = ViewBindings.findChildViewById(rootView, id);
      if (cbConfigCachingToggle == null) {
        break missingId;
      }

      id = R.id.cbDebugRowNumbersArticleToggle;
      CheckBox cbDebugRowNumbersArticleToggle = ViewBindings.findChildViewById(rootView, id);
      if (cbDebugRowNumbersArticleToggle == null) {
        break missingId;
      }

      id = R.id.cbDebugRowNumbersToggle;
      CheckBox cbDebugRowNumbersToggle = ViewBindings.findChildViewById(rootView, id);
      if (cbDebugRowNumbersToggle == null) {
        break missingId;
      }

      id = R.id.cbFirebaseLogProxyEnabled;
      CheckBox cbFirebaseLogProxyEnabled = ViewBindings.findChildViewById(rootView, id);
      if (cbFirebaseLogProxyEnabled == null) {
        break missingId;
      }

      id = R.id.cbTeadsValidationModeEnabled;
      CheckBox cbTeadsValidationModeEnabled = ViewBindings.findChildViewById(rootView, id);
      if (cbTeadsValidationModeEnabled == null) {
        break missingId;
      }

      id = R.id.cbWebViewAvoidProxy;
      CheckBox cbWebViewAvoidProxy = ViewBindings.findChildViewById(rootView, id);
      if (cbWebViewAvoidProxy == null) {
        break missingId;
      }

      id = R.id.etFirebaseProxyAddress;
      EditText etFirebaseProxyAddress = ViewBindings.findChildViewById(rootView, id);
      if (etFirebaseProxyAddress == null) {
        break missingId;
      }

      id = R.id.ibProxyWebViewDescription;
      ImageButton ibProxyWebViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (ibProxyWebViewDescription == null) {
        break missingId;
      }

      id = R.id.tvAirshipPushDevInfo;
      TextView tvAirshipPushDevInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAirshipPushDevInfo == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a ScrollView.
      return new ActivityDebugOptionsBinding((ScrollView) rootView, btnGetAirshipPushDevInfo, btnOpenPuzzles, cbConfigCachingToggle, cbDebugRowNumbersArticleToggle, cbDebugRowNumbersToggle, cbFirebaseLogProxyEnabled, cbTeadsValidationModeEnabled, cbWebViewAvoidProxy, etFirebaseProxyAddress, ibProxyWebViewDescription, tvAirshipPushDevInfo);
    }
    // getResourceName gives the id's full name in package:type/entry form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
