/* Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX), members this app calls: rows of equal columns. */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        spans = spanCount;
    }
}
