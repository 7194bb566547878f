/*
 * Gives typed access to the nine required views of the activity_whatsapp layout. inflate creates
 * the view tree and passes its root to bind. bind checks each view by id in a fixed order and
 * returns a binding only when every one is present; otherwise it throws naming the first absent
 * id.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binds the WhatsApp statuses screen: header buttons, the list and grid, the progress and the
 * no-data/permission views, all required.
 */
public final class ActivityWhatsappBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the view with id btn_allow may be a TextView or any subclass of it,
   * Button included.
   */
  @NonNull
  public final TextView btnAllow;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivList;

  @NonNull
  public final FrameLayout layoutNative;

  @NonNull
  public final FrameLayout layoutRv;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * rvFiles and rvFilesGrid are two distinct RecyclerView fields and both must exist in the
   * layout; nothing here decides which of them is shown.
   */
  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final RecyclerView rvFilesGrid;

  @NonNull
  public final TextView tvNoData;

  private ActivityWhatsappBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAllow,
      @NonNull ImageView ivBack, @NonNull ImageView ivList, @NonNull FrameLayout layoutNative,
      @NonNull FrameLayout layoutRv,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFiles,
      @NonNull RecyclerView rvFilesGrid, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.btnAllow = btnAllow;
    this.ivBack = ivBack;
    this.ivList = ivList;
    this.layoutNative = layoutNative;
    this.layoutRv = layoutRv;
    this.progressBar = progressBar;
    this.rvFiles = rvFiles;
    this.rvFilesGrid = rvFilesGrid;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWhatsappBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWhatsappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from adding the root itself; parent, when given, is used only to
    // build the root's layout params.
    View root = inflater.inflate(R.layout.activity_whatsapp, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent or this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWhatsappBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_allow;
      TextView btnAllow = rootView.findViewById(id);
      if (btnAllow == null) {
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

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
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

      // The root's class is not checked beforehand, so a root that is not a LinearLayout makes
      // this cast throw ClassCastException instead of the exception below.
      return new ActivityWhatsappBinding((LinearLayout) rootView, btnAllow, ivBack, ivList,
          layoutNative, layoutRv, progressBar, rvFiles, rvFilesGrid, tvNoData);
    }
    // The name comes back as package:type/entry, for example ending in :id/tv_no_data when only
    // that last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A failed lookup always ends here, so no caller receives an instance with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
