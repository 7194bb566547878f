/*
 * View binding for the main layout: inflate builds the layout, and bind looks up each view by id,
 * passes the included home layout to its own binding, and keeps every view in a final field. The
 * drawer layout is the root itself, so getRoot and drawerLayout refer to one view. Binding
 * succeeds for every view or for none: the first id not found ends the lookups, and an exception
 * naming that id is thrown.
 */
package com.example.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.videodownloader.R;

/**
 * Binds the main screen: the included home layout and the views of its left (menu, history,
 * bookmarks) and right (browser tabs) drawers, all required.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MainHomeBinding mainHome;

  @NonNull
  public final RecyclerView rvBookmarks;

  @NonNull
  public final RecyclerView rvBrowserTabs;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvClearBookmarks;

  @NonNull
  public final TextView tvClearHistory;

  @NonNull
  public final TextView tvCloseAllTabs;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvSettings;

  @NonNull
  public final TextView tvShare;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull MainHomeBinding mainHome, @NonNull RecyclerView rvBookmarks,
      @NonNull RecyclerView rvBrowserTabs, @NonNull RecyclerView rvHistory,
      @NonNull TextView tvClearBookmarks, @NonNull TextView tvClearHistory,
      @NonNull TextView tvCloseAllTabs, @NonNull TextView tvRate, @NonNull TextView tvSettings,
      @NonNull TextView tvShare) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainHome = mainHome;
    this.rvBookmarks = rvBookmarks;
    this.rvBrowserTabs = rvBrowserTabs;
    this.rvHistory = rvHistory;
    this.tvClearBookmarks = tvClearBookmarks;
    this.tvClearHistory = tvClearHistory;
    this.tvCloseAllTabs = tvCloseAllTabs;
    this.tvRate = tvRate;
    this.tvSettings = tvSettings;
    this.tvShare = tvShare;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is inflated without a parent's layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false and added by hand afterwards, so root is the layout's own
    // root and not the parent, which the cast in bind needs.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root itself carries drawer_layout, so it is not looked up.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.main_home;
      // findViewById searches rootView and everything under it, so views nested in either drawer
      // are found.
      View mainHome = rootView.findViewById(id);
      if (mainHome == null) {
        break missingId;
      }
      // Only the included root is checked here; its inner views are left to MainHomeBinding.bind.
      MainHomeBinding binding_mainHome = MainHomeBinding.bind(mainHome);

      // id is set before each lookup so that, after a break, it names the view that was not found;
      // with rv_history absent, for example, the message carries that resource name.
      id = R.id.rv_bookmarks;
      RecyclerView rvBookmarks = rootView.findViewById(id);
      if (rvBookmarks == null) {
        break missingId;
      }

      id = R.id.rv_browser_tabs;
      RecyclerView rvBrowserTabs = rootView.findViewById(id);
      if (rvBrowserTabs == null) {
        break missingId;
      }

      id = R.id.rv_history;
      RecyclerView rvHistory = rootView.findViewById(id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.tv_clear_bookmarks;
      TextView tvClearBookmarks = rootView.findViewById(id);
      if (tvClearBookmarks == null) {
        break missingId;
      }

      id = R.id.tv_clear_history;
      TextView tvClearHistory = rootView.findViewById(id);
      if (tvClearHistory == null) {
        break missingId;
      }

      id = R.id.tv_close_all_tabs;
      TextView tvCloseAllTabs = rootView.findViewById(id);
      if (tvCloseAllTabs == null) {
        break missingId;
      }

      id = R.id.tv_rate;
      TextView tvRate = rootView.findViewById(id);
      if (tvRate == null) {
        break missingId;
      }

      id = R.id.tv_settings;
      TextView tvSettings = rootView.findViewById(id);
      if (tvSettings == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = rootView.findViewById(id);
      if (tvShare == null) {
        break missingId;
      }

      // rootView is passed twice, once as the binding's root and once as the drawerLayout field.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, binding_mainHome,
          rvBookmarks, rvBrowserTabs, rvHistory, tvClearBookmarks, tvClearHistory, tvCloseAllTabs,
          tvRate, tvSettings, tvShare);
    }
    // getResourceName turns the id into its full name, with package, type and entry, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
