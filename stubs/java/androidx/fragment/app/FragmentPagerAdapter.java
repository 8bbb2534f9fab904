/* Stand-in for androidx.fragment.app.FragmentPagerAdapter (AndroidX Fragment): makes each page's
   fragment once, adds it to the FragmentManager with the pager as its container and keeps it. */
package androidx.fragment.app;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager manager;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    /** The fragment kept for a page, made by getItem on first use. */
    public Fragment b(int position) {
        Fragment fragment = pages.get(position);
        if (fragment == null) pages.put(position, fragment = getItem(position));
        return fragment;
    }

    /** Adds the page's fragment to the container once and returns its view. */
    public View instantiateItem(ViewGroup container, int position) {
        Fragment fragment = b(position);
        if (fragment.manager == null) manager.add(fragment, container, null);
        return fragment.view;
    }
}
