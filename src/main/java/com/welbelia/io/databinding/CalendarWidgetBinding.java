/*
 * Holds typed references into R.layout.calendar_widget, whose root RelativeLayout is exposed both
 * through getRoot and as llCalendarParent. inflate builds the tree, can attach it, then hands the
 * root to bind. bind resolves the five required children by id in a fixed order. The first one not
 * found stops the search and causes a NullPointerException naming it, so a binding is only
 * returned when every field is non-null.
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

public final class CalendarWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself rather than looking it up, so anything
   * done to this field is done to the root.
   */
  @NonNull
  public final RelativeLayout llCalendarParent;

  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final TextView squareWidgetView;

  @NonNull
  public final ImageView tvDay;

  @NonNull
  public final ImageView tvMonth;

  @NonNull
  public final ImageView tvWeekDay;

  private CalendarWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout llCalendarParent, @NonNull LinearLayout llParent,
      @NonNull TextView squareWidgetView, @NonNull ImageView tvDay, @NonNull ImageView tvMonth,
      @NonNull ImageView tvWeekDay) {
    this.rootView = rootView;
    this.llCalendarParent = llCalendarParent;
    this.llParent = llParent;
    this.squareWidgetView = squareWidgetView;
    this.tvDay = tvDay;
    this.tvMonth = tvMonth;
    this.tvWeekDay = tvWeekDay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout params; adding happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.calendar_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarWidgetBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
    // ClassCastException before any missing-child check.
    RelativeLayout llCalendarParent = (RelativeLayout) rootView;

    int id;
    missingId: {
      // Each step stores its id in id before the lookup. For example, if llParent and
      // squareWidgetView are found but tvDay is not, the break leaves id equal to R.id.tvDay and
      // that name is reported.
      id = R.id.llParent;
      LinearLayout llParent = ViewBindings.findChildViewById(rootView, id);
      if (llParent == null) {
        break missingId;
      }

      id = R.id.squareWidgetView;
      TextView squareWidgetView = ViewBindings.findChildViewById(rootView, id);
      if (squareWidgetView == null) {
        break missingId;
      }

      id = R.id.tvDay;
      ImageView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tvMonth;
      ImageView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tvWeekDay;
      ImageView tvWeekDay = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekDay == null) {
        break missingId;
      }

      return new CalendarWidgetBinding((RelativeLayout) rootView, llCalendarParent, llParent,
          squareWidgetView, tvDay, tvMonth, tvWeekDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
