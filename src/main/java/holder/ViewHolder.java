/*
 * Wraps a root view of type V; findView searches that root's tree and returns null when no view
 * has the id.
 */
package holder;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/**
 * Holds a view and finds the views inside it.
 */
public class ViewHolder<V extends View> {
    @NonNull
    public final V root;

    public ViewHolder(@NonNull V root) {
        this.root = root;
    }

    public View findView(@IdRes int id) {
        return root.findViewById(id);
    }
}
