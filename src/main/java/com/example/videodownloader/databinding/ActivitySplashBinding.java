package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

/**
 * Binds the start screen: the spinner shown while waiting, the start button that replaces it
 * and the native ad slot.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout layoutNative;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button splashStartButton;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout layoutNative,
      @NonNull ProgressBar progressBar, @NonNull Button splashStartButton) {
    this.rootView = rootView;
    this.layoutNative = layoutNative;
    this.progressBar = progressBar;
    this.splashStartButton = splashStartButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break names the view that is missing.
    int id;
    missingId: {
      id = R.id.layout_native;
      FrameLayout layoutNative = rootView.findViewById(id);
      if (layoutNative == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.splash_start_button;
      Button splashStartButton = rootView.findViewById(id);
      if (splashStartButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ActivitySplashBinding((RelativeLayout) rootView, layoutNative, progressBar,
          splashStartButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
