/* Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment): keeps the fragments of one
   host activity, builds their views into their containers and moves them through the host's lifecycle. */
package androidx.fragment.app;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public static final int CREATED = 0, STARTED = 1, RESUMED = 2;
    final Activity host;
    private final List<Fragment> added = new ArrayList<>();
    private int state = CREATED;

    public FragmentManager(Activity host) {
        this.host = host;
    }

    void add(Fragment fragment, ViewGroup container, String tag) {
        fragment.manager = this;
        fragment.tag = tag;
        added.add(fragment);
        fragment.onAttach(host);
        fragment.onCreate(null);
        fragment.createView(host.getLayoutInflater(), container);
        if (state >= STARTED) fragment.onStart();
        if (state == RESUMED) fragment.onResume();
    }

    void remove(Fragment fragment) {
        if (!added.remove(fragment)) return;
        if (state == RESUMED) fragment.onPause();
        fragment.destroy();
    }

    /** Moves every fragment one step at a time to the host's new state. */
    public void dispatch(int newState) {
        for (Fragment f : new ArrayList<>(added)) {
            if (state == CREATED && newState >= STARTED) f.onStart();
            if (state < RESUMED && newState == RESUMED) f.onResume();
            if (state == RESUMED && newState < RESUMED) f.onPause();
        }
        state = newState;
    }

    public void destroy() {
        for (Fragment f : new ArrayList<>(added)) remove(f);
    }
}
