/*
 * Gives typed access to six named children of R.layout.currency_and_gold_price_widget under a
 * RelativeLayout root: three ImageViews, a ListView, a ProgressBar and a RelativeLayout. inflate
 * produces the tree and delegates to bind, which must find every child by id before it constructs
 * the binding. None of the six is optional, so a layout lacking any of them cannot be bound.
 */
package com.welbelia.io.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbelia.io.R;

public final class CurrencyAndGoldPriceWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnTryAgainPrice;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlNoInternetPrice;

  @NonNull
  public final ImageView tvNoInternetPrice;

  @NonNull
  public final ImageView tvTryAgainPrice;

  /**
   * Private, so instances come only from bind, after every reference has been checked non-null.
   */
  private CurrencyAndGoldPriceWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnTryAgainPrice, @NonNull ListView listView,
      @NonNull ProgressBar pbLoading, @NonNull RelativeLayout rlNoInternetPrice,
      @NonNull ImageView tvNoInternetPrice, @NonNull ImageView tvTryAgainPrice) {
    this.rootView = rootView;
    this.btnTryAgainPrice = btnTryAgainPrice;
    this.listView = listView;
    this.pbLoading = pbLoading;
    this.rlNoInternetPrice = rlNoInternetPrice;
    this.tvNoInternetPrice = tvNoInternetPrice;
    this.tvTryAgainPrice = tvTryAgainPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrencyAndGoldPriceWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrencyAndGoldPriceWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.currency_and_gold_price_widget, parent, false);
    // Needs a non-null parent when true. The view is added only after inflation, so bind sees the
    // same root either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrencyAndGoldPriceWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. id then names that view, so only one
    // missing view is reported per attempt even if several are absent.
    missingId: {
      id = R.id.btnTryAgainPrice;
      ImageView btnTryAgainPrice = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgainPrice == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rlNoInternetPrice;
      RelativeLayout rlNoInternetPrice = ViewBindings.findChildViewById(rootView, id);
      if (rlNoInternetPrice == null) {
        break missingId;
      }

      id = R.id.tvNoInternetPrice;
      ImageView tvNoInternetPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternetPrice == null) {
        break missingId;
      }

      id = R.id.tvTryAgainPrice;
      ImageView tvTryAgainPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTryAgainPrice == null) {
        break missingId;
      }

      // The root cast is not checked earlier, so a root of another type shows up here as
      // ClassCastException only after all children were found.
      return new CurrencyAndGoldPriceWidgetBinding((RelativeLayout) rootView, btnTryAgainPrice,
          listView, pbLoading, rlNoInternetPrice, tvNoInternetPrice, tvTryAgainPrice);
    }
    // Reached only through break; getResourceName gives the package:type/entry form of id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
