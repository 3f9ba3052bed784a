/*
 * Binds R.layout.layout_weather_interval, a FrameLayout root with two ImageViews found by id.
 * inflate builds the tree and bind looks both children up in order. bind returns a binding only
 * when both exist; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.welbelia.io.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbelia.io.R;

public final class LayoutWeatherIntervalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivIntervalOfChanges;

  @NonNull
  public final ImageView ivSeekbarThumb;

  private LayoutWeatherIntervalBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivIntervalOfChanges, @NonNull ImageView ivSeekbarThumb) {
    this.rootView = rootView;
    this.ivIntervalOfChanges = ivIntervalOfChanges;
    this.ivSeekbarThumb = ivSeekbarThumb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWeatherIntervalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWeatherIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_weather_interval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWeatherIntervalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivIntervalOfChanges;
      ImageView ivIntervalOfChanges = ViewBindings.findChildViewById(rootView, id);
      if (ivIntervalOfChanges == null) {
        break missingId;
      }

      // Reached only when ivIntervalOfChanges was found. If ivSeekbarThumb is then missing, id
      // stays R.id.ivSeekbarThumb for the message.
      id = R.id.ivSeekbarThumb;
      ImageView ivSeekbarThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivSeekbarThumb == null) {
        break missingId;
      }

      // The FrameLayout cast happens last, so a root of another type throws ClassCastException
      // only after both children were found.
      return new LayoutWeatherIntervalBinding((FrameLayout) rootView, ivIntervalOfChanges,
          ivSeekbarThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
