/* Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX), members this app calls: a vertically
   scrolling view that creates and binds a holder per adapter item and lays them out per its layout manager. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView here; the AndroidX RecyclerView is a ViewGroup that scrolls through its layout
 * manager.
 */
public class RecyclerView extends ScrollView {
    private final Items items;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layout = new LayoutManager();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new Items(context);
        addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        holders.clear();
        items.removeAllViews();
        fill();
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        setFillViewport(layout.fromEnd);
        items.requestLayout();
    }

    /**
     * The flag is ignored here; AndroidX keeps it to skip re-measuring the list when items change.
     */
    public void setHasFixedSize(boolean fixed) {
    }

    /** Scrolls so that the item at this position is at the top. */
    public void scrollToPosition(final int position) {
        // AndroidX scrolls only as far as needed to bring the item into view; here it always goes
        // to the item's top once the posted runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                View v = items.getChildAt(position);
                if (v != null) scrollTo(0, v.getTop());
            }
        });
    }

    /** Binds every item, keeping the holder at a position while its view type stays the same. */
    @SuppressWarnings("unchecked")
    private void fill() {
        // Every item gets a holder and a bound view here, not only the visible ones with recycled
        // holders as in AndroidX, so each change rebinds the whole list.
        int n = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < n; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder h = i < holders.size() ? holders.get(i) : null;
            if (h == null || h.type != type) {
                h = adapter.onCreateViewHolder(items, type);
                h.type = type;
                if (i < holders.size()) {
                    holders.set(i, h);
                    items.removeViewAt(i);
                } else holders.add(h);
                items.addView(h.itemView, i);
            }
            adapter.onBindViewHolder(h, i);
        }
        while (holders.size() > n) {
            holders.remove(n);
            items.removeViewAt(n);
        }
        if (layout.fromEnd) post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, items.getHeight());
            }
        });
    }

    /** Holds the item views: rows of equal columns, or each item under the shortest column when staggered. */
    private class Items extends ViewGroup {
        private int contentHeight;

        Items(Context context) {
            super(context);
        }

        private int arrange(int width, boolean lay) {
            int cols = layout.spans, w = width / cols, n = getChildCount(), rowTop = 0, bottom = 0, next = 0;
            int[] colBottom = new int[cols];
            int shift = lay && layout.fromEnd ? Math.max(0, getHeight() - contentHeight) : 0;
            for (int k = 0; k < n; k++) {
                int at = layout.reverse ? n - 1 - k : k, span = layout.stagger ? 1 : Math.min(cols, layout.spanSize(at));
                View c = getChildAt(at);
                MarginLayoutParams p = (MarginLayoutParams) c.getLayoutParams();
                if (!lay) c.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(w * span, MeasureSpec.EXACTLY), p.leftMargin + p.rightMargin, p.width),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), p.topMargin + p.bottomMargin, p.height));
                int col = layout.stagger ? 0 : next, top;
                if (layout.stagger) {
                    for (int j = 1; j < cols; j++) if (colBottom[j] < colBottom[col]) col = j;
                    top = colBottom[col];
                } else {
                    if (col + span > cols) col = 0;
                    if (col == 0) rowTop = bottom;
                    top = rowTop;
                    next = (col + span) % cols;
                }
                if (lay) c.layout(col * w + p.leftMargin, shift + top + p.topMargin,
                        col * w + p.leftMargin + c.getMeasuredWidth(), shift + top + p.topMargin + c.getMeasuredHeight());
                colBottom[col] = top + p.topMargin + c.getMeasuredHeight() + p.bottomMargin;
                bottom = Math.max(bottom, colBottom[col]);
            }
            return bottom;
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int width = MeasureSpec.getSize(widthSpec);
            contentHeight = arrange(width, false);
            setMeasuredDimension(width, resolveSize(contentHeight, heightSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            arrange(r - l, true);
        }

        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return new MarginLayoutParams(p);
        }

        @Override
        protected boolean checkLayoutParams(LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }
    }

    public static class LayoutManager {
        int spans = 1;
        boolean stagger, reverse, fromEnd;

        /** Columns the item at this position takes. */
        int spanSize(int position) {
            return 1;
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int type;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
