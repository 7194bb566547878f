/*
 * Gives typed access to the thirteen required views of the fragment_home layout. inflate inflates
 * the layout and passes its root to bind, and bind can also be called on a tree inflated
 * elsewhere. bind looks each view up by id in a fixed order and returns a binding only when all
 * thirteen are found; otherwise it throws naming the first missing id. The binding keeps these
 * references in final fields and does nothing else with them.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

/**
 * Binds the home screen: the header with its URL box and buttons, the search box and site grid
 * of the main content, the browser container and the native ad slot.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that class; layoutContent is a separate
   * LinearLayout found by its own id.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * edSearch and edSearchHeader are two separate EditText fields with their own ids; both must
   * exist for bind to succeed.
   */
  @NonNull
  public final EditText edSearch;

  @NonNull
  public final EditText edSearchHeader;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivRate;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivTabs;

  @NonNull
  public final ImageView ivTutorial;

  /**
   * layoutBrowser and layoutNative are FrameLayout fields while layoutContent is a LinearLayout; a
   * view of another class under these ids makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final FrameLayout layoutBrowser;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final FrameLayout layoutNative;

  @NonNull
  public final RecyclerView rvSites;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvTabs;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull EditText edSearch,
      @NonNull EditText edSearchHeader, @NonNull ImageView ivMenu, @NonNull ImageView ivRate,
      @NonNull ImageView ivSearch, @NonNull ImageView ivTabs, @NonNull ImageView ivTutorial,
      @NonNull FrameLayout layoutBrowser, @NonNull LinearLayout layoutContent,
      @NonNull FrameLayout layoutNative, @NonNull RecyclerView rvSites, @NonNull TextView tvHeader,
      @NonNull TextView tvTabs) {
    this.rootView = rootView;
    this.edSearch = edSearch;
    this.edSearchHeader = edSearchHeader;
    this.ivMenu = ivMenu;
    this.ivRate = ivRate;
    this.ivSearch = ivSearch;
    this.ivTabs = ivTabs;
    this.ivTutorial = ivTutorial;
    this.layoutBrowser = layoutBrowser;
    this.layoutContent = layoutContent;
    this.layoutNative = layoutNative;
    this.rvSites = rvSites;
    this.tvHeader = tvHeader;
    this.tvTabs = tvTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrowed to LinearLayout, so callers get the root without casting.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root comes back detached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the returned binding
    // always wraps the inflated root.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after attaching, so when a view is missing the exception leaves the root already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break names the view that is missing.
    int id;
    // Thirteen lookups run from ed_search to tv_tabs; the first null breaks out with id still
    // holding that lookup's id, and the later lookups are never run.
    missingId: {
      id = R.id.ed_search;
      EditText edSearch = rootView.findViewById(id);
      if (edSearch == null) {
        break missingId;
      }

      id = R.id.ed_search_header;
      EditText edSearchHeader = rootView.findViewById(id);
      if (edSearchHeader == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = rootView.findViewById(id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_rate;
      ImageView ivRate = rootView.findViewById(id);
      if (ivRate == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_tabs;
      ImageView ivTabs = rootView.findViewById(id);
      if (ivTabs == null) {
        break missingId;
      }

      id = R.id.iv_tutorial;
      ImageView ivTutorial = rootView.findViewById(id);
      if (ivTutorial == null) {
        break missingId;
      }

      id = R.id.layout_browser;
      FrameLayout layoutBrowser = rootView.findViewById(id);
      if (layoutBrowser == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_native;
      FrameLayout layoutNative = rootView.findViewById(id);
      if (layoutNative == null) {
        break missingId;
      }

      id = R.id.rv_sites;
      RecyclerView rvSites = rootView.findViewById(id);
      if (rvSites == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = rootView.findViewById(id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tv_tabs;
      TextView tvTabs = rootView.findViewById(id);
      if (tvTabs == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentHomeBinding((LinearLayout) rootView, edSearch, edSearchHeader, ivMenu,
          ivRate, ivSearch, ivTabs, ivTutorial, layoutBrowser, layoutContent, layoutNative, rvSites,
          tvHeader, tvTabs);
    }
    // Example: if iv_rate is missing, ed_search, ed_search_header and iv_menu are found first,
    // then the fourth lookup fails and the message ends with :id/iv_rate.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly filled binding escapes; both inflate overloads pass this exception on to their
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
