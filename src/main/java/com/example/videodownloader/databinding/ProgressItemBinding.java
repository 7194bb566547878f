/*
 * Binds the progress_item layout, a LinearLayout root, to eleven typed children: a CardView, five
 * ImageViews, a RelativeLayout, two ProgressBars and two TextViews. Both inflate overloads inflate
 * R.layout.progress_item and pass the root to bind. bind resolves the children in a fixed order
 * and either builds the binding with all eleven or throws. The two ProgressBars come from separate
 * ids, progress and progress_bar, and are held in separate fields, so each can be driven
 * independently.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

public final class ProgressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvThumbnail;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivMargin;

  @NonNull
  public final ImageView ivOpenLink;

  @NonNull
  public final ImageView ivPause;

  @NonNull
  public final RelativeLayout ivPauselayout;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTitle;

  private ProgressItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cvThumbnail,
      @NonNull ImageView ivCancel, @NonNull ImageView ivMargin, @NonNull ImageView ivOpenLink,
      @NonNull ImageView ivPause, @NonNull RelativeLayout ivPauselayout,
      @NonNull ImageView ivThumbnail, @NonNull ProgressBar progress,
      @NonNull ProgressBar progressBar, @NonNull TextView tvSize, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cvThumbnail = cvThumbnail;
    this.ivCancel = ivCancel;
    this.ivMargin = ivMargin;
    this.ivOpenLink = ivOpenLink;
    this.ivPause = ivPause;
    this.ivPauselayout = ivPauselayout;
    this.ivThumbnail = ivThumbnail;
    this.progress = progress;
    this.progressBar = progressBar;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the inflater size the root from the
    // parent's layout params without adding it, and the returned view is the layout root. With
    // attachToParent true the parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Eleven lookups follow in this order, each ending the block at its first null. If iv_pause
      // and tv_title are both missing, for example, the report names iv_pause.
      id = R.id.cv_thumbnail;
      CardView cvThumbnail = rootView.findViewById(id);
      if (cvThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_margin;
      ImageView ivMargin = rootView.findViewById(id);
      if (ivMargin == null) {
        break missingId;
      }

      id = R.id.iv_open_link;
      ImageView ivOpenLink = rootView.findViewById(id);
      if (ivOpenLink == null) {
        break missingId;
      }

      id = R.id.iv_pause;
      ImageView ivPause = rootView.findViewById(id);
      if (ivPause == null) {
        break missingId;
      }

      id = R.id.iv_pauselayout;
      // The result is cast to RelativeLayout at this assignment, so an ImageView under
      // iv_pauselayout throws ClassCastException rather than being reported as missing.
      RelativeLayout ivPauselayout = rootView.findViewById(id);
      if (ivPauselayout == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.progress;
      // progress and progress_bar are separate ids, so each must appear in the layout; a layout
      // containing only one of them fails at the other's lookup.
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast requires the bound view itself to be a LinearLayout.
      return new ProgressItemBinding((LinearLayout) rootView, cvThumbnail, ivCancel, ivMargin,
          ivOpenLink, ivPause, ivPauselayout, ivThumbnail, progress, progressBar, tvSize, tvTitle);
    }
    // Reached only through a break; id then holds the id that failed, turned into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
