/*
 * Binds R.layout.custom_notification, a RelativeLayout root with three TextViews, an ImageView and
 * a LinearLayout found by id. inflate and bind share one path: build or receive the root, look
 * each child up in turn, and construct the binding only when all five were found. Otherwise bind
 * throws a NullPointerException naming the first missing id. The fields are final, so a binding
 * keeps pointing at the views it was bound to.
 */
package com.welbelia.io.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbelia.io.R;

public final class CustomNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView notificationBody;

  @NonNull
  public final TextView notificationExtra;

  @NonNull
  public final ImageView notificationImage;

  @NonNull
  public final LinearLayout notificationImageParent;

  @NonNull
  public final TextView notificationTitle;

  /**
   * Receives views that bind has already resolved; it performs no checks itself.
   */
  private CustomNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView notificationBody, @NonNull TextView notificationExtra,
      @NonNull ImageView notificationImage, @NonNull LinearLayout notificationImageParent,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationBody = notificationBody;
    this.notificationExtra = notificationExtra;
    this.notificationImage = notificationImage;
    this.notificationImageParent = notificationImageParent;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids use snake_case names such as notification_body, while the fields use camelCase.
      // bind maps each id to its field, so renaming an id in the layout changes the R constant
      // used here.
      id = R.id.notification_body;
      TextView notificationBody = ViewBindings.findChildViewById(rootView, id);
      if (notificationBody == null) {
        break missingId;
      }

      id = R.id.notification_extra;
      TextView notificationExtra = ViewBindings.findChildViewById(rootView, id);
      if (notificationExtra == null) {
        break missingId;
      }

      id = R.id.notification_image;
      ImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationImage == null) {
        break missingId;
      }

      // The LinearLayout is looked up by its own id, separately from notificationImage, so both
      // ids must be present for bind to succeed.
      id = R.id.notification_image_parent;
      LinearLayout notificationImageParent = ViewBindings.findChildViewById(rootView, id);
      if (notificationImageParent == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      return new CustomNotificationBinding((RelativeLayout) rootView, notificationBody,
          notificationExtra, notificationImage, notificationImageParent, notificationTitle);
    }
    // id holds whichever lookup failed. For example, with body and extra found but
    // notification_image absent, the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
