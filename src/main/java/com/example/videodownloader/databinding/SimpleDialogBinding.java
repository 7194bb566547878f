/*
 * Binds the simple_dialog layout, a RelativeLayout root, to four TextViews: two buttons, a body
 * and a heading. The inflate overloads inflate R.layout.simple_dialog and hand the root to bind.
 * bind looks up the four ids in order and builds the binding only when all are found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

public final class SimpleDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnNo;

  @NonNull
  public final TextView btnYes;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvHeading;

  private SimpleDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnNo,
      @NonNull TextView btnYes, @NonNull TextView tvBody, @NonNull TextView tvHeading) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.tvBody = tvBody;
    this.tvHeading = tvHeading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachment happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.simple_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // btn_no is looked up first, so when it and any later id are both absent the error names
      // btn_no.
      id = R.id.btn_no;
      TextView btnNo = rootView.findViewById(id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      // btnYes is held as a TextView, so the element with this id may be a TextView or any
      // subclass of it.
      TextView btnYes = rootView.findViewById(id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView tvBody = rootView.findViewById(id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tv_heading;
      TextView tvHeading = rootView.findViewById(id);
      if (tvHeading == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout; any other root throws ClassCastException once all
      // four lookups have passed.
      return new SimpleDialogBinding((RelativeLayout) rootView, btnNo, btnYes, tvBody, tvHeading);
    }
    // id still holds the last id tried, the one whose lookup returned null, and getResourceName
    // renders it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
