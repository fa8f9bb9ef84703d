/*
 * Stand-in for androidx.core's ContextCompat, which no registry reachable here serves: only the
 * member that the app calls, over the framework's own Context.getDrawable.
 */
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
