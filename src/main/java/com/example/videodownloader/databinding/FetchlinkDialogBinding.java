/*
 * Binds the fetchlink_dialog layout to typed view references held by a CardView root. Both inflate
 * overloads build the tree from R.layout.fetchlink_dialog and end in bind, which looks up four
 * TextViews by id. A caller that has already inflated the layout can call bind directly. Whichever
 * path is taken, a tree lacking any of the four ids fails with a NullPointerException naming the
 * first id not found.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

public final class FetchlinkDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final TextView btndiscard;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView videoUrl;

  private FetchlinkDialogBinding(@NonNull CardView rootView, @NonNull TextView btnDownload,
      @NonNull TextView btndiscard, @NonNull TextView tvHeader, @NonNull TextView videoUrl) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btndiscard = btndiscard;
    this.tvHeader = tvHeader;
    this.videoUrl = videoUrl;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FetchlinkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FetchlinkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params for the root, while
    // attachment is done by hand just below; with attachToParent true the parent must be non-null,
    // or addView throws.
    View root = inflater.inflate(R.layout.fetchlink_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FetchlinkDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnDownload;
      TextView btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btndiscard;
      TextView btndiscard = rootView.findViewById(id);
      if (btndiscard == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.videoUrl;
      TextView videoUrl = rootView.findViewById(id);
      if (videoUrl == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a CardView; any other root type throws
      // ClassCastException here, after all four lookups have succeeded.
      return new FetchlinkDialogBinding((CardView) rootView, btnDownload, btndiscard, tvHeader,
          videoUrl);
    }
    // The id variable still holds the last id tried, which is the one that came back null;
    // getResourceName turns it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
