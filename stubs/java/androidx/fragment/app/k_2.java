/* Stand-in for androidx.fragment.app.k_2, an obfuscated name of the fragment pager adapter (AndroidX
   Fragment). MainActivity.TabPagerAdapter extends it and gives it no pages. */
package androidx.fragment.app;

public class k_2 extends FragmentPagerAdapter {
    public k_2(FragmentManager manager) {
        super(manager);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }
}
