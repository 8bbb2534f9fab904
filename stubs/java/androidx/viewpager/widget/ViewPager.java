/* Stand-in for androidx.viewpager.widget.ViewPager (AndroidX ViewPager), members this app calls: shows
   the current page's fragment view, makes the pages within the offscreen limit of it, and tells the
   listeners which page was selected. Pages are switched by setCurrentItem (no swiping). */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final SparseArray<View> pages = new SparseArray<>();
    private FragmentPagerAdapter adapter;
    private int current;
    private int offscreenLimit = 1;
    private boolean firstLayout = true;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        populate();
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = limit;
        populate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        if (changed) for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageSelected(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** As ViewPager does, the pages are first made at the first layout, after the host has resumed. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (firstLayout) {
            firstLayout = false;
            populate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void populate() {
        if (adapter == null || firstLayout) return;
        int end = Math.min(adapter.getCount() - 1, current + offscreenLimit);
        for (int i = Math.max(0, current - offscreenLimit); i <= end; i++) {
            pages.put(i, adapter.instantiateItem(this, i));
        }
        for (int i = 0; i < pages.size(); i++) {
            View page = pages.valueAt(i);
            if (page != null) page.setVisibility(pages.keyAt(i) == current ? VISIBLE : GONE);
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
