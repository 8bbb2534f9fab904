/* Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX), members this app calls: one column. */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    /** Reverse layout: the last item on top. */
    public void a(boolean reverse) {
        this.reverse = reverse;
    }

    /** Stack from end: the items sit at the bottom and the list opens at its end. */
    public void b(boolean fromEnd) {
        this.fromEnd = fromEnd;
    }
}
