/*
 * Binds the layout_app_open_loading layout, a ConstraintLayout root holding a single SpinKitView
 * with id spin_kit. Both inflate overloads inflate R.layout.layout_app_open_loading and pass the
 * root to bind. bind either returns the binding or throws if spin_kit is absent.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;
import com.github.ybq.android.spinkit.SpinKitView;

public final class LayoutAppOpenLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SpinKitView spinKit;

  private LayoutAppOpenLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull SpinKitView spinKit) {
    this.rootView = rootView;
    this.spinKit = spinKit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppOpenLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppOpenLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout root, which bind then
    // casts; attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_app_open_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppOpenLoadingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.spin_kit;
      // A view with this id that is not a SpinKitView fails the implicit cast with
      // ClassCastException instead of reaching the missing-view report.
      SpinKitView spinKit = rootView.findViewById(id);
      if (spinKit == null) {
        break missingId;
      }

      // Returning from inside the labeled block skips the throw below; control reaches that throw
      // only through the break.
      return new LayoutAppOpenLoadingBinding((ConstraintLayout) rootView, spinKit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
