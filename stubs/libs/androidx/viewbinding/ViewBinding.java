// Stand-in for androidx.viewbinding (ViewBinding interface), which no registry here serves: only what the generated binding classes use.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A generated binding class for a layout; gives its root view. */
public interface ViewBinding {

    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
