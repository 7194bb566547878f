/*
 * Holds direct references to the views of the fragment_trending layout. Callers get an instance
 * from either inflate method or from bind, and both inflate paths finish by calling bind. bind
 * finds eleven views in a fixed order and builds the binding only when each one is found;
 * otherwise it throws, so a returned binding never holds a null view. All fields are final, so the
 * binding does not change after it is built.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

/**
 * Binds the trending screen: the list and grid of trending videos, the loading and retry
 * states, the header buttons and the bottom ad slot.
 */
public final class FragmentTrendingBinding implements ViewBinding {
  /**
   * Private; callers reach the root only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar animProgress;

  @NonNull
  public final Button btnLoad;

  @NonNull
  public final FrameLayout downloadAdLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final FrameLayout layoutRv;

  /**
   * Both trending RecyclerViews are required ids; a layout that drops either one makes bind throw.
   */
  @NonNull
  public final RecyclerView rvTrending;

  @NonNull
  public final RecyclerView rvTrendingGrid;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvProgress;

  /**
   * Only bind calls this; it copies each reference into its field without checking, because bind
   * has already rejected nulls.
   */
  private FragmentTrendingBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar animProgress,
      @NonNull Button btnLoad, @NonNull FrameLayout downloadAdLayout, @NonNull ImageView ivBack,
      @NonNull ImageView ivList, @NonNull ImageView ivNoData, @NonNull FrameLayout layoutRv,
      @NonNull RecyclerView rvTrending, @NonNull RecyclerView rvTrendingGrid,
      @NonNull TextView tvNoData, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.animProgress = animProgress;
    this.btnLoad = btnLoad;
    this.downloadAdLayout = downloadAdLayout;
    this.ivBack = ivBack;
    this.ivList = ivList;
    this.ivNoData = ivNoData;
    this.layoutRv = layoutRv;
    this.rvTrending = rvTrending;
    this.rvTrendingGrid = rvTrendingGrid;
    this.tvNoData = tvNoData;
    this.tvProgress = tvProgress;
  }

  /**
   * Narrows ViewBinding's View return type, so callers get the LinearLayout without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation gets no container layout params and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.fragment_trending, parent, false);
    // When this is true, parent has to be non-null, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendingBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break names the view that is missing.
    int id;
    // A successful pass returns inside this block; only a break reaches the code after it, which
    // builds the error.
    missingId: {
      // The first null in this sequence decides the error; for example, if btn_load and
      // rv_trending_grid are both missing, only btn_load is reported.
      id = R.id.anim_progress;
      ProgressBar animProgress = rootView.findViewById(id);
      if (animProgress == null) {
        break missingId;
      }

      id = R.id.btn_load;
      Button btnLoad = rootView.findViewById(id);
      if (btnLoad == null) {
        break missingId;
      }

      id = R.id.download_ad_layout;
      FrameLayout downloadAdLayout = rootView.findViewById(id);
      if (downloadAdLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_list;
      ImageView ivList = rootView.findViewById(id);
      if (ivList == null) {
        break missingId;
      }

      id = R.id.iv_no_data;
      ImageView ivNoData = rootView.findViewById(id);
      if (ivNoData == null) {
        break missingId;
      }

      id = R.id.layout_rv;
      FrameLayout layoutRv = rootView.findViewById(id);
      if (layoutRv == null) {
        break missingId;
      }

      id = R.id.rv_trending;
      RecyclerView rvTrending = rootView.findViewById(id);
      if (rvTrending == null) {
        break missingId;
      }

      id = R.id.rv_trending_grid;
      RecyclerView rvTrendingGrid = rootView.findViewById(id);
      if (rvTrendingGrid == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentTrendingBinding((LinearLayout) rootView, animProgress, btnLoad,
          downloadAdLayout, ivBack, ivList, ivNoData, layoutRv, rvTrending, rvTrendingGrid,
          tvNoData, tvProgress);
    }
    // The int id is turned into its full resource name, package:id/entry, so the failure names the
    // view, for example one ending in id/rv_trending.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the prefix plus that name; bind's callers,
    // including both inflate methods, see it unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
