/* Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX), members this app calls: one column. */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    /** The last item on top. */
    public void setReverseLayout(boolean reverse) {
        this.reverse = reverse;
    }

    /** The items sit at the bottom and the list opens at its end. */
    public void setStackFromEnd(boolean fromEnd) {
        this.fromEnd = fromEnd;
    }
}
