/*
 * Turns the video_queue_dialog layout into a typed holder for the dialog's download button, its
 * close and thumbnail images, the quality list and the title. inflate builds the views and passes
 * the root to bind, which finds each child by id in a fixed order. It returns a binding only when
 * all five are present; otherwise it throws a NullPointerException naming the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

/**
 * Binds the download queue dialog: the first video's thumbnail and title, the list of found
 * qualities, the close button and the download button.
 */
public final class VideoQueueDialogBinding implements ViewBinding {
  /**
   * Private; getRoot is the only way to reach the root, for example to add it to a container or
   * show it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final ImageView ivCross;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final RecyclerView rvLinks;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind with all five views found.
   */
  private VideoQueueDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDownload,
      @NonNull ImageView ivCross, @NonNull ImageView ivThumbnail, @NonNull RecyclerView rvLinks,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.ivCross = ivCross;
    this.ivThumbnail = ivThumbnail;
    this.rvLinks = rvLinks;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoQueueDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent and no attach: the root is left detached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoQueueDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.video_queue_dialog, parent, false);
    // With the flag true the parent must not be null; the layout params built from the parent stay
    // on the root either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoQueueDialogBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break names the view that is missing.
    int id;
    missingId: {
      // This id is btnDownload, not a snake-case name like the others; the layout must declare
      // that exact id or bind throws here.
      id = R.id.btnDownload;
      TextView btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.iv_cross;
      ImageView ivCross = rootView.findViewById(id);
      if (ivCross == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.rv_links;
      // The list is only found here; this class sets no adapter or layout manager on it.
      RecyclerView rvLinks = rootView.findViewById(id);
      if (rvLinks == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here rather than the message
      // below.
      return new VideoQueueDialogBinding((LinearLayout) rootView, btnDownload, ivCross, ivThumbnail,
          rvLinks, tvTitle);
    }
    // id holds the value set just before the failed lookup; for example, if only rv_links is
    // absent, the first three lookups pass and the message names rv_links.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
