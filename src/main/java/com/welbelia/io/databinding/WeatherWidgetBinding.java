/*
 * Wraps the weather_widget layout with typed final fields for twenty-one view references plus the
 * root. An inflate overload builds the tree and passes it to bind, or a caller supplies an
 * existing tree to bind directly. bind looks up twenty ids beneath the root in a fixed order and
 * constructs the object only if each lookup succeeds; the remaining field, flParentWeatherWidget,
 * is the root itself. The root is therefore stored twice, as rootView and as
 * flParentWeatherWidget, and both name the same object.
 */
package com.welbelia.io.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbelia.io.R;

/**
 * Instances come only from bind through the private constructor, and the final fields never change
 * which views they point to.
 */
public final class WeatherWidgetBinding implements ViewBinding {
    /**
     * Holds the same object as flParentWeatherWidget; getRoot returns it typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnTryAgain;

    /**
     * Not found by id: bind assigns the cast root here, so code using this field and code using
     * getRoot act on the same view.
     */
    @NonNull
    public final RelativeLayout flParentWeatherWidget;

    @NonNull
    public final FrameLayout flWeatherIntervalLarge;

    @NonNull
    public final FrameLayout flWeatherIntervalMedium;

    @NonNull
    public final FrameLayout flWeatherIntervalSmall;

    @NonNull
    public final ImageView ivIconLarge;

    @NonNull
    public final ImageView ivIconMedium;

    @NonNull
    public final ImageView ivIconSmall;

    @NonNull
    public final ImageView ivRefresh;

    @NonNull
    public final ImageView ivTemperature;

    @NonNull
    public final FrameLayout llParentWeather;

    @NonNull
    public final LinearLayout llWeatherInterval;

    @NonNull
    public final RelativeLayout rlNoInternet;

    @NonNull
    public final TextView squareWidgetViewWeather;

    @NonNull
    public final ImageView tvCity;

    @NonNull
    public final ImageView tvMaxTemperature;

    @NonNull
    public final ImageView tvMinTemperature;

    @NonNull
    public final ImageView tvNoInternet;

    @NonNull
    public final ImageView tvSlogan;

    @NonNull
    public final ImageView tvTryAgain;

    @NonNull
    public final ViewFlipper viewFlipper;

    /**
     * Parameter order must match the argument list at the end of bind; with twelve ImageView, four
     * FrameLayout and three RelativeLayout parameters, swapping two of the same type would still
     * compile but bind the wrong views.
     */
    private WeatherWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnTryAgain,
            @NonNull RelativeLayout flParentWeatherWidget,
            @NonNull FrameLayout flWeatherIntervalLarge,
            @NonNull FrameLayout flWeatherIntervalMedium,
            @NonNull FrameLayout flWeatherIntervalSmall, @NonNull ImageView ivIconLarge,
            @NonNull ImageView ivIconMedium, @NonNull ImageView ivIconSmall,
            @NonNull ImageView ivRefresh, @NonNull ImageView ivTemperature,
            @NonNull FrameLayout llParentWeather, @NonNull LinearLayout llWeatherInterval,
            @NonNull RelativeLayout rlNoInternet, @NonNull TextView squareWidgetViewWeather,
            @NonNull ImageView tvCity, @NonNull ImageView tvMaxTemperature,
            @NonNull ImageView tvMinTemperature, @NonNull ImageView tvNoInternet,
            @NonNull ImageView tvSlogan, @NonNull ImageView tvTryAgain,
            @NonNull ViewFlipper viewFlipper) {
        this.rootView = rootView;
        this.btnTryAgain = btnTryAgain;
        this.flParentWeatherWidget = flParentWeatherWidget;
        this.flWeatherIntervalLarge = flWeatherIntervalLarge;
        this.flWeatherIntervalMedium = flWeatherIntervalMedium;
        this.flWeatherIntervalSmall = flWeatherIntervalSmall;
        this.ivIconLarge = ivIconLarge;
        this.ivIconMedium = ivIconMedium;
        this.ivIconSmall = ivIconSmall;
        this.ivRefresh = ivRefresh;
        this.ivTemperature = ivTemperature;
        this.llParentWeather = llParentWeather;
        this.llWeatherInterval = llWeatherInterval;
        this.rlNoInternet = rlNoInternet;
        this.squareWidgetViewWeather = squareWidgetViewWeather;
        this.tvCity = tvCity;
        this.tvMaxTemperature = tvMaxTemperature;
        this.tvMinTemperature = tvMinTemperature;
        this.tvNoInternet = tvNoInternet;
        this.tvSlogan = tvSlogan;
        this.tvTryAgain = tvTryAgain;
        this.viewFlipper = viewFlipper;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WeatherWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WeatherWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself, so the value handed to bind is always the layout's
        // own root; a true flag to inflate would return the parent instead.
        View root = inflater.inflate(R.layout.weather_widget, parent, false);
        if (attachToParent) {
            // The parent must be non-null whenever attachToParent is true, because addView runs on
            // it unchecked.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WeatherWidgetBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        missingId: {
            id = R.id.btnTryAgain;
            ImageView btnTryAgain = ViewBindings.findChildViewById(rootView, id);
            if (btnTryAgain == null) {
                break missingId;
            }

            // Taken from the root without a lookup, so it can never lead to the missing-id path;
            // if the root is not a RelativeLayout, ClassCastException is thrown here, after only
            // btnTryAgain has been checked and before any later id.
            RelativeLayout flParentWeatherWidget = (RelativeLayout) rootView;

            id = R.id.flWeatherIntervalLarge;
            // The three interval frames are checked Large, Medium, Small; if both Medium and Small
            // are absent, id still holds flWeatherIntervalMedium when the block is left, and that
            // is the name reported.
            FrameLayout flWeatherIntervalLarge = ViewBindings.findChildViewById(rootView, id);
            if (flWeatherIntervalLarge == null) {
                break missingId;
            }

            id = R.id.flWeatherIntervalMedium;
            FrameLayout flWeatherIntervalMedium = ViewBindings.findChildViewById(rootView, id);
            if (flWeatherIntervalMedium == null) {
                break missingId;
            }

            id = R.id.flWeatherIntervalSmall;
            FrameLayout flWeatherIntervalSmall = ViewBindings.findChildViewById(rootView, id);
            if (flWeatherIntervalSmall == null) {
                break missingId;
            }

            id = R.id.ivIconLarge;
            ImageView ivIconLarge = ViewBindings.findChildViewById(rootView, id);
            if (ivIconLarge == null) {
                break missingId;
            }

            id = R.id.ivIconMedium;
            ImageView ivIconMedium = ViewBindings.findChildViewById(rootView, id);
            if (ivIconMedium == null) {
                break missingId;
            }

            id = R.id.ivIconSmall;
            ImageView ivIconSmall = ViewBindings.findChildViewById(rootView, id);
            if (ivIconSmall == null) {
                break missingId;
            }

            id = R.id.ivRefresh;
            ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
            if (ivRefresh == null) {
                break missingId;
            }

            id = R.id.ivTemperature;
            ImageView ivTemperature = ViewBindings.findChildViewById(rootView, id);
            if (ivTemperature == null) {
                break missingId;
            }

            id = R.id.llParentWeather;
            // The lookup's generic return type is erased, so if the view with this id is not a
            // FrameLayout the cast fails with ClassCastException at this assignment instead of
            // producing the missing-view message.
            FrameLayout llParentWeather = ViewBindings.findChildViewById(rootView, id);
            if (llParentWeather == null) {
                break missingId;
            }

            id = R.id.llWeatherInterval;
            LinearLayout llWeatherInterval = ViewBindings.findChildViewById(rootView, id);
            if (llWeatherInterval == null) {
                break missingId;
            }

            id = R.id.rlNoInternet;
            RelativeLayout rlNoInternet = ViewBindings.findChildViewById(rootView, id);
            if (rlNoInternet == null) {
                break missingId;
            }

            id = R.id.squareWidgetViewWeather;
            TextView squareWidgetViewWeather = ViewBindings.findChildViewById(rootView, id);
            if (squareWidgetViewWeather == null) {
                break missingId;
            }

            id = R.id.tvCity;
            ImageView tvCity = ViewBindings.findChildViewById(rootView, id);
            if (tvCity == null) {
                break missingId;
            }

            id = R.id.tvMaxTemperature;
            ImageView tvMaxTemperature = ViewBindings.findChildViewById(rootView, id);
            if (tvMaxTemperature == null) {
                break missingId;
            }

            id = R.id.tvMinTemperature;
            ImageView tvMinTemperature = ViewBindings.findChildViewById(rootView, id);
            if (tvMinTemperature == null) {
                break missingId;
            }

            id = R.id.tvNoInternet;
            ImageView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
            if (tvNoInternet == null) {
                break missingId;
            }

            id = R.id.tvSlogan;
            ImageView tvSlogan = ViewBindings.findChildViewById(rootView, id);
            if (tvSlogan == null) {
                break missingId;
            }

            id = R.id.tvTryAgain;
            ImageView tvTryAgain = ViewBindings.findChildViewById(rootView, id);
            if (tvTryAgain == null) {
                break missingId;
            }

            id = R.id.viewFlipper;
            // Final lookup; getting past this check means all twenty ids resolved.
            ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
            if (viewFlipper == null) {
                break missingId;
            }

            // Arguments follow the constructor order; the root is passed first as rootView and
            // again third as flParentWeatherWidget.
            return new WeatherWidgetBinding((RelativeLayout) rootView, btnTryAgain,
                    flParentWeatherWidget, flWeatherIntervalLarge, flWeatherIntervalMedium,
                    flWeatherIntervalSmall, ivIconLarge, ivIconMedium, ivIconSmall, ivRefresh,
                    ivTemperature, llParentWeather, llWeatherInterval, rlNoInternet,
                    squareWidgetViewWeather, tvCity, tvMaxTemperature, tvMinTemperature,
                    tvNoInternet, tvSlogan, tvTryAgain, viewFlipper);
        }
        // The exception type is NullPointerException even though nothing was dereferenced, so
        // callers catching by type must catch that. The name has the form
        // "com.welbelia.io:id/viewFlipper".
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown before any binding object exists, so callers never see a partly filled instance.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
