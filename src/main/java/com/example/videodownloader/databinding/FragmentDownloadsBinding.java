/*
 * Gives typed access to the nine required views of the fragment_downloads layout. Instances come
 * from inflate, which inflates the layout and hands its root to bind, or from bind on an existing
 * tree. bind looks each view up by id in a fixed order. It returns a fully populated binding or
 * throws with the first id it could not find, and the fields never change after the private
 * constructor sets them.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

/**
 * Binds the downloads screen: the list and grid of completed videos, the empty state, the
 * header buttons and both ad slots.
 */
public final class FragmentDownloadsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * downloadAdLayout, layoutNative and layoutRv are three separate FrameLayout fields with their
   * own ids; each must be present for bind to succeed.
   */
  @NonNull
  public final FrameLayout downloadAdLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final FrameLayout layoutNative;

  @NonNull
  public final FrameLayout layoutRv;

  /**
   * rvCompleted and rvCompletedGrid are two RecyclerView fields, both required; which one is
   * visible is not decided here.
   */
  @NonNull
  public final RecyclerView rvCompleted;

  @NonNull
  public final RecyclerView rvCompletedGrid;

  @NonNull
  public final TextView tvNoData;

  private FragmentDownloadsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout downloadAdLayout, @NonNull ImageView ivBack, @NonNull ImageView ivList,
      @NonNull ImageView ivNoData, @NonNull FrameLayout layoutNative, @NonNull FrameLayout layoutRv,
      @NonNull RecyclerView rvCompleted, @NonNull RecyclerView rvCompletedGrid,
      @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.downloadAdLayout = downloadAdLayout;
    this.ivBack = ivBack;
    this.ivList = ivList;
    this.ivNoData = ivNoData;
    this.layoutNative = layoutNative;
    this.layoutRv = layoutRv;
    this.rvCompleted = rvCompleted;
    this.rvCompletedGrid = rvCompletedGrid;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrowed to LinearLayout, the class bind casts the root to.
    return rootView;
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; attachToParent true with a null parent throws
      // NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break names the view that is missing.
    int id;
    // Lookup order: download_ad_layout, iv_back, iv_list, iv_no_data, layout_native, layout_rv,
    // rv_completed, rv_completed_grid, tv_no_data.
    missingId: {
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

      id = R.id.layout_native;
      FrameLayout layoutNative = rootView.findViewById(id);
      if (layoutNative == null) {
        break missingId;
      }

      id = R.id.layout_rv;
      FrameLayout layoutRv = rootView.findViewById(id);
      if (layoutRv == null) {
        break missingId;
      }

      id = R.id.rv_completed;
      RecyclerView rvCompleted = rootView.findViewById(id);
      if (rvCompleted == null) {
        break missingId;
      }

      id = R.id.rv_completed_grid;
      RecyclerView rvCompletedGrid = rootView.findViewById(id);
      if (rvCompletedGrid == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentDownloadsBinding((LinearLayout) rootView, downloadAdLayout, ivBack, ivList,
          ivNoData, layoutNative, layoutRv, rvCompleted, rvCompletedGrid, tvNoData);
    }
    // Worked case: with layout_rv and tv_no_data both absent, five lookups succeed, the sixth
    // fails, and the message names layout_rv only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
