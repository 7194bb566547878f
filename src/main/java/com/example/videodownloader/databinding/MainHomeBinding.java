/*
 * Binds the main_home layout, a ConstraintLayout root, to a LottieAnimationView, a FrameLayout, a
 * RecyclerView and a NonSwipeViewPager. Inflation goes through R.layout.main_home and then bind,
 * and bind also accepts a tree the caller already has. The four lookups run in a fixed order and
 * stop at the first missing id. That id is reported in a NullPointerException, so a binding is
 * returned only when all four views exist.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.example.videodownloader.R;
import com.example.videodownloader.utils.NonSwipeViewPager;

public final class MainHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final RecyclerView rvTabs;

  @NonNull
  public final NonSwipeViewPager viewPager;

  private MainHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull FrameLayout bannerContainer,
      @NonNull RecyclerView rvTabs, @NonNull NonSwipeViewPager viewPager) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.bannerContainer = bannerContainer;
    this.rvTabs = rvTabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is created detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; attaching with
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.main_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookup order here decides which id is reported: if animationView and view_pager are both
      // absent, the message names animationView.
      id = R.id.animationView;
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.bannerContainer;
      FrameLayout bannerContainer = rootView.findViewById(id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.rv_tabs;
      RecyclerView rvTabs = rootView.findViewById(id);
      if (rvTabs == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // findViewById's generic result is cast to NonSwipeViewPager here, so the element under
      // view_pager must be that class or a subclass, or ClassCastException is thrown instead of
      // the missing-view report.
      NonSwipeViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout; a different root type fails here after every
      // child lookup has already succeeded.
      return new MainHomeBinding((ConstraintLayout) rootView, animationView, bannerContainer,
          rvTabs, viewPager);
    }
    // id holds the id whose lookup returned null at the break, and getResourceName gives its name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
