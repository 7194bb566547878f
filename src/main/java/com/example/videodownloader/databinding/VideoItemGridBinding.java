/*
 * Turns the video_item_grid layout into a typed holder for a grid cell's four images and its
 * title. inflate creates the views from the layout and passes the root to bind. bind looks up the
 * five children by id in a fixed order and either returns a binding that holds all of them or
 * throws, naming the first id it could not find. Callers reach the cell's views through the public
 * fields and the root through getRoot.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

/**
 * Binds one video cell of a grid: thumbnail, title, share and delete buttons and the spacer
 * shown under the last cell.
 */
public final class VideoItemGridBinding implements ViewBinding {
  /**
   * Returned as is by getRoot, typed as LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivMargin;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after all five lookups succeeded, so no field is ever null.
   */
  private VideoItemGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDelete,
      @NonNull ImageView ivMargin, @NonNull ImageView ivShare, @NonNull ImageView ivThumbnail,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivMargin = ivMargin;
    this.ivShare = ivShare;
    this.ivThumbnail = ivThumbnail;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoItemGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach; the returned root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoItemGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.video_item_grid, parent, false);
    // A true flag with a null parent fails at addView, so attach only when a parent is given.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoItemGridBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break names the view that is missing.
    int id;
    missingId: {
      id = R.id.iv_delete;
      // findViewById searches the root and every descendant, so a view may sit at any depth, and
      // the root itself matches if it carries the id.
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_margin;
      ImageView ivMargin = rootView.findViewById(id);
      if (ivMargin == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all five lookups
      // have passed.
      return new VideoItemGridBinding((LinearLayout) rootView, ivDelete, ivMargin, ivShare,
          ivThumbnail, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
