/*
 * Holds direct references to the views of the fragment_player layout, so callers don't have to
 * look them up by id again. Both inflate methods end in bind, and bind is the only caller of the
 * private constructor. bind resolves twelve views by id in a fixed order, then either returns a
 * binding with every field filled or throws, so no field is ever null. Every field is final and
 * set once, so the binding cannot change after it is built.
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
 * Binds the player screen: the list and grid of device videos, the loading, empty and
 * permission states, the header buttons and both ad slots.
 */
public final class FragmentPlayerBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which narrows the ViewBinding return type from
   * View to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar animProgress;

  @NonNull
  public final Button btnAllow;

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
   * The layout must contain both rvFiles and rvFilesGrid, because bind requires each id and fails
   * if either is absent.
   */
  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final RecyclerView rvFilesGrid;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvProgress;

  /**
   * Private, so bind is the only way to build one; it stores each argument as given and does no
   * checks of its own, relying on bind having rejected nulls.
   */
  private FragmentPlayerBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar animProgress,
      @NonNull Button btnAllow, @NonNull FrameLayout downloadAdLayout, @NonNull ImageView ivBack,
      @NonNull ImageView ivList, @NonNull ImageView ivNoData, @NonNull FrameLayout layoutNative,
      @NonNull FrameLayout layoutRv, @NonNull RecyclerView rvFiles,
      @NonNull RecyclerView rvFilesGrid, @NonNull TextView tvNoData, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.animProgress = animProgress;
    this.btnAllow = btnAllow;
    this.downloadAdLayout = downloadAdLayout;
    this.ivBack = ivBack;
    this.ivList = ivList;
    this.ivNoData = ivNoData;
    this.layoutNative = layoutNative;
    this.layoutRv = layoutRv;
    this.rvFiles = rvFiles;
    this.rvFilesGrid = rvFilesGrid;
    this.tvNoData = tvNoData;
    this.tvProgress = tvProgress;
  }

  /**
   * Returns the same root view that was passed to bind, not a copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break names the view that is missing.
    int id;
    // Leaving this block by break is the failure path; success returns from inside it, so the two
    // lines after the block run only when a lookup came back null.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names the
      // first one checked; for example, with both btn_allow and tv_progress missing, the message
      // cites btn_allow.
      id = R.id.anim_progress;
      ProgressBar animProgress = rootView.findViewById(id);
      if (animProgress == null) {
        break missingId;
      }

      id = R.id.btn_allow;
      Button btnAllow = rootView.findViewById(id);
      if (btnAllow == null) {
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

      id = R.id.rv_files;
      RecyclerView rvFiles = rootView.findViewById(id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.rv_files_grid;
      RecyclerView rvFilesGrid = rootView.findViewById(id);
      if (rvFilesGrid == null) {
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
      return new FragmentPlayerBinding((LinearLayout) rootView, animProgress, btnAllow,
          downloadAdLayout, ivBack, ivList, ivNoData, layoutNative, layoutRv, rvFiles, rvFilesGrid,
          tvNoData, tvProgress);
    }
    // getResourceName turns the numeric id into its full resource name of the form
    // package:id/entry, so the message shows a readable name such as one ending in id/tv_progress.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so inflate and bind need no throws clause; the message is the fixed
    // prefix joined with the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
