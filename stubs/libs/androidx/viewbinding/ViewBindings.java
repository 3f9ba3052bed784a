// Stand-in for androidx.viewbinding (ViewBindings helper), which no registry here serves: only what the generated binding classes use.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/** Lookup helper used by generated binding classes. */
public final class ViewBindings {

    private ViewBindings() {
    }

    /**
     * Finds a view with the given id among the children of {@code rootView}, searching each child's
     * subtree (the root view itself is not matched). Returns null when nothing matches or when
     * {@code rootView} is not a {@link ViewGroup}.
     */
    @Nullable
    public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        final ViewGroup rootViewGroup = (ViewGroup) rootView;
        final int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
