/*
 * Binds the social_media_login_dialog layout, a CardView root, to three TextViews and one untyped
 * View called vieew. Both inflate overloads inflate R.layout.social_media_login_dialog and pass
 * the root to bind. bind checks the four ids in order and throws for the first one it cannot find.
 * Only after all four are found does it cast the root and build the binding.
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

public final class SocialMediaLoginDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvBtnlogin;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final View vieew;

  private SocialMediaLoginDialogBinding(@NonNull CardView rootView,
      @NonNull TextView tvBtnlogin, @NonNull TextView tvDescription, @NonNull TextView tvHeader,
      @NonNull View vieew) {
    this.rootView = rootView;
    this.tvBtnlogin = tvBtnlogin;
    this.tvDescription = tvDescription;
    this.tvHeader = tvHeader;
    this.vieew = vieew;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialMediaLoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root is detached and carries no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SocialMediaLoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root; with attachToParent true the
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.social_media_login_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialMediaLoginDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.tv_btnlogin;
      TextView tvBtnlogin = rootView.findViewById(id);
      if (tvBtnlogin == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.vieew;
      // No cast narrower than View applies here, so this lookup can fail only by returning null,
      // never with ClassCastException.
      View vieew = rootView.findViewById(id);
      if (vieew == null) {
        break missingId;
      }

      // The root cast requires the bound view to be a CardView.
      return new SocialMediaLoginDialogBinding((CardView) rootView, tvBtnlogin, tvDescription,
          tvHeader, vieew);
    }
    // Reached only through a break; id holds the id that came back null, and the message carries
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
