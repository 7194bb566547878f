/*
 * Binds the fragment_progress layout, which has a ConstraintLayout root, to six typed child
 * references: two FrameLayouts, two ImageViews, a RecyclerView and a TextView. The inflate
 * overloads build the tree and pass its root to bind, and bind can also be called directly on an
 * existing tree. bind looks the children up one at a time in a fixed order. It builds the binding
 * only if every lookup returns a view; otherwise it throws before any binding object exists.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

public final class FragmentProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout downloadAdLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final FrameLayout layoutNative;

  @NonNull
  public final RecyclerView rvProgress;

  @NonNull
  public final TextView tvNoData;

  private FragmentProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout downloadAdLayout, @NonNull ImageView ivBack, @NonNull ImageView ivNoData,
      @NonNull FrameLayout layoutNative, @NonNull RecyclerView rvProgress,
      @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.downloadAdLayout = downloadAdLayout;
    this.ivBack = ivBack;
    this.ivNoData = ivNoData;
    this.layoutNative = layoutNative;
    this.rvProgress = rvProgress;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is created without a parent and
    // therefore without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent; that root is what bind must receive.
    View root = inflater.inflate(R.layout.fragment_progress, parent, false);
    if (attachToParent) {
      // Adding the view by hand keeps the return value the layout root in both cases; a null
      // parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // findViewById searches the view and its descendants. Lookups run in this fixed order, so
      // when several ids are absent the first in this order is the one reported. For example, if
      // iv_back and tv_no_data are both missing, the message names iv_back because the block exits
      // at that check.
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

      id = R.id.rv_progress;
      // The generic findViewById result is cast to RecyclerView at this assignment, so a view with
      // this id of another type throws ClassCastException rather than being reported as missing.
      RecyclerView rvProgress = rootView.findViewById(id);
      if (rvProgress == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      // The cast requires the passed view to be a ConstraintLayout.
      return new FragmentProgressBinding((ConstraintLayout) rootView, downloadAdLayout, ivBack,
          ivNoData, layoutNative, rvProgress, tvNoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
