/*
 * Gives typed access to the ten required views of the activity_settings layout. inflate inflates
 * the layout and hands its root to bind, and bind can also be called on a tree inflated elsewhere.
 * bind looks each view up by id in a fixed order. It either returns a binding holding all of them
 * or throws naming the first one it could not find, and every field is set once by the private
 * constructor.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

/**
 * Binds the settings screen: the Wi-Fi switch and its label, the clear and homepage rows, the
 * tutorial row, the back button and the native ad slot.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout because bind casts the root to that class; callers reach it
   * only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout layoutNative;

  /**
   * Declared as the AppCompat SwitchCompat, so the view with id switch_wifi must be that class or
   * a subclass of it.
   */
  @NonNull
  public final SwitchCompat switchWifi;

  @NonNull
  public final TextView tvClearCache;

  @NonNull
  public final TextView tvClearCookies;

  @NonNull
  public final TextView tvClearHistory;

  @NonNull
  public final TextView tvHomepage1;

  @NonNull
  public final TextView tvHomepage2;

  @NonNull
  public final TextView tvTutorial;

  @NonNull
  public final TextView tvWifi;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull FrameLayout layoutNative, @NonNull SwitchCompat switchWifi,
      @NonNull TextView tvClearCache, @NonNull TextView tvClearCookies,
      @NonNull TextView tvClearHistory, @NonNull TextView tvHomepage1,
      @NonNull TextView tvHomepage2, @NonNull TextView tvTutorial, @NonNull TextView tvWifi) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutNative = layoutNative;
    this.switchWifi = switchWifi;
    this.tvClearCache = tvClearCache;
    this.tvClearCookies = tvClearCookies;
    this.tvClearHistory = tvClearHistory;
    this.tvHomepage1 = tvHomepage1;
    this.tvHomepage2 = tvHomepage2;
    this.tvTutorial = tvTutorial;
    this.tvWifi = tvWifi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns LinearLayout rather than the View that ViewBinding declares, so callers use it
    // without casting.
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params from a
    // container and comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Needs a non-null parent: attachToParent true with a null parent throws
      // NullPointerException on this call.
      parent.addView(root);
    }
    // bind runs after the root is added, so if a view is missing the exception leaves the root
    // already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break names the view that is missing.
    int id;
    // Labeled block: any break skips the return and lands on the throw below, with id still
    // holding the id of the lookup that failed.
    missingId: {
      id = R.id.iv_back;
      // findViewById searches rootView and its descendants, and its result is cast to ImageView on
      // assignment, so a view of another class under this id throws ClassCastException.
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_native;
      FrameLayout layoutNative = rootView.findViewById(id);
      if (layoutNative == null) {
        break missingId;
      }

      id = R.id.switch_wifi;
      SwitchCompat switchWifi = rootView.findViewById(id);
      if (switchWifi == null) {
        break missingId;
      }

      id = R.id.tv_clear_cache;
      TextView tvClearCache = rootView.findViewById(id);
      if (tvClearCache == null) {
        break missingId;
      }

      id = R.id.tv_clear_cookies;
      TextView tvClearCookies = rootView.findViewById(id);
      if (tvClearCookies == null) {
        break missingId;
      }

      id = R.id.tv_clear_history;
      TextView tvClearHistory = rootView.findViewById(id);
      if (tvClearHistory == null) {
        break missingId;
      }

      id = R.id.tv_homepage1;
      TextView tvHomepage1 = rootView.findViewById(id);
      if (tvHomepage1 == null) {
        break missingId;
      }

      id = R.id.tv_homepage2;
      TextView tvHomepage2 = rootView.findViewById(id);
      if (tvHomepage2 == null) {
        break missingId;
      }

      id = R.id.tv_tutorial;
      TextView tvTutorial = rootView.findViewById(id);
      if (tvTutorial == null) {
        break missingId;
      }

      id = R.id.tv_wifi;
      TextView tvWifi = rootView.findViewById(id);
      if (tvWifi == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivitySettingsBinding((LinearLayout) rootView, ivBack, layoutNative, switchWifi,
          tvClearCache, tvClearCookies, tvClearHistory, tvHomepage1, tvHomepage2, tvTutorial,
          tvWifi);
    }
    // getResourceName returns the full name as package:type/entry, so a missing tv_clear_cookies
    // is reported ending in :id/tv_clear_cookies.
    String missingId = rootView.getResources().getResourceName(id);
    // bind, and both inflate overloads through it, never return a binding with a null field; only
    // the first missing id in lookup order is named, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
