package com.welbelia.io.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbelia.io.R;

/**
 * Every field is final and set once by the private constructor, so an instance keeps pointing at
 * the views it was bound to and is obtained only through bind.
 */
public final class TodoListWidgetBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, which narrows the ViewBinding return type to
     * RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivAddTodo;

    @NonNull
    public final ListView listViewTodo;

    @NonNull
    public final LinearLayout llNoData;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final ImageView tvNoDataContent;

    @NonNull
    public final ImageView tvNoDataTitle;

    @NonNull
    public final ImageView tvTitleWidgetTodo;

    private TodoListWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAddTodo,
            @NonNull ListView listViewTodo, @NonNull LinearLayout llNoData,
            @NonNull ProgressBar pbLoading, @NonNull ImageView tvNoDataContent,
            @NonNull ImageView tvNoDataTitle, @NonNull ImageView tvTitleWidgetTodo) {
        this.rootView = rootView;
        this.ivAddTodo = ivAddTodo;
        this.listViewTodo = listViewTodo;
        this.llNoData = llNoData;
        this.pbLoading = pbLoading;
        this.tvNoDataContent = tvNoDataContent;
        this.tvNoDataTitle = tvNoDataTitle;
        this.tvTitleWidgetTodo = tvTitleWidgetTodo;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TodoListWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is not attached and receives no layout params
        // generated for a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TodoListWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false to inflate and attaches by hand below, because a true value would make
        // inflate return the parent instead of the layout's root, and bind must search the root;
        // the parent is still passed so layout params are generated for it.
        View root = inflater.inflate(R.layout.todo_list_widget, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent, since addView is called on it
            // without a check.
            parent.addView(root);
        }
        // bind runs in every case, so a layout lacking a required id fails here, at inflation
        // time.
        return bind(root);
    }

    @NonNull
    public static TodoListWidgetBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        missingId: {
            id = R.id.ivAddTodo;
            // Lookups search beneath rootView in field order, so when several views are missing
            // the error names the earliest in this sequence, for example ivAddTodo rather than
            // pbLoading.
            ImageView ivAddTodo = ViewBindings.findChildViewById(rootView, id);
            if (ivAddTodo == null) {
                break missingId;
            }

            id = R.id.listViewTodo;
            ListView listViewTodo = ViewBindings.findChildViewById(rootView, id);
            if (listViewTodo == null) {
                break missingId;
            }

            id = R.id.llNoData;
            LinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
            if (llNoData == null) {
                break missingId;
            }

            id = R.id.pbLoading;
            ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }

            id = R.id.tvNoDataContent;
            ImageView tvNoDataContent = ViewBindings.findChildViewById(rootView, id);
            if (tvNoDataContent == null) {
                break missingId;
            }

            id = R.id.tvNoDataTitle;
            ImageView tvNoDataTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNoDataTitle == null) {
                break missingId;
            }

            id = R.id.tvTitleWidgetTodo;
            ImageView tvTitleWidgetTodo = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleWidgetTodo == null) {
                break missingId;
            }

            // The cast assumes the layout root is a RelativeLayout; any other root type throws
            // ClassCastException here, after all seven lookups have succeeded.
            return new TodoListWidgetBinding((RelativeLayout) rootView, ivAddTodo, listViewTodo,
                    llNoData, pbLoading, tvNoDataContent, tvNoDataTitle, tvTitleWidgetTodo);
        }
        // The message carries the full resource name in package:type/entry form, for example
        // "com.welbelia.io:id/pbLoading".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
