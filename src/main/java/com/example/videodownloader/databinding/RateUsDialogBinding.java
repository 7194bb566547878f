/*
 * Holds direct references to the views of the rate_us_dialog layout. inflate builds the view tree
 * and hands it to bind, which finds seven views by id, one after another. A binding is created
 * only after all seven are found, and any missing view ends in an exception instead. The fields
 * are final and public, so callers read the dialog's views straight from the binding.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

/**
 * Binds the rate-us and exit dialog: both headings, the two descriptions, the rating bar and
 * the two buttons.
 */
public final class RateUsDialogBinding implements ViewBinding {
  /**
   * Reached from outside only through getRoot, typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView dialogDescriptionLarge;

  @NonNull
  public final TextView dialogDescriptionSmall;

  @NonNull
  public final TextView dialogNoButton;

  @NonNull
  public final TextView dialogYesButton;

  @NonNull
  public final TextView exitHeading1;

  @NonNull
  public final TextView rateHeading;

  /**
   * The layout must contain this RatingBar with this exact id, or bind fails.
   */
  @NonNull
  public final RatingBar ratingBarRateUs;

  /**
   * Called only from bind, which passes references already checked for null; no checks are
   * repeated here.
   */
  private RateUsDialogBinding(@NonNull CardView rootView, @NonNull TextView dialogDescriptionLarge,
      @NonNull TextView dialogDescriptionSmall, @NonNull TextView dialogNoButton,
      @NonNull TextView dialogYesButton, @NonNull TextView exitHeading1,
      @NonNull TextView rateHeading, @NonNull RatingBar ratingBarRateUs) {
    this.rootView = rootView;
    this.dialogDescriptionLarge = dialogDescriptionLarge;
    this.dialogDescriptionSmall = dialogDescriptionSmall;
    this.dialogNoButton = dialogNoButton;
    this.dialogYesButton = dialogYesButton;
    this.exitHeading1 = exitHeading1;
    this.rateHeading = rateHeading;
    this.ratingBarRateUs = ratingBarRateUs;
  }

  /**
   * Covariant override: returns the CardView root that bind cast and stored.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RateUsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateUsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.rate_us_dialog, parent, false);
    // A true flag with a null parent fails at addView, so callers pass a parent whenever they
    // attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateUsDialogBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break names the view that is missing.
    int id;
    // Success returns from inside this labeled block; breaking out of it leads to the error below.
    missingId: {
      // Checked in this order, so the first absent id is the one reported; with dialog_no_button
      // and rate_heading both missing, the error names dialog_no_button.
      id = R.id.dialog_description_large;
      TextView dialogDescriptionLarge = rootView.findViewById(id);
      if (dialogDescriptionLarge == null) {
        break missingId;
      }

      id = R.id.dialog_description_small;
      TextView dialogDescriptionSmall = rootView.findViewById(id);
      if (dialogDescriptionSmall == null) {
        break missingId;
      }

      id = R.id.dialog_no_button;
      TextView dialogNoButton = rootView.findViewById(id);
      if (dialogNoButton == null) {
        break missingId;
      }

      id = R.id.dialog_yes_button;
      TextView dialogYesButton = rootView.findViewById(id);
      if (dialogYesButton == null) {
        break missingId;
      }

      id = R.id.exit_heading1;
      TextView exitHeading1 = rootView.findViewById(id);
      if (exitHeading1 == null) {
        break missingId;
      }

      id = R.id.rate_heading;
      TextView rateHeading = rootView.findViewById(id);
      if (rateHeading == null) {
        break missingId;
      }

      id = R.id.rating_bar_rate_us;
      RatingBar ratingBarRateUs = rootView.findViewById(id);
      if (ratingBarRateUs == null) {
        break missingId;
      }

      // The root must be a CardView or this cast throws ClassCastException.
      return new RateUsDialogBinding((CardView) rootView, dialogDescriptionLarge,
          dialogDescriptionSmall, dialogNoButton, dialogYesButton, exitHeading1, rateHeading,
          ratingBarRateUs);
    }
    // Converts the failing id to its full name, package:id/entry, for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so no throws clause is needed; the message is the prefix joined with the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
