/* Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (AndroidX), members this app calls:
   vertical columns, each item placed under the shortest one. */
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        spans = spanCount;
        stagger = true;
    }
}
