/*
 * Exposes the views of one R.layout.item_todo_widget row. The RelativeLayout root is also held as
 * rlParentToDo, and seven children are looked up by id: six ImageViews and one TextView. inflate
 * produces the row and bind checks each child in a fixed order, stopping at the first missing one
 * and throwing a NullPointerException with its resource name. Otherwise every field is set once
 * and never reassigned.
 */
package com.welbelia.io.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbelia.io.R;

public final class ItemTodoWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bgLabel;

  @NonNull
  public final TextView hLineTitle;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final ImageView ivIconDate;

  /**
   * Same object as rootView; bind fills it from the root cast, not from a child lookup.
   */
  @NonNull
  public final RelativeLayout rlParentToDo;

  @NonNull
  public final ImageView tvDate;

  @NonNull
  public final ImageView tvLabel;

  @NonNull
  public final ImageView tvTitle;

  /**
   * The argument order must match the call at the end of bind. Several parameters share the
   * ImageView type, so a swap would still compile.
   */
  private ItemTodoWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bgLabel,
      @NonNull TextView hLineTitle, @NonNull ImageView ivCheckbox, @NonNull ImageView ivIconDate,
      @NonNull RelativeLayout rlParentToDo, @NonNull ImageView tvDate, @NonNull ImageView tvLabel,
      @NonNull ImageView tvTitle) {
    this.rootView = rootView;
    this.bgLabel = bgLabel;
    this.hLineTitle = hLineTitle;
    this.ivCheckbox = ivCheckbox;
    this.ivIconDate = ivIconDate;
    this.rlParentToDo = rlParentToDo;
    this.tvDate = tvDate;
    this.tvLabel = tvLabel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTodoWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTodoWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root its layout params. Attaching is deferred to
    // addView, so a parent is required only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_todo_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTodoWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, and the block's break skips to the throw with id still
      // naming the view that was not found.
      id = R.id.bgLabel;
      ImageView bgLabel = ViewBindings.findChildViewById(rootView, id);
      if (bgLabel == null) {
        break missingId;
      }

      id = R.id.hLineTitle;
      TextView hLineTitle = ViewBindings.findChildViewById(rootView, id);
      if (hLineTitle == null) {
        break missingId;
      }

      id = R.id.ivCheckbox;
      ImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.ivIconDate;
      ImageView ivIconDate = ViewBindings.findChildViewById(rootView, id);
      if (ivIconDate == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, the ClassCastException appears here, after the first
      // four children have already been found.
      RelativeLayout rlParentToDo = (RelativeLayout) rootView;

      id = R.id.tvDate;
      ImageView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      ImageView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      ImageView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemTodoWidgetBinding((RelativeLayout) rootView, bgLabel, hLineTitle, ivCheckbox,
          ivIconDate, rlParentToDo, tvDate, tvLabel, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
