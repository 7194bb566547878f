/*
 * Turns the queue_video_item layout into a typed holder of its selection image and two text views.
 * Either inflate overload creates the row and hands its root to bind, which finds each child by id
 * and fails with the id's resource name when one is absent. An object exists only once all three
 * views are found.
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
 * Binds one quality row of the download queue: selection mark, quality and size.
 */
public final class QueueVideoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvPixels;

  @NonNull
  public final TextView tvSize;

  /**
   * Private, so bind is the only way to get an instance, and each instance holds views that were
   * all found.
   */
  private QueueVideoItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelect,
      @NonNull TextView tvPixels, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.tvPixels = tvPixels;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QueueVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the caller adds the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QueueVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.queue_video_item, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QueueVideoItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break names the view that is missing.
    int id;
    missingId: {
      id = R.id.iv_select;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_pixels;
      TextView tvPixels = rootView.findViewById(id);
      if (tvPixels == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws ClassCastException
      // here instead of the NullPointerException below.
      return new QueueVideoItemBinding((LinearLayout) rootView, ivSelect, tvPixels, tvSize);
    }
    // Reached only by a break, so id holds the first id found missing and later ids are never
    // looked up; one message names one view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
