/*
 * Wraps one inflated R.layout.item_currency_gold_price_widget row. Its RelativeLayout root is
 * exposed both through getRoot and as rlParent, plus five children found by id: four ImageViews
 * and a LinearLayout. inflate creates the row and bind resolves the children in order, failing on
 * the first absent one. Since rlParent is the root itself, it can never be the missing view.
 */
package com.welbelia.io.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbelia.io.R;

public final class ItemCurrencyGoldPriceWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llTitleAndPrice;

  /**
   * Not looked up: bind assigns the cast root, so this is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlParent;

  @NonNull
  public final ImageView tvPrice;

  @NonNull
  public final ImageView tvPriceChanges;

  @NonNull
  public final ImageView tvTitle;

  private ItemCurrencyGoldPriceWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llTitleAndPrice,
      @NonNull RelativeLayout rlParent, @NonNull ImageView tvPrice,
      @NonNull ImageView tvPriceChanges, @NonNull ImageView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llTitleAndPrice = llTitleAndPrice;
    this.rlParent = rlParent;
    this.tvPrice = tvPrice;
    this.tvPriceChanges = tvPriceChanges;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrencyGoldPriceWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCurrencyGoldPriceWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent is used for layout params only, and the
    // add happens in the next step.
    View root = inflater.inflate(R.layout.item_currency_gold_price_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrencyGoldPriceWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // For example, if ivIcon exists but llTitleAndPrice does not, control breaks with id =
      // R.id.llTitleAndPrice and the exception names that id.
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llTitleAndPrice;
      LinearLayout llTitleAndPrice = ViewBindings.findChildViewById(rootView, id);
      if (llTitleAndPrice == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after ivIcon and
      // llTitleAndPrice have been found. The cast leaves id unchanged, so only the
      // findChildViewById calls decide which id is reported.
      RelativeLayout rlParent = (RelativeLayout) rootView;

      id = R.id.tvPrice;
      ImageView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceChanges;
      ImageView tvPriceChanges = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceChanges == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      ImageView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemCurrencyGoldPriceWidgetBinding((RelativeLayout) rootView, ivIcon,
          llTitleAndPrice, rlParent, tvPrice, tvPriceChanges, tvTitle);
    }
    // getResourceName converts the integer id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
